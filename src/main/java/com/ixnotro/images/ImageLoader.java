package com.ixnotro.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixnotro.utils.APSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the image of a URL in an ImageView: from memory, else from the FileCache, else downloaded on a
 * background thread (and kept in both); the bitmap is set on the UI thread.
 */
public class ImageLoader {

	private Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let discarded views drop out; each value is the URL that view last asked for.
	 */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private FileCache mFileCache;
	/**
	 * At most three downloads run at once.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mFileCache = new FileCache(context);
	}

	/**
	 * Call on the UI thread: the view is touched directly here.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded first, so the latest request for a view wins over earlier downloads.
		mImageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the old image so a reused view shows no stale bitmap while loading.
		imageView.setImageDrawable(null);
		mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				// Cached in memory before posting, so later calls get it at once.
				mMemoryCache.put(url, loaded);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// the view may show another app by now (a reused list row)
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = mFileCache.getFile(url);
		// each download writes a file of its own, which becomes the cache file only once complete
		File part = new File(file.getPath() + "." + Thread.currentThread().getId());
		if (file.exists()) {
			// A cache file that does not decode falls through to a fresh download.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 s each for connecting and for reading.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = null;
			try {
				os = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
			} finally {
				if (os != null) {
					os.close();
				}
				is.close();
				conn.disconnect();
			}
			// The rename publishes the complete file, so readers never see a partial one.
			part.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			APSLog.i("Could not load image " + url + ": " + e);
			// Removes this thread's partial file; the cache file is left as it was.
			part.delete();
			return null;
		}
	}
}
