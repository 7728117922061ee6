/*
 * Connects a full-screen ad SDK to the adapter framework. register adds this class to the registry
 * only if the SDK's full-screen activity class can be loaded. initAdapter keeps the manager's
 * activity as context, and handleAd configures the SDK and starts the full-screen ad. The SDK then
 * calls back on this object: onReceiveFullScreenAd shows the ad and reports an impression,
 * onStartFullScreenLandPage reports a click, a failure calls rotateThreadedPri on the manager, and
 * finished calls AdDismiss. The impression and click callbacks share one reportManager field.
 */
package com.galribex.interstitial.adapters;

import android.content.Context;
import android.util.Log;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdFsListener;
import com.adchina.android.ads.AdFullScreenFinishListener;
import com.adchina.android.ads.AdManager;
import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.model.Ration;

/**
 * AdChina插屏广告adapter
 *
 */
public class AdChinaAdapter extends AdInstlAdapter implements
        AdFsListener, AdFullScreenFinishListener {
    private Context context;
    private AdInstlReportManager reportManager;

    public static void register(AdInstlAdRegistry registry) {
        try {
            // If the SDK is missing, forName throws ClassNotFoundException; the empty catch below
            // then leaves the adapter unregistered.
            Class clazz = Class
                    .forName("com.adchina.android.ads.views.FullScreenAdActivity");
            if (clazz != null) {
                registry.registerClass(5, AdChinaAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void finished(Context context, Object obj) {
        Log.d("AdInstl SDK v1.0.4", "finished");
        ((AdInstlManager) managerRef.get()).AdDismiss();
    }

    @Override
    public void handleAd() {
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            AdManager.setDebugMode(true);
        } else {
            AdManager.setDebugMode(false);
        }
        Log.d("AdInstl SDK v1.0.4", "Into AdChina");
        // context comes only from initAdapter and managerRef only from setParameters.
        // AdInstlAdapter.createAdapter calls both before handle reaches handleAd.
        if (context != null && managerRef != null) {
            AdEngine adEngine = AdEngine.initAdEngine(context);
            adEngine.setAdFsListener(this);
            adEngine.startFullScreenAd(false);
            AdManager.setDebugMode(AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST);
            AdManager.setmLogShow(true);
            AdManager.setShowFullScreenTimer(true); // 显示倒计时

            // The ration's key is set as the full-screen ad space id before the start call that
            // follows.
            AdManager.setFullScreenAdspaceId(ration.key);
            AdEngine.getAdEngine().startFullScreenAd(); // 显示开机画面
            AdEngine.getAdEngine().setFullScreenFinishEvent(this); // 设置结束结果处理事件
        }
    }

    @Override
    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
        context = adInstlMgr.activity;
    }

    @Override
    public void onDisplayFullScreenAd() {
        Log.d("AdInstl SDK v1.0.4", "DisplayFullScreenAd");
    }

    @Override
    public void onEndFullScreenLandpage() {
    }

    @Override
    public void onFailedToReceiveFullScreenAd() {
        Log.d("AdInstl SDK v1.0.4", "FailedToReceiveFullScreenAd");
        if (managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onReceiveFullScreenAd() {
        Log.d("AdInstl SDK v1.0.4", "ReceiveFullScreenAd");
        AdEngine.getAdEngine().showFullScreenAd(null);
        // Each received ad gets a new report manager. The click callback reuses it, or creates its
        // own if a click arrives before any impression.
        reportManager = new AdInstlReportManager(managerRef);
        reportManager.reportImpression();

    }

    @Override
    public void onStartFullScreenLandPage() {
        Log.i("AdInstl SDK v1.0.4", "Start Click");
        if (reportManager == null) {
            reportManager = new AdInstlReportManager(managerRef);
        }
        reportManager.reportClick();
    }

}
