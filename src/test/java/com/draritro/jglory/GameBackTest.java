/*
 * Robolectric tests of the rest of the Home scene. Each test starts a fresh process with an empty
 * promotion client and a local catalogue server that serves a single featured app, then waits for
 * HomeScene. The mineral and timer buttons must open a GameScene in the right mode, with its board
 * class, a running countdown and a board that has dropped in. The back key must start a view
 * intent for the featured app's store page and finish the activity.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.draritro.jglory.element.gamesprite.MineralGameSprite;
import com.draritro.jglory.element.gamesprite.TimerGameSprite;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CatalogueServer;
import standin.StandInServer;

/** The rest of Home: the mineral and timer buttons, and the back key (the featured app, then the app ends). */
@RunWith(RobolectricTestRunner.class)
public class GameBackTest {

	/**
	 * JUnit's TemporaryFolder holds the catalogue file and deletes it after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityController<MainActivity> app;

	@Before
	public void launch() throws Exception {
		RunApp.newProcess();
		// The field is static, so set(null, null) clears it without an instance. The next launch
		// then has no client left over from an earlier test.
		Field adManager = com.ixnotro.AdManager.class.getDeclaredField("instance");
		adManager.setAccessible(true);
		adManager.set(null, null); // a new process: the catalogue client starts empty as well
		File catalogue = tmp.newFile("catalogue.json");
		// The catalogue has no regular apps and exactly one featured entry. Its packageName is the
		// one the back test expects in the store intent.
		Files.writeString(catalogue.toPath(), "{\"apps\":[],\"featured\":[{\"id\":2,\"title\":\"Gem Quest\",\"slogan\":\"Play\","
				+ "\"iconPath\":\"http://127.0.0.1/2.png\",\"packageName\":\"com.example.quest\"}]}");
		// The server listens on the port of the ixnotro.service.url system property. The back test
		// later reads recorded requests from that same port.
		new CatalogueServer(URI.create(System.getProperty("ixnotro.service.url")).getPort(), catalogue);
		app = RunApp.launch();
		// The test fails if HomeScene is not on screen within 30000 ms.
		assertTrue(RunApp.runUntilScene(app.get(), 30000, "HomeScene"));
		RunApp.run(app.get(), 1000, a -> false); // the display fade (0.3 s)
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void mineralStartsAMineralGame() throws Exception {
		assertGameStarts("mMineralButton", 1, MineralGameSprite.class);
	}

	@Test
	public void timerStartsATimerGame() throws Exception {
		assertGameStarts("mTimerButton", 2, TimerGameSprite.class);
	}

	@Test
	public void backOpensTheFeaturedAppsStorePageAndEndsTheApp() throws Exception {
		int asked = StandInServer.at(URI.create(System.getProperty("ixnotro.service.url")).getPort()).requests("/api/profileData").size();
		assertTrue(asked > 0); // at launch, MainActivity.onCreateScene asked the server (on the main thread)
		app.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling the main looper runs the work the back key posted, so started activities are
		// recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow hands back started intents one per call, in order. Intents other than
		// ACTION_VIEW are skipped, and store stays null if there was no view intent, which fails
		// at getDataString.
		Intent store = shadowOf(app.get()).getNextStartedActivity();
		while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
			store = shadowOf(app.get()).getNextStartedActivity();
		}
		assertEquals("market://details?id=com.example.quest", store.getDataString());
		assertTrue(app.get().isFinishing());
	}

	/**
	 * Taps the centre of the named Home button and waits up to 5000 ms for GameScene. It then
	 * checks the mode number and board class, that the countdown text changes within 10000 ms, and
	 * that the jewel rectangle is visible, at y 0 and has children.
	 */
	private void assertGameStarts(String button, int mode, Class<?> board) throws Exception {
		RectangularShape b = RunApp.field(app.get().mMainScene.getChildScene(), button);
		RunApp.tap(app.get(), b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2, 0);
		assertTrue(RunApp.runUntilScene(app.get(), 5000, "GameScene"));
		GameScene game = app.get().mGameScene;
		assertEquals(Integer.valueOf(mode), RunApp.field(game, "mGameMode"));
		assertEquals(board, RunApp.field(game, "mGameSprite").getClass());
		IEntity jewels = RunApp.field(RunApp.field(game, "mGameSprite"), "mJewelsRectangle");
		Text time = RunApp.field(RunApp.field(game, "mGameProgress"), "mProgressTime");
		// This snapshot is taken before any further running, so any later change of the text shows
		// that the clock moves.
		String full = time.getText().toString();
		assertTrue(RunApp.run(app.get(), 10000, a -> !time.getText().toString().equals(full))); // the countdown runs
		assertTrue(jewels.isVisible());
		// A delta of 0 demands exactly 0.
		assertEquals(0, jewels.getY(), 0); // the board has dropped in
		assertTrue(jewels.getChildCount() > 0);
	}
}
