/*
 * Tests game data without the UI: the arcade levels loaded from assets, sound settings shared
 * through storage between SoundConfigManager instances, and level progress and best scores kept by
 * SQLiteManager. Each test begins with RunApp.newProcess().
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draritro.jglory.config.SoundConfigManager;
import com.draritro.jglory.element.Level.LevelInfo;
import com.draritro.jglory.element.Level.LevelLoader;
import com.draritro.jglory.manager.SQLiteManager;
import com.draritro.jglory.util.GameContants;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	/**
	 * The Robolectric application, which every manager and asset read below uses.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		RunApp.newProcess();
	}

	@Test
	public void everyLevelHas63CellsThatAreNoTargetOrOneToThreeHits() {
		// The static asset manager is set first, because loadLevel takes no arguments and only
		// runs after this.
		GameContants.sAssetManager = context.getAssets();
		LevelLoader.loadLevel();
		LevelLoader.loadLevel(); // loading again replaces the levels
		assertEquals(102, GameContants.sArcadeModeLevel.size()); // level 0 (unused) .. 100, and 101 after "continue"
		// Levels 1 to 101 are checked, and index 0 is left out.
		for (int level = 1; level <= 101; level++) {
			String[] cells = GameContants.sArcadeModeLevel.get(level);
			assertEquals(63, cells.length);
			int targets = 0;
			for (String cell : cells) {
				// "-1" marks a cell with no target. Any other value must parse as an int from 2 to
				// 4, and a non-number fails with NumberFormatException.
				if (!cell.equals("-1")) {
					int hits = Integer.parseInt(cell);
					assertTrue("level " + level + ": " + cell, hits >= 2 && hits <= 4);
					targets++;
				}
			}
			// A level without a single target cell fails.
			assertTrue("level " + level, targets > 0);
		}
	}

	@Test
	public void soundSettingsWrittenByOneInstanceAreReadByTheNext() throws Exception {
		SoundConfigManager home = SoundConfigManager.getInstance(context);
		RunApp.newProcess(); // the next start makes a new instance that reads the stored settings
		SoundConfigManager other = SoundConfigManager.getInstance(context);
		assertNotSame(home, other);
		// Each change made through one instance is read back through the other, in both
		// directions.
		home.disableEffectSound();
		assertFalse(other.isEffectSoundEnable());
		other.enableEffectSound();
		assertTrue(home.isEffectSoundEnable());
	}

	@Test
	public void finishingALevelTwiceOpensTheNextOnceAndKeepsTheBest() {
		SQLiteManager db = SQLiteManager.getInstance(context);
		assertEquals(1, db.queryLevelInfos().size()); // a new player: level 1 open
		// The best score is read before each call and passed in. The second finish has a lower
		// score and must neither add another level nor lower the best.
		db.aracadeSuccess(1, 500, db.getArcadeModeBestScore(1), 2);
		db.aracadeSuccess(1, 300, db.getArcadeModeBestScore(1), 2);
		List<LevelInfo> levels = db.queryLevelInfos();
		assertEquals(2, levels.size());
		assertEquals(2, levels.get(1).getLevel());
		assertEquals(2, levels.get(0).getStar());
		assertEquals(500, db.getArcadeModeBestScore(1));
		// The mineral depth and timer score are stored apart from arcade progress and read back
		// unchanged.
		db.updateMineralModeBestDepth(40);
		db.updatTimerModeBestScore(900);
		assertEquals(40, db.getMineralModeBestDeep());
		assertEquals(900, db.getTimerModeBestScore());
	}
}
