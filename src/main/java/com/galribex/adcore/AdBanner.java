package com.galribex.adcore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner of the own ad network: an image and a text; a click reports it and opens the ad's URL.
 */
public class AdBanner extends LinearLayout {

	private static final String SERVICE_URL = System.getProperty("galribex.service.url", "http://www.galribex.example");

	AdInfo adInfo = new AdInfo();

	AdSettings settings = new AdSettings();

	int adIndex = 0;

	AdBannerListener listener = null;

	TextView adTextView;

	ImageView imageView;

	Bitmap adBitmap = null;

	ImageLoader imageLoader = null;

	Intent downloadIntent = null;

	/**
	 * Bound to the constructing thread's looper; background threads send it messages 0 to 3.
	 */
	final Handler handler = new AdMessageHandler(this);

	/** A banner for the app id: it asks the ad service for an ad at once, and tells the listener whether one came. */
	public AdBanner(Context context, String appId, AdBannerListener listener) {
		super(context);
		imageView = new ImageView(context);
		adTextView = new TextView(context);
		addView(imageView);
		addView(adTextView);
		setOnClickListener(new AdClickListener(this));
		settings.setAppId(appId);
		this.listener = listener;
		// The request runs off the UI thread; its result is sent before the image loads, so text
		// can show first.
		new Thread(new Runnable() {
			public void run() {
				int message = requestAd();
				handler.sendEmptyMessage(message);
				// The image is fetched only after a successful ad that has an image URL.
				if (message == 0 && adInfo.getImageUrl().length() > 0) {
					imageLoader = new ImageLoader(adInfo.getImageUrl(), handler);
					// run() is called directly, so the load blocks this same worker thread.
					imageLoader.run();
				}
			}
		}).start();
	}

	/** Asks the ad service for an ad and fills adInfo; returns the handler's message: 0 came, 1 no service, 2 no ad. */
	private int requestAd() {
		// A fresh client per request; its connections are shut down in finally.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(SERVICE_URL + "/banner/ad?app="
					+ Uri.encode(settings.getAppId()) + "&style=" + settings.getAdStyle() + "&count=" + settings.getAdCount()));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// A non-200 answer counts as no ad (2), not as an unreachable service (1).
				return 2;
			}
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// title, text, type and clickUrl are required: a missing one throws and gives 2,
			// leaving adInfo partly filled; imageUrl is empty when absent.
			adInfo.setAdTitle(json.getString("title"));
			adInfo.setAdText(json.getString("text"));
			adInfo.setAdType(json.getInt("type"));
			adInfo.setImageUrl(json.optString("imageUrl"));
			adInfo.setClickUrl(json.getString("clickUrl"));
			return 0;
		} catch (IOException e) {
			com.galribex.util.AdLogger.debug("ad service not reached: " + e);
			return 1;
		} catch (JSONException e) {
			com.galribex.util.AdLogger.debug("ad unreadable: " + e);
			return 2;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/** Tells the ad service of an event of the ad shown at index, off the UI thread. */
	final void reportAdEvent(int event, int style, int count, int index) {
		// Only the app id is encoded; the other values are integers.
		final String url = SERVICE_URL + "/banner/event?app=" + Uri.encode(settings.getAppId()) + "&event=" + event
				+ "&style=" + style + "&count=" + count + "&index=" + index;
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// getResponseCode() sends the request and waits for the status; the body is
					// not read.
					com.galribex.util.AdLogger.debug("report " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					com.galribex.util.AdLogger.debug("report failed: " + e);
				}
			}
		}).start();
	}

	/** Opens the ad's URL; an APK is downloaded once the user agrees. */
	final void openAdUrl(String url, Context context) {
		// Only URLs ending in .apk ask first; the check is case-sensitive.
		if (url.endsWith(".apk")) {
			new AlertDialog.Builder(context).setMessage(url)
					.setPositiveButton(android.R.string.ok, new DownloadDialogListener(this, context, url))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK because the context need not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
