package com.zentefen.GameCenter.lazyloading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zentefen.GameCenter.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows web images in image views: the default image at once, the picture once it is loaded (off
 * the UI thread, kept in memory). A recycled view gets only the image it asked for last. Game
 * icons (is_game_tag) keep their layout's placeholder instead of the default.
 */
public class ImageLoader {

	private static ImageLoader sInstance = null;

	/**
	 * Keeps every loaded bitmap, keyed by url, until clearCache.
	 */
	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view that is no longer in use drop out. The value is the last url asked for
	 * that view.
	 */
	private final Map<ImageView, String> mRequested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most 3 downloads run at once; the rest wait in the queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	public void DisplayImage(final Activity activity, final String url, final ImageView imageView) {
		// Recorded first, so an earlier download for this view that ends later is not shown.
		mRequested.put(imageView, url);
		Bitmap cached = url == null ? null : mMemoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Only a tag equal to Boolean.TRUE keeps the layout's image; no tag, or any other value,
		// gets the default.
		if (!Boolean.TRUE.equals(imageView.getTag(R.id.is_game_tag))) {
			imageView.setImageResource(R.drawable.gc_default_image);
		}
		// Only http and https urls are loaded; a null or other url keeps the default image.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return;
		}
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed or undecodable load is not cached, so a later call tries again.
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this url needs no
				// download.
				mMemoryCache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked on the UI thread when the image is applied, so a recycled view
						// gets only its latest url.
						if (url.equals(mRequested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		mMemoryCache.clear();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s each for connecting and for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
