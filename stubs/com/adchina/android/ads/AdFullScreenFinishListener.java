/* Stand-in for the AdChina SDK (com.adchina.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the ad space id set in AdManager is non-empty, and fails
 * otherwise; it answers later on the main thread. The ad shows in views.FullScreenAdActivity. */
package com.adchina.android.ads;

import android.content.Context;

public interface AdFullScreenFinishListener {
	/** The full-screen ad has closed; obj is its ad space id. */
	void finished(Context context, Object obj);
}
