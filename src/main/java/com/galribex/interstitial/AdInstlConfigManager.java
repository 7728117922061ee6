package com.galribex.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galribex.interstitial.model.Config;
import com.galribex.interstitial.model.Ration;
import com.galribex.interstitial.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理: fetches the mediation config of an app key from the server, keeps the last one got in the
 * preferences, and picks the ad network (ration) to show: by weight, then by priority when one fails.
 *
 * The config is plain JSON:
 * {"extra": {"timeout": 30, "label": ""}, "expire": 1800,
 *  "rations": [{"url": "", "type": 2, "name": "", "weight": 50, "key": "", "publisherId": "", "extra": "", "priority": 1}, ...]}
 * "expire" is how many seconds the config stays good before it is fetched again.
 */
public class AdInstlConfigManager {
	private static final String PREFS_NAME = "AdInstl_config";
	private static final int DEFAULT_EXPIRE = 1800;

	public String keyAdView;
	public boolean bGetConfig = false;
	public int mSimulator = 0;
	private WeakReference contextRef;
	private Config extra = null;
	private int expire = DEFAULT_EXPIRE;
	private List<Ration> rationsList = new ArrayList<Ration>();
	private List<Ration> rolledOver = new ArrayList<Ration>();
	private Random random = new Random();

	public AdInstlConfigManager(WeakReference contextReference, String key) {
		contextRef = contextReference;
		keyAdView = key;
		// 1 on emulators, whose build fingerprint starts with "generic".
		mSimulator = Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic") ? 1 : 0;
	}

	/** Fetches the config from the server; when it does not answer, falls back on the one kept. */
	public void getInternetConfig(String from) {
		Logger.debug("getInternetConfig " + from);
		String json = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// The format takes the app key as its single placeholder.
			HttpResponse response = httpclient.execute(new HttpGet(String.format(Logger.configUrlFormat, keyAdView)));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Logger.warn("Could not fetch the config", e);
		}
		// Shut down whether or not the request worked.
		httpclient.getConnectionManager().shutdown();
		// Only a config that parses counts; only that one is stored for later fallback.
		bGetConfig = json != null && parseConfig(json);
		SharedPreferences prefs = getPreferences();
		if (bGetConfig) {
			if (prefs != null) {
				prefs.edit().putString(keyAdView, json).commit();
			}
		} else if (extra == null && prefs != null && prefs.getString(keyAdView, null) != null) {
			parseConfig(prefs.getString(keyAdView, null));
		}
	}

	public synchronized Config getExtra() {
		return extra;
	}

	public synchronized int getConfigExpireTimeout() {
		return expire;
	}

	/** Picks a ration at random in proportion to its weight; one of weight 0 is never picked. */
	public synchronized Ration getRation() {
		// E.g. weights 50, 30, 20 give total 100; r = 65 passes the first (65-50=15) and lands on
		// the second (15-30<0).
		double total = 0;
		for (Ration ration : rationsList) {
			total += ration.weight;
		}
		// Each pick starts a new rollover round with the picked ration marked as tried.
		resetRollover();
		// No rations, or weights summing to zero or less, give null.
		if (total <= 0) {
			return null;
		}
		double r = random.nextDouble() * total;
		for (Ration ration : rationsList) {
			// Rations of zero or negative weight are skipped.
			if (ration.weight > 0 && (r -= ration.weight) < 0) {
				rolledOver.add(ration);
				return ration;
			}
		}
		return null;
	}

	/** The first ration by priority not yet tried since the last pick, or null when all were tried. */
	public synchronized Ration getRollover() {
		// rationsList was sorted in parseConfig, so this walks in priority order.
		for (Ration ration : rationsList) {
			if (!rolledOver.contains(ration)) {
				rolledOver.add(ration);
				return ration;
			}
		}
		return null;
	}

	public synchronized void resetRollover() {
		rolledOver.clear();
	}

	private SharedPreferences getPreferences() {
		// Null once the context is gone; nothing is then stored or read.
		Context context = contextRef == null ? null : (Context) contextRef.get();
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * All fields are replaced together only after the whole config parses; on error the previous
	 * config stays.
	 */
	private synchronized boolean parseConfig(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Config config = new Config();
			JSONObject extraObject = object.optJSONObject("extra");
			if (extraObject != null) {
				config.timeout = extraObject.optInt("timeout", config.timeout);
				config.label = extraObject.optString("label", config.label);
			}
			List<Ration> rations = new ArrayList<Ration>();
			// "rations" is required; without it the whole config fails.
			JSONArray array = object.getJSONArray("rations");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Ration ration = new Ration();
				ration.url = item.optString("url", "");
				// "type" is required in every ration; the other fields have defaults.
				ration.type = item.getInt("type");
				ration.name = item.optString("name", "");
				ration.weight = item.optDouble("weight", 0);
				ration.key = item.optString("key", "");
				ration.publisherId = item.optString("publisherId", "");
				ration.extra = item.optString("extra", "");
				ration.priority = item.optInt("priority", 0);
				rations.add(ration);
			}
			Collections.sort(rations);
			extra = config;
			expire = object.optInt("expire", DEFAULT_EXPIRE);
			rationsList = rations;
			// A new list makes the old rollover marks meaningless.
			rolledOver.clear();
			return true;
		} catch (JSONException e) {
			Logger.warn("Bad config", e);
			return false;
		}
	}
}
