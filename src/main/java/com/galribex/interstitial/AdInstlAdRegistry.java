/*
 * A lazily built singleton that maps ad type numbers to adapter classes. On the first
 * getInstance() it loads each named adapter class by reflection and calls its static
 * register(AdInstlAdRegistry), which may call registerClass. A lookup for a type that nobody
 * registered returns null.
 */
package com.galribex.interstitial;

import com.galribex.interstitial.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告适配注册表: each adapter registers itself for its ad type when its SDK is present
 *
 */
public class AdInstlAdRegistry {
	private static final String[] ADAPTERS = {
		"com.galribex.interstitial.adapters.DomobAdapter",
		"com.galribex.interstitial.adapters.AdwoAdapter",
		"com.galribex.interstitial.adapters.AdChinaAdapter",
		"com.galribex.interstitial.adapters.GoogleAdapter",
		"com.galribex.interstitial.adapters.InMobiAdapter",
		"com.galribex.interstitial.adapters.MobiSageAdapter"
	};
	private static AdInstlAdRegistry instance = null;
	private Map<Integer, Class> adapters = new HashMap<Integer, Class>();

	private AdInstlAdRegistry() {
		for (String name : ADAPTERS) {
			try {
				// Catching Throwable means a class that is absent, has no register method, or
				// throws while registering is only logged and skipped.
				Class.forName(name).getMethod("register", AdInstlAdRegistry.class).invoke(null, this);
			} catch (Throwable e) {
				Logger.warn("Adapter not registered: " + name, e);
			}
		}
	}

	public static synchronized AdInstlAdRegistry getInstance() {
		if (instance == null) {
			instance = new AdInstlAdRegistry();
		}
		return instance;
	}

	public void registerClass(int adType, Class adapterClass) {
		// A later registration for the same type replaces the earlier one, so the order of
		// ADAPTERS decides which class wins.
		adapters.put(adType, adapterClass);
	}

	public Class adapterClassForAdType(int adType) {
		return adapters.get(adType);
	}
}
