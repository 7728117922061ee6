/*
 * Holds the interstitial run mode, update mode and ad width as static fields read through getters;
 * they start as NORMAL, DEFAULT and 0.
 */
package com.galribex.interstitial;

/**
 * 插屏广告运行设置
 *
 */
public class AdInstlTargeting {

	public static enum RunMode {
		NORMAL, TEST
	}

	public static enum UpdateMode {
		DEFAULT
	}

	private static RunMode runMode = RunMode.NORMAL;
	private static UpdateMode updateMode = UpdateMode.DEFAULT;
	private static int adWidth = 0;

	public static RunMode getRunMode() {
		return runMode;
	}

	public static UpdateMode getUpdateMode() {
		return updateMode;
	}

	public static int getAdWidth() {
		return adWidth;
	}
}
