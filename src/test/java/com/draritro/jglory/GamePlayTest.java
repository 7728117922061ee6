package com.draritro.jglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.draritro.jglory.element.dialog.PauseDialog;
import com.draritro.jglory.element.gamesprite.ArcadeGameSprite;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite;
import com.draritro.jglory.element.gamesprite.MineralGameSprite;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite.GameState;
import com.draritro.jglory.element.gamesprite.TimerGameSprite;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.element.gametitle.CustomeGameTitle;
import com.draritro.jglory.manager.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.audio.BaseAudioEntity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Playing a timer game (Home's timer button), with the engine's time driven tick by tick. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	private ActivityController<MainActivity> app;
	private GameScene game;
	private CustomeGameSprite board;
	private IEntity layer;

	@Before
	public void launch() throws Exception {
		app = RunApp.launchHome();
		// Stopped so that only tick() moves game time, one 1/60 s step at a time.
		app.get().getEngine().stop();
	}

	/** Taps a Home button at (x, y) and runs until its game is on screen and its board has started to drop in. */
	private void start(float x, float y) throws Exception {
		touchAt(MotionEvent.ACTION_DOWN, x, y);
		touchAt(MotionEvent.ACTION_UP, x, y);
		// 600 ticks are 10 game seconds.
		assertTrue(tick(600, () -> app.get().mGameScene != null && app.get().mMainScene.getChildScene() == app.get().mGameScene));
		game = app.get().mGameScene;
		board = game.mGameSprite;
		layer = RunApp.field(board, "mJewelsRectangle");
		assertTrue(tick(600, () -> layer.isVisible()));
	}

	/** Home's timer button (153,460), 174x80. */
	private void startTimerGame() throws Exception {
		// The button's middle: 153 + 174 / 2 = 240 and 460 + 80 / 2 = 500.
		start(240, 500);
	}

	@After
	public void leave() {
		app.pause().stop();
	}

	@Test
	public void timerButtonDropsTheBoardInAndStartsTheCountdown() throws Exception {
		startTimerGame();
		assertTrue(board instanceof TimerGameSprite);
		// The layer starts above its place and slides down to y = 0 within 2 s.
		assertTrue(layer.getY() < 0);
		assertTrue(tick(120, () -> layer.getY() == 0));
		assertEquals(210, game.mGameProgress.getGameCurrentProgress());
		tick(130, () -> false);
		// 130 ticks, about 2.2 s, take the countdown from 210 to 208, shown as 3:28 (3 x 60 + 28).
		assertEquals(208, game.mGameProgress.getGameCurrentProgress());
		assertEquals("3:28", ((Text) RunApp.field(game.mGameProgress, "mProgressTime")).getText().toString());
		settle();
		assertFullBoard();
	}

	@Test
	public void tapThenNeighbourSwapsAndTheLineIsEliminatedScoredAndRefilled() throws Exception {
		startTimerGame();
		playALegalSwap();
	}

	@Test
	public void mineralGameSwapsEliminatesScoresAndRefillsItsOwnWay() throws Exception {
		start(240, 411); // Home's mineral button (153,371)
		assertTrue(board instanceof MineralGameSprite);
		playALegalSwap();
	}

	@Test
	public void mineralJewelsWithGrassBetweenMakeNoLine() throws Exception {
		start(240, 411);
		// row 5 of the starting layout has grass at columns 2 and 3: colour 1 on both sides of it, and a move elsewhere
		arrange(5, 0, 1, 5, 1, 1, 5, 4, 1, 0, 0, 5, 0, 1, 5);
		List<Jewel> apart = List.of(jewel(5, 0), jewel(5, 1), jewel(5, 4));
		settle();
		assertTrue(jewels().values().containsAll(apart));
	}

	@Test
	public void arcadeGameSwapsEliminatesScoresAndRefills() throws Exception {
		touchAt(MotionEvent.ACTION_DOWN, 240, 323); // Home's arcade button (153,283)
		touchAt(MotionEvent.ACTION_UP, 240, 323);
		assertTrue(tick(600, () -> app.get().mMainScene.getChildScene() instanceof LevelScene));
		tick(60, () -> false); // its display fade
		// The cell corner (30,148) plus 45 both ways gives the tap at (75, 193).
		start(75, 193); // level 1, the first cell (30,148) of the level grid
		assertTrue(board instanceof ArcadeGameSprite);
		playALegalSwap();
	}

	/** Tap a jewel, then a neighbour whose swap makes a line. */
	private void playALegalSwap() throws Exception {
		settle();
		int[] m = findSwap(true);
		Jewel a = jewel(m[0], m[1]), b = jewel(m[2], m[3]);
		int before = score(); // the deal's own lines scored already
		touch(MotionEvent.ACTION_DOWN, m[0], m[1]);
		touch(MotionEvent.ACTION_UP, m[0], m[1]);
		// The first tap only selects the jewel, so its border shows.
		assertTrue(((IEntity) RunApp.field(board, "mSelectedJewelBorder")).isVisible());
		touch(MotionEvent.ACTION_DOWN, m[2], m[3]);
		touch(MotionEvent.ACTION_UP, m[2], m[3]);
		assertSwappedAndScored(m, a, b, before);
		assertFalse(jewels().containsValue(a) && jewels().containsValue(b)); // one was in the line
		assertFullBoard();
	}

	/** The gesture swapped a and b (at m), and the line they made is scored. */
	private void assertSwappedAndScored(int[] m, Jewel a, Jewel b, int before) throws Exception {
		assertTrue(tick(20, () -> board.getGameState() == GameState.CHECK_ELIMINATE));
		assertSame(a, jewel(m[2], m[3]));
		assertSame(b, jewel(m[0], m[1]));
		settle();
		// At least one line of 3 jewels at 10 each.
		assertTrue(score() >= before + 30);
	}

	@Test
	public void dragToANeighbourSwaps() throws Exception {
		startTimerGame();
		settle();
		int[] m = findSwap(true);
		Jewel a = jewel(m[0], m[1]), b = jewel(m[2], m[3]);
		int before = score();
		touch(MotionEvent.ACTION_DOWN, m[0], m[1]);
		// A move onto the neighbour, with no second tap, does the swap.
		touch(MotionEvent.ACTION_MOVE, m[2], m[3]);
		touch(MotionEvent.ACTION_UP, m[2], m[3]);
		assertSwappedAndScored(m, a, b, before);
	}

	@Test
	public void swapThatMakesNoLineSwapsBack() throws Exception {
		startTimerGame();
		settle();
		int[] m = findSwap(false);
		Jewel a = jewel(m[0], m[1]), b = jewel(m[2], m[3]);
		int before = score(); // the deal's own lines scored already
		// Stopped first, so isPlaying proves that this swap played it.
		ResourceManager.getInstance().mAudioResource.mIlegalSwapSound.stop();
		swap(m[0], m[1], m[2], m[3]);
		assertTrue(ResourceManager.getInstance().mAudioResource.mIlegalSwapSound.isPlaying());
		assertSame(a, jewel(m[0], m[1]));
		assertSame(b, jewel(m[2], m[3]));
		assertEquals(before, score());
		assertFullBoard();
	}

	@Test
	public void aCascadeScoresMoreAsACombo() throws Exception {
		startTimerGame();
		// a cascade needs known colours: 1 lines up in row 8, then 3 falls into line in row 7
		arrange(8, 0, 1, 8, 1, 1, 8, 2, 2, 7, 2, 1, 6, 1, 3, 6, 2, 3, 7, 3, 3);
		settle();
		List<Integer> gains = new ArrayList<Integer>();
		// Two downs with no up: the second one, on a neighbour, is taken as the swap, as in
		// swap().
		touch(MotionEvent.ACTION_DOWN, 7, 2);
		touch(MotionEvent.ACTION_DOWN, 8, 2);
		// Records each score change, one tick at a time, until the board waits again, for 600
		// ticks at most.
		for (int i = 0, last = score(); i < 600 && board.getGameState() != GameState.WAITING; i++, tick(1, () -> false)) {
			if (score() != last) {
				gains.add(score() - last);
				last = score();
			}
		}
		assertEquals(30, (int) gains.get(0)); // 3 jewels, 10 each
		assertEquals(160, (int) gains.get(1)); // combo 2: 100, then 3 jewels at 20
	}

	@Test
	public void noMoveLeftDealsTheBoardAgain() throws Exception {
		startTimerGame();
		arrange(); // while the board drops in: colours with no line and no move
		List<Jewel> old = new ArrayList<Jewel>(jewels().values());
		BaseAudioEntity noMove = ResourceManager.getInstance().mAudioResource.mNoMoveSound;
		noMove.stop();
		// Allows 200 ticks for the board to find that it has no move.
		assertTrue(tick(200, () -> board.getGameState() == GameState.GAME_STALEMATE));
		settle();
		assertTrue(noMove.isPlaying());
		for (Jewel j : old) {
			assertFalse(jewels().containsValue(j));
		}
		assertFullBoard();
		assertFalse(board.isStalemate());
	}

	@Test
	public void idleForTenSecondsShowsAHintAlsoAfterARestart() throws Exception {
		startTimerGame();
		// The second round checks the idle timer again after a restart.
		for (int round = 0; round < 2; round++) {
			settle();
			// No hint after 8 s idle, yet one appears within 4 s more.
			tick(8 * 60, () -> false);
			assertFalse(board.mSwapTips.isVisible());
			assertTrue(tick(4 * 60, () -> board.mSwapTips.isVisible()));
			tapMiddle(RunApp.field(game, "mPauseGameButton"));
			PauseDialog dialog = RunApp.field(game, "mPauseDialog");
			assertTrue(tick(60, () -> dialog.isVisible() && dialog.getScaleX() == 1));
			tapMiddle(RunApp.field(dialog, "mRestartGame"));
			assertTrue(tick(120, () -> board.getGameState() != GameState.WAITING)); // the board is dealt again
		}
	}

	/** A tap at the middle of an entity of the scene. */
	private void tapMiddle(RectangularShape e) {
		float[] c = e.convertLocalToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2);
		touchAt(MotionEvent.ACTION_DOWN, c[0], c[1]);
		touchAt(MotionEvent.ACTION_UP, c[0], c[1]);
	}

	@Test
	public void matchOfFourMakesABombThatBlastsItsNeighbours() throws Exception {
		startTimerGame();
		// Four of colour 1 in row 8 once (7,2) moves down: (8,0), (8,1), (8,3) and the jewel that
		// moved.
		arrange(8, 0, 1, 8, 1, 1, 8, 2, 2, 7, 2, 1, 8, 3, 1);
		settle();
		swap(7, 2, 8, 2);
		Jewel bomb = jewel(8, 2);
		// Type 1 is the bomb, made where the swap landed.
		assertEquals(1, bomb.getType());
		// Recolours the board around the bomb, so swapping (7,1) and (8,1) lines it up in row 8
		// with columns 0 and 1.
		arrange(8, 0, 1, 8, 1, 2, 7, 1, 1, 8, 2, 1);
		// (0,6) lies far from the blast.
		Jewel keep = jewel(0, 6);
		List<Jewel> around = new ArrayList<Jewel>();
		for (int[] c : new int[][] { { 7, 2 }, { 7, 3 }, { 8, 3 } }) {
			around.add(jewel(c[0], c[1]));
		}
		ResourceManager.getInstance().mAudioResource.mBombEffect.stop();
		swap(7, 1, 8, 1);
		assertTrue(ResourceManager.getInstance().mAudioResource.mBombEffect.isPlaying());
		around.add(bomb);
		assertGoneButKept(around, keep);
	}

	@Test
	public void matchOfFiveMakesALightingJewelThatClearsAColour() throws Exception {
		startTimerGame();
		// Five of colour 1 in row 8 once (7,2) moves down.
		arrange(8, 0, 1, 8, 1, 1, 8, 2, 2, 7, 2, 1, 8, 3, 1, 8, 4, 1);
		settle();
		swap(7, 2, 8, 2);
		Jewel lighting = jewel(8, 2);
		assertEquals(2, lighting.getType());
		arrange(0, 0, 5, 0, 1, 5); // and a move left elsewhere
		Jewel keep = jewel(0, 6);
		List<Jewel> colour2 = new ArrayList<Jewel>();
		for (Jewel j : jewels().values()) {
			if (j.getJewelColor() == 2) {
				colour2.add(j);
			}
		}
		swap(8, 2, 8, 3); // the neighbour is colour 2, and the swap makes no line
		colour2.add(lighting);
		assertGoneButKept(colour2, keep);
	}

	@Test
	public void rowColumnAndTimeJewelsClearTheirRowOrColumnOrAddTime() throws Exception {
		startTimerGame();
		for (int type = 3; type <= 5; type++) {
			arrange(8, 0, 1, 8, 1, 1, 8, 2, 2, 7, 2, 1);
			settle();
			Jewel prop = jewel(7, 2);
			prop.setType(type); // props come every 60th new jewel: this one is made one as producePropJewel makes them
			List<Jewel> row = new ArrayList<Jewel>(), column = new ArrayList<Jewel>();
			for (int i = 0; i < 9; i++) {
				if (i < 7 && i != 2) {
					row.add(jewel(8, i));
				}
				if (i < 7) {
					column.add(jewel(i, 2));
				}
			}
			int time = game.mGameProgress.getGameCurrentProgress();
			swap(7, 2, 8, 2);
			assertFalse(jewels().containsValue(prop));
			// Type 3 clears row 8 and type 4 clears column 2. Type 5 only adds time.
			for (Jewel j : type == 3 ? row : type == 4 ? column : new ArrayList<Jewel>()) {
				assertFalse(jewels().containsValue(j));
			}
			if (type == 5) { // the clock flies to the progress bar
				assertTrue(tick(180, () -> game.mGameProgress.getGameCurrentProgress() > time + 25));
			}
			assertFullBoard();
		}
	}

	private void swap(int r1, int c1, int r2, int c2) {
		touch(MotionEvent.ACTION_DOWN, r1, c1);
		touch(MotionEvent.ACTION_DOWN, r2, c2);
		// 20 ticks for the board to leave WAITING, showing the swap was taken.
		assertTrue(tick(20, () -> board.getGameState() != GameState.WAITING));
		settle();
	}

	/** Until the board waits for the player again. */
	private void settle() {
		// 30 game seconds for the drop-in, the cascades and the refill.
		assertTrue(tick(60 * 30, () -> layer.getY() == 0 && board.getGameState() == GameState.WAITING));
	}

	/** Runs the engine tick by tick (1/60 s each) until done, up to max ticks. */
	private boolean tick(int max, BooleanSupplier done) {
		// done is checked before each tick, so nothing runs if it already holds. The looper is
		// idled every tick.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			app.get().getEngine().onUpdate(1 / 60f);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	/** A finger on the cell (row, column) of the board, as the board lays its 66 px cells out. */
	private void touch(int action, int row, int column) {
		touchAt(action, board.getX() + column * 66 + 33, board.getY() + row * 66 + 33);
	}

	private void touchAt(int action, float x, float y) {
		RunApp.touch(app.get(), action, 0, 0, x, y);
		tick(1, () -> false);
	}

	/**
	 * The board is dealt at random: a known position is set on the game's own jewels' colours (a last resort), while the
	 * board drops in (so the deal has no line and no special jewel) or while it waits. The base 1 + (column + 2 row) % 6
	 * has no line and no move; cells = row, column, colour triples. New jewels then come from a fixed seed.
	 */
	private void arrange(int... cells) throws Exception {
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				if (!land(r, c)) {
					// Land cells hold no jewel and are left alone.
					jewel(r, c).setJewelColor(1 + (c + 2 * r) % 6);
				}
			}
		}
		for (int i = 0; i < cells.length; i += 3) {
			jewel(cells[i], cells[i + 1]).setJewelColor(cells[i + 2]);
		}
		// A fixed seed, so the jewels that fall in afterwards are the same on every run.
		MathUtils.RANDOM.setSeed(7);
	}

	/** A neighbour pair whose swap makes a line (or none). */
	private int[] findSwap(boolean line) throws Exception {
		int[][] b = new int[9][7];
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				// Each land cell gets its own negative value, from -1 at (0,0) to -63 at (8,6), so
				// it matches nothing.
				b[r][c] = land(r, c) ? -1 - r * 7 - c : jewel(r, c).getJewelColor();
			}
		}
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				for (int d = 0; d < 2; d++) {
					// d = 0 pairs a cell with its right neighbour, and d = 1 with the one below.
					int r2 = r + d, c2 = c + 1 - d;
					if (r2 < 9 && c2 < 7 && !land(r, c) && !land(r2, c2)) {
						int t = b[r][c];
						b[r][c] = b[r2][c2];
						b[r2][c2] = t;
						boolean has = hasLine(b);
						// The trial swap is undone before the next pair.
						b[r2][c2] = b[r][c];
						b[r][c] = t;
						if (has == line && (line || jewel(r, c).getType() + jewel(r2, c2).getType() == 0)) { // no lighting jewel
							return new int[] { r, c, r2, c2 };
						}
					}
				}
			}
		}
		throw new AssertionError("no such swap");
	}

	private static boolean hasLine(int[][] b) {
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				// c < 5 and r < 7 keep c + 2 and r + 2 within the 7 by 9 board.
				if ((c < 5 && b[r][c] == b[r][c + 1] && b[r][c] == b[r][c + 2]) || (r < 7 && b[r][c] == b[r + 1][c] && b[r][c] == b[r + 2][c])) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every cell holds a live jewel, in its place. */
	/** The jewels are gone from the board, keep is still on it, and the board is full again. */
	private void assertGoneButKept(List<Jewel> gone, Jewel keep) throws Exception {
		for (Jewel j : gone) {
			assertFalse(jewels().containsValue(j));
		}
		assertTrue(jewels().containsValue(keep));
		assertFullBoard();
	}

	/**
	 * Every non-land cell holds a visible jewel in state 0, under the jewel layer, at its own row
	 * and column, and the map holds no other jewels.
	 */
	private void assertFullBoard() throws Exception {
		int cells = 0;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				if (land(r, c)) {
					continue;
				}
				cells++;
				Jewel j = jewel(r, c);
				assertNotNull(j);
				assertEquals(0, j.getState());
				assertTrue(j.isVisible());
				assertSame(layer, j.getParent());
				assertEquals(r, j.getRow());
				assertEquals(c, j.getColumn());
			}
		}
		assertEquals(cells, jewels().size());
	}

	/** A mineral game's land cell (it holds no jewel). */
	private boolean land(int row, int column) throws Exception {
		// Only a mineral board has land. Its keys come from the board's own getKey.
		return board instanceof MineralGameSprite && ((HashMap<?, ?>) RunApp.field(board, "mNeedEliminateItems")).get(board.getKey(row, column)) != null;
	}

	/** The score the title shows (and GameScene keeps). */
	private int score() throws Exception {
		CustomeGameTitle title = RunApp.field(game, "mGameTitle");
		int shown = Integer.parseInt(((Text) RunApp.field(RunApp.field(title, "mScoreItem"), "mContentText")).getText().toString());
		// The shown score must match the scene's own field.
		assertEquals((int) RunApp.field(game, "mCurrentScore"), shown);
		return shown;
	}

	private HashMap<String, Jewel> jewels() throws Exception {
		return RunApp.field(board, "mJewels");
	}

	private Jewel jewel(int row, int column) throws Exception {
		return jewels().get(board.getKey(row, column));
	}
}
