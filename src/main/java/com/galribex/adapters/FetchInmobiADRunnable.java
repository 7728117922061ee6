package com.galribex.adapters;

import com.galribex.AdViewLayout;
import com.galribex.interstitial.model.Ration;
import com.galribex.util.AdLogger;

/**
 * Fetches one ad for the ration's key through the adapter, stores it on the adapter, and on
 * success posts a DisplayInmobiADRunnable to the layout's handler. On failure it resets the
 * rollover and rotates to the next ad source.
 */
class FetchInmobiADRunnable implements Runnable
{
    private InmobiInterfaceAdapter inmobiADAdapter;
    private Ration ration;
    
    public FetchInmobiADRunnable(InmobiInterfaceAdapter inmobiAdapter,
            Ration ration) {
        inmobiADAdapter = inmobiAdapter;
        this.ration = ration;
    }

    @Override
    public void run() {
        AdLogger.debug("FetchInmobiADRunnable");
        AdViewLayout adViewLayout = inmobiADAdapter.adViewLayoutReference.get();
        // If the referenced layout is gone, the runnable does nothing at all, not even the failure
        // rotation.
        if (adViewLayout != null) {
            InmobiAD inmobiAD = inmobiADAdapter.requestInmobiAD(adViewLayout,ration.key);
            // Stored before the null check, so a failed fetch also replaces any earlier ad with
            // null.
            inmobiADAdapter.inmobiAD = inmobiAD;
            if (inmobiAD != null) {
                // 想主线程发送广告展示命令
                adViewLayout.handler.post(new DisplayInmobiADRunnable(inmobiADAdapter));
            } else {
                AdLogger.debug("FetchInmobiAD failure");
                // The rollover is reset before rotating.
                adViewLayout.adViewManager.resetRollover_pri();
                adViewLayout.rotateThreadedPri();
            }
        }
    }
}
