/* Stand-in for the MobiSage SDK (com.mobisage.android): not the real SDK. Only the members the project calls.
 * Rule: a request shows an ad when the publisher id given is non-empty, and reports an error otherwise; it
 * answers later on the main thread. */
package com.mobisage.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A poster ad: each request brings a new ad view; a click on it is told to the listener. */
public class MobiSageAdPoster {
	private final Activity activity;
	private final int adSize;
	private final String publisherId;
	private IMobiSageAdViewListener listener;

	public MobiSageAdPoster(Activity activity, int adSize, String publisherId, String keyword, String customData) {
		this.activity = activity;
		this.adSize = adSize;
		this.publisherId = publisherId;
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
	}

	public void startRequestAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (publisherId == null || publisherId.length() == 0) {
					listener.onMobiSageAdViewError("no publisher id");
					return;
				}
				final TextView adView = new TextView(activity);
				adView.setText("MobiSage poster " + adSize + " " + publisherId);
				adView.setGravity(Gravity.CENTER);
				adView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onMobiSageAdViewClick(adView);
					}
				});
				listener.onMobiSageAdViewShow(adView);
			}
		});
	}
}
