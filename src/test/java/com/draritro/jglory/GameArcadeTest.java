package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.draritro.jglory.element.Level.LevelInfo;
import com.draritro.jglory.element.dialog.LevelUpDialog;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite.GameState;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.manager.SQLiteManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameArcadeTest {

	private ActivityController<MainActivity> app;

	@Before
	public void openLevelSelect() throws Exception {
		app = RunApp.launchHome();
		app.get().getEngine().stop(); // from here the test drives the engine tick by tick
		tapAt(240, 323); // Arcade
		assertTrue(tickUntil(5, () -> app.get().mMainScene.getChildScene() instanceof LevelScene));
		// One second for the level select's display fade before the first touch.
		tick(1);
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void swipeMovesBetweenThePages() throws Exception {
		LevelScene scene = app.get().mLevelScene;
		IEntity container = RunApp.field(scene, "container");
		swipe(110, 10, 193, 10); // a fast swipe left, starting on level 1: the page changes, the level does not open
		assertPage(scene, container, 2);
		assertEquals(LevelScene.class, app.get().mMainScene.getChildScene().getClass());
		swipe(400, 100, 450, 200); // a slow drag past half a page snaps to the next page
		assertPage(scene, container, 3);
		swipe(50, 150, 400, 10); // a fast swipe right: back one page
		assertPage(scene, container, 2);
	}

	@Test
	public void starToTheBottomRowCompletesTheLevelSavedAndLevel2OpensMenuGoesHome() throws Exception {
		LevelUpDialog dialog = playLevel(1);
		int score = RunApp.field(app.get().mGameScene, "mCurrentScore");
		assertTrue(score > 0);
		List<LevelInfo> levels = SQLiteManager.getInstance(app.get()).queryLevelInfos();
		assertEquals(2, levels.size());
		assertEquals(score, SQLiteManager.getInstance(app.get()).getArcadeModeBestScore(1));
		assertEquals(2, levels.get(0).getStar()); // 3 stars (tile 2)
		assertEquals(2, levels.get(1).getLevel());
		press(dialog, "mMenuButton");
		arcadeFromHome();
		IEntity container = RunApp.field(app.get().mLevelScene, "container");
		assertEquals(0, ((TiledSprite) container.getChildByIndex(1).getChildByIndex(0)).getCurrentTileIndex()); // level 2 open
		// Level 1's star sprite (child 2) keeps 3 stars, tile 2.
		assertEquals(2, ((TiledSprite) container.getChildByIndex(0).getChildByIndex(2)).getCurrentTileIndex());
	}

	@Test
	public void restartReplaysTheLevelContinueGoesToTheNext() throws Exception {
		LevelUpDialog dialog = playLevel(1);
		press(dialog, "mRestartButton");
		GameScene game = app.get().mGameScene;
		assertEquals(Integer.valueOf(1), RunApp.field(game, "mGameLevel"));
		assertEquals(Integer.valueOf(0), RunApp.field(game, "mCurrentScore"));
		// The restart deals level 1's three target cells again.
		assertEquals(3, targets(game.mGameSprite).size());
		dialog = playLevel(0);
		press(dialog, "mContinueButton");
		assertEquals(Integer.valueOf(2), RunApp.field(game, "mGameLevel"));
		assertEquals(Set.of("13", "61", "65"), targets(game.mGameSprite).keySet()); // level 2's target cells
		assertFalse(game.isGamePause());
		assertTrue(tickUntil(5, () -> game.mGameSprite.getGameState() == GameState.WAITING));
	}

	@Test
	public void theClockFollowsTheLevelOnItsStartRestartAndContinue() throws Exception {
		for (int level = 1; level < 22; level++) { // set-up: a player who has come to level 22
			SQLiteManager.getInstance(app.get()).aracadeSuccess(level, 0, 0, 0);
		}
		back(); // the level select opened before the set-up: home, then Arcade again
		arcadeFromHome();
		swipe(110, 10, 193, 10); // page 2
		// There are 20 levels a page (100 levels, 5 pages), so level 22 is the second cell of page
		// 2: x = 75 + 110 = 185.
		tapAt(185, 193); // level 22
		assertTrue(tickUntil(5, () -> app.get().mMainScene.getChildScene() instanceof GameScene));
		GameScene game = app.get().mGameScene;
		assertEquals(190, game.mGameProgress.getGameCurrentProgress());
		// Three seconds of play pass, so the restart has to put the clock back to the full 190.
		tick(3);
		pauseAndPress(game, "mRestartGame");
		assertEquals(190, game.mGameProgress.getGameCurrentProgress());
		pauseAndPress(game, "mMenuButton");
		arcadeFromHome();
		press(playLevel(9), "mContinueButton");
		assertEquals(Integer.valueOf(10), RunApp.field(app.get().mGameScene, "mGameLevel"));
		// Continue from level 9 sets the clock for level 10, not level 9's leftover time.
		assertEquals(200, app.get().mGameScene.mGameProgress.getGameCurrentProgress());
	}

	@Test
	public void noMoveLeftAfterTheStarCameBringsTheStarBack() throws Exception {
		CustomeGameSprite board = playUntilTheStarIsIn();
		int[] swap = chooseSwap(board);
		tapCell(swap[0], swap[1]);
		tapCell(swap[2], swap[3]);
		assertTrue(tickUntil(5, () -> board.getGameState() == GameState.JEWEL_FALLING));
		// set-up (a last resort): while the new jewels fall, their colours are set so that no move is left
		HashMap<String, Jewel> jewels = RunApp.field(board, "mJewels");
		for (Jewel j : jewels.values()) {
			// Colour 7 is the star and keeps its colour.
			if (j.getJewelColor() != 7) {
				// Colours 1..6 follow (column + 2 * row) % 6: a step along a row adds 1 and a step
				// down a column adds 2, so no neighbours match. Row 0 reads 1,2,3,4,5,6,1.
				j.setJewelColor(1 + (j.getColumn() + 2 * j.getRow()) % 6);
			}
		}
		assertTrue(tickUntil(5, () -> board.getGameState() == GameState.GAME_STALEMATE));
		assertTrue(tickUntil(10, () -> hasStar(board) && board.getGameState() == GameState.WAITING)); // dealt again, the star too
	}

	@Test
	public void lightingJewelSwappedWithTheStarSwapsBack() throws Exception {
		CustomeGameSprite board = playUntilTheStarIsIn();
		HashMap<String, Jewel> jewels = RunApp.field(board, "mJewels");
		// playUntilTheStarIsIn makes sure one star is on the board, so get() finds it.
		Jewel star = jewels.values().stream().filter(j -> j.getJewelColor() == 7).findFirst().get();
		int row = star.getRow(), column = star.getColumn();
		// The star must not be in the bottom row, or there is no jewel under it.
		Jewel lighting = jewels.get(board.getKey(row + 1, column));
		// set-up (a last resort): the jewel under the star is made a lighting jewel of a colour that makes no line in the star's place
		int[][] g = new int[9][7];
		for (Jewel j : jewels.values()) {
			g[j.getRow()][j.getColumn()] = j.getJewelColor();
		}
		// After the swap the star sits in the lower cell. lines() skips 7, so only the lighting
		// jewel's colour in the star's place is tested.
		g[row + 1][column] = 7;
		int colour = 0;
		do {
			// Colours 1, 2, 3 and up are tried; the first that leaves no run anywhere on the board
			// is kept.
			g[row][column] = ++colour;
		} while (!lines(g).isEmpty());
		lighting.setJewelColor(colour);
		lighting.setType(2);
		tapCell(row, column);
		tapCell(row + 1, column);
		assertTrue(tickUntil(5, () -> board.getGameState() == GameState.WAITING));
		// The same objects are back at the same keys, so the swap was undone rather than the
		// jewels being dealt again.
		assertTrue(star == jewels.get(board.getKey(row, column)) && lighting == jewels.get(board.getKey(row + 1, column)));
	}

	/** Plays level 1 until the star has landed on the board and the board waits for the player. */
	private CustomeGameSprite playUntilTheStarIsIn() throws Exception {
		playUntil(1, () -> !starComing(app.get().mGameScene.mGameSprite) && hasStar(app.get().mGameScene.mGameSprite)
				&& app.get().mGameScene.mGameSprite.getGameState() == GameState.WAITING);
		tick(0.5f); // the star's landing shake
		return app.get().mGameScene.mGameSprite;
	}

	/** Opens the level from level select (0: the game is on already) and plays it with taps until its dialog shows. */
	private LevelUpDialog playLevel(int level) throws Exception {
		GameScene game = playUntil(level, () -> dialog(app.get().mGameScene) != null);
		assertTrue(tickUntil(5, () -> dialog(game) != null && dialog(game).isDialogShowed()));
		tick(2); // the stars fly in, then the buttons take taps
		return dialog(game);
	}

	/** Opens the level from level select (0: the game is on already) and plays it with taps until done holds. */
	private GameScene playUntil(int level, BooleanSupplier done) throws Exception {
		if (level > 0) {
			// the same deals on every run (the game's own random jewels), so each run plays the same moves
			MathUtils.RANDOM.setSeed(7);
			// This is the page-1 grid, 4 columns 110 apart. Level 9: x = 75 + (8 % 4) * 110 = 75,
			// y = 193 + (8 / 4) * 110 = 413.
			tapAt(75 + (level - 1) % 4 * 110, 193 + (level - 1) / 4 * 110);
			assertTrue(tickUntil(5, () -> app.get().mMainScene.getChildScene() instanceof GameScene));
		}
		GameScene game = app.get().mGameScene;
		CustomeGameSprite board = game.mGameSprite;
		// At most 120 moves; the assert below fails the test if done never held.
		for (int move = 0; move < 120 && !done.getAsBoolean(); move++) {
			// Waits for the board to settle, but not while the star is still zooming in. The
			// result is ignored because the checks below decide.
			tickUntil(5, () -> board.getGameState() == GameState.WAITING && !starComing(board) || done.getAsBoolean());
			tick(0.1f);
			int[] swap = chooseSwap(board);
			// Checked again after the ticks. If done holds now, no swap makes a line (null), or
			// the board is busy, this round only waits.
			if (!done.getAsBoolean() && swap != null && board.getGameState() == GameState.WAITING) {
				tapCell(swap[0], swap[1]);
				tapCell(swap[2], swap[3]);
				tick(0.2f);
			}
		}
		assertTrue(done.getAsBoolean());
		return game;
	}

	/** Picks a swap that makes a line: one that hits target cells, else one that brings the star down, else the lowest. */
	private int[] chooseSwap(CustomeGameSprite board) throws Exception {
		HashMap<String, Jewel> jewels = RunApp.field(board, "mJewels");
		Set<String> targets = targets(board).keySet();
		// The grid is 9 rows by 7 columns, with -1 where no jewel sits.
		int[][] color = new int[9][7];
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				Jewel j = jewels.get(board.getKey(r, c));
				color[r][c] = j == null ? -1 : j.getJewelColor();
			}
		}
		int[] best = null;
		int bestScore = 0;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					// Only the right and lower neighbours are tried, so each pair is tried once
					// and nothing leaves the grid.
					if (r2 > 8 || c2 > 6) {
						continue;
					}
					// Each candidate gets a deep copy, so color keeps the board as it is.
					int[][] g = new int[9][];
					for (int i = 0; i < 9; i++) {
						g[i] = color[i].clone();
					}
					g[r][c] = color[r2][c2];
					g[r2][c2] = color[r][c];
					Set<Integer> line = lines(g);
					if (line.isEmpty()) {
						continue;
					}
					// With no other gain a lower swap wins: 1 + r2 runs from 1 to 9. On a tie the
					// first swap found is kept.
					int score = 1 + r2, starRow = -1, starCol = -1;
					// This is the star's cell after the swap. It stays -1 with no star, and then
					// the column test below never matches.
					for (int i = 0; i < 63; i++) {
						if (g[i / 7][i % 7] == 7) {
							starRow = i / 7;
							starCol = i % 7;
						}
					}
					for (int cell : line) {
						if (targets.contains(board.getKey(cell / 7, cell % 7))) {
							// Each target cell in the line adds 1000, so hitting targets beats any
							// star bonus.
							score += 1000;
						} else if (cell % 7 == starCol && cell / 7 > starRow) {
							score += 100;
						}
					}
					// A swap that moves the star down adds 100 a row: a star at row 3 swapped with
					// row 4 gives 4 - 3 = 1, so +100. Moving it up counts 0.
					score += 100 * Math.max(0, starRow - (color[r][c] == 7 ? r : color[r2][c2] == 7 ? r2 : starRow));
					if (score > bestScore) {
						bestScore = score;
						best = new int[] { r, c, r2, c2 };
					}
				}
			}
		}
		// Null when no swap makes a line.
		return best;
	}

	/** The cells (row*7+column) in runs of 3 or more of one jewel colour. */
	private static Set<Integer> lines(int[][] g) {
		Set<Integer> cells = new HashSet<Integer>();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				// Empty cells (-1) and the star (7) never form runs.
				if (g[r][c] < 0 || g[r][c] == 7) {
					continue;
				}
				// c < 5 and r < 7 keep c + 2 and r + 2 inside the grid. A cell index is row * 7 +
				// column: row 2, column 3 gives 17. Overlapping runs add a cell once.
				if (c < 5 && g[r][c + 1] == g[r][c] && g[r][c + 2] == g[r][c]) {
					cells.addAll(List.of(r * 7 + c, r * 7 + c + 1, r * 7 + c + 2));
				}
				if (r < 7 && g[r + 1][c] == g[r][c] && g[r + 2][c] == g[r][c]) {
					cells.addAll(List.of(r * 7 + c, r * 7 + c + 7, r * 7 + c + 14));
				}
			}
		}
		return cells;
	}

	private static HashMap<String, ?> targets(CustomeGameSprite board) throws Exception {
		return RunApp.field(board, "mNeedEliminateItems");
	}

	/** The targets are gone and the star is zooming in (not yet on the board). */
	private static boolean starComing(CustomeGameSprite board) {
		try {
			HashMap<String, Jewel> jewels = RunApp.field(board, "mJewels");
			return (Boolean) RunApp.field(board, "mIsGameOverSymbolJewelShowed")
					&& jewels.values().stream().noneMatch(j -> j.getJewelColor() == 7);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean hasStar(CustomeGameSprite board) {
		try {
			HashMap<String, Jewel> jewels = RunApp.field(board, "mJewels");
			return jewels.values().stream().anyMatch(j -> j.getJewelColor() == 7);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static LevelUpDialog dialog(GameScene game) {
		for (int i = 0; i < game.getChildCount(); i++) {
			// Only a visible dialog counts; a hidden one left in the scene reads as no dialog.
			if (game.getChildByIndex(i) instanceof LevelUpDialog && ((LevelUpDialog) game.getChildByIndex(i)).isVisible()) {
				return (LevelUpDialog) game.getChildByIndex(i);
			}
		}
		return null;
	}

	/** Taps a dialog button at its place on screen and runs until the dialog has gone. */
	private void press(IEntity dialog, String button) throws Exception {
		org.andengine.entity.sprite.Sprite b = RunApp.field(dialog, button);
		assertNotNull(b);
		// The centre of the button, taken as screen coordinates.
		tapAt(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
		assertTrue(tickUntil(5, () -> !dialog.isVisible()));
	}

	private void back() {
		app.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Once home is on screen: Arcade, run until the level select has come in. */
	private void arcadeFromHome() {
		assertTrue(tickUntil(5, () -> app.get().mMainScene.getChildScene() instanceof HomeScene));
		tick(1);
		tapAt(240, 323);
		assertTrue(tickUntil(5, () -> app.get().mMainScene.getChildScene() instanceof LevelScene));
		tick(1);
	}

	/** Back pauses the game, then the pause dialog's button is pressed. */
	private void pauseAndPress(GameScene game, String button) throws Exception {
		back();
		assertTrue(tickUntil(5, () -> game.isGamePause()));
		tick(1);
		press(RunApp.field(game, "mPauseDialog"), button);
	}

	private void tapCell(int row, int column) {
		// The board starts at (9, 65) with 66 px cells, and +33 hits the centre: row 0, column 0
		// is (42, 98), row 8, column 6 is (438, 626).
		tapAt(9 + 66 * column + 33, 65 + 66 * row + 33);
	}

	private void tapAt(float x, float y) {
		// With ms 0 this is just a DOWN then an UP at the same point, with no moves and no
		// trailing tick.
		swipe(x, x, y, 0);
	}

	/** A finger down at (x0, y), moved to x1 in 5 steps of ms each, then up; the app runs on between the events. */
	private void swipe(float x0, float x1, float y, long ms) {
		long t = SystemClock.uptimeMillis();
		// With ms > 0: i = 0 is DOWN at x0, i = 1..5 are MOVEs at x0 + (x1 - x0) * i / 5, and i =
		// 6 is UP at x1. For 110 to 10 with ms 10 the moves are 90, 70, 50, 30, 10.
		int steps = ms == 0 ? 0 : 5;
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = x0 + (x1 - x0) * Math.min(i, steps) / Math.max(steps, 1);
			// Event times step by ms each, whatever the ticks between them, so ms alone sets the
			// swipe's speed.
			RunApp.touch(app.get(), action, t, t + i * ms, x, y);
			tick(0.05f);
		}
		// After a swipe, one more second lets the pages come to rest before the checks.
		tick(ms == 0 ? 0 : 1);
	}

	private void assertPage(LevelScene scene, IEntity container, int page) throws Exception {
		// Page p sits at x = -480 * (p - 1): page 2 at -480, page 3 at -960. The current page's
		// dot shows tile 0, the others tile 1.
		assertEquals(-480f * (page - 1), container.getX(), 0.5f);
		for (int p = 1; p <= 5; p++) {
			assertEquals(p == page ? 0 : 1, ((TiledSprite) RunApp.field(scene, "mPage" + p)).getCurrentTileIndex());
		}
	}

	/** Runs the engine for up to s seconds of game time, 60 ticks a second, until done holds. */
	private boolean tickUntil(float s, BooleanSupplier done) {
		// s * 60 updates of 1/60 s each: 1 s gives 60, 5 s gives 300. done is checked before each
		// update and once after the last.
		for (int i = 0; i < s * 60; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			// The engine was stopped in the set-up, so game time moves only here, whatever the
			// wall clock does.
			app.get().getEngine().onUpdate(1 / 60f);
			// Idling the main looper runs what the app posted, in step with each tick.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	private void tick(float s) {
		tickUntil(s, () -> false);
	}
}
