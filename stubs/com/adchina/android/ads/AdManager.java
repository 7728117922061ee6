/* Stand-in for the AdChina SDK (com.adchina.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the ad space id set in AdManager is non-empty, and fails
 * otherwise; it answers later on the main thread. The ad shows in views.FullScreenAdActivity. */
package com.adchina.android.ads;

/** The SDK's settings. */
public class AdManager {
	static boolean debugMode;
	static boolean logShow;
	static boolean showFullScreenTimer;
	static String fullScreenAdspaceId = "";

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setmLogShow(boolean show) {
		logShow = show;
	}

	public static void setShowFullScreenTimer(boolean show) {
		showFullScreenTimer = show;
	}

	public static void setFullScreenAdspaceId(String adspaceId) {
		fullScreenAdspaceId = adspaceId;
	}
}
