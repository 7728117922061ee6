/*
 * Adapter for the imported interstitial SDK. All setup happens in handleAd, so initAdapter is
 * empty. handleAd builds a request and an interstitial from the manager's activity and ration.key,
 * starts loading, then sets this object as listener. onAdRequestLoaded shows the ad and reports an
 * impression only if the interstitial is READY. A failed request calls rotateThreadedPri and
 * dismissal calls AdDismiss on the manager; the other callbacks only log.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.util.Log;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.model.Ration;

/**
 * inmobi广告adapter
 *
 */
public class InMobiAdapter extends AdInstlAdapter implements
        IMAdInterstitialListener {
    private IMAdInterstitial interstitial;
    private IMAdRequest request;
    private AdInstlReportManager reportManager;

    public static void register(AdInstlAdRegistry registry) {
        try {
            Class clazz = Class
                    .forName("com.inmobi.androidsdk.IMAdInterstitial");
            if (clazz != null) {
                // Registered under type 82 only when the SDK class loads; handle resolves
                // ration.type against these codes.
                registry.registerClass(82, InMobiAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handleAd() {
        Log.d("AdInstl SDK v1.0.4", "Into InMobi");
        if (managerRef != null) {
            Activity activity = ((AdInstlManager) managerRef.get()).activity;
            // Nothing is requested if the manager's activity is null.
            if (activity != null) {
                request = new IMAdRequest();
                interstitial = new IMAdInterstitial(activity, ration.key);
                interstitial.loadNewAd(request);
                interstitial.setIMAdInterstitialListener(this);
            }
        }
    }

    @Override
    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
    }

    @Override
    public void onAdRequestFailed(IMAdInterstitial adInterstitial,
                                  IMAdRequest.ErrorCode errorCode) {
        Log.i("AdInstl SDK v1.0.4", "InMobiAdActivity-> onAdRequestFailed, adInterstitial: " + adInterstitial
                + " ,errorCode: " + errorCode);
        if (managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onAdRequestLoaded(IMAdInterstitial adInterstitial) {
        Log.i("AdInstl SDK v1.0.4", "InMobiAdActivity-> onAdRequestLoaded, adInterstitial: " + adInterstitial);
        // Nothing is shown or counted unless the interstitial built in handleAd reports the READY
        // state.
        if (IMAdInterstitial.State.READY.equals(interstitial.getState())) {
            interstitial.show();
            // Created once per adapter and reused if another ad loads.
            if (reportManager == null) {
                reportManager = new AdInstlReportManager(managerRef);
            }
            reportManager.reportImpression();
        }
    }

    @Override
    public void onDismissAdScreen(IMAdInterstitial adInterstitial) {
        Log.i("AdInstl SDK v1.0.4", "InMobiAdActivity-> onDismissAdScreen, adInterstitial: " + adInterstitial);
        ((AdInstlManager) managerRef.get()).AdDismiss();
    }

    @Override
    public void onLeaveApplication(IMAdInterstitial adInterstitial) {
        Log.i("AdInstl SDK v1.0.4", "InMobiAdActivity-> onLeaveApplication, adInterstitial: " + adInterstitial);
    }

    @Override
    public void onShowAdScreen(IMAdInterstitial adInterstitial) {
        Log.i("AdInstl SDK v1.0.4", "InMobiAdActivity-> onShowAdScreen, adInterstitial: " + adInterstitial);
    }
}
