/*
 * Persists the rate-app prompt state through SharePreferenceUtil: whether the user has rated, how
 * many runs were counted, and how many times the prompt was deferred. Missing entries read as 0
 * for the counters and false for the flag. Each increment reads the stored value and writes it
 * back plus one.
 */
package com.draritro.jglory.util.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.jglory.config.SharePreferenceUtil;

public class RatingConfig {

	public static final String IS_HAS_RATING = "has_rating";
	public static final String APP_RUN_TIMES = "app_run_times";
	public static final String RECOMMEND_DIALOG_SHOWED_TIMES = "recommend_dialog_showed_times";
	/**
	 * RatingUtil stops prompting once the deferral count is greater than this plus 3, so from the
	 * eighth deferral on.
	 */
	public static final int MAX_SHOW_RECOMMEND_DIALOG = 4;
	public static final int MAX_APP_RUNE_TIME_SHOW_RECOMMEND_DIALOG = 5;
	SharedPreferences mSharedPreferences;
	SharePreferenceUtil mSharePreferenceUtil;

	public RatingConfig(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mSharePreferenceUtil = new SharePreferenceUtil(context);
	}

	public int getAppRunTimes() {
		return mSharePreferenceUtil.getInt(APP_RUN_TIMES, 0);
	}

	public int getRecommendDialogShowedTimes() {
		return mSharePreferenceUtil.getInt(RECOMMEND_DIALOG_SHOWED_TIMES, 0);
	}

	public boolean isHasRating() {
		return mSharePreferenceUtil.getBoolean(IS_HAS_RATING, false);
	}

	public void setHasRating() {
		mSharePreferenceUtil.saveBoolean(IS_HAS_RATING, true);
	}

	/**
	 * A stored 4 is written back as 5, and a missing entry reads as 0 and becomes 1.
	 */
	public void increateAppRunTimes() {
		int time = getAppRunTimes();
		mSharePreferenceUtil.saveInt(APP_RUN_TIMES, ++time);
	}

	public void increateRecommendDialogShowedTimes() {
		int dialogShowedTimes = getRecommendDialogShowedTimes();
		mSharePreferenceUtil.saveInt(RECOMMEND_DIALOG_SHOWED_TIMES, ++dialogShowedTimes);
	}
}
