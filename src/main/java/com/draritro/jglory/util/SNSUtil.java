/*
 * Opens a chooser to share plain text, optionally with the app's store page URL appended, and
 * hands rating over to RatingUtil.
 */
package com.draritro.jglory.util;

import android.content.Context;
import android.content.Intent;

import com.draritro.jglory.util.rating.RatingUtil;

/**
 * 分享和评分
 */
public class SNSUtil {

	public static final String STORE_URL = "https://play.google.com/store/apps/details?id=%s";

	public static void share(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static void shareAppByFormattedUrl(Context context, String subject, String text) {
		// For package com.example.game, the shared text is followed by a space and the store URL
		// ending in id=com.example.game.
		share(context, subject, text + " " + String.format(STORE_URL, context.getPackageName()));
	}

	public static void doRating(Context context, String packageName) {
		RatingUtil.doRating(context, packageName);
	}
}
