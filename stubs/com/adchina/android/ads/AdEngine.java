/* Stand-in for the AdChina SDK (com.adchina.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the ad space id set in AdManager is non-empty, and fails
 * otherwise; it answers later on the main thread. The ad shows in views.FullScreenAdActivity. */
package com.adchina.android.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adchina.android.ads.views.FullScreenAdActivity;

/**
 * The engine: startFullScreenAd(autoShow) says whether a received ad is shown at once (false: the app shows it
 * with showFullScreenAd); startFullScreenAd() requests the ad for AdManager's ad space id.
 */
public class AdEngine {
	private static AdEngine engine;

	private final Context context;
	private AdFsListener fsListener;
	private AdFullScreenFinishListener finishListener;
	private boolean autoShow = true;
	private String adspaceId;

	private AdEngine(Context context) {
		this.context = context;
	}

	public static AdEngine initAdEngine(Context context) {
		engine = new AdEngine(context);
		return engine;
	}

	public static AdEngine getAdEngine() {
		return engine;
	}

	public void setAdFsListener(AdFsListener listener) {
		fsListener = listener;
	}

	public void setFullScreenFinishEvent(AdFullScreenFinishListener listener) {
		finishListener = listener;
	}

	public void startFullScreenAd(boolean autoShow) {
		this.autoShow = autoShow;
	}

	public void startFullScreenAd() {
		final String requested = AdManager.fullScreenAdspaceId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (requested == null || requested.length() == 0) {
					if (fsListener != null) {
						fsListener.onFailedToReceiveFullScreenAd();
					}
					return;
				}
				adspaceId = requested;
				if (fsListener != null) {
					fsListener.onReceiveFullScreenAd();
				}
				if (autoShow) {
					showFullScreenAd(null);
				}
			}
		});
	}

	/** Shows the received ad full screen, started from the given context (the engine's when null). */
	public void showFullScreenAd(Context from) {
		if (adspaceId == null) {
			return;
		}
		Context starter = from != null ? from : context;
		Intent intent = new Intent(starter, FullScreenAdActivity.class);
		intent.putExtra(FullScreenAdActivity.EXTRA_ADSPACE_ID, adspaceId);
		intent.putExtra(FullScreenAdActivity.EXTRA_TIMER, AdManager.showFullScreenTimer);
		if (!(starter instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		adspaceId = null;
		starter.startActivity(intent);
	}

	/** Called by the full-screen activity. */
	public void onDisplayed() {
		if (fsListener != null) {
			fsListener.onDisplayFullScreenAd();
		}
	}

	public void onLandPage() {
		if (fsListener != null) {
			fsListener.onStartFullScreenLandPage();
		}
	}

	public void onFinished(Context from, String shownAdspaceId) {
		if (finishListener != null) {
			finishListener.finished(from, shownAdspaceId);
		}
	}
}
