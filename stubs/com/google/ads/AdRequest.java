/* Stand-in for the AdMob SDK (com.google.ads): not the real SDK. Only the members the project calls.
 * Rule: a load fills when the ad unit id has AdMob's form ("ca-app-pub-<digits>/<digits>", or a publisher id "a1"
 * and 13 hex digits), and fails with INVALID_REQUEST otherwise; it answers later on the main thread. */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";
	private static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d+/\\d+|a1[0-9a-f]{13}");

	public enum ErrorCode {
		INVALID_REQUEST
	}

	private final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}

	/** Whether an ad unit id can be served. */
	static boolean isValidAdUnit(String adUnitId) {
		return adUnitId != null && AD_UNIT.matcher(adUnitId).matches();
	}
}
