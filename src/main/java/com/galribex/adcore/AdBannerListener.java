package com.galribex.adcore;

/**
 * Told by an AdBanner whether its ad came.
 */
public interface AdBannerListener {

	/**
	 * Receives the banner itself, so one listener can serve several banners.
	 */
	void onReceivedAd(AdBanner banner);

	void onConnectFailed(AdBanner banner);
}
