/*
 * Drives a timer game, started from Home's timer button, through its pause dialog under
 * Robolectric. Setup captures the game scene, its dialog and countdown text, and the full time,
 * then waits until the countdown moves. Each test opens the dialog by the pause button, the back
 * key or sending the activity to the background, then checks resume, restart, menu, the music and
 * sound toggles, or share. assertShown is the shared check that the dialog has finished popping
 * in, the game is paused and the time stands still. tap presses the scene-coordinate centre of an
 * entity.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.draritro.jglory.element.dialog.PauseDialog;
import com.draritro.jglory.manager.ResourceManager;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pause dialog of a game (a timer game, started from Home), as the player opens and uses it. */
@RunWith(RobolectricTestRunner.class)
public class GamePauseTest {

	/**
	 * A fresh controller is built for each test in setup, and it is paused and stopped after each
	 * one.
	 */
	private ActivityController<MainActivity> app;
	private GameScene game;
	private PauseDialog dialog;
	private Text time;
	/**
	 * The countdown text before it first moves; the restart test expects the time to return to
	 * exactly this value.
	 */
	private String fullTime;

	@Before
	public void startATimerGame() throws Exception {
		app = RunApp.launchHome();
		tap(RunApp.field(app.get().mMainScene.getChildScene(), "mTimerButton"));
		assertTrue(RunApp.runUntilScene(app.get(), 5000, "GameScene"));
		game = app.get().mGameScene;
		dialog = RunApp.field(game, "mPauseDialog");
		time = RunApp.field(RunApp.field(game, "mGameProgress"), "mProgressTime");
		fullTime = time.getText().toString();
		// Waiting for the text to change proves the countdown is running, so a standing time seen
		// later comes from the pause and not from a clock that had not started yet.
		assertTrue(RunApp.run(app.get(), 10000, a -> !time.getText().toString().equals(fullTime))); // the board is in, the time runs
	}

	@After
	public void leave() {
		// Pausing before stopping follows the activity lifecycle order.
		app.pause().stop();
	}

	@Test
	public void pauseButtonStopsTheTimeResumeRunsItAgain() throws Exception {
		tap(RunApp.field(game, "mPauseGameButton"));
		assertShown();
		String at = time.getText().toString();
		back(); // back while paused does nothing
		// The condition never holds, so this only lets 1.5 s pass; a running countdown would
		// change the text within that span.
		RunApp.run(app.get(), 1500, a -> false);
		assertEquals(at, time.getText().toString());
		assertTrue(dialog.isVisible());
		tap(RunApp.field(dialog, "mResumeGame"));
		// The dialog closes with an animation, so both the unpaused game and the hidden dialog are
		// polled for rather than asserted at once.
		assertTrue(RunApp.run(app.get(), 3000, a -> !game.isGamePause() && !dialog.isVisible()));
		assertTrue(RunApp.run(app.get(), 3000, a -> !time.getText().toString().equals(at)));
	}

	@Test
	public void backKeyPausesRestartStartsTheTimeAgain() throws Exception {
		back();
		assertShown();
		tap(RunApp.field(dialog, "mRestartGame"));
		assertTrue(RunApp.run(app.get(), 3000, a -> !game.isGamePause() && !dialog.isVisible()));
		// Checked straight after the dialog closes, so the restart must have reset the time before
		// the countdown moves again.
		assertEquals(fullTime, time.getText().toString());
	}

	@Test
	public void goingToTheBackgroundPausesMenuGoesHome() throws Exception {
		// Pausing the activity alone is enough to stop the background music.
		app.pause();
		assertFalse(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
		app.resume();
		// After the resume the game comes back paused, with the dialog shown.
		assertShown();
		assertTrue(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
		tap(RunApp.field(dialog, "mMenuButton"));
		assertTrue(RunApp.run(app.get(), 5000, a -> a.mMainScene.getChildScene() instanceof HomeScene));
	}

	@Test
	public void musicAndSoundTogglesAreSavedAndShownAtHome() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.get());
		back();
		assertShown();
		TiledSprite music = RunApp.field(dialog, "mGameMusicButton"), sound = RunApp.field(dialog, "mGameEffectSoundButton");
		tap(music);
		// The button shows tile 1 once the music is off, which matches the saved false below.
		assertTrue(RunApp.run(app.get(), 3000, a -> music.getCurrentTileIndex() == 1));
		// The default is true, so reading false proves the toggle wrote the preference.
		assertFalse(prefs.getBoolean("background_sound", true));
		assertFalse(ResourceManager.getInstance().mAudioResource.mBackground.isPlaying());
		tap(sound);
		assertTrue(RunApp.run(app.get(), 3000, a -> sound.getCurrentTileIndex() == 1));
		assertFalse(prefs.getBoolean("effect_sound", true));
		tap(RunApp.field(dialog, "mMenuButton"));
		assertTrue(RunApp.run(app.get(), 5000, a -> a.mMainScene.getChildScene() instanceof HomeScene));
		HomeScene home = (HomeScene) app.get().mMainScene.getChildScene();
		// Home reads the same saved settings, so both of its buttons show the off tile.
		assertEquals(1, RunApp.<TiledSprite>field(home, "mBackgroundMusic").getCurrentTileIndex());
		assertEquals(1, RunApp.<TiledSprite>field(home, "mGameEffectSound").getCurrentTileIndex());
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() throws Exception {
		back();
		assertShown();
		tap(RunApp.field(dialog, "mShareButton"));
		// peek leaves the intent in place for polling; get below then consumes it.
		assertTrue(RunApp.run(app.get(), 3000, a -> shadowOf(a).peekNextStartedActivity() != null));
		Intent chooser = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only the end of the shared text is checked, so any message before the store link passes.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("https://play.google.com/store/apps/details?id=com.draritro.jglory"));
		assertTrue(dialog.isVisible()); // the dialog stays for the player's return
	}

	private void back() {
		// Calls the activity's key handler directly with a back key-down event.
		app.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The dialog has popped in: the game is paused and the time stands. */
	private void assertShown() {
		// A scale of 1 marks the end of the pop-in.
		assertTrue(RunApp.run(app.get(), 3000, a -> dialog.isVisible() && dialog.getScaleX() == 1));
		assertTrue(game.isGamePause());
		String at = time.getText().toString();
		// A second 1.2 s wait during which a running clock would have moved the text.
		RunApp.run(app.get(), 1200, a -> false);
		assertEquals(at, time.getText().toString());
	}

	/** A tap at the middle of an entity of the scene, where the player sees it. */
	private void tap(RectangularShape e) {
		// Converting the local centre to scene coordinates takes the parents' positions into
		// account, so the tap lands where the entity appears on screen.
		float[] c = e.convertLocalToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2);
		RunApp.tap(app.get(), c[0], c[1], 0);
	}
}
