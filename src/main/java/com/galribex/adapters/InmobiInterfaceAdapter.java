/*
 * Fetches one banner ad for a ration and shows it in an AdViewLayout. handle() starts a
 * FetchInmobiADRunnable thread. requestInmobiAD gets the ad's JSON and its image over HTTP.
 * displayInmobiAD shows the ad held in the inmobiAD field, so that field must be set before the
 * call. It replaces the layout's children with an ImageView, or with a TextView when there is no
 * image. The layout is held weakly, so this object does not keep it alive.
 */
package com.galribex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galribex.AdViewLayout;
import com.galribex.interstitial.model.Ration;
import com.galribex.util.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The InMobi banner, fetched from the InMobi ad service over HTTP and shown in the AdViewLayout.
 */
public class InmobiInterfaceAdapter {

	/**
	 * Read once when the class loads; the galribex.service.url system property overrides the
	 * default base URL.
	 */
	private static final String SERVICE_URL = System.getProperty("galribex.service.url", "http://www.galribex.example");

	final WeakReference<AdViewLayout> adViewLayoutReference;

	private final Ration ration;

	InmobiAD inmobiAD = null;

	public InmobiInterfaceAdapter(AdViewLayout adViewLayout, Ration ration) {
		adViewLayoutReference = new WeakReference<AdViewLayout>(adViewLayout);
		this.ration = ration;
	}

	/** Fetches the ad off the UI thread; it is shown, or the layout rolls over. */
	public void handle() {
		new Thread(new FetchInmobiADRunnable(this, ration)).start();
	}

	/** Asks the ad service for an ad of the placement key and loads its image; null when none comes. */
	InmobiAD requestInmobiAD(AdViewLayout adViewLayout, String key) {
		HttpURLConnection connection = null;
		try {
			// The key is URI-encoded so characters such as & or spaces cannot break the query.
			connection = (HttpURLConnection) new URL(SERVICE_URL + "/banner/inmobi?key="
					+ Uri.encode(key)).openConnection();
			// getResponseCode() is what sends the request; any status other than 200 means no ad.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				AdLogger.debug("no InMobi ad: " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			in.close();
			// Missing fields become 0 or empty strings through optInt and optString, so only a
			// body that is not a JSON object fails here.
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			InmobiAD ad = new InmobiAD();
			ad.setAdsType(json.optInt("adsType"));
			ad.setPlacement(json.optString("placement"));
			ad.setLinkText(json.optString("linkText"));
			ad.setImgUrl(json.optString("imgUrl"));
			ad.setAdUrl(json.optString("adUrl"));
			// The image is fetched only when imgUrl is non-empty. An IOException while loading it
			// reaches the outer catch, so the whole ad is dropped and null is returned.
			if (ad.getImgUrl().length() > 0) {
				try (InputStream img = new URL(ad.getImgUrl()).openStream()) {
					ad.setAdImg(new BitmapDrawable(adViewLayout.getResources(), BitmapFactory.decodeStream(img)));
				}
			}
			return ad;
		} catch (IOException e) {
			AdLogger.debug("InMobi request failed: " + e);
		} catch (JSONException e) {
			AdLogger.debug("InMobi answer unreadable: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect(); // closes the answer's stream too
			}
		}
		return null;
	}

	/** Shows the fetched ad in the layout (UI thread); a click opens the ad's URL. */
	void displayInmobiAD() {
		// Returns without any change when the layout has been garbage-collected or no ad was
		// fetched.
		AdViewLayout adViewLayout = adViewLayoutReference.get();
		if (adViewLayout == null || inmobiAD == null) {
			return;
		}
		final Context context = adViewLayout.getContext();
		View view;
		if (inmobiAD.getAdImg() != null) {
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(inmobiAD.getAdImg());
			view = imageView;
		} else {
			TextView textView = new TextView(context);
			textView.setText(inmobiAD.getLinkText());
			view = textView;
		}
		final String adUrl = inmobiAD.getAdUrl();
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an
				// Activity.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		// Old views are removed first, so each call leaves exactly one ad view in the layout.
		adViewLayout.removeAllViews();
		adViewLayout.addView(view);
	}
}
