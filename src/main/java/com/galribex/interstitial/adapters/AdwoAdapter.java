/*
 * Shows the interstitial through a separate activity rather than in place. initAdapter keeps the
 * manager's activity. handleAd starts the activity returned by activityClass, passing ration.key
 * in a "key" extra that AdInstlActivity.onCreate reads. register adds the adapter only when the
 * displayer SDK class can be loaded.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.model.Ration;
import com.galribex.interstitial.util.Logger;

/**
 * adwo广告adapter
 *
 */
public class AdwoAdapter extends AdInstlAdapter {
    private Activity activity;

    public static void register(AdInstlAdRegistry registry) {
        try {
            Class clazz = Class.forName("com.adwo.adsdk.AdDisplayer");
            if (clazz != null) {
                registry.registerClass(3, AdwoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handleAd() {

        Logger.log("Into Adwo");

        if (managerRef!=null){
            Intent mIntent = new Intent();
            // activityClass is a protected hook, so a subclass can launch a different activity
            // that receives the same extras.
            mIntent.setClass(activity, activityClass());
            Bundle bundle = new Bundle();
            bundle.putString("key",ration.key);
            mIntent.putExtras(bundle);
            activity.startActivity(mIntent);
        }
    }

    /** the activity that shows the ad */
    protected Class activityClass() {
        return AdInstlActivity.class;
    }

    @Override
    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
        activity = adInstlMgr.activity;
    }


}
