/*
 * Builds the external image cache path, ROOT_EXTERNAL/cache under the external storage root.
 * createAppCacheDir creates the folder when it is missing.
 */
package cn.ixritia.mmi.mbox_mrcz.util;

import android.os.Environment;

import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	public static final String CACHE_DIR = "cache";

	/**
	 * 应用缓存图片的外部目录：mbox/cache
	 */
	public static File getAppCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), MBoxApplication.ROOT_EXTERNAL
				+ File.separator + CACHE_DIR);
	}

	/**
	 * 创建应用缓存图片的外部目录
	 */
	public static File createAppCacheDir() {
		File dir = getAppCacheDir();
		if (!dir.exists()) {
			// The mkdirs result is ignored, so callers get the path even when creation failed.
			dir.mkdirs();
		}
		return dir;
	}
}
