/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lower-case hex characters, or an
 * empty string if hashing fails.
 */
package com.galribex.interstitial.util;

import java.security.MessageDigest;

/**
 * 设备工具
 *
 */
public class DeviceUtil {

	/** MD5 of the string, as lower-case hex. */
	public static String hash(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF turns negative bytes into 0..255, so the byte -1 prints as ff.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			Logger.warn("Could not hash", e);
			return "";
		}
	}
}
