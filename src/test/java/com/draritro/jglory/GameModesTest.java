/*
 * Plays Mineral and Timer games on a real Home launch by tapping jewels, with the engine stopped
 * and stepped in 1/60 s ticks. The tests check the game-over dialogs, the best scores and depth
 * saved in SQLiteManager, restart and menu, and land breaking as matches happen next to it. Moves
 * come from a copy of the board's jewel colours: the first swap that makes a line of three wins,
 * unless a swap next to land is wanted. Taps become down and up touch events at each cell's screen
 * centre, with a few ticks run between them.
 */
package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.draritro.jglory.element.dialog.ClassicGameOverDialog;
import com.draritro.jglory.element.dialog.GameOverDialog;
import com.draritro.jglory.element.dialog.MineralGameOverDialog;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite;
import com.draritro.jglory.element.gamesprite.MineralGameSprite;
import com.draritro.jglory.element.gamesprite.MiningEliminateItem;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.manager.SQLiteManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Mineral and Timer modes, played with taps; the engine is stepped (1/60 s ticks) so the 210 s countdown runs fast. */
@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

	private ActivityController<MainActivity> app;
	private Engine engine;
	/**
	 * Asked for on each use, so every call goes to SQLiteManager.getInstance.
	 */
	private SQLiteManager db() {
		return SQLiteManager.getInstance(app.get());
	}

	@Before
	public void launch() throws Exception {
		app = RunApp.launchHome();
		engine = app.get().getEngine();
		// With the engine stopped, game time moves only through stepUntil, so the countdown falls
		// by exactly the ticks the test runs.
		engine.stop();
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void timerGameOverShowsTheDialogSavesTheBestAndRestartPlaysAgain() throws Exception {
		GameScene game = play("mTimerButton");
		int score = scoreByPlaying(game);
		GameOverDialog dialog = timeOut(game);
		assertEquals(ClassicGameOverDialog.class, dialog.getClass());
		// The dialog's score text is compared as a string to the score the title showed.
		assertEquals("" + score, text(dialog, "mYourScore"));
		assertEquals(score, db().getTimerModeBestScore());
		tap(dialog, "mRestartButton");
		// 210 is the full countdown, so reading it shows that the clock was reset.
		assertTrue(stepUntil(() -> game.mGameProgress.getGameCurrentProgress() == 210, 3)); // the moment it restarts
		assertEquals("" + score, title(game, "mBestScoreItem"));
		assertEquals("0", title(game, "mScoreItem"));
		// Waits until the board takes input again and the clock has begun to fall.
		assertTrue(stepUntil(() -> sprite(game).getGameState() == CustomeGameSprite.GameState.WAITING
				&& game.mGameProgress.getGameCurrentProgress() < 210, 10));
		assertFalse(dialog.isVisible());
		assertEquals(63, jewels(game).size());
		// Above 200 means less than 10 units of countdown have passed since the restart.
		assertTrue(game.mGameProgress.getGameCurrentProgress() > 200);
	}

	@Test
	public void timerGameOverMenuGoesHomeAndTheBestIsShownNextTime() throws Exception {
		GameScene game = play("mTimerButton");
		int score = scoreByPlaying(game);
		tap(timeOut(game), "mMenuButton");
		assertTrue(stepUntil(() -> app.get().mMainScene.getChildScene() instanceof HomeScene, 5));
		step(1);
		assertEquals("" + score, title(play("mTimerButton"), "mBestScoreItem"));
	}

	@Test
	public void mineralMatchesNextToLandBreakIt() throws Exception {
		GameScene game = play("mMineralButton");
		Map<String, MiningEliminateItem> land = RunApp.field(sprite(game), "mNeedEliminateItems");
		int before = land.size();
		// Up to 20 moves, stopping as soon as any land item has gone from the map.
		for (int move = 0; move < 20 && land.size() == before; move++) {
			move(game, true);
		}
		assertTrue(land.size() < before);
	}

	@Test
	public void mineralDepthGrowsWithTimeAddedAndGameOverKeepsBestScoreAndDepth() throws Exception {
		GameScene game = play("mMineralButton");
		// set-up (no short play reaches it): all land but 4 cells of the bottom row is broken as matches break it
		Map<String, MiningEliminateItem> land = RunApp.field(sprite(game), "mNeedEliminateItems");
		// The loop walks a copy of the values, so the map may change while items break.
		for (MiningEliminateItem item : new ArrayList<>(land.values())) {
			// The loop needs each call to lower the count. All cells except columns 0 to 3 of row
			// 8 are driven to 0.
			while (!(item.getRow() == 8 && item.getColumn() < 4) && item.getNeedEliminateCount() > 0) {
				item.showEliminatedAnimation();
			}
		}
		step(2);
		// After 2 s only the four kept bottom cells remain.
		assertEquals(4, land.size());
		int time = game.mGameProgress.getGameCurrentProgress();
		move(game, false); // the board checks its land after the move: it mines 2 rows deeper
		step(2); // a gem that flies to the score
		assertEquals("20", title(game, "mDeepItem"));
		// The clock must gain more than 10 from the deeper mining.
		assertTrue(game.mGameProgress.getGameCurrentProgress() > time + 10);
		int score = Integer.parseInt(title(game, "mScoreItem"));
		assertTrue(score > 0);
		GameOverDialog dialog = timeOut(game);
		assertEquals(MineralGameOverDialog.class, dialog.getClass());
		assertEquals("20", text(dialog, "mCurrentDepth"));
		assertEquals("20", text(dialog, "mBestDepth"));
		assertEquals(score, db().getMineralModeBestScore());
		assertEquals(20, db().getMineralModeBestDeep());
		tap(dialog, "mRestartButton"); // a restarted round starts at the surface again
		step(2);
		assertEquals("0", title(game, "mDeepItem"));
		dialog = timeOut(game);
		assertEquals("0", text(dialog, "mCurrentDepth"));
		tap(dialog, "mMenuButton");
		assertTrue(stepUntil(() -> app.get().mMainScene.getChildScene() instanceof HomeScene, 5));
		step(1);
		GameScene next = play("mMineralButton");
		// The new round's title shows the mineral best saved by the round before.
		assertEquals("" + db().getMineralModeBestScore(), title(next, "mBestScoreItem"));
		dialog = timeOut(next);
		assertEquals("0", text(dialog, "mCurrentDepth"));
		assertEquals("20", text(dialog, "mBestDepth"));
	}

	/** Taps a Home button and runs until the game's board has dropped in and its countdown runs. */
	private GameScene play(String button) throws Exception {
		// The button is read from whatever scene is showing, which must be Home.
		IEntity b = RunApp.field(app.get().mMainScene.getChildScene(), button);
		tap(b);
		// Up to 20 s for GameScene, a falling countdown and a waiting board.
		assertTrue(stepUntil(() -> app.get().mMainScene.getChildScene() instanceof GameScene
				&& app.get().mGameScene.mGameProgress.getGameCurrentProgress() < 210
				&& sprite(app.get().mGameScene).getGameState() == CustomeGameSprite.GameState.WAITING, 20));
		return app.get().mGameScene;
	}

	/** Plays moves until the score shows more than 0. */
	private int scoreByPlaying(GameScene game) throws Exception {
		// Up to 10 moves, stopping at the first score other than "0".
		for (int i = 0; i < 10 && title(game, "mScoreItem").equals("0"); i++) {
			move(game, false);
		}
		assertFalse(title(game, "mScoreItem").equals("0"));
		return Integer.parseInt(title(game, "mScoreItem"));
	}

	/** Runs the countdown out; returns the game-over dialog once it is on screen. */
	private GameOverDialog timeOut(GameScene game) {
		// A one-slot array lets the lambda hand back the dialog it found.
		GameOverDialog[] dialog = new GameOverDialog[1];
		// Every child is scanned on each tick, so the last visible GameOverDialog in child order
		// is the one kept.
		assertTrue(stepUntil(() -> {
			for (int i = 0; i < game.getChildCount(); i++) {
				if (game.getChildByIndex(i) instanceof GameOverDialog && game.getChildByIndex(i).isVisible()) {
					dialog[0] = (GameOverDialog) game.getChildByIndex(i);
				}
			}
			return dialog[0] != null;
		}, 300));
		// The clock must read exactly 0 once the dialog shows.
		assertEquals(0, game.mGameProgress.getGameCurrentProgress());
		step(1); // its pop-in
		return dialog[0];
	}

	/** Swaps two neighbours that make a line (one next to open land if nearLand and there is one), tap then tap. */
	private void move(GameScene game, boolean nearLand) throws Exception {
		Map<String, Jewel> jewels = jewels(game);
		// The land map is read only for a mineral board. Otherwise it stays null and near is
		// always false.
		Map<String, MiningEliminateItem> land = game.mGameSprite instanceof MineralGameSprite
				? RunApp.field(sprite(game), "mNeedEliminateItems") : null;
		int[] found = null;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					// The grid is rebuilt for every candidate, so each swap is tried on the
					// unchanged board.
					int[][] g = colours(jewels);
					// 0 is the array default, left where no jewel was read, so such cells are
					// never swapped.
					if (r2 > 8 || c2 > 6 || g[r][c] == 0 || g[r2][c2] == 0) {
						continue;
					}
					int t = g[r][c];
					g[r][c] = g[r2][c2];
					g[r2][c2] = t;
					boolean line = false, near = false;
					for (int[] p : new int[][] { { r, c }, { r2, c2 } }) {
						// h counts equal colours left plus right of the moved cell, and v counts
						// those below plus above. 2 or more means a line of three: colours 3, 3
						// then the moved 3 give h = 2.
						int h = run(g, p[0], p[1], 0, 1) + run(g, p[0], p[1], 0, -1), v = run(g, p[0], p[1], 1, 0) + run(g, p[0], p[1], -1, 0);
						line |= h >= 2 || v >= 2;
						// Keys join row and column digits, so the cell below (4, 2) is "52". Only
						// the cells below, right and left are looked at.
						near |= land != null && (land.containsKey(p[0] + 1 + "" + p[1]) || land.containsKey(p[0] + "" + (p[1] + 1))
								|| land.containsKey(p[0] + "" + (p[1] - 1)));
					}
					// The first swap that makes a line is kept. When nearLand is set, each later
					// swap next to land replaces it, so the last such swap in scan order wins.
					if (line && (found == null || near && nearLand)) {
						found = new int[] { r, c, r2, c2 };
					}
				}
			}
		}
		assertTrue("a move on the board", found != null);
		// Cells are 66 px from x 9 and y 65, so the centre of row 0, column 1 is (9 + 66 + 33, 65
		// + 33) = (108, 98).
		tapAt(9 + found[1] * 66 + 33, 65 + found[0] * 66 + 33);
		tapAt(9 + found[3] * 66 + 33, 65 + found[2] * 66 + 33);
		assertTrue(stepUntil(() -> sprite(game).getGameState() == CustomeGameSprite.GameState.WAITING, 30));
	}

	private static int[][] colours(Map<String, Jewel> jewels) {
		int[][] g = new int[9][7];
		for (Jewel j : jewels.values()) {
			g[j.getRow()][j.getColumn()] = j.getJewelColor();
		}
		return g;
	}

	/**
	 * Counts equal colours in a straight line from (r, c) in one direction, leaving out the start
	 * cell and stopping at the board edge or the first different colour.
	 */
	private static int run(int[][] g, int r, int c, int dr, int dc) {
		int n = 0;
		for (int i = r + dr, j = c + dc; i >= 0 && i < 9 && j >= 0 && j < 7 && g[i][j] == g[r][c]; i += dr, j += dc) {
			n++;
		}
		return n;
	}

	private static CustomeGameSprite sprite(GameScene game) {
		return game.mGameSprite;
	}

	private static Map<String, Jewel> jewels(GameScene game) throws Exception {
		return RunApp.field(game.mGameSprite, "mJewels");
	}

	/** The number the title shows in the given item (score, best score, depth). */
	private static String title(GameScene game, String item) throws Exception {
		// The title holds one item per field name, and each item's number is in its mContentText.
		return text(RunApp.field(game, "mGameTitle"), item, "mContentText");
	}

	/**
	 * Follows each field name in turn from o. The last field must be a Text, or the cast fails.
	 */
	private static String text(Object o, String... path) throws Exception {
		for (String name : path) {
			o = RunApp.field(o, name);
		}
		return ((Text) o).getText().toString();
	}

	private void tap(Object owner, String button) throws Exception {
		tap((IEntity) RunApp.field(owner, button));
	}

	/** Taps the middle of a button, at its position on the screen. */
	private void tap(IEntity button) {
		RectangularShape b = (RectangularShape) button;
		float x = b.getX() + b.getWidth() / 2, y = b.getY() + b.getHeight() / 2;
		// Adds every parent's offset, so the point is in scene coordinates rather than relative to
		// the dialog or title.
		for (IEntity p = b.getParent(); p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		tapAt(x, y);
	}

	private void tapAt(float x, float y) {
		long down = SystemClock.uptimeMillis();
		// Down and up share the down time, and 0.05 s of game runs after each.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			RunApp.touch(app.get(), action, down, SystemClock.uptimeMillis(), x, y);
			step(0.05f);
		}
	}

	private void step(float seconds) {
		stepUntil(() -> false, seconds);
	}

	/** Runs the engine tick by tick (and the main looper) until done holds, for up to the given game seconds. */
	private boolean stepUntil(BooleanSupplier done, float seconds) {
		// 60 ticks per game second, so 3 s is 180 ticks. A fractional count rounds up, for example
		// 0.05 s gives 3 ticks.
		for (int tick = 0; tick < seconds * 60; tick++) {
			engine.onUpdate(1 / 60f);
			// The main looper is idled on every sixth tick, ten times per game second, so posted
			// work runs during the steps.
			if (tick % 6 == 0) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			// done is checked only after a tick, so at least one update always runs before it can
			// return true.
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}
}
