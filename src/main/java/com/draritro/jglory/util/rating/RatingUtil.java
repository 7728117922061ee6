/*
 * Decides on each rating() call whether to show a rate-this-app dialog, using the counters kept by
 * RatingConfig, and opens the store listing when the user accepts. Choosing "Rate" sets the rated
 * flag, which blocks all later prompts. Choosing "Rate Later" adds one deferral toward the cap.
 * mContext both builds the dialog and starts the store activity.
 */
package com.draritro.jglory.util.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class RatingUtil {

	private Context mContext;
	private static final long DELAY_TIME = 1000;
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	RatingConfig mRatingConfig;

	public RatingUtil(Context mContext) {
		super();
		this.mContext = mContext;
		mRatingConfig = new RatingConfig(mContext);
	}

	public void rating() {
		// The blocking checks run before the run count is incremented, so once the app is rated or
		// deferred 8 times the run count no longer grows.
		if (mRatingConfig.isHasRating()
				|| mRatingConfig.getRecommendDialogShowedTimes() > RatingConfig.MAX_SHOW_RECOMMEND_DIALOG + 3) {
			return;
		}
		mRatingConfig.increateAppRunTimes();
		if (mRatingConfig.getAppRunTimes() % 1 == 0) {
			showRecommendDialog("Rate Me for Token",
					"Dear users, if you like this game, Please give us 5 stars, Your sustained support is the source of our improvement!");
		}
	}

	private void showRecommendDialog(String title, String mesasge) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(mesasge)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the store is launched, so the user is not asked
						// again even when no market app can open the link.
						mRatingConfig.setHasRating();
						doRating(mContext, mContext.getPackageName());
					}
				}).setNegativeButton("Rate Later", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this button counts a deferral; closing the dialog by cancelling it
						// changes no stored value.
						mRatingConfig.increateRecommendDialogShowedTimes();
					}
				}).show();
	}

	public static void doRating(Context context, String packageName) {
		String url = "market://details?id=" + packageName;
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// startActivity throws when no installed app handles the URI; any exception is turned into
		// a short toast instead of reaching the caller.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "No Market Client", Toast.LENGTH_SHORT).show();
		}
	}
}
