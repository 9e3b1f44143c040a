/*
 * Maps an image URL to a file in a cache directory chosen once at construction: the external app
 * cache folder when external storage is mounted, otherwise the app's internal cache directory.
 */
package cn.ixritia.mmi.mbox_mrcz.app.cache;

import android.content.Context;
import android.os.Environment;

import cn.ixritia.mmi.mbox_mrcz.util.FileUtil;

import java.io.File;

/**
 * 图片文件缓存：外部存储可用时放在 mbox/cache，否则放在应用的缓存目录
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = FileUtil.createAppCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}
	}

	/**
	 * 图片地址对应的缓存文件，文件名取地址的哈希值
	 */
	public File getFile(String url) {
		// Distinct URLs with equal hashCode values share one file, and a negative hash gives a
		// name such as -12345.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
