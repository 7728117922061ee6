/* Stand-in for the AdChina SDK (com.adchina.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the ad space id set in AdManager is non-empty, and fails
 * otherwise; it answers later on the main thread. The ad shows in views.FullScreenAdActivity. */
package com.adchina.android.ads;

public interface AdFsListener {
	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();
}
