package com.galribex.adcore;

import java.security.MessageDigest;

/**
 * The Class AdSettings.
 */
public class AdSettings{

	
	/** The app id. */
	private String appId = null;
	
	/** The ad style. */
	private int adStyle = 0;
	
	/** The ad count. */
	private int adCount = 1;  
	
	/**
	 * To sha1 hex.
	 *
	 * @param src the src
	 * @return the string
	 */
	public static String sha1Hex(String src) {
		// This stays null if SHA-1 is unavailable, so callers must handle a null result.
		String ret = null;
		
		try {
			MessageDigest sha1 = MessageDigest.getInstance("sha-1");

			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on different devices.
			sha1.update(src.getBytes());
			byte[] m = sha1.digest();

			ret = "";
			String conv;
			for (int i = 0; i < m.length; ++i) {
				// The mask stops sign extension: byte -1 becomes "ff", not "ffffffff".
				conv = Integer.toHexString(0xFF & m[i]);
				// Each byte is padded to two digits, so 0x0a becomes "0a" and the result is always
				// 40 hex characters.
				if (conv.length() == 1)
					ret += "0";

				ret += conv;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Sets the ad style.
	 *
	 * @param adStyle the new ad style
	 */
	public final void setAdStyle( int adStyle){
		this.adStyle = adStyle;
	}
	
	/**
	 * Gets the ad style.
	 *
	 * @return the ad style
	 */
	public final int getAdStyle(){
		return this.adStyle;
	}
	
	/**
	 * Sets the ad count.
	 *
	 * @param adCount the new ad count
	 */
	public final void setAdCount( int adCount){
		this.adCount = adCount;
	}
	
	/**
	 * Gets the ad count.
	 *
	 * @return the ad count
	 */
	public final int getAdCount(){
		return this.adCount;
	}
	
	/**
	 * Gets the app id.
	 *
	 * @return the app id
	 */
	public final String getAppId(){
		return appId;
	}
	
	/**
	 * Sets the app id.
	 *
	 * @param appId the new app id
	 */
	public final void setAppId(String appId){
		// Throws NullPointerException when appId is null.
		this.appId = new String( appId );
	}
	
}
