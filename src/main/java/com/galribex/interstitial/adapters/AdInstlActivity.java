/*
 * Shows an interstitial from the displayer SDK in its own activity. An adapter starts it with the
 * ad key in an intent extra named "key". onCreate reads the key, initializes the displayer in test
 * or live mode and requests the ad. The manager reference comes from AdInstlReportManager, not
 * from an adapter. onReceiveAd wraps the ad in a centered vertical layout and reports an
 * impression. onTouchEvent reports clicks, onFailedToReceiveAd closes the activity and asks the
 * manager to rotate, and onAdDismiss closes it and notifies the report manager. onDestroy releases
 * the displayer.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.adwo.adsdk.AdDisplayer;
import com.adwo.adsdk.ErrorCode;
import com.adwo.adsdk.FullScreenAdListener;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.util.Logger;

import java.lang.ref.WeakReference;

/**
 * activity形式的adwo插屏广告
 *
 */
public class AdInstlActivity extends Activity implements FullScreenAdListener {
    private AdDisplayer displayer;
    /**
     * Set on an ACTION_DOWN and never reset, so after the first touch each ACTION_UP counts as a
     * click.
     */
    private boolean clicked = false;
    private String key;
    private LinearLayout layout;
    private LinearLayout.LayoutParams layoutParams;
    private WeakReference managerRef;
    private AdInstlReportManager reportManager;

    @Override
    public void onAdDismiss() {
        finish();
        Log.d("AdInstl SDK v1.0.4", "onAdDismiss");
        AdInstlReportManager.getInstance().notifyADDismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added. Here the
        // request also comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry a "key" extra, as AdwoAdapter.handleAd puts it.
        key = extras.getString("key");
        // These full-size params are used when onReceiveAd adds the wrapper layout.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        displayer = AdDisplayer.getInstance(this);

        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            displayer.initParems(key, true, this);
        } else {
            displayer.initParems(key, false, this);
        }

        displayer.requestFullScreenAd();
        // Read from AdInstlReportManager's static accessor. The failure and receive callbacks
        // check it for null before calling the manager.
        managerRef = AdInstlReportManager.getAdInstlManager();
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after dismissDisplayer leaves this activity with no reference to the
        // displayer.
        if (displayer != null) {
            displayer.dismissDisplayer();
            displayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFailedToReceiveAd(ErrorCode errorCode) {
        // finish runs first, so the activity closes whether or not a manager is available to
        // rotate.
        finish();
        Logger.log("onFailedToReceiveAd, errorCode="
                + errorCode);
        if (managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onLoadAdComplete() {
        Log.d("AdInstl SDK v1.0.4", "onLoadAdComplete");
    }

    @Override
    public void onReceiveAd() {
        displayer.preLoadFullScreenAd();
        LinearLayout adLayout = new LinearLayout(getApplicationContext());
        // A NullPointerException while displaying is treated as a missing ad source. No impression
        // is reported; instead the manager's rollover is reset and rotateThreadedDelayed is
        // called.
        try {
            displayer.displayFullScreenAd(adLayout);

            layout = new LinearLayout(getApplicationContext());
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(adLayout);
            // addContentView adds the wrapper on top of the existing content rather than replacing
            // it, using the full-size params from onCreate.
            addContentView(layout, layoutParams);
            reportManager = new AdInstlReportManager(managerRef);
            reportManager.reportImpression();
        } catch (NullPointerException e) {
            Log.i("AdInstl SDK v1.0.4", "Adwo NO Sourcefile");

            if (managerRef==null){
                Log.i("AdInstl SDK v1.0.4", "adInstlMgr is null");
            } else {
                ((AdInstlManager)managerRef.get()).configManager.resetRollover();
                ((AdInstlManager)managerRef.get()).rotateThreadedDelayed();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clicked = true;
                break;
            case MotionEvent.ACTION_UP:
                if (clicked) {
                    if (reportManager == null) {
                        reportManager = new AdInstlReportManager(managerRef);
                    }
                    reportManager.reportClick();
                }
                break;
            default:
                Log.d("AdInstl SDK v1.0.4", "You no click ad");
                break;
        }
        // Click reporting does not consume the event; the default handling still runs.
        return super.onTouchEvent(event);
    }

}
