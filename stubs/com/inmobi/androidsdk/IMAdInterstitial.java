/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): not the real SDK. Only the members the project calls.
 * Rule: a load is READY when the app id given is non-empty, and fails with INVALID_APP_ID otherwise; it answers
 * later on the main thread. */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** An interstitial shown in a dialog: a click on it leaves the app, closing the dialog dismisses it. */
public class IMAdInterstitial {
	public enum State {
		INIT, LOADING, READY, ACTIVE
	}

	private final Activity activity;
	private final String appId;
	private IMAdInterstitialListener listener;
	private State state = State.INIT;

	public IMAdInterstitial(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	/**
	 * Fills whenever the app id is non-empty, with no network request; the real SDK asks InMobi's
	 * servers.
	 */
	public void loadNewAd(IMAdRequest request) {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean filled = appId != null && appId.length() > 0;
				state = filled ? State.READY : State.INIT;
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onAdRequestLoaded(IMAdInterstitial.this);
				} else {
					listener.onAdRequestFailed(IMAdInterstitial.this, IMAdRequest.ErrorCode.INVALID_APP_ID);
				}
			}
		});
	}

	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.ACTIVE;
		TextView ad = new TextView(activity);
		ad.setText("InMobi interstitial " + appId);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeaveApplication(IMAdInterstitial.this);
				}
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				state = State.INIT;
				if (listener != null) {
					listener.onDismissAdScreen(IMAdInterstitial.this);
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onShowAdScreen(this);
		}
	}
}
