package com.galribex.interstitial.util;

/**
 * 渠道名称: the values allowed for the AdView_CHANNEL meta-data
 *
 */
public class ChannelNames {
	/**
	 * All entries are upper case; OTHER is the last.
	 */
	public static String[] channels = {
		"EOE", "GFAN", "HIAPK", "GOAPK", "APPCHINA", "MUMAYI", "NDUOA", "ANZHI", "3G", "LENOVO",
		"91", "WANDOUJIA", "TENCENT", "BAIDU", "360", "XIAOMI", "HUAWEI", "GOOGLEMARKET", "OTHER"
	};
}
