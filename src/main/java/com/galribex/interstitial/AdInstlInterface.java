/*
 * Callbacks for an interstitial ad being clicked, shown and dismissed.
 */
package com.galribex.interstitial;

/**
 * 插屏广告回调接口
 *
 */
public interface AdInstlInterface {

	public void onClickAd();

	public void onDisplayAd();

	public void onAdDismiss();
}
