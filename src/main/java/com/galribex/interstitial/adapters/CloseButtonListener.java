/*
 * A click listener for a close button that finishes the MobiSageActivity and then reports the
 * dismissal to AdInstlReportManager.
 */
package com.galribex.interstitial.adapters;

import android.view.View;

import com.galribex.interstitial.AdInstlReportManager;

/**
 * mobisage插屏关闭按钮
 *
 */
public class CloseButtonListener implements View.OnClickListener {
    private MobiSageActivity activity;

    public CloseButtonListener(MobiSageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        AdInstlReportManager.getInstance().notifyADDismiss();
    }
}
