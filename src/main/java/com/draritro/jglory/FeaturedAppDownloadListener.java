/*
 * Dialog button handler that marks the featured app as downloaded in shared preferences and then
 * asks the activity to open a view intent for that app's package.
 */
package com.draritro.jglory;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;

class FeaturedAppDownloadListener implements DialogInterface.OnClickListener {
	
	FeaturedAppDownloadListener( MainActivity ac, SharedPreferences.Editor editorParam, String pref, App appParam ) {
		activity = ac;
		editor = editorParam;
		downloadedPref = pref;
		app = appParam;
	}
	
	final MainActivity activity;
	private final SharedPreferences.Editor editor;
	private final String downloadedPref; 
	private final App app;
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The flag is written with commit(), which is synchronous, before the intent starts, so it
		// is stored even if the app then leaves the foreground.
		editor.putBoolean(downloadedPref, true);
		editor.commit();
		Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse(IConstants.CURRENT_MARKET + 
								app.getPackageName()));
		activity.startActivity(intent);
	}
}
