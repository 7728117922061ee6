/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): not the real SDK. Only the members the project calls.
 * Rule: a load is READY when the app id given is non-empty, and fails with INVALID_APP_ID otherwise; it answers
 * later on the main thread. */
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
	void onAdRequestLoaded(IMAdInterstitial interstitial);

	void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode errorCode);

	void onShowAdScreen(IMAdInterstitial interstitial);

	void onDismissAdScreen(IMAdInterstitial interstitial);

	void onLeaveApplication(IMAdInterstitial interstitial);
}
