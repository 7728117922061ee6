/*
 * Adapter for the interstitial from the imported Google ads library. initAdapter builds the
 * InterstitialAd for the manager's activity and ration.key, so it must run before handleAd.
 * handleAd builds a request, registers this object as listener and starts loading. In test run
 * mode, the request also marks the emulator and this device as test devices. onReceiveAd shows the
 * ad and reports an impression. Failure calls rotateThreadedPri and dismissal calls AdDismiss on
 * the manager.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.model.Ration;
import com.galribex.interstitial.util.DeviceUtil;

/**
 * google广告adapter
 *
 */
public class GoogleAdapter extends AdInstlAdapter implements AdListener {
    private InterstitialAd interstitialAd;

    private AdInstlReportManager reportManager;
    private Context context;

    public static void register(AdInstlAdRegistry registry) {
        try {
            Class clazz = Class.forName("com.google.ads.AdListener");
            if (clazz != null) {
                registry.registerClass(10, GoogleAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handleAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest();
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
            // The device is identified by DeviceUtil.hash of its ANDROID_ID, upper-cased, and
            // added to the test device list.
            adRequest.addTestDevice(DeviceUtil.hash(Settings.Secure
                    .getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID)).toUpperCase());
        }
        // Start loading the ad.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
        // The manager's activity is stored as a Context and cast back to Activity for the
        // InterstitialAd constructor; ration.key is passed as the ad unit id.
        context = adInstlMgr.activity;
        // Create the interstitial.
        interstitialAd = new InterstitialAd((Activity) context,
                ration.key);
    }

    @Override
    public void onDismissScreen(Ad ad) {
        ((AdInstlManager) managerRef.get()).AdDismiss();
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
        if (managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        interstitialAd.show();
        if (managerRef!=null){
            // The report manager is created on the first receipt and reused for later receipts on
            // this adapter.
            if (reportManager == null) {
                reportManager = new AdInstlReportManager(managerRef);
            }
            reportManager.reportImpression();
        }
    }

}
