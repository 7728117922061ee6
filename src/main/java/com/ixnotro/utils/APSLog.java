/*
 * Writes info-level messages to the Android log through static methods, and drops all of them
 * while the shared flag is off. Logging starts on.
 */
package com.ixnotro.utils;

import android.util.Log;

/**
 * The library's log, which can be switched off.
 */
public class APSLog {

	private static boolean mLoggingEnabled = true;

	public static void enableLogging(boolean enable) {
		mLoggingEnabled = enable;
	}

	public static void i(String message) {
		if (mLoggingEnabled) {
			// String.valueOf turns a null message into the text "null".
			Log.i(IConstants.TAG, String.valueOf(message));
		}
	}

	public static void i(String tag, String message) {
		if (mLoggingEnabled) {
			Log.i(tag, String.valueOf(message));
		}
	}
}
