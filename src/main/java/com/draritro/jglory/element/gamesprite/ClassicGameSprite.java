/*
 * Runs a match-three jewel board as a state machine that advances one step on each call to
 * gameLogic. A touch in the WAITING state selects a cell, and a touch on an orthogonal neighbour
 * sets a MOVE_* state. The move methods then slide the two jewels a little per call, swap their
 * entries in the shared mJewels map (keyed by getKey(row, column)), and either go to
 * CHECK_ELIMINATE or slide the jewels back. checkEliminate gathers runs into mEliminableJewels,
 * startEliminateAnimation plays them, and checkPlayedAnimation waits until no jewel is still
 * eliminating. startJewelFalling then compacts dead jewels, adds new ones above the board and
 * loops back to CHECK_ELIMINATE. Subclasses supply prop jewels and the background items that
 * eliminations clear.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.element.effect.LightingJewelEffect;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.element.jewels.MTArrayList;
import com.draritro.jglory.element.jewels.SelectedJewelBorder;
import com.draritro.jglory.element.reward.RewardTimer;
import com.draritro.jglory.entity.MTEntityAnimationListener;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * Subclasses must implement producePropJewel and loadNeedEliminateItems. create() must run before
 * anything else, because it builds the three layer rectangles and the jewel map that every later
 * method reads.
 */
public abstract class ClassicGameSprite extends CustomeGameSprite {
	private static final String TAG = ClassicGameSprite.class.getSimpleName();
	/*
	 * Flag Params
	 */
	private boolean mIsGamePause = false;
	/**
	 * True only while an illegal swap is being reversed. checkLightingJewelMove sets it, and the
	 * move methods clear it once the jewels are back. While it is true, checkEliminate does
	 * nothing.
	 */
	private boolean mIsSwaping = false;

	// the move distance of the sprite selected
	private float mSwapMoveDistance = 0;

	/**
	 * Holds one group per match found by the latest checkEliminate. It is cleared at the start of
	 * each check and read by startEliminateAnimation.
	 */
	private final List<MTArrayList<Jewel>> mEliminableJewels = new ArrayList<MTArrayList<Jewel>>();
	/**
	 * Counts every jewel made through randomJewel. loadJewels resets it to zero, so the jewels of
	 * the initial board are not counted.
	 */
	protected int mProducedJewelsCount = 0;
	/**
	 * Uses the same getKey(row, column) keys as mJewels, so eliminateBgGridItem can find the item
	 * under a jewel. An entry is removed once its item reports that its elimination has finished.
	 */
	protected HashMap<String, EliminateItem> mNeedEliminateItems = new HashMap<String, EliminateItem>();

	/*
	 * current tag
	 */
	private int mCurrentSelectRow = 0;
	/**
	 * The cell under the latest qualifying touch. The last selection below starts at -2, which is
	 * two steps from row and column 0, so no real cell can be adjacent to it and the first touch
	 * only selects.
	 */
	private int mCurrentSelectColumn = 0;

	/**
	 * The previously checked sprite's row in the matrix array
	 */
	private int mLastSelectRow = -2;
	/**
	 * The previously checked sprite's column in the matrix array
	 */
	private int mLastSelectColumn = -2;
	/**
	 * Makes startJewelFalling compact and refill the board only on the first call of a falling
	 * phase. Later calls only poll until the falls end, and then the flag is set back to true.
	 */
	private boolean isShouldFillEmpty = true;
	/**
	 * Shared by every background item that createNeedEliminateItems attaches, so a finished item
	 * is removed and recycled through releaseEliminatedItems.
	 */
	private final EliminateItem.OnEliminateStateListener mOnEliminateStateListener = new EliminateItem.OnEliminateStateListener() {
		@Override
		public void onEliminateFinished(final EliminateItem pEliminateItem) {
			releaseEliminatedItems(pEliminateItem);
		}
	};

	/**
	 * Passed to dealWithStalemate in the GAME_STALEMATE state. Both callbacks are empty, so
	 * nothing in this class reacts to the stalemate animation.
	 */
	private final MTEntityAnimationListener mStalemateAnimationListener = new MTEntityAnimationListener() {
		@Override
		public void onEntityAnimationStart(final IEntity pEntity) {

		}

		@Override
		public void onEntityAnimationEnd(final IEntity pEntity) {

		}
	};

	/**
	 * The order matters. The background layer comes first so the need-eliminate items sit below
	 * the jewel and animation layers attached after it. The selection border needs
	 * mAnimationRectangle, and createJewels needs both mJewels and mJewelsRectangle.
	 */
	@Override
	public void create() {
		createBackgroundGridRectangle();
		mNeedEliminateItems = loadNeedEliminateItems();
		createNeedEliminateItems(mNeedEliminateItems);
		createJewelsRectangle();
		createAnimationRectangle();
		createSelectedJewelBorder();
		mJewels = loadJewels();
		createJewels();
		createSwapTips();
	}

	/**
	 * Increments the production count on every call. It asks the subclass for a prop jewel first
	 * and falls back to a normal jewel when producePropJewel returns null.
	 */
	public Jewel randomJewel() {
		mProducedJewelsCount++;
		Jewel ret = producePropJewel();
		if (ret == null) {
			ret = produceNormalJewel();
		}
		return ret;
	}

	/**
	 * MathUtils.random(1, 6) picks the colour. The jewel starts at map position 0, 0 until the
	 * caller places it with setMapPosition.
	 */
	public Jewel produceNormalJewel() {
		Jewel jewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_NORMAL, 0, 0);
		return jewel;
	}

	private void createBackgroundGridRectangle() {
		// A transparent layer the size of the board, used as the parent of the need-eliminate
		// items.
		mBackgroundGridRectangle = new Rectangle(0, 0, getWidth(), getHeight(), GameContants.sVertexBufferObjectManager);
		mBackgroundGridRectangle.setColor(Color.TRANSPARENT);
		attachChild(mBackgroundGridRectangle);
	}

	private void createJewelsRectangle() {
		// The parent layer of every jewel. createJewels and startJewelFalling attach jewels to it,
		// and startJewelFalling detaches dead ones.
		mJewelsRectangle = new Rectangle(0, 0, getWidth(), getHeight(), GameContants.sVertexBufferObjectManager);
		mJewelsRectangle.setColor(Color.TRANSPARENT);
		mJewelsRectangle.setVisible(false);
		attachChild(mJewelsRectangle);
	}

	private void createAnimationRectangle() {
		// The top layer, used for the selection border and for the bomb, row, column and lighting
		// effect sprites, which detach themselves when finished.
		mAnimationRectangle = new Rectangle(0, 0, getWidth(), getHeight(), GameContants.sVertexBufferObjectManager);
		mAnimationRectangle.setColor(Color.TRANSPARENT);
		attachChild(mAnimationRectangle);
	}

	@Override
	public HashMap<String, Jewel> loadJewels() {
		HashMap<String, Jewel> levelJewels = new HashMap<String, Jewel>();
		for (int i = 0; i < ROW_COUNT; i++) {
			for (int j = 0; j < COLUMN_COUNT; j++) {
				Jewel jewel = produceNormalJewel();
				jewel.setMapPosition(i, j);
				levelJewels.put(getKey(i, j), jewel);
			}
		}
		// reset produceJewelsCount
		mProducedJewelsCount = 0;
		return levelJewels;
	}

	/**
	 * Attaches every jewel in the current map to the jewel layer. It must follow loadJewels, since
	 * it only reads mJewels.
	 */
	public synchronized void createJewels() {
		final Iterator<String> keys = mJewels.keySet().iterator();
		while (keys.hasNext()) {
			String curKey = keys.next();
			Jewel jewel = mJewels.get(curKey);
			mJewelsRectangle.attachChild(jewel);
		}
	}

	private void createSelectedJewelBorder() {
		// The border starts hidden. animate(500) gives each frame 500 ms. onAreaTouched moves the
		// border to each newly selected cell and hides it when a swap starts.
		mSelectedJewelBorder = new SelectedJewelBorder(0, 0);
		mSelectedJewelBorder.setVisible(false);
		mSelectedJewelBorder.animate(500);
		mAnimationRectangle.attachChild(mSelectedJewelBorder);
	}

	/**
	 * Accepts null and then does nothing. Each item goes onto the background layer and gets the
	 * shared listener, so its entry is dropped when its elimination finishes.
	 */
	private void createNeedEliminateItems(final HashMap<String, EliminateItem> pItems) {
		if (pItems != null) {
			final Iterator<EliminateItem> eliminateIterator = pItems.values().iterator();
			while (eliminateIterator.hasNext()) {
				final EliminateItem eliminateItem = eliminateIterator.next();
				mBackgroundGridRectangle.attachChild(eliminateItem);
				eliminateItem.setOnEliminateStateListener(mOnEliminateStateListener);
			}
		}
	}

	@Override
	public void pauseGame() {
		super.pauseGame();
		// Setting the flag stops both gameLogic and onAreaTouched from acting until resumeGame
		// clears it.
		mIsGamePause = true;
	}

	@Override
	public void resumeGame() {
		super.resumeGame();
		mIsGamePause = false;
	}

	@Override
	public void restartGame() {
		super.restartGame();
		if (mJewels.size() > 0) {
			eliminateJewelsWhenGameOver(new MTEntityAnimationListener() {

				@Override
				public void onEntityAnimationStart(final IEntity pEntity) {
				}

				@Override
				public void onEntityAnimationEnd(final IEntity pEntity) {
					if (mNeedEliminateItems != null) {
						// clear only empties the old map before it is replaced. It does not detach
						// the item entities it held.
						mNeedEliminateItems.clear();
					}
					mNeedEliminateItems = loadNeedEliminateItems();
					createNeedEliminateItems(mNeedEliminateItems);
					mJewels = loadJewels();
					createJewels();
					changeGameStatus(GameState.CHECK_ELIMINATE);
				}
			});
		} else {
			if (mNeedEliminateItems != null) {
				mNeedEliminateItems.clear();
			}
			mJewels = loadJewels();
			createJewels();
			mNeedEliminateItems = loadNeedEliminateItems();
			createNeedEliminateItems(mNeedEliminateItems);
			changeGameStatus(GameState.CHECK_ELIMINATE);
		}
	}

	/**
	 * Empty, so a game over leaves the background items in place.
	 */
	@Override
	public void eliminateBackgroundGridWhenGameOver() {

	}

	/**
	 * The work is posted to the update thread so that the detach and recycle happen there. The key
	 * comes from the item's own row and column, so only the matching map entry is removed.
	 */
	private synchronized void releaseEliminatedItems(final EliminateItem pEliminateItem) {
		GameContants.sMainActivity.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				mNeedEliminateItems.remove(getKey(pEliminateItem.getRow(), pEliminateItem.getColumn()));
				pEliminateItem.setVisible(false);
				mBackgroundGridRectangle.detachChild(pEliminateItem);
				EntityRecycleUtil.release(pEliminateItem);
				Log.d(TAG, " [releaseEliminatedItems] mNeedEliminateItems.size() =" + mNeedEliminateItems.size());
			}
		});
	}

	/**
	 * user checked jewels check whether it's the next one
	 */
	private synchronized boolean isNext() {

		// True only when the two cells differ by exactly one in one axis and are equal in the
		// other. Last (3,4) with current (4,4) gives true, and the diagonal (4,5) gives false.
		// With the last selection at -2, a touch at (0,0) gives |0 - (-2)| = 2, which is false.
		return ((Math.abs(mCurrentSelectRow - mLastSelectRow) == 1) && (mCurrentSelectColumn == mLastSelectColumn))
				|| ((Math.abs(mCurrentSelectColumn - mLastSelectColumn) == 1) && (mCurrentSelectRow == mLastSelectRow));
	}

	/**
	 * set jewel move direction into GameState
	 */
	private synchronized void setMoveDirection() {
		// Names the direction in which the last-selected jewel moves toward the current one. Last
		// (3,4) with current (2,4) has the last row larger, which gives MOVE_UP. The initial
		// MOVE_UP is only a fallback; isNext guarantees that one branch matches.
		GameState direction = GameState.MOVE_UP;
		if ((mLastSelectRow == mCurrentSelectRow) && (mLastSelectColumn > mCurrentSelectColumn)) {
			direction = GameState.MOVE_LEFT;
		} else if ((mLastSelectRow == mCurrentSelectRow) && (mLastSelectColumn < mCurrentSelectColumn)) {
			direction = GameState.MOVE_RIGHT;
		} else if ((mLastSelectRow > mCurrentSelectRow) && (mLastSelectColumn == mCurrentSelectColumn)) {
			direction = GameState.MOVE_UP;
		} else if ((mLastSelectRow < mCurrentSelectRow) && (mLastSelectColumn == mCurrentSelectColumn)) {
			direction = GameState.MOVE_DOWN;
		}

		changeGameStatus(direction);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Acts only in WAITING, when not paused, and on down or move events, so dragging a finger
		// from one jewel onto its neighbour performs a swap. It always returns true, consuming
		// every touch on this area.
		if ((getGameState() == GameState.WAITING) && !mIsGamePause && ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) || (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE))) {
			// The integer cast truncates the local coordinate into a cell index. With a cell
			// height of 60, a touch at y 130 gives row 2.
			mCurrentSelectRow = (int) (pTouchAreaLocalY / GRID_ITEM_HEIGHT);
			mCurrentSelectColumn = (int) (pTouchAreaLocalX / GRID_ITEM_WIDTH);
			// An adjacent touch starts the swap. The combo count is reset here so that only
			// cascades following this move raise it.
			if (isNext()) {
				mSelectedJewelBorder.setVisible(false);
				setMoveDirection();
				clearComboCount();
			} else {
				// A touch that is not adjacent becomes the new first selection. Moving within the
				// same cell just reselects it.
				mLastSelectRow = mCurrentSelectRow;
				mLastSelectColumn = mCurrentSelectColumn;
				mSelectedJewelBorder.setMapPosition(mCurrentSelectRow, mCurrentSelectColumn);
			}
		}
		return true;
	}

	/**
	 * In game logic, eliminate item selected and create new selected item
	 */
	@Override
	public void gameLogic() {
		// Each call advances only the current state by one step. States without a case here, such
		// as WAITING or GAME_PLAY_MOVE_ELIMINATE_LIGHTING, do nothing until something else changes
		// the state.
		if (!mIsGamePause) {
			switch (getGameState()) {
				/*
				 * check which direction the last selectedSprite to move
				 */
				case MOVE_UP:
					moveUp();
					break;
				case MOVE_DOWN:
					moveDown();
					break;
				case MOVE_RIGHT:
					moveRight();
					break;
				case MOVE_LEFT:
					moveLeft();
					break;
				/**
				 * check whether have jewel can be eliminate
				 */
				// 检查消除
				case CHECK_ELIMINATE:
					checkEliminate();
					break;
				case JEWEL_ELIMINATING:
					startEliminateAnimation();
					break;
				// 开始下落
				case JEWEL_FALLING:
					startJewelFalling();
					break;
				// 正在播放消除动画
				case PLAYING_ANIMATION:
					checkPlayedAnimation();
					break;
					// 活死局
				case GAME_STALEMATE:
					dealWithStalemate(mStalemateAnimationListener);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Swaps only the two map entries at the last and current keys. The move methods have already
	 * slid the sprites on screen, so afterwards each key names the jewel now drawn in that cell.
	 */
	private synchronized void swapInHashMap() {
		// distance >= jewel size
		// get the last place jewel Sprite into temp place
		final Jewel temp = mJewels.get(getKey(mLastSelectRow, mLastSelectColumn));
		// remove the last jewel place
		mJewels.remove(getKey(mLastSelectRow, mLastSelectColumn));
		// put selected place as the move direction
		mJewels.put(getKey(mLastSelectRow, mLastSelectColumn), mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)));
		// remove now jewel place
		mJewels.remove(getKey(mCurrentSelectRow, mCurrentSelectColumn));
		// put the first place as the temp point
		mJewels.put(getKey(mCurrentSelectRow, mCurrentSelectColumn), temp);
	}

	/**
	 * Runs after swapInHashMap. It tests each of the two swapped jewels for a horizontal run and
	 * then a vertical run, and stops at the first hit.
	 */
	private synchronized boolean isLegalSwap() {

		boolean checked = false;
		if (isHorinzontalEliminable(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)))) {
			checked = true;
		} else if (isHorinzontalEliminable(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
			checked = true;
		} else if (isVerticalEliminable(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)))) {
			checked = true;
		} else if (isVerticalEliminable(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
			checked = true;
		}
		return checked;
	}

	/**
	 * Counts same-colour jewels above and then below the target. Each walk stops at the first
	 * different colour, and empty cells are skipped without stopping it. More than one neighbour
	 * means a line of at least three. Target at row 4 with rows 3 and 5 the same colour and row 2
	 * different gives a count of 2, which is true.
	 */
	private boolean isVerticalEliminable(final Jewel target) {
		if (target != null) {
			int currentItemRow = target.getRow();
			int currentItemColumn = target.getColumn();
			final int jewelColor = target.getJewelColor();
			int elminableJewelsCount = 0;

			// up side check
			while (currentItemRow - 1 >= 0) {
				// A null cell neither counts nor stops the walk.
				if (mJewels.get(getKey(currentItemRow - 1, currentItemColumn)) != null) {
					if (jewelColor == mJewels.get(getKey(currentItemRow - 1, currentItemColumn)).getJewelColor()) {
						elminableJewelsCount += 1;
					} else {
						// Setting the index to 0, followed by the decrement, makes the loop
						// condition fail and ends the upward walk.
						currentItemRow = 0;
					}
				}
				currentItemRow--;
			}

			currentItemRow = target.getRow();

			// down side check
			while (currentItemRow + 1 < ROW_COUNT) {
				if (mJewels.get(getKey(currentItemRow + 1, currentItemColumn)) != null) {
					if (jewelColor == mJewels.get(getKey(currentItemRow + 1, currentItemColumn)).getJewelColor()) {
						elminableJewelsCount += 1;
					} else {
						currentItemRow = ROW_COUNT;
					}
				}
				currentItemRow++;
			}
			return elminableJewelsCount > 1;
		}
		return false;
	}

	/**
	 * Works like the vertical check along the row, counting matching neighbours to the left and to
	 * the right of the jewel and requiring more than one.
	 */
	private boolean isHorinzontalEliminable(final Jewel centerJewel) {
		if (centerJewel != null) {
			int currentItemRow = centerJewel.getRow();
			int currentItemColumn = centerJewel.getColumn();
			final int jewelColor = centerJewel.getJewelColor();
			int elminableJewelsCount = 0;

			// left side check
			while ((currentItemColumn - 1) >= 0) {
				// The left walk ends when the column index is forced to 0 at the first different
				// colour.
				if (mJewels.get(getKey(currentItemRow, currentItemColumn - 1)) != null) {
					if (jewelColor == mJewels.get(getKey(currentItemRow, currentItemColumn - 1)).getJewelColor()) {
						elminableJewelsCount += 1;
					} else {
						currentItemColumn = 0;
					}
				}
				currentItemColumn--;
			}

			currentItemColumn = centerJewel.getColumn();

			// right side check
			while ((currentItemColumn + 1) < COLUMN_COUNT) {
				if (mJewels.get(getKey(currentItemRow, currentItemColumn + 1)) != null) {
					if (jewelColor == mJewels.get(getKey(currentItemRow, currentItemColumn + 1)).getJewelColor()) {
						elminableJewelsCount += 1;
					} else {
						currentItemRow = ROW_COUNT;
					}
				}
				currentItemColumn++;
			}
			return elminableJewelsCount > 1;
		}
		return false;
	}

	/**
	 * MOVE_UP means the last jewel lies below the current one. Each call moves the current jewel
	 * down and the last one up by mSwapMoveSpeed until the distance reaches a cell height. With a
	 * height of 60 and a speed of 20, three calls move the jewels and the fourth swaps the map.
	 */
	private synchronized void moveUp() {
		final String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
		final String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
		// When reversing, the map was already swapped, so the current key holds the jewel that
		// came from the last cell. The same motion therefore carries each jewel back, and the
		// second swapInHashMap restores the original map.
		if (mIsSwaping) {
			if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float x = mJewels.get(currentKey).getX();
				// current position Y value
				final float currentY = mJewels.get(currentKey).getY();
				// last position Y value
				final float lastY = mJewels.get(lastKey).getY();
				mJewels.get(currentKey).setPosition(x, currentY + mSwapMoveSpeed);
				mJewels.get(lastKey).setPosition(x, lastY - mSwapMoveSpeed);
			} else {
				// Reversal done: the map is back as before, the selection is reset to -2 and the
				// board is checked again.
				swapInHashMap();
				mSwapMoveDistance = 0;
				mIsSwaping = false;
				mLastSelectColumn = -2;
				mLastSelectRow = -2;
				changeGameStatus(GameState.CHECK_ELIMINATE);
			}
		} else {
			if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
				mSwapMoveDistance += mSwapMoveSpeed;
				final float x = mJewels.get(currentKey).getX();
				final float currentY = mJewels.get(currentKey).getY();
				final float lastY = mJewels.get(lastKey).getY();
				mJewels.get(currentKey).setPosition(x, currentY + mSwapMoveSpeed);
				mJewels.get(lastKey).setPosition(x, lastY - mSwapMoveSpeed);
			} else {
				// Forward slide done. A legal swap goes to CHECK_ELIMINATE and resets the
				// selection. An illegal one keeps the selection, because the reverse slide needs
				// both keys, and leaves the MOVE_UP state for the next calls.
				swapInHashMap();
				// if legal swap
				if (isLegalSwap()) {
					changeGameStatus(GameState.CHECK_ELIMINATE);
					mLastSelectColumn = -2;
					mLastSelectRow = -2;
				} else {
					checkLightingJewelMove();
				}
				mSwapMoveDistance = 0;
			}
		}
	}

	/**
	 * lighting jewel eliminate check
	 */
	private synchronized void checkLightingJewelMove() {
		// Uses the map after the swap. If one jewel is lighting and the other is a normal jewel
		// without the game-over colour, every normal jewel of that colour is cleared instead of
		// the swap being reversed. The second branch is the same test with the roles swapped.
		if ((mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getType() == Jewel.TYPE_LIGHTING) && (mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getType() == Jewel.TYPE_NORMAL) && (mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL)) {
			startMoveLightingJewelEliminateAnimation(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getJewelColor(), mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)));
			changeGameStatus(GameState.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
			mLastSelectColumn = -2;
			mLastSelectRow = -2;
			mIsSwaping = false;
		} else if ((mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getType() == Jewel.TYPE_LIGHTING) && (mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getType() == Jewel.TYPE_NORMAL) && (mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL)) {
			startMoveLightingJewelEliminateAnimation(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getJewelColor(), mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)));
			changeGameStatus(GameState.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
			mLastSelectColumn = -2;
			mLastSelectRow = -2;
			mIsSwaping = false;
		} else {
			// Not a lighting move either, so the fail sound plays and mIsSwaping makes the same
			// move method slide both jewels back.
			playSwapFailSound();
			mIsSwaping = true;
		}
	}

	/**
	 * MOVE_RIGHT means the last jewel is left of the current one. Each step moves the current
	 * jewel left and the last one right by mSwapMoveSpeed until a cell width is covered. The
	 * reversal and legality rules are the same as in moveUp.
	 */
	private synchronized void moveRight() {
		final String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
		final String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
		if (mIsSwaping) {
			if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float y = mJewels.get(currentKey).getY();
				// last position X value
				final float lastX = mJewels.get(lastKey).getX();
				mJewels.get(currentKey).setPosition(currentX - mSwapMoveSpeed, y);
				mJewels.get(lastKey).setPosition(lastX + mSwapMoveSpeed, y);
			} else {
				swapInHashMap();
				mSwapMoveDistance = 0;
				mIsSwaping = false;
				mLastSelectColumn = -2;
				mLastSelectRow = -2;
				changeGameStatus(GameState.CHECK_ELIMINATE);
			}
		} else {
			if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float y = mJewels.get(currentKey).getY();
				// last position X value
				final float lastX = mJewels.get(lastKey).getX();
				mJewels.get(currentKey).setPosition(currentX - mSwapMoveSpeed, y);
				mJewels.get(lastKey).setPosition(lastX + mSwapMoveSpeed, y);
			} else {
				swapInHashMap();
				// if legal swap
				if (isLegalSwap()) {
					changeGameStatus(GameState.CHECK_ELIMINATE);
					mLastSelectColumn = -2;
					mLastSelectRow = -2;
				} else {
					checkLightingJewelMove();
				}
				mSwapMoveDistance = 0;
			}
		}
	}

	/**
	 * MOVE_LEFT means the last jewel is right of the current one. The current jewel moves right
	 * and the last one moves left, one speed step per call, until a cell width is covered, and
	 * then the map is swapped.
	 */
	private synchronized void moveLeft() {
		final String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
		final String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
		if (mIsSwaping) {
			if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float y = mJewels.get(currentKey).getY();
				// last position X value
				final float lastX = mJewels.get(lastKey).getX();
				mJewels.get(currentKey).setPosition(currentX + mSwapMoveSpeed, y);
				mJewels.get(lastKey).setPosition(lastX - mSwapMoveSpeed, y);
			} else {
				swapInHashMap();
				mSwapMoveDistance = 0;
				mIsSwaping = false;
				mLastSelectColumn = -2;
				mLastSelectRow = -2;
				changeGameStatus(GameState.CHECK_ELIMINATE);
			}
		} else {
			if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float y = mJewels.get(currentKey).getY();
				// last position X value
				final float lastX = mJewels.get(lastKey).getX();
				mJewels.get(currentKey).setPosition(currentX + mSwapMoveSpeed, y);
				mJewels.get(lastKey).setPosition(lastX - mSwapMoveSpeed, y);
			} else {
				swapInHashMap();
				// if legal swap
				if (isLegalSwap()) {
					changeGameStatus(GameState.CHECK_ELIMINATE);
					mLastSelectColumn = -2;
					mLastSelectRow = -2;
				} else {
					checkLightingJewelMove();
				}
				mSwapMoveDistance = 0;
			}
		}
	}

	/**
	 * MOVE_DOWN means the last jewel is above the current one. The current jewel rises and the
	 * last one drops. Both share the current jewel's x, since they are in the same column.
	 */
	private synchronized void moveDown() {
		final String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
		final String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
		if (mIsSwaping) {
			if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float currentY = mJewels.get(currentKey).getY();

				// last position Y value
				final float lastY = mJewels.get(lastKey).getY();
				mJewels.get(currentKey).setPosition(currentX, currentY - mSwapMoveSpeed);
				mJewels.get(lastKey).setPosition(currentX, lastY + mSwapMoveSpeed);
			} else {
				swapInHashMap();
				mSwapMoveDistance = 0;
				mIsSwaping = false;
				mLastSelectColumn = -2;
				mLastSelectRow = -2;
				changeGameStatus(GameState.CHECK_ELIMINATE);
			}
		} else {
			if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
				mSwapMoveDistance += mSwapMoveSpeed;
				// current position X value
				final float currentX = mJewels.get(currentKey).getX();
				// current position Y value
				final float currentY = mJewels.get(currentKey).getY();

				// last position Y value
				final float lastY = mJewels.get(lastKey).getY();
				mJewels.get(currentKey).setPosition(currentX, currentY - mSwapMoveSpeed);
				mJewels.get(lastKey).setPosition(currentX, lastY + mSwapMoveSpeed);
			} else {
				swapInHashMap();
				// if legal swap
				if (isLegalSwap()) {
					changeGameStatus(GameState.CHECK_ELIMINATE);
					mLastSelectColumn = -2;
					mLastSelectRow = -2;
				} else {
					checkLightingJewelMove();
				}
				mSwapMoveDistance = 0;
			}
		}
	}

	/**
	 * get eliminate jewels item in mEliminableJewels, start elimite all jewels
	 */
	private synchronized void startEliminateAnimation() {
		// Plays every group found by checkEliminate and then hands off to checkPlayedAnimation
		// through PLAYING_ANIMATION.
		resetSwapTips();

		// start combo animation
		mComboTimes += 1;
		// The combo count grows by one for each elimination pass since the last player swap and is
		// capped at 12. The first pass after a swap gives 1, which shows no combo, and a cascade
		// gives 2, which shows one.
		if (mComboTimes > 12) {
			mComboTimes = 12;
		}
		// if combo times >1 show combo animation
		if (mComboTimes > 1) {
			showComboAnimation(mComboTimes);
		}

		// get every eliminatable item in the array to eliminate
		for (int i = 0; i < mEliminableJewels.size(); i++) {
			final MTArrayList<Jewel> singleElminateItem = mEliminableJewels.get(i);
			// eliminate single item
			for (int k = 0; k < singleElminateItem.size(); k++) {
				eleminateByJewelType(singleElminateItem.get(k));

			}
			// play eliminate jewels
			AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateJewels);
			// display reward for the eliminated jewels count
			showRewardCharacter(singleElminateItem.size());
		}
		changeGameStatus(GameState.PLAYING_ANIMATION);
	}

	private void clearComboCount() {
		mComboTimes = 0;
	}

	/**
	 * check eliminate animation finished,if all finished,the status change into JEWEL_FALLING
	 */
	private synchronized void checkPlayedAnimation() {
		// Scans in row order until it finds a jewel still in STATE_ELIMINATE. The inner break and
		// the outer break end the scan at that jewel. If one is found, the state stays
		// PLAYING_ANIMATION and the scan repeats on the next call.
		boolean isEliminateAnimationFinished = true;
		for (int row = 0; row < ROW_COUNT; row++) {
			for (int column = 0; column < COLUMN_COUNT; column++) {
				if ((mJewels.get(getKey(row, column)) != null) && (mJewels.get(getKey(row, column)).getState() == Jewel.STATE_ELIMINATE)) {
					isEliminateAnimationFinished = false;
				} else {
					continue;
				}
				break;
			}
			if (!isEliminateAnimationFinished) {
				break;
			}
		}
		if (isEliminateAnimationFinished) {
			changeGameStatus(GameState.JEWEL_FALLING);
		}
	}

	/**
	 * check Jewel Type to eliminate item
	 * @param pEliminableJewel
	 */
	private void eleminateByJewelType(final Jewel pEliminableJewel) {
		// A bomb or lighting jewel with isShouldEleminate false only shows its special look,
		// scores and clears the background item under it, so it stays on the board. Otherwise it
		// sets off its effect. Row, column, bomb and lighting effects show fixed reward sizes, and
		// a time adder shows none.
		switch (pEliminableJewel.getType()) {
			case Jewel.TYPE_NORMAL:
				startNormalJewelAnimation(pEliminableJewel);
				break;
			case Jewel.TYPE_BOMB:
				if (pEliminableJewel.isShouldEleminate()) {
					startBombJewelAnimation(pEliminableJewel);
					showRewardCharacter(9);
				} else {
					pEliminableJewel.showBombType();
					showCustomeJewelScore(mComboTimes, pEliminableJewel);
					eliminateBgGridItem(pEliminableJewel);
				}
				break;
			case Jewel.TYPE_LIGHTING:
				if (pEliminableJewel.isShouldEleminate()) {
					startLightingJewelEliminateAnimation(pEliminableJewel);
					showRewardCharacter(9);
				} else {
					pEliminableJewel.showLightingType();
					showCustomeJewelScore(mComboTimes, pEliminableJewel);
					eliminateBgGridItem(pEliminableJewel);
				}
				break;
			case Jewel.TYPE_ELIMINATE_ROW:
				startEliminateRowJewelAnimation(pEliminableJewel);
				showRewardCharacter(9);
				break;
			case Jewel.TYPE_ELIMINATE_COLUMN:
				startEliminateColumnJewelAnimation(pEliminableJewel);
				showRewardCharacter(7);
				break;
			case Jewel.TYPE_TIMER_ADDER:
				startEliminateTimeAdderJewelAnimation(pEliminableJewel);
				break;
			default:
				break;
		}
	}

	/**
	 * Looks up the background item at the jewel's cell. A null map or a missing entry does
	 * nothing, so cells without items are skipped.
	 */
	protected void eliminateBgGridItem(final Jewel pEliminateJewel) {
		final String keyString = getKey(pEliminateJewel.getRow(), pEliminateJewel.getColumn());
		if ((mNeedEliminateItems != null) && (mNeedEliminateItems.get(keyString) != null)) {
			mNeedEliminateItems.get(keyString).showEliminatedAnimation();
		}

	}

	/**
	 * start one jewel eliminate animation
	 * @param pEliminableJewel
	 */
	private synchronized void startNormalJewelAnimation(final Jewel pEliminableJewel) {
		// Accepts null. Cells outside the board have no entry in mJewels, so the neighbour lookups
		// of a bomb at an edge pass null and are skipped. Jewels with the game-over colour are
		// also left alone.
		if ((pEliminableJewel != null) && (pEliminableJewel.getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL)) {
			pEliminableJewel.startEliminateAnimation();
			eliminateBgGridItem(pEliminableJewel);
			showCustomeJewelScore(mComboTimes, pEliminableJewel);

		}
	}

	/**
	 * start bomb jewel eliminate animation
	 * @param pEliminableJewel
	 */
	private synchronized void startBombJewelAnimation(final Jewel pEliminableJewel) {
		// Centres the blast on the jewel. A jewel 60 wide at x 120 and a blast 180 wide give x =
		// 120 + (60 - 180) / 2 = 60. The eight surrounding cells and the bomb itself are then
		// eliminated.
		final AnimatedSprite bombAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mBombJewelAnimation, GameContants.sVertexBufferObjectManager);
		// center the bomb animation on the jewel
		bombAnimation.setPosition(pEliminableJewel.getX() + ((pEliminableJewel.getWidth() - bombAnimation.getWidth()) / 2), pEliminableJewel.getY() + ((pEliminableJewel.getHeight() - bombAnimation.getHeight()) / 2));
		// The blast plays once at 80 ms per frame and detaches itself on the update thread when
		// finished. The board shakes alongside it.
		mAnimationRectangle.attachChild(bombAnimation);
		for (int i = 0; i < 2; i++) {
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() - 1, pEliminableJewel.getColumn() - 1)));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow(), pEliminableJewel.getColumn() - 1)));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() + 1, pEliminableJewel.getColumn() - 1)));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() - 1, pEliminableJewel.getColumn())));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() + 1, pEliminableJewel.getColumn())));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() - 1, pEliminableJewel.getColumn() + 1)));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow(), pEliminableJewel.getColumn() + 1)));
			startNormalJewelAnimation(mJewels.get(getKey(pEliminableJewel.getRow() + 1, pEliminableJewel.getColumn() + 1)));
		}
		startNormalJewelAnimation(pEliminableJewel);

		AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBombEffect);
		bombAnimation.animate(80, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
				GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mAnimationRectangle.detachChild(bombAnimation);
					}
				});
			}
		});
		playShakeAnimation(null);
	}

	/**
	 * start eliminate whole row jewels animation
	 * @param pJewel
	 */
	private synchronized void startEliminateRowJewelAnimation(final Jewel pJewel) {
		// The effect is centred across the game area and vertically on the jewel's row. Every
		// column of that row is eliminated. The sound starts with the animation, and the sprite is
		// detached on the update thread once it ends.
		final AnimatedSprite eliminateRowAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateRowLightingAnimation, GameContants.sVertexBufferObjectManager);
		eliminateRowAnimation.setPosition((GAME_AREA_WIDTH - eliminateRowAnimation.getWidth()) / 2, pJewel.getY() + ((pJewel.getHeight() - eliminateRowAnimation.getHeight()) / 2));
		mAnimationRectangle.attachChild(eliminateRowAnimation);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			startNormalJewelAnimation(mJewels.get(getKey(pJewel.getRow(), i)));
		}
		eliminateRowAnimation.animate(120, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
				AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateRowAndColumn);
			}

			@Override
			public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
				GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mAnimationRectangle.detachChild(eliminateRowAnimation);
					}
				});
			}
		});
	}

	/**
	 * start eliminate whole column jewels animation
	 * @param pJewel
	 */
	private synchronized void startEliminateColumnJewelAnimation(final Jewel pJewel) {
		// Centred horizontally on the jewel and vertically on the game area, this effect
		// eliminates every row of the jewel's column. It runs at 120 ms per frame, like the row
		// effect.
		final AnimatedSprite eliminateRowAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateColumnLightingAnimation, GameContants.sVertexBufferObjectManager);
		eliminateRowAnimation.setPosition(pJewel.getX() + ((pJewel.getWidth() - eliminateRowAnimation.getWidth()) / 2), (GAME_AREA_HEIGHT - eliminateRowAnimation.getHeight()) / 2);
		mAnimationRectangle.attachChild(eliminateRowAnimation);
		for (int i = 0; i < ROW_COUNT; i++) {
			startNormalJewelAnimation(mJewels.get(getKey(i, pJewel.getColumn())));
		}
		eliminateRowAnimation.animate(120, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
				AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateRowAndColumn);
			}

			@Override
			public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
				GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mAnimationRectangle.detachChild(eliminateRowAnimation);
					}
				});
			}
		});
	}

	/**
	 * start time adder jewel eliminate animation
	 * @param pJewel
	 */
	private synchronized void startEliminateTimeAdderJewelAnimation(final Jewel pJewel) {
		// The timer sprite flies to the progress bar: it is centred on the progress x, and its y
		// is 65 above the progress y. When it finishes, it is recycled and detached on the update
		// thread, and 30 is passed to the timer listener if one is set.
		final RewardTimer rewardTimer = new RewardTimer(pJewel);
		rewardTimer.startTimerAdderAnimation(GameContants.sMainActivity.mGameScene.mGameProgress.getProgressX() - rewardTimer.getWidth() / 2, GameContants.sMainActivity.mGameScene.mGameProgress.getProgressY() - 5 - 60, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				GameContants.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						EntityRecycleUtil.release(rewardTimer);
						detachChild(rewardTimer);
					}
				});

				if (mOnGameTimerChangeListener != null) {
					mOnGameTimerChangeListener.onAddTimer(30);
				}
			}
		});
		attachChild(rewardTimer);
		pJewel.startEliminateAnimation();
	}

	/**
	 * lighting jewel eliminate animation
	 * @param pLightingJewel
	 */
	private synchronized void startMoveLightingJewelEliminateAnimation(final int pChangeType, final Jewel pLightingJewel) {
		// Collects, in row order, every normal, not-dead jewel of pChangeType other than the
		// lighting jewel itself.
		final List<Jewel> changeToLightingJewels = new ArrayList<Jewel>();
		for (int k = 0; k < ROW_COUNT; k++) {
			for (int i = 0; i < COLUMN_COUNT; i++) {
				final Jewel jewel = mJewels.get(getKey(k, i));
				if ((jewel != null) && (jewel.getJewelColor() == pChangeType) && (jewel.getType() == Jewel.TYPE_NORMAL) && ((jewel.getRow() != pLightingJewel.getRow()) || (jewel.getColumn() != pLightingJewel.getColumn())) && (jewel.getState() != Jewel.STATE_DEAD)) {
					changeToLightingJewels.add(jewel);
				}
			}
		}
		for (int i = 0; i < changeToLightingJewels.size(); i++) {
			final int eliminateIndex = i;
			final int row = changeToLightingJewels.get(i).getRow();
			final int column = changeToLightingJewels.get(i).getColumn();
			final LightingJewelEffect lightingJewelEffect = new LightingJewelEffect(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateLightingAnimation, GameContants.sVertexBufferObjectManager);
			// Centres the effect in its cell horizontally and aligns its bottom with the bottom of
			// the cell: x = column * W + (W - effect width) / 2 and y = row * H + H - effect
			// height.
			lightingJewelEffect.setPosition(column * GRID_ITEM_WIDTH + (GRID_ITEM_WIDTH - lightingJewelEffect.getWidth()) / 2, row * GRID_ITEM_HEIGHT + GRID_ITEM_HEIGHT - lightingJewelEffect.getHeight());
			mAnimationRectangle.attachChild(lightingJewelEffect);
			lightingJewelEffect.setVisible(false);
			if (mJewels.get(getKey(row, column)).getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL) {
				// Each effect is delayed by 0.2 s times its index, so the strikes hit one after
				// another. Its jewel is marked dead when the delay starts. When the strike itself
				// begins, the effect becomes visible, and the jewel animates, scores with combo 1
				// and clears its background item.
				lightingJewelEffect.startAnimation(0.2f * i, new LightingJewelEffect.OnLightingJewelEliminateStateListener() {
					@Override
					public void onEliminateStart() {
						lightingJewelEffect.setVisible(true);
						AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBlitz);
						if (mJewels.get(getKey(row, column)) != null) {
							mJewels.get(getKey(row, column)).startEliminateAnimation();
						}
						eliminateBgGridItem(mJewels.get(getKey(row, column)));
						showCustomeJewelScore(1, mJewels.get(getKey(row, column)));
					}

					@Override
					public void onEliminateEnd() {
						// Only the last effect in the list marks the lighting jewel dead and moves
						// to JEWEL_FALLING. Until then, the lighting jewel animates without a
						// state change, so it keeps its cell. Every effect detaches itself on the
						// update thread.
						if (eliminateIndex == (changeToLightingJewels.size() - 1)) {
							pLightingJewel.setState(Jewel.STATE_DEAD);
							changeGameStatus(GameState.JEWEL_FALLING);
						}
						GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mAnimationRectangle.detachChild(lightingJewelEffect);
							}
						});
					}

					@Override
					public void onDelayStart() {
						mJewels.get(getKey(row, column)).setState(Jewel.STATE_DEAD);
					}

					@Override
					public void onDealyEnd() {

					}
				});
			}
		}
		pLightingJewel.startEliminateAnimationWithoutChangeState();
		eliminateBgGridItem(pLightingJewel);
		playShakeAnimation(null);
	}

	/**
	 * Works like the swap-triggered version, but targets jewels of the lighting jewel's own
	 * colour, staggers the strikes by 0.15 s, and scores the lighting jewel with the current
	 * combo. Its last effect only marks the lighting jewel dead and leaves the state alone.
	 */
	private synchronized void startLightingJewelEliminateAnimation(final Jewel pLightingJewel) {
		final List<Jewel> changeToLightingJewels = new ArrayList<Jewel>();
		for (int k = 0; k < ROW_COUNT; k++) {
			for (int i = 0; i < COLUMN_COUNT; i++) {
				final Jewel jewel = mJewels.get(getKey(k, i));
				if ((jewel != null) && (jewel.getJewelColor() == pLightingJewel.getJewelColor()) && (jewel.getType() == Jewel.TYPE_NORMAL) && ((jewel.getRow() != pLightingJewel.getRow()) || (jewel.getColumn() != pLightingJewel.getColumn())) && (jewel.getState() != Jewel.STATE_DEAD)) {
					changeToLightingJewels.add(jewel);
				}
			}
		}
		for (int i = 0; i < changeToLightingJewels.size(); i++) {
			final int eliminateIndex = i;
			final int row = changeToLightingJewels.get(i).getRow();
			final int column = changeToLightingJewels.get(i).getColumn();
			final LightingJewelEffect lightingJewelEffect = new LightingJewelEffect(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateLightingAnimation, GameContants.sVertexBufferObjectManager);
			lightingJewelEffect.setPosition(column * GRID_ITEM_WIDTH + (GRID_ITEM_WIDTH - lightingJewelEffect.getWidth()) / 2, row * GRID_ITEM_HEIGHT + GRID_ITEM_HEIGHT - lightingJewelEffect.getHeight());
			mAnimationRectangle.attachChild(lightingJewelEffect);
			lightingJewelEffect.setVisible(false);
			if (mJewels.get(getKey(row, column)).getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL) {
				lightingJewelEffect.startAnimation(0.15f * i, new LightingJewelEffect.OnLightingJewelEliminateStateListener() {
					@Override
					public void onEliminateStart() {
						lightingJewelEffect.setVisible(true);
						AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBlitz);
						if (mJewels.get(getKey(row, column)) != null) {
							mJewels.get(getKey(row, column)).startEliminateAnimation();
						}
						showCustomeJewelScore(1, mJewels.get(getKey(row, column)));
						eliminateBgGridItem(mJewels.get(getKey(row, column)));
					}

					@Override
					public void onEliminateEnd() {
						if (eliminateIndex == (changeToLightingJewels.size() - 1)) {
							pLightingJewel.setState(Jewel.STATE_DEAD);
						}
						GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mAnimationRectangle.detachChild(lightingJewelEffect);
							}
						});
					}

					@Override
					public void onDelayStart() {
						mJewels.get(getKey(row, column)).setState(Jewel.STATE_DEAD);
					}

					@Override
					public void onDealyEnd() {

					}
				});
			}
		}

		pLightingJewel.startEliminateAnimationWithoutChangeState();
		eliminateBgGridItem(pLightingJewel);
		showCustomeJewelScore(mComboTimes, pLightingJewel);
		playShakeAnimation(null);
	}

	/**
	 * lighting jewel can eliminate item
	 * @return
	 */
	public int getLightingJewelEliminateCount() {
		return 5;
	}

	/**
	 * Returning null tells randomJewel to produce a normal jewel instead.
	 */
	public abstract Jewel producePropJewel();

	/**
	 * Does nothing while a swap is being reversed. Otherwise it rebuilds the list of groups and
	 * moves to JEWEL_ELIMINATING if any exist, or hands over to checkGameState.
	 */
	private synchronized void checkEliminate() {
		if (!mIsSwaping) {
			mEliminableJewels.clear();
			for (int row = 0; row < ROW_COUNT; row++) {
				for (int column = 0; column < COLUMN_COUNT; column++) {
					final Jewel currentJewel = mJewels.get(getKey(row, column));
					// getEliminateJewels marks the members of each group STATE_ELIMINATE. Since
					// only normal-state jewels are scanned, the other members of a group found
					// earlier in the scan are skipped, and the same group is not added again.
					if ((currentJewel != null) && (currentJewel.getState() == Jewel.STATE_NORAML)) {
						final MTArrayList<Jewel> elminateJewel = getEliminateJewels(currentJewel);
						// A group needs more than two jewels. A lone jewel comes back as a
						// one-element list and is dropped.
						if (elminateJewel.size() > 2) {
							mEliminableJewels.add(elminateJewel);
						}
					}
				}
			}
			if (mEliminableJewels.size() > 0) {
				changeGameStatus(GameState.JEWEL_ELIMINATING);
			} else {
				checkGameState();
			}
		}
	}

	/**
	 * Starts from the jewel's rightward run, adds the downward run under each member, and adds a
	 * rightward run of three or more from each of those. Runs that start at the scanned jewel are
	 * therefore merged into one group. A vertical line at (2,3), (3,3), (4,3) scanned from (2,3)
	 * gives [(2,3), (3,3), (4,3)], a size of 3.
	 */
	private synchronized MTArrayList<Jewel> getEliminateJewels(final Jewel pEliminableJewel) {
		MTArrayList<Jewel> list = new MTArrayList<Jewel>();
		// get horizontal eliminate Items
		final MTArrayList<Jewel> horizontalEliminateJewels = getHorizontalEliminateJewels(pEliminableJewel);

		// The horizontal list always ends with the jewel itself, so the group contains the scanned
		// jewel even when no row run exists.
		list = combineTwoJewels(list, horizontalEliminateJewels);
		// get vertical eliminate Items only base on horizontal eliminate Items
		for (int i = 0; i < horizontalEliminateJewels.size(); i++) {
			final MTArrayList<Jewel> singleVerticalEliminateJewel = getVerticalEliminateJewels(horizontalEliminateJewels.get(i));
			list = combineTwoJewels(list, singleVerticalEliminateJewel);
			for (int j = 0; j < singleVerticalEliminateJewel.size(); j++) {
				final MTArrayList<Jewel> childHorizontalEliminateJewel = getHorizontalEliminateJewels(singleVerticalEliminateJewel.get(j));
				if (childHorizontalEliminateJewel.size() > 2) {
					list = combineTwoJewels(list, childHorizontalEliminateJewel);
				}
			}
		}

		// Groups of three or more are marked for elimination. Five or more turns one jewel into a
		// lighting jewel, and exactly four turns one into a bomb.
		if (list.size() > 2) {
			if (list.size() > 4) {
				boolean hasLightingJewels = false;
				int index4LightingJewel = 0;
				for (int i = 0; i < list.size(); i++) {
					// Prefers the jewel at the current or last selected cell. After a legal swap,
					// the move methods have already reset the last selection to -2, which finds no
					// jewel, so in practice only the current cell can match.
					if (list.get(i).equals(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)))
							|| list.get(i).equals(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
						hasLightingJewels = true;
						index4LightingJewel = i;
						break;
					}
				}
				// Only a normal jewel is converted, so an existing special jewel is not
				// overwritten. When neither selected cell is in the group, the second-to-last
				// element is the one converted.
				if (list.get(index4LightingJewel).getType() == Jewel.TYPE_NORMAL) {
					if (hasLightingJewels) {
						list.get(index4LightingJewel).setType(Jewel.TYPE_LIGHTING);
					} else {
						list.get(list.size() - 2).setType(Jewel.TYPE_LIGHTING);
					}
				}
			} else if (list.size() == 4) {
				// Same selection rule as for lighting, but a group of exactly four yields a bomb.
				boolean hasBombJewels = false;
				int index4BombJewel = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)))
							|| list.get(i).equals(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
						hasBombJewels = true;
						index4BombJewel = i;
						break;
					}
				}
				if (list.get(index4BombJewel).getType() == Jewel.TYPE_NORMAL) {
					if (hasBombJewels) {
						list.get(index4BombJewel).setType(Jewel.TYPE_BOMB);
					} else {
						list.get(list.size() - 2).setType(Jewel.TYPE_BOMB);
					}
				}
			}
			// The converted jewel is marked too. That is why eleminateByJewelType later sees bomb
			// and lighting jewels and uses isShouldEleminate to decide whether they explode or
			// stay.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setState(Jewel.STATE_ELIMINATE);
			}
			return list;
		}
		return list;
	}

	// get horizontal eliminate Items
	private synchronized MTArrayList<Jewel> getHorizontalEliminateJewels(final Jewel pEliminableJewel) {
		// Looks only to the right. Matching jewels are collected until a different colour appears,
		// and null cells are skipped. Fewer than two matches are discarded, and the jewel itself
		// is appended last. Column 1 with columns 2 and 3 matching and column 4 different gives
		// [c2, c3, c1].
		final MTArrayList<Jewel> horizontalEliminateJewels = new MTArrayList<Jewel>();
		int currentItemColumn = pEliminableJewel.getColumn();
		final int currentItemRow = pEliminableJewel.getRow();
		final int jewelColor = pEliminableJewel.getJewelColor();

		// right side check
		while ((currentItemColumn + 1) < COLUMN_COUNT) {
			if (mJewels.get(getKey(currentItemRow, currentItemColumn + 1)) != null) {
				if (jewelColor == mJewels.get(getKey(currentItemRow, currentItemColumn + 1)).getJewelColor()) {
					horizontalEliminateJewels.add(mJewels.get(getKey(currentItemRow, currentItemColumn + 1)));
				} else {
					// Forcing the index to COLUMN_COUNT ends the walk at the first different
					// colour.
					currentItemColumn = COLUMN_COUNT;
				}
			}
			currentItemColumn++;
		}

		if (horizontalEliminateJewels.size() < 2) {
			horizontalEliminateJewels.clear();
		}
		horizontalEliminateJewels.add(pEliminableJewel);
		return horizontalEliminateJewels;
	}

	/**
	 * Collects same-colour neighbours to the right and to the left of the jewel in its row. They
	 * are kept only if there are at least two, and then the jewel is appended, as in the
	 * right-only version.
	 */
	private synchronized MTArrayList<Jewel> getHorizontalEliminateJewelsByTwoSides(final Jewel pEliminableJewel) {
		final MTArrayList<Jewel> horizontalEliminateJewels = new MTArrayList<Jewel>();
		int currentItemColumn = pEliminableJewel.getColumn();
		final int currentItemRow = pEliminableJewel.getRow();
		final int jewelColor = pEliminableJewel.getJewelColor();

		// right side check
		while ((currentItemColumn + 1) < COLUMN_COUNT) {
			if (mJewels.get(getKey(currentItemRow, currentItemColumn + 1)) != null) {
				if (jewelColor == mJewels.get(getKey(currentItemRow, currentItemColumn + 1)).getJewelColor()) {
					horizontalEliminateJewels.add(mJewels.get(getKey(currentItemRow, currentItemColumn + 1)));
				} else {
					currentItemColumn = COLUMN_COUNT;
				}
			}
			currentItemColumn++;
		}
		currentItemColumn = pEliminableJewel.getColumn();
		// left side check
		while ((currentItemColumn - 1) > 0) {
			if (mJewels.get(getKey(currentItemRow, currentItemColumn - 1)) != null) {
				if (jewelColor == mJewels.get(getKey(currentItemRow, currentItemColumn - 1)).getJewelColor()) {
					horizontalEliminateJewels.add(mJewels.get(getKey(currentItemRow, currentItemColumn - 1)));
				} else {
					currentItemColumn = 0;
				}
			}
			currentItemColumn--;
		}

		if (horizontalEliminateJewels.size() < 2) {
			horizontalEliminateJewels.clear();
		}
		horizontalEliminateJewels.add(pEliminableJewel);
		return horizontalEliminateJewels;
	}

	// get vertical eliminate Items
	private synchronized MTArrayList<Jewel> getVerticalEliminateJewels(final Jewel pEliminateJewel) {
		// Looks only downward and never includes the jewel itself. Runs of fewer than two matches
		// are discarded, so an empty list means no vertical line.
		final MTArrayList<Jewel> verticalEliminateJewels = new MTArrayList<Jewel>();
		final int currentItemColumn = pEliminateJewel.getColumn();
		int currentItemRow = pEliminateJewel.getRow();
		final int jewelColor = pEliminateJewel.getJewelColor();

		// check down side items
		while (currentItemRow + 1 < ROW_COUNT) {
			if (mJewels.get(getKey(currentItemRow + 1, currentItemColumn)) != null) {
				if (jewelColor == mJewels.get(getKey(currentItemRow + 1, currentItemColumn)).getJewelColor()) {
					verticalEliminateJewels.add(mJewels.get(getKey(currentItemRow + 1, currentItemColumn)));
				} else {
					currentItemRow = ROW_COUNT;
				}
			}
			currentItemRow++;
		}

		if (verticalEliminateJewels.size() < 2) {
			verticalEliminateJewels.clear();
		}
		return verticalEliminateJewels;
	}

	// just combine two vector item
	private synchronized MTArrayList<Jewel> combineTwoJewels(final MTArrayList<Jewel> pTarget, final MTArrayList<Jewel> pCombineSoruce) {
		// Appends every source element to the target and returns the target. Nothing is removed,
		// so the same jewel can appear twice if both lists hold it.
		for (int i = 0; i < pCombineSoruce.size(); i++) {
			pTarget.add(pCombineSoruce.get(i));
		}
		return pTarget;
	}

	// jewel falling check,but left jewels falling sync
	private synchronized void startJewelFalling() {
		// Counts falling rows in the polling part below. Only whether it is zero matters.
		int jewelNum = 0;
		if (isShouldFillEmpty) {
			// Bubbles each dead jewel to the top of its column by swapping it with the live jewel
			// above until it reaches row 0 or another dead jewel. Dead rows 2 and 3 in one column
			// end up in rows 0 and 1, with the live jewels shifted down. Every cell above must
			// hold a jewel, since the state is read without a null check.
			for (int i = 0; i < ROW_COUNT; i++) {
				for (int j = 0; j < COLUMN_COUNT; j++) {
					if ((mJewels.get(getKey(i, j)) != null) && (mJewels.get(getKey(i, j)).getState() == Jewel.STATE_DEAD)) {
						int row = i;
						while (true) {
							if ((row - 1) < 0) {
								break;
							}
							if (mJewels.get(getKey(row - 1, j)).getState() == Jewel.STATE_DEAD) {
								break;
							}
							final Jewel temp = mJewels.get(getKey(row - 1, j));
							mJewels.put(getKey(row - 1, j), mJewels.get(getKey(row, j)));
							mJewels.put(getKey(row, j), temp);
							row--;
						}
					}
				}
			}
			// replace dead jewels with new ones placed above the board
			for (int column = 0; column < COLUMN_COUNT; column++) {
				// Counts the dead jewels in the column, so that the new jewels start above the
				// board. Two dead jewels in rows 0 and 1 get new jewels at map rows -2 and -1.
				int deadJewelCount = 0;
				for (int row = 0; row < ROW_COUNT; row++) {
					if ((mJewels.get(getKey(row, column)) != null) && (mJewels.get(getKey(row, column)).getState() == Jewel.STATE_DEAD)) {
						deadJewelCount++;
					}
				}
				for (int row = 0; row < ROW_COUNT; row++) {
					final Jewel deadJewel = mJewels.get(getKey(row, column));
					if ((deadJewel != null) && (deadJewel.getState() == Jewel.STATE_DEAD)) {
						// The dead sprite is detached and recycled on the update thread. Its new
						// replacement is attached and stored under the same key at once.
						GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mJewelsRectangle.detachChild(deadJewel);
								EntityRecycleUtil.release(deadJewel);
							}
						});
						final String jewelKey = getKey(row, column);
						final Jewel newJewel = randomJewel();
						newJewel.setMapPosition(row - deadJewelCount, column);
						mJewelsRectangle.attachChild(newJewel);
						mJewels.put(jewelKey, newJewel);
					}
				}
			}
			// Each jewel falls to the row whose key now holds it, so jewels that were shifted down
			// and the new ones placed above both animate into place.
			for (int row = 0; row < ROW_COUNT; row++) {
				for (int column = 0; column < COLUMN_COUNT; column++) {
					if (mJewels.get(getKey(row, column)) != null) {
						mJewels.get(getKey(row, column)).startJewelsFall(row);
					}
				}
			}
			AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mJewelFall);
		}
		// Later calls in this phase skip the refill and only poll.
		isShouldFillEmpty = false;
		// Scans from the bottom row and stops in each row at the first falling jewel. When none
		// are falling, the board is checked again and the refill is re-enabled for the next phase.
		for (int row = ROW_COUNT - 1; row > -1; row--) {
			for (int column = 0; column < COLUMN_COUNT; column++) {
				final String jewelKey = getKey(row, column);
				if ((mJewels.get(jewelKey) != null) && mJewels.get(jewelKey).isJewelsFalling()) {
					jewelNum++;
				} else {
					continue;
				}
				break;
			}
		}
		// when no jewel is falling any more, check eliminate again
		if (jewelNum == 0) {
			changeGameStatus(GameState.CHECK_ELIMINATE);
			isShouldFillEmpty = true;
		}
	}

	/**
	 * Plays the sound for a swap that will be reversed.
	 */
	private void playSwapFailSound() {
		AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mIlegalSwapSound);
	}

	/**
	 * The listener is optional and is told when the shake starts and ends.
	 */
	public void playShakeAnimation(final MTEntityAnimationListener mtEntityAnimationListener) {
		if (mtEntityAnimationListener != null) {
			mtEntityAnimationListener.onEntityAnimationStart(this);
		}

		// Moves x back and forth between 1 and 17 four times while y stays at 65, all within 0.3
		// s. When it finishes, the sprite is put back at GAME_AREA_X, GAME_AREA_Y, so the shake
		// leaves no offset.
		final PathModifier.Path path = new PathModifier.Path(new float[] { 1, 9, 17, 9, 1, 9, 17, 9, 1, 9, 17, 9, 1, 9, 17, 9, 1 }, new float[] { 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65 });
		final PathModifier pathModifier = new PathModifier(0.3f, path);
		pathModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				if (mtEntityAnimationListener != null) {
					mtEntityAnimationListener.onEntityAnimationEnd(ClassicGameSprite.this);
				}
				setPosition(GAME_AREA_X, GAME_AREA_Y);
			}
		});
		registerEntityModifier(pathModifier);
	}

	/**
	 * May return null, which createNeedEliminateItems and eliminateBgGridItem treat as a board
	 * without background items.
	 */
	public abstract HashMap<String, EliminateItem> loadNeedEliminateItems();
}
