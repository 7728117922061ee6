/*
 * The adapter for ad type 16. It keeps AdwoAdapter's behaviour and only swaps the activity it
 * launches for MobiSageActivity.
 */
package com.galribex.interstitial.adapters;

import com.galribex.interstitial.AdInstlAdRegistry;

/**
 * mobisage广告adapter: starts MobiSageActivity with the ration's key, as AdwoAdapter starts AdInstlActivity
 *
 */
public class MobiSageAdapter extends AdwoAdapter {

    public static void register(AdInstlAdRegistry registry) {
        try {
            // Class.forName throws when the MobiSage SDK class is absent, so the adapter registers
            // only when that class is on the classpath.
            Class clazz = Class.forName("com.mobisage.android.MobiSageAdPoster");
            if (clazz != null) {
                registry.registerClass(16, MobiSageAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected Class activityClass() {
        return MobiSageActivity.class;
    }
}
