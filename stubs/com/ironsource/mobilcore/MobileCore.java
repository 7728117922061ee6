/* Stand-in for the ironSource MobileCore SDK (com.ironsource.mobilcore): not the real SDK. Only the members the
 * project calls (Start, AdsUtil). It keeps what init was given and shows no offer wall; a registered callback is
 * answered at once, as the SDK answers when the wall closes. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	public enum AD_UNITS {
		OFFERWALL
	}

	public interface CallbackResponse {
		void onConfirmation();
	}

	private static final String TAG = "MobileCore";
	private static String sDevHash;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS adUnit) {
		sDevHash = devHash;
		if (logType == LOG_TYPE.DEBUG) {
			Log.d(TAG, "init " + devHash + " " + adUnit);
		}
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		Log.d(TAG, "showOfferWall (stand-in: no offer wall" + (sDevHash == null ? ", not initialised)" : ")"));
		if (callback != null) {
			callback.onConfirmation();
		}
	}
}
