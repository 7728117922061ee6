/* Stand-in for the AdMob SDK (com.google.ads): not the real SDK. Only the members the project calls.
 * Rule: a load fills when the ad unit id has AdMob's form ("ca-app-pub-<digits>/<digits>", or a publisher id "a1"
 * and 13 hex digits), and fails with INVALID_REQUEST otherwise; it answers later on the main thread. */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it holds the ad, at the size asked. */
public class AdView extends FrameLayout implements Ad {
	private final AdSize adSize;
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	/**
	 * Only the ad unit id's form decides a fill; the real SDK asks AdMob's servers.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!AdRequest.isValidAdUnit(adUnitId)) {
					return;
				}
				float density = getResources().getDisplayMetrics().density;
				TextView ad = new TextView(getContext());
				ad.setText("AdMob banner " + adUnitId);
				removeAllViews();
				addView(ad, new FrameLayout.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
			}
		});
	}
}
