/* Stand-in for the Domob SDK (cn.domob.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a load is ready when the publisher key given is non-empty, and fails with INVALID_KEY otherwise; it
 * answers later on the main thread. */
package cn.domob.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** An interstitial shown in a dialog: a click on it opens the landing page, closing the dialog dismisses it. */
public class DomobInterstitialAd {
	public static final String INTERSITIAL_SIZE_FULL_SCREEN = "FULL_SCREEN";

	private final String key;
	private final String placementId;
	private final String size;
	private DomobInterstitialAdListener listener;
	private boolean ready;

	public DomobInterstitialAd(Activity activity, String key, String placementId, String size) {
		this.key = key;
		this.placementId = placementId;
		this.size = size;
	}

	public void setInterstitialAdListener(DomobInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadInterstitialAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = key != null && key.length() > 0;
				if (listener == null) {
					return;
				}
				if (ready) {
					listener.onInterstitialAdReady();
				} else {
					listener.onInterstitialAdFailed(DomobAdManager.ErrorCode.INVALID_KEY);
				}
			}
		});
	}

	public void showInterstitialAd(Context context) {
		if (!ready) {
			return;
		}
		ready = false;
		TextView ad = new TextView(context);
		ad.setText("Domob " + size + " " + key + " " + placementId);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onLandingPageOpen();
				}
			}
		});
		Dialog dialog = new Dialog(context);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onInterstitialAdDismiss();
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onInterstitialAdPresent();
		}
	}
}
