/*
 * Tests the Arcade level select. Level 1 is recorded as done in the database before the scene
 * opens. The tests check each level tile's lock, number and star sprites, that a tap opens only an
 * unlocked level in mode 0, and that back returns to Home.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draritro.jglory.manager.SQLiteManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameLevelSelectTest {

	private ActivityController<MainActivity> app;

	@Before
	public void openLevelSelect() throws Exception {
		app = RunApp.launchHome();
		SQLiteManager.getInstance(app.get()).aracadeSuccess(1, 500, 0, 2); // level 1 done with 3 stars: level 2 open
		RunApp.tap(app.get(), 240, 323, 0); // Arcade
		// Fails if LevelScene has not come within 5000 ms.
		assertTrue(RunApp.runUntilScene(app.get(), 5000, "LevelScene"));
		RunApp.run(app.get(), 1000, a -> false); // its display fade
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void levelsInTheDatabaseAreOpenWithTheirStarsTheOthersLocked() throws Exception {
		IEntity container = RunApp.field(app.get().mLevelScene, "container");
		// One child per level, 100 in all.
		assertEquals(100, container.getChildCount());
		IEntity level1 = container.getChildByIndex(0), level2 = container.getChildByIndex(1), level3 = container.getChildByIndex(2);
		// Child 0 of a level is its lock tile, 0 when open and 1 when locked. Child 2 is its star
		// tile: 2 for level 1, and 0 for the open but unplayed level 2.
		assertEquals(0, ((TiledSprite) level1.getChildByIndex(0)).getCurrentTileIndex());
		assertEquals(2, ((TiledSprite) level1.getChildByIndex(2)).getCurrentTileIndex());
		assertEquals(0, ((TiledSprite) level2.getChildByIndex(2)).getCurrentTileIndex());
		assertEquals(1, ((TiledSprite) level3.getChildByIndex(0)).getCurrentTileIndex());
		assertEquals(1, level3.getChildCount()); // no number, no star
	}

	@Test
	public void tapOnALockedLevelDoesNothingTapOnAnOpenOneStartsIt() throws Exception {
		// Level tiles sit 110 px apart from x 75 in a row at y 193, so level 3 is at x 75 + 2 ×
		// 110 = 295 and level 2 at 185.
		RunApp.tap(app.get(), 295, 193, 1500); // level 3: locked
		assertEquals(LevelScene.class, app.get().mMainScene.getChildScene().getClass());
		RunApp.tap(app.get(), 185, 193, 0); // level 2
		assertTrue(RunApp.runUntilScene(app.get(), 5000, "GameScene"));
		// Mode 0 is the arcade mode here, and the tapped level number reaches the game unchanged.
		assertEquals(Integer.valueOf(0), RunApp.field(app.get().mGameScene, "mGameMode"));
		assertEquals(Integer.valueOf(2), RunApp.field(app.get().mGameScene, "mGameLevel"));
	}

	@Test
	public void backGoesHome() {
		// dispatchKeyEvent sends back along the activity's normal key path.
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The result of run is ignored, so the class check after it names the scene that came
		// instead.
		RunApp.run(app.get(), 3000, a -> a.mMainScene.getChildScene() instanceof HomeScene);
		assertEquals(HomeScene.class, app.get().mMainScene.getChildScene().getClass());
	}
}
