/*
 * A Runnable that downloads and decodes one image URL and keeps the Bitmap for getBitmap(). It
 * sends message 3 to the handler only when decoding produced a bitmap; clear() drops that
 * reference.
 */
package com.galribex.adcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an ad's image off the UI thread, then tells the banner's handler (message 3).
 */
final class ImageLoader implements Runnable {

	private final String url;

	private final Handler handler;

	private Bitmap bitmap = null;

	ImageLoader(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	public final void run() {
		try {
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			com.galribex.util.AdLogger.debug("image not loaded: " + e);
		}
		// A failed download or an undecodable stream leaves bitmap null, so no message is sent.
		if (bitmap != null)
			handler.sendEmptyMessage(3);
	}

	final Bitmap getBitmap() {
		return bitmap;
	}

	final void clear() {
		bitmap = null;
	}
}
