/*
 * A fixed list of package and process names. TaskManager.getRunningTasks copies it into an ignore
 * list, and a running task whose first package name matches an entry exactly is never collected
 * for killing.
 */
package com.gallabex.manager;

/**
 * Entries are compared with List.contains, so matching is exact and case-sensitive. An entry with
 * a colon suffix can only match if a process's first package name equals the whole string.
 */
public class RecommendAppList {

	// 需要忽略的app
	public static final String[] IGNORE_LIST = { "com.android.inputmethod.latin",
			"com.android.inputmethod.pinyin", "com.android.alarmclock",
			"com.android.providers.media", "com.android.mms", "com.android.deskclock",
			"com.android.calendar", "com.android.voicedialer", "android.process.media",
			"com.android.providers.calendar", "com.android.clock",
			"com.android.providers.telephony", "com.android.heroled", "com.android.music",
			"com.android.vending", "com.android.wallpaper", "com.android.bluetooth",

			"com.google.android.inputmethod.pinyin", "com.google.android.providers.gmail",
			"com.google.android.apps.gtalkservice", "com.google.android.googleapps",
			"com.google.process.gapps", "com.google.android.talk",
			"com.google.android.gm", "com.google.android.apps.uploader",
			"com.google.android.apps.maps:FriendService",

			"com.htc.AddProgramWidget", "com.htc.android.worldclock", "com.htc.photo.widgets",
			"com.htc.music", "com.htc.android.mail", "com.htc.elroy.Weather",
			"com.htc.calendar",
			"com.htc.htctwitter",
			"com.htc.socialnetwork.accountmanager",

			"com.motorola.widgetapp.weather", "com.motorola.android.audioeffect",
			"com.motorola.widget.apncontrol",
			"com.motorola.thumbnailservice",
			"com.motorola.usb",
			"com.motorola.atcmd",
			"com.motorola.android.motophoneportal.androidui",
			"com.motorola.android.vvm",

			"com.sampledev.astrid",
			"com.weather.Weather",

			"jp.aplix.midp", "jp.aplix.midp.factory",

			"com.svox.pico", "com.tmobile.myfaves",

			"com.otherdev.HeroLED", "com.motorola.blur.contacts"

	};
}
