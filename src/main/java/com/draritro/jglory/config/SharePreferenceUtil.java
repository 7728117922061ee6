/*
 * Reads and writes boolean and int settings in the app's default SharedPreferences; each call goes
 * straight to the store, so no value is held in this object.
 */
package com.draritro.jglory.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 设置的读写：所有实例都用应用的默认SharedPreferences，每次都直接读写，不缓存
 */
public class SharePreferenceUtil {

	private final SharedPreferences mSharedPreferences;

	public SharePreferenceUtil(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored.
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
}
