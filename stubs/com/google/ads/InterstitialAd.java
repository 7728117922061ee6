/* Stand-in for the AdMob SDK (com.google.ads): not the real SDK. Only the members the project calls.
 * Rule: a load fills when the ad unit id has AdMob's form ("ca-app-pub-<digits>/<digits>", or a publisher id "a1"
 * and 13 hex digits), and fails with INVALID_REQUEST otherwise; it answers later on the main thread. */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** A full-screen ad: shown in a dialog; a click on it leaves the app, closing the dialog dismisses it. */
public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * A fill is decided here with no network request, unlike the real SDK.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = AdRequest.isValidAdUnit(adUnitId);
				if (listener == null) {
					return;
				}
				if (ready) {
					listener.onReceiveAd(InterstitialAd.this);
				} else {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		TextView ad = new TextView(activity);
		ad.setText("AdMob interstitial " + adUnitId);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeaveApplication(InterstitialAd.this);
				}
			}
		});
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}
}
