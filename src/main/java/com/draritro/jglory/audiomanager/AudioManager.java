/*
 * Gates all game audio behind user settings through one lazily created instance. Background music
 * is played or paused only while the stored background setting in SoundConfigManager is on, and
 * that setting is re-read on every call. Effect sounds instead check an in-memory flag that is
 * copied from the stored effect setting once, when the instance is created. After that, only
 * setIsShouldAudio changes the flag, so code that changes the stored effect setting must also call
 * it.
 */
package com.draritro.jglory.audiomanager;

import com.draritro.jglory.config.SoundConfigManager;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.audio.sound.Sound;

public class AudioManager {

	private static AudioManager sAudioManager;
	private boolean mIsShouldAudio = true; // 音效
	private final SoundConfigManager mSoundConfigManager;

	private AudioManager() {
		mSoundConfigManager = SoundConfigManager
				.getInstance(GameContants.sMainActivity);
		// Read once here; later writes to the stored effect setting do not reach this flag on
		// their own.
		mIsShouldAudio = mSoundConfigManager.isEffectSoundEnable();
	}

	// 设置是否应该播放音效
	public void setIsShouldAudio(boolean isShoulAudio) {
		this.mIsShouldAudio = isShoulAudio;
	}

	public static AudioManager getInstance() {
		if (sAudioManager == null) {
			sAudioManager = new AudioManager();
		}
		return sAudioManager;
	}

	public void playBackgroundSound() {
		// 这里将判断背景音效是否开启了
		if (mSoundConfigManager != null
				&& mSoundConfigManager.isBackgroundSoundEnable()) {
			ResourceManager.getInstance().mAudioResource.mBackground.play();
		}
	}

	/**
	 * Pauses rather than stops, and only while the stored setting is still enabled, so callers
	 * must call this before disabling that setting. Any exception raised here is ignored.
	 */
	public void stopBackgroundSound() {
		try {
			if (mSoundConfigManager != null
					&& mSoundConfigManager.isBackgroundSoundEnable()) {
				// A released background resource is skipped rather than paused.
				if (!ResourceManager.getInstance().mAudioResource.mBackground
						.isReleased()) {
					ResourceManager.getInstance().mAudioResource.mBackground
							.pause();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null sound is ignored, as is any sound while the flag is false.
	 */
	public void playGameEffectSound(Sound sound) {
		// 这里将判断音效是否开启了
		if (mIsShouldAudio && sound != null) {
			sound.play();
		}
	}
}
