/* Stand-in for the MobiSage SDK (com.mobisage.android): not the real SDK. Only the members the project calls.
 * Rule: a request shows an ad when the publisher id given is non-empty, and reports an error otherwise; it
 * answers later on the main thread. */
package com.mobisage.android;

public interface IMobiSageAdViewListener {
	/** adView is the ad's View. */
	void onMobiSageAdViewShow(Object adView);

	void onMobiSageAdViewError(Object error);

	void onMobiSageAdViewClick(Object adView);

	void onMobiSageAdViewClose(Object adView);

	void onMobiSageAdViewHide(Object adView);

	void onMobiSageAdViewUpdate(Object adView);
}
