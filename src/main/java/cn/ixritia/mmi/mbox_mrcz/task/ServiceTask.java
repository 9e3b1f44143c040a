/*
 * Downloads the title background image for a URL and installs it as the app-wide title drawable.
 * onPreExecute fetches the shared image loader on the UI thread, and doInBackground then uses it
 * to find the cache file for the URL. A file already in the cache is decoded as it is. Otherwise
 * the response body is written to disk first, then decoded, and a broadcast tells receivers that
 * the title background changed.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.app.cache.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 服务任务
 * <p>加载页面顶部标题背景任务
 */
public class ServiceTask extends AsyncTask<String, String, String> {

	private Context context;
	private ImageLoader imageLoader;

	public ServiceTask(Context context) {
		this.context = context;
	}

	/**
	 * 根据URL下载图片
	 * @param url 图片地址
	 */
	private void downloadTitleImage(String url) {
		// A null or empty URL does nothing: no drawable is set and no broadcast is sent.
		if (url != null && !"".equals(url)) {
			URL image_url;
			try {
				image_url = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) image_url.openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				// The stream is requested before the cache check, so a connection failure ends in
				// the IOException catch with nothing set, even when a cached file exists.
				InputStream is = connection.getInputStream();
				// 下载图片
				File f = imageLoader.getFileCache().getFile(url);
				// 如果图片已存在
				if (f.exists()) {
					// This path sends no broadcast; only a fresh download notifies receivers.
					connection.disconnect();
					Drawable bg = BitmapDrawable.createFromPath(f.getAbsolutePath());
					AppContent.getInstance().setTitleBg(bg);
				} else {
					// Written beside the cache file and moved there once whole, so a broken
					// download leaves no cached image.
					File part = new File(f.getPath() + ".part");
					OutputStream os = new FileOutputStream(part);
					Utils.CopyStream(is, os);
					os.close();
					connection.disconnect();
					part.renameTo(f);
					Drawable bg = BitmapDrawable.createFromPath(f.getAbsolutePath());
					AppContent.getInstance().setTitleBg(bg);
					Intent intent = new Intent("cn.ixritia.mbox.update_title_bg");
					context.sendBroadcast(intent);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		downloadTitleImage(params[0]);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This must run before doInBackground, which dereferences imageLoader; AsyncTask calls
		// onPreExecute on the UI thread before starting the background work.
		imageLoader = AppContent.getInstance().getImageLoader();
	}
}
