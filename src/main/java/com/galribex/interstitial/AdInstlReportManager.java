/*
 * Gathers app, device, network and screen details and sends reporting pings: one app report and
 * click and impression reports for the active ration. Click, display and dismiss events are also
 * passed to the registered AdInstlInterface. getInstance lazily creates one shared instance whose
 * single-thread scheduler runs every PingUrlTask off the caller's thread, one request at a time.
 * The public string fields start with defaults that getAppInfo and getScreenInfo overwrite when
 * real values are found.
 */
package com.galribex.interstitial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galribex.interstitial.util.ChannelNames;
import com.galribex.interstitial.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdInstlReportManager {

	private AdInstlInterface listener;
	private static AdInstlReportManager instance = null;
	private com.galribex.interstitial.model.Ration activeRation;
	private WeakReference managerRef = null;
	/**
	 * Set after the first appReport, so every later call on the same instance sends nothing.
	 */
	private boolean m_isAppReported = false;
	/**
	 * Defaults used in report URLs when getAppInfo or getScreenInfo cannot find a value.
	 */
	public String keyDev = "000000000000000";
	public String typeDev = "SDK";
	public String osVer = "2.1-update1";
	public String resolution = "320*480";
	public String servicePro = "46000";
	public String netType = "2G/3G";
	public String channel = "unknown";
	public String platform = "android";
	private ScheduledExecutorService scheduler;
	private AdInstlReportManager() {
		scheduler = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Builds a separate instance that shares the singleton's scheduler and copies its current
	 * listener, so a later setInstlInterface call on the singleton does not reach it. The
	 * referenced manager must still exist, because its nextRation is read here as activeRation.
	 */
	public AdInstlReportManager(WeakReference ref) {
		scheduler = getInstance().scheduler;
		managerRef = ref;
		activeRation = ((AdInstlManager) managerRef.get()).nextRation;
		listener = getInstance().listener;
	}

	// Reads the AdView_CHANNEL meta-data (activity first, then application) and maps unknown values to "OTHER".
	private static String resolveChannel(Context activity) {
		String finalChannelName = "";

		try {
			String pkgName = activity.getPackageName();
			String activityName = activity.getClass().getName();
			PackageManager packMgmr = activity.getPackageManager();
			Bundle bundle;
			ComponentName cn = new ComponentName(pkgName, activityName);
			ActivityInfo activityInfo = packMgmr.getActivityInfo(cn, PackageManager.GET_META_DATA);
			bundle = activityInfo.metaData;
			if (null != bundle) {
				finalChannelName = bundle.getString("AdView_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e1) {
		}
		// A missing activity or package ends its lookup silently, so a failure at either step
		// falls through to the next.
		try {
			String pkgName = activity.getPackageName();
			PackageManager packMgmr = activity.getPackageManager();
			Bundle bundle;
			ApplicationInfo appInfo = packMgmr.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
			if (null != bundle && (finalChannelName == null || finalChannelName.length() == 0)) {
				finalChannelName = bundle.getString("AdView_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e1) {
		}
		if (finalChannelName == null || finalChannelName.length() == 0) {
			return "OTHER";
		}
		// A non-empty name is kept only when it exactly matches an entry of ChannelNames.channels;
		// a name matching none leaves i equal to the array length and becomes OTHER.
		int i = 0;
		for (; i < ChannelNames.channels.length; i++) {
			if (finalChannelName.compareTo(ChannelNames.channels[i]) == 0)
				break;
		}
		if (i >= ChannelNames.channels.length) {
			finalChannelName = "OTHER";
		}
		return finalChannelName;
	}

	private void sendReport(String formatStr, ReportData data) {
		// The format arguments are positional, so the format string's placeholders must follow
		// this order: adKey, rationKey, type, deviceId, countryCode, adType, simulator, keyDev.
		String url = String.format(formatStr, data.adKey, data.rationKey, data.type, data.deviceId, data.countryCode, data.adType, data.simulator,data.keyDev);
		scheduler.schedule(new PingUrlTask(url), 0, TimeUnit.SECONDS);
	}

	public static WeakReference getAdInstlManager() {
		// Returns null when no instance exists yet or no manager has been registered.
		return (instance != null && instance.managerRef != null) ? instance.managerRef : null;
	}

	public static AdInstlReportManager getInstance() {
		if (instance == null) {
			instance = new AdInstlReportManager();
		}
		return instance;
	}

	public void appReport(String adKey) {
		if (!m_isAppReported) {
			Log.d("AdInstl SDK v1.0.4", "reportReport");
			// Placeholders must follow this order: key, device id, model, OS version, resolution,
			// operator, network type, channel, platform.
			String url = String.format(Logger.appReportUrlFormat, adKey, keyDev, typeDev, osVer, resolution, servicePro, netType, channel, platform);
			scheduler.schedule(new PingUrlTask(url), 0, TimeUnit.SECONDS);
			m_isAppReported = true;
		}
	}

	/**
	 * The ping is only queued, while the listener is called at once on the caller's thread.
	 */
	public void countClick(ReportData data) {
		sendReport(Logger.clickUrlFormat, data);
		if (listener != null) {
			listener.onClickAd();
		}
	}

	public void countImpression(ReportData data) {
		sendReport(Logger.impressionUrlFormat, data);		
		if (listener != null) {
			listener.onDisplayAd();
		}
	}

	public void getAppInfo(Context activity) {
		// Returning early here or at the telephony check leaves every default, channel included,
		// unchanged.
		if (null == activity) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == tm) {
			return;
		}

		String keyDevTemp = tm.getDeviceId();
		if (null != keyDevTemp && keyDevTemp.length() > 0) {
			keyDev = keyDevTemp;
		}

		typeDev = android.os.Build.MODEL;
		// Spaces are removed so model and OS version appear without blanks in the report URL.
		typeDev = typeDev.replaceAll(" ", "");

		osVer = android.os.Build.VERSION.RELEASE;
		osVer = osVer.replaceAll(" ", "");

		int simState = tm.getSimState();
		// The operator is read only when the SIM is ready; otherwise servicePro keeps its earlier
		// value.
		if (simState == TelephonyManager.SIM_STATE_READY) {
			String servicePro_temp = tm.getSimOperator();
			if (null != servicePro_temp && servicePro_temp.length() > 0) {
				servicePro = servicePro_temp;
			}
		}

		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// Any network whose type name is not mobile, and having no active network at all, are both
		// recorded as Wi-Fi.
		netType = "Wi-Fi";
		if (info != null && info.getTypeName().equalsIgnoreCase("mobile")) {
			netType = "2G/3G";
		}

		channel = resolveChannel(activity);
	}

	public void getScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width comes first, so a 480 by 800 pixel screen gives the string 480*800.
		String resolutionTemp = Integer.toString(dm.widthPixels);
		resolutionTemp += "*";
		resolutionTemp += Integer.toString(dm.heightPixels);

		resolution = resolutionTemp;
	}
	
	public void notifyADDismiss() {
		Log.d("AdInstl SDK v1.0.4", "AdDismiss");
		if (listener != null) {
			listener.onAdDismiss();
		}
	}

	public void reportClick() {
		if (activeRation == null) {
			return;
		}
		// Reads the static configManager of AdInstlManager, so a config must have been loaded; the
		// ration's url is sent as rationKey.
		ReportData data = new ReportData(AdInstlManager.configManager.keyAdView, activeRation.url, activeRation.type, AdInstlManager.configManager.mSimulator);
		 countClick(data);
	}

	public void reportImpression() {
		if (activeRation == null) {
			return;
		}
		ReportData data = new ReportData(AdInstlManager.configManager.keyAdView, activeRation.url, activeRation.type, AdInstlManager.configManager.mSimulator);
		countImpression(data);
	}

	public void setAdInstlManager(AdInstlManager manager) {
		managerRef = new WeakReference(manager);
	}

	public void setInstlInterface(final AdInstlInterface listener) {
		this.listener = listener;
	}

	public static final class ReportData {
		public String adKey;
		public String rationKey;
		public int type;
		public String deviceId;
		public String countryCode;
		public int adType;
		public int simulator;
		public String keyDev;
		/**
		 * deviceId and keyDev both take the shared instance's keyDev when the object is built, and
		 * countryCode and adType are fixed values.
		 */
		public ReportData(String adKey, String rationKey, int type, int simulator) {
			super();
			this.adKey = adKey;
			this.rationKey = rationKey;
			this.type = type;
			AdInstlReportManager manager = AdInstlReportManager.getInstance();
			this.deviceId = manager.keyDev;
			this.countryCode = "+86";
			this.adType = 1;
			this.simulator = simulator;
			this.keyDev = manager.keyDev;
		}
	}

	/**
	 * Sends one GET and ignores the response; each ping uses its own client and shuts its
	 * connection manager down afterwards, and protocol and I/O failures are logged without a
	 * retry.
	 */
	private static final class PingUrlTask implements Runnable {
		private String url;

		public PingUrlTask(String url) {
			this.url = url;
		}

		@Override
		public final void run() {
			HttpClient httpclient = new DefaultHttpClient();
           	HttpGet request = new HttpGet(this.url);
           	try { 
           		httpclient.execute(request);
           	} catch (ClientProtocolException e) { 
           		Logger.warn("Caught ClientProtocolException in PingUrlRunnable", e); 
           	} catch (IOException e) { 
           		Logger.warn("Caught IOException in PingUrlRunnable", e);
           	}
           	httpclient.getConnectionManager().shutdown(); 
		}
	}
}
