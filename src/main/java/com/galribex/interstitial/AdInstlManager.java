/*
 * Runs the interstitial ad cycle for one activity. requestad starts a fresh one-thread scheduler
 * and queues ConfigLoadTask, which loads the config, schedules the refresh chain, sends the app
 * report and picks the first ration. rotateAd, rotatePriAd and rollover each store a ration in
 * nextRation and post ShowAdTask to the handler, which passes it to the adapter or reschedules
 * when there is no ration or no network. Every background task holds the manager weakly and does
 * nothing once it has been collected, while configManager and activeRation are static and so
 * shared by all managers.
 */
package com.galribex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.galribex.interstitial.adapters.AdInstlAdapter;
import com.galribex.interstitial.model.Config;
import com.galribex.interstitial.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdInstlManager {
	/**
	 * Static and shared by every manager; ConfigLoadTask replaces it only when it is absent or its
	 * keyAdView differs from the loading manager's key, so managers with the same key reuse one
	 * instance.
	 */
	public static AdInstlConfigManager configManager;
	private static AdInstlReportManager reportManager = null;
	private String keyAdView = null;
	public final Activity activity;
	public WeakReference superViewReference;	
	private Context context;
	public static com.galribex.interstitial.model.Ration activeRation;
	/**
	 * Written by rotateAd, rotatePriAd and rollover just before a ShowAdTask is posted, then read
	 * by that task on the handler's thread.
	 */
	public com.galribex.interstitial.model.Ration nextRation;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the manager must be
	 * built on a thread that has one, and every ShowAdTask runs there.
	 */
	public final Handler handler;
	/**
	 * Null until ConfigLoadTask obtains the config; rotateThreadedDelayed reads extra.timeout, so
	 * it must not run before that.
	 */
	public Config extra;
	/**
	 * Single-threaded, so scheduled tasks run one at a time; requestad replaces it, and
	 * rotateThreadedPri creates it if it is still null.
	 */
	public ScheduledExecutorService scheduler;	
	/**
	 * Fills the shared report manager with app, device and screen details and registers this
	 * manager with it through a weak reference.
	 */
	public AdInstlManager(Activity context, String key) {
		activity = context;
		keyAdView = key;
		this.context = context;
		handler = new Handler();
		reportManager = AdInstlReportManager.getInstance();
		reportManager.getAppInfo(context);
		reportManager.getScreenInfo(activity);
		reportManager.setAdInstlManager(this);
	}
	
	public void AdDismiss(){
		Log.d("AdInstl SDK v1.0.4", "AdDismiss");
		AdInstlReportManager.getInstance().notifyADDismiss();
	}
	
	public void appReport(){
		Log.d("AdInstl SDK v1.0.4", "reportReport");
		AdInstlReportManager.getInstance().appReport(keyAdView);
	}
	
	/**
	 * Schedules a refresh only in UpdateMode.DEFAULT; in any other mode the refresh chain ends
	 * here. The delay is in seconds.
	 */
	public void fetchConfigThreadedDelayed(int delay) {
		if (AdInstlTargeting.getUpdateMode() == AdInstlTargeting.UpdateMode.DEFAULT) {
			scheduler.schedule(new ConfigRefreshTask(this), delay, TimeUnit.SECONDS);
		}
    }
	
	/**
	 * Returns false when there is no active network; isAvailable only tells whether connectivity
	 * is possible, not that a connection is established.
	 */
	public boolean isConnectInternet(){
        boolean isConnect = false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectManager.getActiveNetworkInfo();
        if (networkinfo != null)
            isConnect = networkinfo.isAvailable();
        return isConnect;
	}
	
	/**
	 * shutdownNow cancels the pending rotation and refresh tasks of a previous call and interrupts
	 * a running one, so calling this again restarts the cycle instead of stacking a second one.
	 */
	public void requestad(){
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.schedule(new ConfigLoadTask(this, keyAdView), 0, TimeUnit.SECONDS);
	}
	
	/**
	 * Uses the config's rollover ration, as rotatePriAd does, and is called when the adapter
	 * throws while showing nextRation.
	 */
	public void rollover() {
		nextRation = configManager.getRollover();
		handler.post(new ShowAdTask(this));
	}

	/**
	 * Posting instead of calling ShowAdTask directly moves the adapter work from the scheduler
	 * thread onto the handler's thread.
	 */
	public void rotateAd() {
		Logger.debug("Rotating Ad");
		nextRation = configManager.getRation();
		handler.post(new ShowAdTask(this));
	}
	
	public void rotatePriAd() {
		Logger.debug("Rotating Pri Ad");
		nextRation = configManager.getRollover();
		handler.post(new ShowAdTask(this));
	}

	/**
	 * extra.timeout is taken as seconds; for example a timeout of 30 makes rotateAd run 30 seconds
	 * later on the scheduler thread.
	 */
	public void rotateThreadedDelayed() {
		Logger.info("Will call rotateAd() in " + extra.timeout + " seconds");
		scheduler.schedule(new RotateAdTask(this), extra.timeout, TimeUnit.SECONDS);
	}

	public void rotateThreadedNow() {
		scheduler.schedule(new RotateAdTask(this), 0, TimeUnit.SECONDS);
	}
	
	/**
	 * Creates the scheduler when missing, so this works even before requestad; the delay is fixed
	 * at one second.
	 */
	public void rotateThreadedPri() {
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(1);
		}
		scheduler.schedule(new RotatePriTask(this), 1, TimeUnit.SECONDS);
	}

	public void setAdViewInterface(AdInstlInterface listener) {
		AdInstlReportManager.getInstance().setInstlInterface(listener);
	}

	private static final class ConfigLoadTask implements Runnable {
		private WeakReference managerRef;
		private String keyAdView;
		public ConfigLoadTask(AdInstlManager manager, String key) {
			managerRef = new WeakReference(manager);
			keyAdView = key;
		}

		@Override
		public final void run() {
			AdInstlManager manager = (AdInstlManager) managerRef.get();			
			if (null != manager) {
				if(null != manager.context){
					// Builds a new config manager only on first use or when the key changed,
					// passing the application context weakly rather than the activity.
					if(null == configManager || !keyAdView.equals(configManager.keyAdView)){
						configManager = new AdInstlConfigManager(new WeakReference(manager.context.getApplicationContext()), keyAdView);
					}
					configManager.getInternetConfig("fetch");
					manager.extra = configManager.getExtra();
					// Without an extra section the task reschedules itself in 30 seconds and skips
					// the refresh, report and rotation below.
					if(null == manager.extra){
						manager.scheduler.schedule(this, 30, TimeUnit.SECONDS);
						return;
					}
					// Until a config has been received the refresh runs after 10 seconds;
					// afterwards it waits the config's expire timeout.
					if(!configManager.bGetConfig)
						manager.fetchConfigThreadedDelayed(10);
					else
						manager.fetchConfigThreadedDelayed(configManager.getConfigExpireTimeout());
					// appReport sends at most once per report manager, so later loads of the same
					// manager skip this ping.
					reportManager.appReport(keyAdView);
					manager.rotateAd();
				}
			}
		}
	}
		
	/**
	 * Each run fetches the config again and then schedules the next run, forming a loop that lasts
	 * while the manager is alive and the update mode is DEFAULT.
	 */
	private static final class ConfigRefreshTask implements Runnable {
		private WeakReference managerRef;
		
		public ConfigRefreshTask(AdInstlManager manager) {
			managerRef = new WeakReference(manager);
		}

		@Override
		public final void run() {
			Logger.debug("GetConfigFromServer");
			AdInstlManager manager = (AdInstlManager) managerRef.get();
			if (null != manager) {
				if(null != configManager)
					configManager.getInternetConfig("figRun");
				manager.fetchConfigThreadedDelayed(configManager.getConfigExpireTimeout());
			}
		}
	}

	private static final class ShowAdTask implements Runnable {
		private WeakReference managerRef;

		public ShowAdTask(AdInstlManager manager) {
			managerRef = new WeakReference(manager);
		}

		@Override
		public final void run() {
			AdInstlManager manager = (AdInstlManager) managerRef.get();
			if (null != manager) {
				// With no ration to show, waits extra.timeout seconds on the scheduler and then
				// rotates again.
				if (manager.nextRation == null) 
				{
					Logger.info("nextRation is null!");
					manager.rotateThreadedDelayed();
					return;
				}
				
				// While offline, tries the rollover ration after 5 seconds instead of calling the
				// adapter.
				if(!manager.isConnectInternet())
				{
					Logger.debug("network is unavailable");
					manager.scheduler.schedule(new RotatePriTask(manager), 5, TimeUnit.SECONDS);
					return;
				}
				Logger.info(String.format("Showing ad:\nname: %s", manager.nextRation.name));
				// Any Throwable from the adapter, Errors included, switches to the rollover
				// ration, which posts another ShowAdTask.
				try {
					AdInstlAdapter.handle(manager, manager.nextRation);
				} catch (Throwable throwable) {
					Logger.error("Caught an exception in adapter:", throwable);
					manager.rollover();
				}
			}
		}
	}

	private static final class RotateAdTask implements Runnable {
		private WeakReference managerRef;

		public RotateAdTask(AdInstlManager manager) {
			managerRef = new WeakReference(manager);
		}

		@Override
		public final void run() {
			AdInstlManager manager = (AdInstlManager) managerRef.get();
			if (null != manager) {
				manager.rotateAd();
			}
		}
	}
	
	private static final class RotatePriTask implements Runnable {
		private WeakReference managerRef;
		
		public RotatePriTask(AdInstlManager manager) {
			managerRef = new WeakReference(manager);
		}

		@Override
		public final void run() {
			AdInstlManager manager = (AdInstlManager) managerRef.get();
			if (null != manager) {
				manager.rotatePriAd();
			}
		}
	}
}
