package com.draritro.jglory.audiomanager;

import android.content.Context;

import com.draritro.jglory.config.SharePreferenceUtil;

/**
 * 声音配置文件 :优化成单例
 */
public class SoundConfigManager {

	private final SharePreferenceUtil mSharePreferenceUtil;

	private static final String CONFIG_BACKGROUND_SOUND = "background_sound"; // 背景音效

	private static final String CONFIG_EFFECT_SOUND = "effect_sound"; // 音效

	private static final boolean DEFAULT_VALUE_IS_BACKGROUND_SOUND_ENABLE = true; // 是否允许背景音乐

	private static final boolean DEFAULT_VALUE_IS_EFFECT_SOUND_ENABLE = true; // 是否允许音效

	private static SoundConfigManager soundConfigManager = null;

	public static SoundConfigManager getInstance(Context context) {
		if (null != soundConfigManager) {
			return soundConfigManager;
		} else {
			soundConfigManager = new SoundConfigManager(context);
		}
		return soundConfigManager;
	}

	private SoundConfigManager(Context context) {
		mSharePreferenceUtil = new SharePreferenceUtil(context);
	}

	public boolean isBackgroundSoundEnable() {
		return mSharePreferenceUtil.getBoolean(CONFIG_BACKGROUND_SOUND,
				DEFAULT_VALUE_IS_BACKGROUND_SOUND_ENABLE);
	}

	public boolean isEffectSoundEnable() {
		return mSharePreferenceUtil.getBoolean(CONFIG_EFFECT_SOUND,
				DEFAULT_VALUE_IS_EFFECT_SOUND_ENABLE);
	}

	public void disableBackgroundSound() {
		mSharePreferenceUtil.saveBoolean(CONFIG_BACKGROUND_SOUND, false);
	}

	public void disableEffectSound() {
		mSharePreferenceUtil.saveBoolean(CONFIG_EFFECT_SOUND, false);
	}

	public void enableBackgroundSound() {
		mSharePreferenceUtil.saveBoolean(CONFIG_BACKGROUND_SOUND, true);
	}

	public void enableEffectSound() {
		mSharePreferenceUtil.saveBoolean(CONFIG_EFFECT_SOUND, true);
	}
}
