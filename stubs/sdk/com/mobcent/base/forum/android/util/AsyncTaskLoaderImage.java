// Stand-in for the outside SDK's image loader: loads pictures over HTTP on worker threads, one bitmap
// cache per tag (screen), and recycles them on request.
package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncTaskLoaderImage {

	public interface BitmapImageCallback {
		/** Called on a worker thread (or at once when cached); image is null when loading failed. */
		void onImageLoaded(Bitmap image, String url);
	}

	private static final Map<String, AsyncTaskLoaderImage> LOADERS = new HashMap<String, AsyncTaskLoaderImage>();
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "image-loader");
		t.setDaemon(true);
		return t;
	});

	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final Map<String, Future<?>> loading = new ConcurrentHashMap<String, Future<?>>();

	public static synchronized AsyncTaskLoaderImage getInstance(Context context, String tag) {
		AsyncTaskLoaderImage loader = LOADERS.get(tag);
		if (loader == null) {
			loader = new AsyncTaskLoaderImage();
			LOADERS.put(tag, loader);
		}
		return loader;
	}

	public static String formatUrl(String url, String size) {
		return ImageCache.formatUrl(url, size);
	}

	public void loadAsync(final String url, final BitmapImageCallback callback) {
		if (url == null || url.length() == 0) {
			callback.onImageLoaded(null, url);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null && !cached.isRecycled()) {
			callback.onImageLoaded(cached, url);
			return;
		}
		Future<?> task = POOL.submit(() -> {
			Bitmap bitmap = download(url);
			if (Thread.interrupted()) {
				return;
			}
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
			loading.remove(url);
			callback.onImageLoaded(bitmap, url);
		});
		if (!task.isDone()) {
			loading.put(url, task);
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Stops a load that has not finished; its callback is then not called. */
	public void interruptLoadImageThread(String url) {
		Future<?> task = url == null ? null : loading.remove(url);
		if (task != null) {
			task.cancel(true);
		}
	}

	public void recycleBitmap(String url) {
		Bitmap bitmap = url == null ? null : cache.remove(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void recycleBitmaps(List<String> urls) {
		if (urls != null) {
			for (String url : urls) {
				recycleBitmap(url);
			}
		}
	}
}
