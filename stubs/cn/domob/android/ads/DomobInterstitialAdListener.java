/* Stand-in for the Domob SDK (cn.domob.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a load is ready when the publisher key given is non-empty, and fails with INVALID_KEY otherwise; it
 * answers later on the main thread. */
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {
	void onInterstitialAdReady();

	void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

	void onInterstitialAdPresent();

	void onInterstitialAdDismiss();

	void onLandingPageOpen();

	void onLandingPageClose();

	void onInterstitialAdLeaveApplication();
}
