/*
 * Tests the Home scene's music and sound toggles. Each tap must flip the toggle's tile, store the
 * setting in the default shared preferences under background_sound or effect_sound, and stop or
 * start the matching audio. The setup launches to Home and keeps the scene and the preferences for
 * the tests.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.jglory.manager.ResourceManager;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHomeTest {

	private ActivityController<MainActivity> app;
	private SharedPreferences prefs;
	private HomeScene home;

	@Before
	public void launch() throws Exception {
		app = RunApp.launchHome();
		// The scene right after launchHome must be HomeScene, or the cast fails.
		home = (HomeScene) app.get().mMainScene.getChildScene();
		prefs = PreferenceManager.getDefaultSharedPreferences(app.get());
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void musicButtonSavesTheSettingAndPausesThenPlaysTheMusic() {
		// Child 1 is the music toggle, tapped at x 142. Child 2 is the sound toggle, tapped at x
		// 251.
		TiledSprite music = (TiledSprite) home.getChildByIndex(1);
		assertTrue(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
		tap(142, music, 1);
		// Each read's default is the opposite of the expected value, so a key that was never
		// written fails the check.
		assertFalse(prefs.getBoolean("background_sound", true));
		assertFalse(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
		tap(142, music, 0);
		assertTrue(prefs.getBoolean("background_sound", false));
		assertTrue(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
	}

	@Test
	public void soundButtonSavesTheSettingAndSilencesTheEffects() {
		TiledSprite sound = (TiledSprite) home.getChildByIndex(2);
		tap(251, sound, 1);
		assertFalse(prefs.getBoolean("effect_sound", true));
		// Stopping the click sound first means isPlaying afterwards reflects only the next tap.
		ResourceManager.getInstance().mAudioResource.mButton.stop();
		tap(142, (TiledSprite) home.getChildByIndex(1), 1); // another button: its click sound stays quiet
		assertFalse(ResourceManager.getInstance().mAudioResource.mButton.isPlaying());
		tap(251, sound, 0);
		assertTrue(prefs.getBoolean("effect_sound", false));
		// With effects back on, the toggle's own tap plays the click sound.
		assertTrue(ResourceManager.getInstance().mAudioResource.mButton.isPlaying());
	}

	/** Taps the toggle at (x, 603) and lets the app run until its bounce ends with the tile it should show. */
	private void tap(float x, TiledSprite button, int tile) {
		RunApp.tap(app.get(), x, 603, 0);
		// The result of run is not checked here, so the assertEquals below reports a tile that
		// never came.
		RunApp.run(app.get(), 5000, a -> button.getCurrentTileIndex() == tile);
		assertEquals(tile, button.getCurrentTileIndex());
	}
}
