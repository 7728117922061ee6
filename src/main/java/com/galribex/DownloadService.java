/*
 * An IntentService that, on its worker thread, streams the URL from the adview_url extra into a
 * file in getFilesDir(), named after the URL's last path segment.
 */
package com.galribex;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.galribex.util.AdLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the ad's file named by the extra "adview_url" into the app's files, off the UI thread.
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("adview_url");
		// Wrapping the segment in a File and taking getName() keeps only its final name part, so
		// the file lands directly in the files directory.
		File file = new File(getFilesDir(), new File(Uri.parse(url).getLastPathSegment()).getName());
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			AdLogger.debug("downloaded " + url + " to " + file);
		} catch (IOException e) {
			AdLogger.debug("download failed: " + e);
			// The partly written file is removed, so a failed download leaves no file behind.
			file.delete();
		}
	}
}
