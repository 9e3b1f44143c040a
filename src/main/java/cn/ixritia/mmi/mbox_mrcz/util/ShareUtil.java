/*
 * Opens the system chooser for ACTION_SEND, either with text alone or with text plus an image file
 * passed as a file Uri.
 */
package cn.ixritia.mmi.mbox_mrcz.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享工具类
 */
public class ShareUtil {

	/**
	 * 分享文字
	 */
	public static void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 分享文字和图片
	 */
	public static void share(Context context, String text, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
