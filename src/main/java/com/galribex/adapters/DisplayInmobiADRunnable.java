package com.galribex.adapters;

import com.galribex.util.AdLogger;

/**
 * Posted to the layout's handler after a successful fetch; it logs, then has the adapter show the
 * ad already stored in its inmobiAD field.
 */
class DisplayInmobiADRunnable implements Runnable
{
    private InmobiInterfaceAdapter inmobiADAdapter;

    public DisplayInmobiADRunnable(InmobiInterfaceAdapter inmobiAdapter) {
        inmobiADAdapter = inmobiAdapter;
    }

    @Override
    public void run() {
        AdLogger.debug("DisplayInmobiADRunnable");
        inmobiADAdapter.displayInmobiAD();
    }
}
