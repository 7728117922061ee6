package com.galribex;

import com.galribex.interstitial.model.Ration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The banner's rations, taken in turn by priority.
 */
public class AdViewManager {

	private final List<Ration> rationsList_pri;

	private Iterator<Ration> rollover_pri;

	@SuppressWarnings("unchecked")
	public AdViewManager(List<Ration> rations) {
		// Copied, so later changes to the caller's list do not affect the order.
		rationsList_pri = new ArrayList<Ration>(rations);
		// Ration's natural order defines the priority order walked by getRollover_pri.
		Collections.sort(rationsList_pri);
		resetRollover_pri();
	}

	/** The next ration by priority, or null when all were tried. */
	public Ration getRollover_pri() {
		return rollover_pri.hasNext() ? rollover_pri.next() : null;
	}

	/** Takes the rations from the highest priority again. */
	public void resetRollover_pri() {
		// A fresh iterator over the sorted copy restarts from the first ration.
		rollover_pri = rationsList_pri.iterator();
	}
}
