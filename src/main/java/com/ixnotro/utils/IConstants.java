/*
 * Holds the service endpoints, store link prefixes, preference keys and timeouts shared across the
 * library. The service base URL is read from a system property that has a built-in default. Each
 * API path is built from that base once, when the class is first loaded.
 */
package com.ixnotro.utils;

public class IConstants {

	/**
	 * This field is not final, so the store prefix that both activities put in front of a package
	 * name can be switched at run time.
	 */
	public static String CURRENT_MARKET = "market://details?id=";

	public static final String ADC_SERVICE_URL = System.getProperty("ixnotro.service.url", "https://www.ixnotro.com");
	public static final String ADC_APP_INSTALL_PATH = ADC_SERVICE_URL + "/api/installapp?";
	public static final String ADC_APP_VIEW_PATH = ADC_SERVICE_URL + "/api/viewapp?";

	public static final String ADC_PROFILE_DATA_PATH = ADC_SERVICE_URL
			+ "/api/profileData?key=";

	public static final String ADC_PROFILE_LAST_UPDATE_PATH = ADC_SERVICE_URL
			+ "/api/lastUpdate?key=";

	public static final String ADC_PROFILE_WEBVIEW_PATH = ADC_SERVICE_URL
			+ "/api/profile?key=";

	public static final String ANDROID_MARKET_LINK = "market://details?id=";

	public static final String AMAZON_MARKET_LINK = "http://www.amazon.com/gp/mas/dl/android?p=";

	public static final String TAG = "IXNOTRO"; // debug tag

	public static final String ADC_PREFIX_PROFILE_ID = "key";

	public static final String ADC_PREFIX_APP_ID = "app_id";

	public static final String ADC_LIBRARY_VERSION_NUMBER = "0.1.0";

	public static final String PREFS_DEVICE_ID = "device_id";

	public static final String IXNOTRO_KEY = "IXNOTRO_KEY";

	public static final String IMAGE_CACHE_DIR_NAME = ".Ixnotro";

	public static final String ADC_PREFS_STRING_CONFIG = "config";

	public static final String ADC_PREFS_STRING_TIMEOUT_TIMESTAMP = "local_timeout_timestamp";

	public static final String ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP = "sprofile_edit_timestamp";

	/**
	 * 12 hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000, which fits in an int before it
	 * is widened to long.
	 */
	public static long configExpireTimeout = 1000 * 60 * 60 * 12;

}
