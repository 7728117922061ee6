/*
 * Static helpers for the promotion library: reading the app's key from manifest meta-data,
 * building an App from one catalogue JSON object, reading a stream into text, and checking whether
 * a package is installed.
 */
package com.ixnotro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * The app's key on the promotion service: the application meta-data IXNOTRO_KEY of the manifest.
	 */
	public static String getSDKKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key gives null. With no meta-data at all, metaData is null, and the
			// exception that follows lands in the catch.
			return info.metaData.getString(IConstants.IXNOTRO_KEY);
		} catch (Exception e) {
			APSLog.i("No " + IConstants.IXNOTRO_KEY + " meta-data in the manifest");
			return null;
		}
	}

	public static App jsonObjectToApp(JSONObject obj) throws JSONException {
		// Every key is required, because getInt and getString throw JSONException when one is
		// absent, so one bad entry fails the whole conversion.
		return new App(obj.getInt("id"), obj.getString("title"), obj.getString("slogan"),
				obj.getString("iconPath"), obj.getString("packageName"));
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so each line gets '\n' back and any non-empty result
				// ends with one.
				sb.append(line).append('\n');
			}
		} finally {
			// The stream is closed even when reading throws.
			is.close();
		}
		return sb.toString();
	}

	/**
	 * Whether a package is installed; a "&..." suffix of the catalogue's package name is not part of it.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Only the text before the first '&' is checked, so "a.b&x" checks "a.b". A name
			// without '&' is used whole.
			context.getPackageManager().getPackageInfo(packageName.split("&")[0], 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
