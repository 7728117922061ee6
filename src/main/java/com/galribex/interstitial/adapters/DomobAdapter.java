/*
 * Adapter whose SDK ad object is built in handleAd from the manager's current activity, ration.key
 * and ration.publisherId. The ad size follows AdInstlTargeting.getAdWidth, and this object is set
 * as listener before loading starts. When the SDK reports the ad ready, it is shown on the context
 * saved by initAdapter and an impression is reported. Opening the landing page reports a click
 * through the same report manager. Failure calls rotateThreadedPri and dismissal calls AdDismiss
 * on the manager.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobInterstitialAd;
import cn.domob.android.ads.DomobInterstitialAdListener;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.model.Ration;
import com.galribex.interstitial.util.Logger;

/**
 * domob广告adapter
 *
 */
public class DomobAdapter extends AdInstlAdapter implements
        DomobInterstitialAdListener {
    private DomobInterstitialAd interstitialAd = null;
    private AdInstlReportManager reportManager;
    private Context context;


    public static void register(AdInstlAdRegistry registry) {
        try {
            Class clazz = Class.forName("cn.domob.android.ads.DomobInterstitialAd");
            if (clazz != null) {
                registry.registerClass(2, DomobAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }


    @Override
    public void handleAd() {
        Logger.log("Into DomobInterstitialAd");
        if (managerRef != null) {
            Activity activity = ((AdInstlManager) managerRef.get()).activity;
            if (activity != null) {

                // A width of 300 requests "300x250" and 600 requests "600x500". Any other width,
                // for example 480, falls to the SDK's full-screen size constant.
                switch (AdInstlTargeting.getAdWidth()) {
                    case 300:
                        interstitialAd = new DomobInterstitialAd(activity, ration.key,
                                ration.publisherId, "300x250");
                        break;

                    case 600:
                        interstitialAd = new DomobInterstitialAd(activity, ration.key,
                                ration.publisherId, "600x500");
                        break;

                    default:
                        interstitialAd = new DomobInterstitialAd(activity, ration.key,
                                ration.publisherId, DomobInterstitialAd.INTERSITIAL_SIZE_FULL_SCREEN);

                        break;
                }


                if (interstitialAd != null) {
                    interstitialAd.setInterstitialAdListener(this);
                    interstitialAd.loadInterstitialAd();
                }
            }
        }

    }

    @Override
    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
        // This is the manager's activity at adapter creation. handleAd reads the activity from
        // managerRef again when it builds the ad.
        context = adInstlMgr.activity;
    }


    @Override
    public void onInterstitialAdDismiss() {
        Log.d("AdInstl SDK v1.0.4", "Domob Dismiss, Enter next ad");
        ((AdInstlManager) managerRef.get()).AdDismiss();
    }

    @Override
    public void onInterstitialAdFailed(
            DomobAdManager.ErrorCode errCode) {
        Log.d("AdInstl SDK v1.0.4", "DomobInterstitialAd onInterstitialAdFailed");
        if (AdInstlTargeting.getRunMode() != AdInstlTargeting.RunMode.TEST
                || managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onInterstitialAdLeaveApplication() {
        Log.d("AdInstl SDK v1.0.4", "DomobInterstitialAd onDomobLeaveApplication");
    }

    @Override
    public void onInterstitialAdPresent() {
        Log.d("AdInstl SDK v1.0.4", "AdPresent is domob");
    }

    @Override
    public void onInterstitialAdReady() {
        Log.d("AdInstl SDK v1.0.4", "Domob insert , AdReady");
        // The ad is shown on the context kept by initAdapter, not on an activity read from
        // managerRef now.
        interstitialAd.showInterstitialAd(context);
        if (managerRef != null) {
            // A new report manager is created for each ready ad, and later clicks are reported
            // through it.
            reportManager = new AdInstlReportManager(managerRef);
            reportManager.reportImpression();
        }
    }

    @Override
    public void onLandingPageClose() {
        Log.d("AdInstl SDK v1.0.4", "Domob onLandingPageClose");
    }

    @Override
    public void onLandingPageOpen() {
        Log.d("AdInstl SDK v1.0.4", "Domob onDomobAdClicked");
        if (managerRef != null) {
            // A report manager is created here only if a click arrives before any impression.
            if (reportManager == null) {
                reportManager = new AdInstlReportManager(managerRef);
            }
            reportManager.reportClick();
        }
    }


}
