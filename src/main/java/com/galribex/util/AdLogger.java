/*
 * Sends debug messages to android.util.Log under one fixed tag.
 */
package com.galribex.util;

import android.util.Log;

/**
 * The banner side's log.
 */
public final class AdLogger {

	private static final String TAG = "galribex";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
