/*
 * Launches the app as a new process and checks its startup: the loading scene, the rating prompt
 * and then Home, a game mode tapped while Home fades in, and both answers to the rating prompt.
 * RunApp.shown records the scenes and dialogs in the order they appear. answer waits for the
 * prompt, clicks one button and drains the main looper. Teardown first waits for Home so the
 * loading can finish before the activity is paused and stopped.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.draritro.jglory.util.rating.RatingUtil;

import java.util.Arrays;

import org.andengine.engine.Engine;
import org.andengine.entity.shape.RectangularShape;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	private ActivityController<MainActivity> app;

	@Before
	public void launch() throws Exception {
		RunApp.newProcess();
		app = RunApp.launch();
	}

	@After
	public void leave() {
		RunApp.runUntilScene(app.get(), 30000, "HomeScene"); // the loading ends before the app leaves
		app.pause().stop();
	}

	@Test
	public void launchShowsLoadingThenRatingPromptThenHome() {
		assertTrue(RunApp.runUntilScene(app.get(), 30000, "HomeScene"));
		// The list must match exactly, so any extra or reordered scene or dialog fails the test.
		assertEquals(Arrays.asList("scene LoadingScene", "dialog Rate Me for Token", "scene HomeScene"), RunApp.shown);
		assertTrue(app.get().mMainScene.getChildScene().getChildCount() >= 5);
	}

	@Test
	public void aModeTappedAsTheHomeFadesInOpensItsGameThoughTheMainThreadIsBusy() throws Exception {
		assertTrue(RunApp.runUntilScene(app.get(), 30000, "HomeScene"));
		Engine engine = app.get().getEngine();
		// With the engine stopped, the only updates until it is started again are the ticks below.
		engine.stop();
		RectangularShape timer = RunApp.field(app.get().mMainScene.getChildScene(), "mTimerButton");
		// Down and up share one down time, making them a single gesture.
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			RunApp.touch(app.get(), action, down, down, timer.getX() + timer.getWidth() / 2, timer.getY() + timer.getHeight() / 2);
		}
		// 0.6 s on the engine's own thread while the main looper waits: the fade in (0.3 s) and the button's bounce
		// (0.4 s) end, and the home's fade out (0.8 s) starts
		Thread ticks = new Thread(() -> {
			// 36 ticks of 1/60 s add up to 0.6 s.
			for (int tick = 0; tick < 36; tick++) {
				engine.onUpdate(1 / 60f);
			}
		});
		ticks.start();
		// Joining makes the main thread wait, just as a busy main thread would.
		ticks.join();
		engine.start();
		assertTrue(RunApp.runUntilScene(app.get(), 10000, "GameScene"));
	}

	@Test
	public void rateOpensTheStorePageAndIsNotAskedAgain() {
		AlertDialog prompt = answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(app.get()).getNextStartedActivity();
		// Earlier started activities are skipped until the VIEW intent is found.
		while (!Intent.ACTION_VIEW.equals(store.getAction())) {
			store = shadowOf(app.get()).getNextStartedActivity();
		}
		assertEquals("market://details?id=com.draritro.jglory", store.getDataString());
		new RatingUtil(app.get()).rating(); // what the next launch does
		// The latest dialog is still the old prompt, so the rating call made no new dialog.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateLaterAsksAgainOnTheNextLaunch() {
		AlertDialog prompt = answer(DialogInterface.BUTTON_NEGATIVE);
		new RatingUtil(app.get()).rating();
		// After a rate-later answer, the same call builds and shows a new prompt.
		assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private AlertDialog answer(int button) {
		assertTrue(RunApp.run(app.get(), 10000, a -> RunApp.shown.contains("dialog Rate Me for Token")));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(button).performClick();
		// Idling runs the work the click posted before the prompt is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!prompt.isShowing());
		return prompt;
	}
}
