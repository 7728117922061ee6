/*
 * Tagged wrappers over android.util.Log for the interstitial code. It also holds the URL formats
 * of the config, app report, impression and click endpoints, all built on one base URL.
 */
package com.galribex.interstitial.util;

import android.util.Log;

/**
 * 日志, and the addresses of the config and report service
 *
 */
public class Logger {
	public static final String TAG = "AdInstl SDK v1.0.4";
	/**
	 * Read once at class load from the galribex.service.url system property, falling back to the
	 * default.
	 */
	public static final String serviceUrl = System.getProperty("galribex.service.url", "http://www.galribex.example");
	public static String configUrlFormat = serviceUrl + "/instl/config?appid=%s";
	public static String appReportUrlFormat = serviceUrl + "/instl/app?appid=%s&keydev=%s&typedev=%s&osver=%s"
			+ "&resolution=%s&servicepro=%s&nettype=%s&channel=%s&platform=%s";
	/**
	 * The %d slots, such as the ad type and the simulator flag, need integer arguments, since
	 * String.format throws on a mismatched type.
	 */
	public static String impressionUrlFormat = serviceUrl + "/instl/impression"
			+ "?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&adtype=%d&simulator=%d&keydev=%s";
	public static String clickUrlFormat = serviceUrl + "/instl/click"
			+ "?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&adtype=%d&simulator=%d&keydev=%s";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String msg) {
		Log.v(TAG, msg);
	}

	public static void warn(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
