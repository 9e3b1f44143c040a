/*
 * Shows network images in ImageViews. display first checks an in-memory LRU map, then queues a job
 * on a pool of three threads. The job reads the file cache or downloads into it through getBitmap,
 * optionally rounds the corners, stores the result in memory, and posts it to the main thread.
 * imageViews records the last URL requested for each view, and the posted runnable sets the bitmap
 * only while that URL still matches, so a recycled row never shows an older image.
 */
package cn.ixritia.mmi.mbox_mrcz.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器：先查内存缓存，再查文件缓存，最后从网络下载；在后台线程加载，在主线程显示
 */
public class ImageLoader {

	private static final int MEMORY_CACHE_SIZE = 60;

	/**
	 * The third constructor argument, true, makes the map access-ordered. Each get then moves its
	 * entry to the end, and removeEldestEntry drops the least recently used entry once more than
	 * 60 bitmaps are held.
	 */
	private Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MEMORY_CACHE_SIZE;
				}
			});
	/** 每个控件最后要显示的地址，控件被复用时旧的结果不再显示 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private FileCache fileCache;
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public FileCache getFileCache() {
		return fileCache;
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, 0, false);
	}

	public void DisplayImage(String url, ImageView imageView, int defaultResId) {
		display(url, imageView, defaultResId, false);
	}

	/**
	 * 显示圆角图片
	 */
	public void DisplayImageRound(String url, ImageView imageView) {
		display(url, imageView, 0, true);
	}

	private void display(final String url, final ImageView imageView, int defaultResId,
			final boolean round) {
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		if (StringUtil.isBlank(url)) {
			// Forgetting the view's URL stops a still-running load for an earlier URL from being
			// shown in it.
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		final String key = round ? "round:" + url : url;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				final Bitmap result = round ? toRoundCorner(loaded) : loaded;
				memoryCache.put(key, result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so it is safe to touch the view here; the check
						// drops the result if the view has since been given another URL.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 从文件缓存取图片，没有时下载到文件缓存；失败返回null
	 */
	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// The download goes to a .part file and is renamed only after a full copy. An
				// exception therefore leaves f absent, and the next call tries the download again.
				File part = new File(f.getPath() + ".part");
				OutputStream os = new FileOutputStream(part);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
				part.renameTo(f);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// decodeFile returns null for a file it cannot decode, and display treats that the same as
		// a failed download.
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	private Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is one eighth of the shorter side: a 200x120 bitmap gets 15 px
		// corners.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, which clips the
		// bitmap to that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
