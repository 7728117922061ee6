package com.ixnotro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;

/**
 * 
 * Ixnotro class
 *
 */

public class Ixnotro {

	/**
	 * Private constructor for Ixnotro class.
	 */
	private Ixnotro() {	}
	
	/**
	 * Gets the featured app.
	 *
	 * @param ctx the application context object
	 * @return the featured app object
	 */
	public static App getFeaturedApp(Context ctx){
		// Returns null when there are no featured apps or loading fails. May fetch from the
		// server, so call it off the main thread.
		App featuredApp = null;
		AdManager adManager = AdManager.getInstance(ctx);
		try{
			 featuredApp = adManager.getFeaturedApps().get(0);
		}catch(Exception e){}
		return featuredApp;
	}
	
	/**
	 * Sets the time interval after which app configuration is fetched from server freshly.
	 *
	 * @param configExpireTimeout the configuration expiring time
	 */
	public static void setConfigExpireTimeout(long configExpireTimeout){
		// Milliseconds, compared with System.currentTimeMillis(); -1 forces a server check on
		// every load. It is held in a static field, so it applies to all AdManager calls but lasts
		// only for the current process.
		IConstants.configExpireTimeout = configExpireTimeout;
	}
	
	/**
	 * Returns whether user have already rated the app or not.
	 *
	 * @param activity the activity object
	 * @return boolean value: whether the app is rated or not
	 */
	public static boolean isAppRated(Activity activity){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		return mSharedPreferences.getBoolean("rated_pref", false);
	}
	
	/**
	 * Sets the target market for the app.
	 * 
	 * @param market
	 */
	public static void setMarket(String market){
		// The package name is appended directly to this prefix, so it must end where the id goes,
		// for example with "id=". It is static and not persisted.
		IConstants.CURRENT_MARKET = market;
	}
	/**
	 * Gets the alert dialog builder, used for showing alert dialogs on user events
	 * according to the version of the android.
	 *
	 * @param activity the activity object
	 * @return the alert dialog builder
	 */
	@SuppressLint("NewApi")
	public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
		// Build.VERSION.SDK is a string. The themed constructor exists only from Honeycomb (API
		// 11), so older versions get the default theme.
		if( Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB){
			return new AlertDialog.Builder(activity);	
		} else {
			return  new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
	}
	
	/**
	 * Launches more apps activity showing list of all the apps.
	 *
	 * @param activity the activity object
	 */
	public static void showMoreApps(Activity activity) {
		Intent i = new Intent(activity,MoreAppsListActivity.class);
		activity.startActivity(i);
	}
	
	/**
	 * Shows more apps dialog.
	 * 
	 * This function shows a dialog box with list of apps to download, activity objects of which
	 * must call function in onBackPressed function as such:
	 * <blockquote><pre>
	 * public void onBackPressed() {	
	 *      Ixnotro.showMoreAppsDialog(this);
	 *      return;
	 *  }
	 * </pre></blockquote>
	 *         
	 * @param activity the activity object
	 */
	public static void showMoreAppsDialog(Activity activity) {
		QuitDialog quitDialog = new QuitDialog(activity);
		quitDialog.show();
	}
	
	/**
	 * The rate button: opens the app's market page, and counts the app as rated only when the market opened.
	 */
	private static DialogInterface.OnClickListener rateListener(final Activity a, final SharedPreferences.Editor editor) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET+a.getPackageName()));
				try{
					a.startActivity(marketIntent);
					// The rated flag is written only after startActivity returns without throwing,
					// so a missing market leaves the app unrated.
					editor.putBoolean("rated_pref", true);
					editor.commit();
				}catch(ActivityNotFoundException e){
					Toast.makeText(a, "Market not installed!", Toast.LENGTH_SHORT).show();
				}
				// The activity finishes whether or not the market opened.
				a.finish();
			}
		};
	}
	
	/**
	 * Rate or show more apps dialog.
	 * 
	 * The function displays a dialog box with list of app to download and if app is already rated,
	 * then activity objects must call this method in onBackPressed function as such:
	 * <blockquote><pre>
	 * public void onBackPressed() {	
	 *      Ixnotro.rateOrShowMoreAppsDialog(this);
	 *      return;
	 * }
	 * </pre></blockquote>
	 * 
	 *         
	 * @param activity the activity object
	 */
	public static void rateOrShowMoreAppsDialog(Activity activity) {
		//FIXME: All strings should be moved to xml
		final Activity a = activity;
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(a);
		final SharedPreferences.Editor editor = mSharedPreferences.edit();
		
		final boolean rated = mSharedPreferences.getBoolean("rated_pref", false);
		final String appName = a.getString(R.string.app_name);
		final String app = a.getString(R.string.app);
		AlertDialog.Builder alert = new AlertDialog.Builder(a);
		
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(a.getString(R.string.rate_title), appName));
		alert.setMessage(String.format(a.getString(R.string.rate_message), appName));
		
		// Rate and later both finish the activity. Dismissing the dialog with back leaves the
		// activity open, because no cancel listener is set.
		alert.setPositiveButton(String.format(a.getString(R.string.rate), app), rateListener(a, editor));
		
		alert.setNegativeButton(a.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				a.finish();
			}
		});
		
		// Unrated apps are asked every time; once rated, the more-apps dialog is shown instead.
		if(!rated){
			editor.putInt("times_used_pref", mSharedPreferences.getInt("times_used_pref", 0) +1);
			editor.commit();
			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		} else {
			showMoreAppsDialog(a);
		}
		
	}
	
	/**
	 * Rate or show more apps.
	 * 
	 *The function displays a dialog box, if the app is already rated it launched MoreApps list activity,
	 *otherwise the dialog box asks to rate the app or shows more apps.
	 *
	 * @param activity the activity object
	 */
	public static void rateOrShowMoreApps(Activity activity) {
		//FIXME: All strings should be moved to xml
		final Activity a = activity;
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(a);
		final SharedPreferences.Editor editor = mSharedPreferences.edit();
		
		final boolean rated = mSharedPreferences.getBoolean("rated_pref", false);
		final String appName = a.getString(R.string.app_name);
		final String app = a.getString(R.string.app);
		// Unlike rateOrShowMoreAppsDialog, this builder picks its theme by Android version.
		AlertDialog.Builder alert = Ixnotro.getAlertDialogBuilder(a);
		
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(a.getString(R.string.rate_title),appName));
		alert.setMessage(String.format(a.getString(R.string.rate_message),appName));
		
		alert.setPositiveButton(String.format(a.getString(R.string.rate), app), rateListener(a, editor));
		
		// Unlike the other buttons, sharing keeps the activity open.
		alert.setNeutralButton("Share"+app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				Intent i=new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
				String sAux = "\nCheck out "+appName+" on Google Play!\n";
				sAux = sAux + "http://play.google.com/store/apps/details?id=" + a.getPackageName() +"\n\n";
				i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
				a.startActivity(Intent.createChooser(i, "Share"));
			}
		});
		
		alert.setNegativeButton(a.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				a.finish();
			}
		});
		
		if(!rated){
			editor.putInt("times_used_pref", mSharedPreferences.getInt("times_used_pref", 0) +1);
			editor.commit();
			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		} else {
			showMoreApps(a);
			// The calling activity closes after the list is launched, as it does after the rate
			// dialog.
			a.finish();
		}
		
	}

}
