/* Stand-in for the Adwo SDK (com.adwo.adsdk): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the publisher key given is non-empty, and fails with INVALID_KEY
 * otherwise; it answers later on the main thread. */
package com.adwo.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

/** The full-screen ad of an activity: requested, preloaded into a view, displayed in a layout; its close button dismisses it. */
public class AdDisplayer {
	private static AdDisplayer instance;

	private final Activity activity;
	private String key;
	private boolean testMode;
	private FullScreenAdListener listener;
	private LinearLayout adView;

	private AdDisplayer(Activity activity) {
		this.activity = activity;
	}

	public static AdDisplayer getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new AdDisplayer(activity);
		}
		return instance;
	}

	public void initParems(String key, boolean testMode, FullScreenAdListener listener) {
		this.key = key;
		this.testMode = testMode;
		this.listener = listener;
	}

	public void requestFullScreenAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (key != null && key.length() > 0) {
					listener.onReceiveAd();
				} else {
					listener.onFailedToReceiveAd(ErrorCode.INVALID_KEY);
				}
			}
		});
	}

	public void preLoadFullScreenAd() {
		adView = new LinearLayout(activity);
		adView.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(activity);
		ad.setText((testMode ? "Adwo test ad " : "Adwo full-screen ad ") + key);
		Button close = new Button(activity);
		close.setText("X");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdDismiss();
				}
			}
		});
		adView.addView(close);
		adView.addView(ad);
		if (listener != null) {
			listener.onLoadAdComplete();
		}
	}

	/** Puts the preloaded ad into the layout; with none preloaded there is nothing to show (NullPointerException). */
	public void displayFullScreenAd(LinearLayout layout) {
		layout.addView(Objects.requireNonNull(adView, "no full-screen ad preloaded"));
	}

	public void dismissDisplayer() {
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adView = null;
		listener = null;
		if (instance == this) {
			instance = null;
		}
	}
}
