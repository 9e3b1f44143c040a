/*
 * Resizes a bitmap to an exact width and height with filtering, ignoring the aspect ratio.
 */
package cn.ixritia.mmi.mbox_mrcz.util;

import android.graphics.Bitmap;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 将图片缩放到指定大小
	 */
	public static Bitmap big(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
