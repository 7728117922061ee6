/*
 * Runs the board of a match-three jewel game: a 7-column by 9-row grid whose jewels sit in a map
 * keyed by row and column. Subclasses load the jewels, run the per-frame logic, check the game
 * state and clear the background grid. This class supplies the shared machinery. The opening drop
 * animation starts both the frame loop and a once-per-second timer. That timer shows a swap hint
 * every eleventh second while the board is waiting. There is also stalemate detection and reset,
 * plus score, combo and reward popups reported to optional listeners. The current phase lives in
 * one field guarded by this object's lock, and createSwapTips must run before any timer method,
 * since they all dereference mSwapTips.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.element.SwapTips;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.element.jewels.SelectedJewelBorder;
import com.draritro.jglory.element.reward.ComboScore;
import com.draritro.jglory.element.reward.CustomeJewelScore;
import com.draritro.jglory.element.reward.RewardText;
import com.draritro.jglory.entity.MTEntityAnimationListener;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import java.util.HashMap;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public abstract class CustomeGameSprite extends Rectangle implements GameSprite{
	private static final String TAG = CustomeGameSprite.class.getSimpleName();

	/**
	 * Phases held in mGameState. Hints appear only in WAITING, the opening animation leaves the
	 * board in CHECK_ELIMINATE, the end of a stalemate sets PLAYING_ANIMATION and restartGame sets
	 * WAITING; the other phases are set by subclasses.
	 */
	public enum GameState {
		WAITING,
		MOVE_UP, MOVE_DOWN, MOVE_RIGHT, MOVE_LEFT,
		CHECK_ELIMINATE, JEWEL_ELIMINATING, JEWEL_FALLING,
		NO_ELIMINATE,
		GAME_OVER, PLAYING_ANIMATION, CHECK_GAME_STATE, GAME_STALEMATE,
		GAME_PLAY_MOVE_ELIMINATE_LIGHTING,
		GAME_MINING,
	}

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int COLUMN_COUNT = 7;
	/**
	 * The grid fills the area exactly: 7 × 66 = 462 = GAME_AREA_WIDTH and 9 × 66 = 594 =
	 * GAME_AREA_HEIGHT.
	 */
	public static final int ROW_COUNT = 9;

	public static final float GAME_AREA_WIDTH = 462f;
	public static final float GAME_AREA_HEIGHT = 594f;
	public static final float GAME_AREA_X = 9f;
	public static final float GAME_AREA_Y = 65f;
	public static final float GRID_ITEM_WIDTH = 66f;
	public static final float GRID_ITEM_HEIGHT = 66f;


	protected final float mSwapMoveSpeed = 11f;
	private static final int SWAP_TIPS_FREQUENCY = 10;


	// ===========================================================
	// Fields
	// ===========================================================
	private GameState mGameState = GameState.WAITING;

	/**
	 * Cells are looked up through getKey(row, column); a missing entry means an empty cell and
	 * makes every color comparison against it false. The game-over sweep removes entries, while
	 * the stalemate sweep only marks them.
	 */
	protected HashMap<String, Jewel> mJewels = new HashMap<String, Jewel>();

	/**
	 * Set back to 0 by restartGame; nothing else in this class changes it.
	 */
	protected int mComboTimes = 0;

	/**
	 * Parent of the jewel entities; assigned outside this class and required before
	 * startDisplayAnimation or eliminateJewelsWhenGameOver run, since both dereference it.
	 */
	protected Rectangle mJewelsRectangle;
	// 动画区域
	protected Rectangle mAnimationRectangle;

	protected Rectangle mBackgroundGridRectangle;



	/**
	 * Once registered by startGamingUpdateHandle, hands every frame to the subclass's gameLogic;
	 * the elapsed time is ignored and reset does nothing.
	 */
	private final IUpdateHandler mIUpdateHandler = new IUpdateHandler() {

		@Override
		public void onUpdate(float pSecondsElapsed) {
			gameLogic();
		}

		@Override
		public void reset() {

		}
	};


	protected SelectedJewelBorder mSelectedJewelBorder;
	protected OnGameTimerChangeListener mOnGameTimerChangeListener;
	protected OnGameScoreChangeListener mOnGameScoreChangeListener;

	// 防止同一僵局被重复处理，产生多个“没有可交换的宝石”动画
	private boolean mIsDealingWithStalemate = true;

	// 交换提示器
	public SwapTips mSwapTips;
	// 交换提示频率计时
	private int mSwapTipsFrequence = 0;
	/**
	 * Fires every second and repeats. The counter climbs 0→10 over the first ten ticks and the
	 * eleventh tick shows a hint and zeroes it, so a hint is attempted every 11 seconds while the
	 * handler stays registered.
	 */
	private final TimerHandler mSwapTipsTimerHandler = new TimerHandler(1f,
			true, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if (SWAP_TIPS_FREQUENCY == mSwapTipsFrequence) {
						mSwapTipsFrequence = 0;
						showSwapTips();
					} else {
						mSwapTipsFrequence++;
					}
				}
			});

	// ===========================================================
	// Constructors
	// ===========================================================
	public CustomeGameSprite() {
		// Places the board at (9, 65) with the full 462×594 grid size and the shared buffer
		// manager.
		this(GAME_AREA_X, GAME_AREA_Y, GAME_AREA_WIDTH, GAME_AREA_HEIGHT, GameContants.sVertexBufferObjectManager);
	}

	public CustomeGameSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		// 将本身的颜色设置成透明
		this.setColor(Color.TRANSPARENT);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void dismissSelectedJewelBorder() {
		// mSelectedJewelBorder is not created here, so a subclass must assign it before this is
		// called.
		mSelectedJewelBorder.setVisible(false);
	}

	public void setOnGameTimerChangeListener(OnGameTimerChangeListener listener) {
		mOnGameTimerChangeListener = listener;
	}

	/**
	 * 显示该棋子的分数动画
	 * */
	public void showCustomeJewelScore(int comboTimes, Jewel jewel) {
		// Each jewel is worth 10 points times the combo count, e.g. comboTimes 3 adds 30; the
		// listener is optional and receives the increment, not a running total.
		CustomeJewelScore customeJewelScore = new CustomeJewelScore(comboTimes, jewel, mAnimationRectangle, GameContants.sVertexBufferObjectManager);
		if(mOnGameScoreChangeListener!=null){
			mOnGameScoreChangeListener.addedScore(10*comboTimes);
		}
		mAnimationRectangle.attachChild(customeJewelScore);
		customeJewelScore.showRewardAnimation(null);
	}

	public void setOnGameScoreChangeListener(OnGameScoreChangeListener listener) {
		mOnGameScoreChangeListener = listener;
	}

	/**
	 * Synchronized with getGameState and the other synchronized methods, so a phase change cannot
	 * interleave with a hint search or stalemate scan holding this lock.
	 */
	public synchronized void changeGameStatus(GameState state) {
		mGameState = state;
	}

	public synchronized GameState getGameState() {
		return mGameState;
	}

	/**
	 * Must run before any swap-tip timer method, because pauseSwapTipsTimer and resetSwapTips call
	 * into mSwapTips without a null check; the tip starts hidden at the origin.
	 */
	public void createSwapTips() {
		mSwapTips = new SwapTips(0f, 0f);
		mSwapTips.setVisible(false);
		this.attachChild(mSwapTips);
	}



	/**
	 * 显示combo动画
	 * */
	public synchronized void showComboAnimation(int comboSize) {
		// Centered on the board with a small offset (5 px right, 50 px down); a combo of n adds
		// 100 × (n − 1), so 1 adds nothing and 3 adds 200.
		ComboScore comboScore = new ComboScore(comboSize, 0f, 0f, ResourceManager.getInstance().mGlobalResource.mComboScore, this, GameContants.sVertexBufferObjectManager);
		comboScore.setPosition(
				(GAME_AREA_WIDTH - comboScore.getWidth()) / 2 + 5,
				(GAME_AREA_HEIGHT - comboScore.getHeight()) / 2 + 50);
		this.attachChild(comboScore);
		comboScore.showRewardAnimation(null);

		if(mOnGameScoreChangeListener!=null){
			mOnGameScoreChangeListener.addedScore(100*(comboSize-1));
		}

		AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mComboSound);
	}

	public void startDisplayAnimation(final MTEntityAnimationListener mtEntityAnimationListener) {
		// Slides the jewel layer from one board height above its place down to y = 0 over 0.8 s
		// with a bounce; x stays 0.
		MoveModifier displayModifier = new MoveModifier(0.8f, 0, 0, -getHeight(), 0, EaseBounceOut.getInstance());
		displayModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// The jewel layer is shown only once the slide starts, so it is not drawn in its
				// final place beforehand.
				mJewelsRectangle.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The game loop and hint timer are registered only here, after the board is in
				// place, so gameLogic never runs during the intro; the caller is told last.
				changeGameStatus(GameState.CHECK_ELIMINATE);

				startGamingUpdateHandle();
				startSwapTipsTimer();

				if (mtEntityAnimationListener != null){
					mtEntityAnimationListener.onEntityAnimationEnd(pItem);
				}
			}
		});
		mJewelsRectangle.registerEntityModifier(displayModifier);
	}

	private void startGamingUpdateHandle() {
		this.registerUpdateHandler(mIUpdateHandler);
	}

	public String getKey(int row, int column) {
		// Concatenates the two numbers: row 1, column 2 gives "12". With rows 0–8 and columns 0–6,
		// in-range keys are two digits, and neighbour probes that leave the board, like (0, −2) →
		// "0-2", match none of them and return null.
		return String.valueOf(row) + String.valueOf(column);
	}

	/**
	 * 显示“没有可交换的宝石”提示，结束后消除所有宝石
	 * */
	public synchronized void dealWithStalemate(final MTEntityAnimationListener mtEntityAnimationListener){
		// A second call while the tip is still animating returns here, so only one tip and one
		// clearing happen per stalemate.
		if(!mIsDealingWithStalemate){
			return ;
		}
		mIsDealingWithStalemate = false;

		final Sprite sprite = new Sprite(0, 0, ResourceManager.getInstance().mGlobalResource.mNoMovableJewelTips, GameContants.sVertexBufferObjectManager);
		// Centers the tip on the board.
		sprite.setPosition((getWidth() - sprite.getWidth()) / 2, (getHeight() - sprite.getHeight()) /2);

		final float elapsedTime = 0.4f;
		ScaleModifier disPlayScaleModifier = new ScaleModifier(elapsedTime, 0, 1, EaseBounceOut.getInstance());
		AlphaModifier displayAlphaModifier = new AlphaModifier(elapsedTime, 0, 1, EaseBounceOut.getInstance());

		ParallelEntityModifier displayParallelEntityModifier = new ParallelEntityModifier(disPlayScaleModifier, displayAlphaModifier);

		DelayModifier delayModifier = new DelayModifier(0.8f);

		ScaleModifier dismissScaleModifier = new ScaleModifier(elapsedTime, 1, 0);
		AlphaModifier dismissAlphaModifier = new AlphaModifier(elapsedTime, 1, 0);

		ParallelEntityModifier dismissParallelEntityModifier = new ParallelEntityModifier(dismissAlphaModifier, dismissScaleModifier);

		// Timeline: 0.4 s scale and fade in with a bounce, 0.8 s hold, then 0.4 s scale and fade
		// out, 1.6 s in all.
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(displayParallelEntityModifier, delayModifier, dismissParallelEntityModifier);
		sprite.registerEntityModifier(sequenceEntityModifier);

		sequenceEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mNoMoveSound);

				if(mtEntityAnimationListener != null){
					mtEntityAnimationListener.onEntityAnimationStart(sprite);
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if(mtEntityAnimationListener != null){
					mtEntityAnimationListener.onEntityAnimationEnd(sprite);
				}

				// Detaching is posted to the update thread instead of done inside the modifier
				// callback, which runs while the sprite's modifiers are being updated.
				GameContants.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						CustomeGameSprite.this.detachChild(sprite);
						EntityRecycleUtil.release(sprite);
					}
				});

				// The board is cleared only after the tip has gone; the flag is set again and the
				// phase moved on, so a later stalemate can be handled.
				releaseStalemateJewels();

				mIsDealingWithStalemate = true;
				changeGameStatus(GameState.PLAYING_ANIMATION);
			}
		});
		this.attachChild(sprite);
	};

	/**
	 * Starts the elimination animation and marks STATE_ELIMINATE on each present jewel, but leaves
	 * the map entries for the subclass's own clearing logic.
	 */
	private void releaseStalemateJewels(){
		for(int i=0; i<ROW_COUNT; i++){
			for(int j=0; j<COLUMN_COUNT; j++){
				if(mJewels.get(getKey(i, j)) != null){
					mJewels.get(getKey(i, j)).startEliminateAnimation();
					// 状态2：正在消除
					mJewels.get(getKey(i, j)).setState(Jewel.STATE_ELIMINATE);
				}
			}
		}
	}


	@Override
	public void restartGame() {
		// Order matters: the hint counter is zeroed and the phase set to WAITING before the timer
		// is resumed, so a tick cannot show a stale hint; the combo count is cleared last.
		resetSwapTips();

		changeGameStatus(GameState.WAITING);


		AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mNoMoveSound);

		resumeGame();
		eliminateBackgroundGridWhenGameOver();
		this.mComboTimes = 0;
	}

	// 停止swaptip的计时器
	@Override
	public void pauseGame() {
		// Stops the hint timer and any running hint animation; resumeGame re-registers the timer.
		pauseSwapTipsTimer();
	}

	@Override
	public void resumeGame() {
		resumeSwapTipsTimer();
	}

	public void startSwapTipsTimer() {
		this.registerUpdateHandler(mSwapTipsTimerHandler);
	}

	public void pauseSwapTipsTimer() {
		this.unregisterUpdateHandler(mSwapTipsTimerHandler);
		mSwapTips.stopSwapTipsAnimation();
	}

	public void resetSwapTips() {
		// Unregistering before registering keeps the handler from being in the update list twice,
		// which would advance the counter twice per second.
		mSwapTipsTimerHandler.reset();
		this.unregisterUpdateHandler(mSwapTipsTimerHandler);

		mSwapTipsFrequence = 0;
		mSwapTips.stopSwapTipsAnimation();
		this.registerUpdateHandler(mSwapTipsTimerHandler);
	}

	public void resumeSwapTipsTimer() {
		// Reset restarts the one-second period, so the first tick after resuming comes a full
		// second later.
		mSwapTipsTimerHandler.reset();
		this.unregisterUpdateHandler(mSwapTipsTimerHandler);
		this.registerUpdateHandler(mSwapTipsTimerHandler);
	}

	/**
	 * 查找一个可以交换的宝石并显示交换提示
	 * */
	private synchronized void showSwapTips() {
		// Hints appear only in WAITING; the search is row-major and stops at the first jewel that
		// can form a line with one swap.
		if (mGameState == GameState.WAITING) {
			float swapTipY = -1f;
			float swapTipX = -1f;
			boolean isVertical = false;
			EXIT1:
			for (int i = 0; i < ROW_COUNT; i++) {
				for (int j = 0; j < COLUMN_COUNT; j++) {
					Jewel jewel = mJewels.get(getKey(i, j));
					// Moving this jewel one column toward j−1 would match: a row pair at j−2 and
					// j−3, a column pair above or below at j−1, or one on each side at j−1. The
					// hint is centered on the jewel's left edge.
					if (
							(isSameJeswels(jewel, mJewels.get(getKey(i, j - 2))) && isSameJeswels(jewel, mJewels.get(getKey(i, j - 3))))
							|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j - 1))) && isSameJeswels(jewel, mJewels.get(getKey(i - 2, j - 1))))
							|| (isSameJeswels(jewel, mJewels.get(getKey(i + 1, j - 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 2, j - 1))))
							|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j - 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 1, j - 1))))
							) {
						swapTipY = jewel.getY() + (jewel.getHeight() - mSwapTips.getHeight()) / 2;
						swapTipX = jewel.getX() - mSwapTips.getWidth() / 2;
						break EXIT1;
					} else if (
							(isSameJeswels(jewel, mJewels.get(getKey(i, j + 2))) && isSameJeswels(jewel, mJewels.get(getKey(i, j + 3))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i - 2, j + 1))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i + 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 2, j + 1))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 1, j + 1))))
									) {
						swapTipY = jewel.getY() + (jewel.getHeight() - mSwapTips.getHeight()) / 2;
						swapTipX = jewel.getX() + jewel.getWidth() - mSwapTips.getWidth() / 2;
						break EXIT1;
					} else if (
							(isSameJeswels(jewel, mJewels.get(getKey(i - 2, j))) && isSameJeswels(jewel, mJewels.get(getKey(i - 3, j))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j - 1))) && isSameJeswels(jewel, mJewels.get(getKey(i - 1, j - 2))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i - 1, j + 2))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i - 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i - 1, j - 1))))
									) {
						swapTipY = jewel.getY() - mSwapTips.getHeight() / 2;
						swapTipX = jewel.getX() + (jewel.getWidth() - mSwapTips.getWidth()) / 2;
						isVertical = true;
						break EXIT1;
					} else if (
							(isSameJeswels(jewel, mJewels.get(getKey(i + 2, j))) && isSameJeswels(jewel, mJewels.get(getKey(i + 3, j))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i + 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 1, j + 2))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i + 1, j - 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 1, j - 2))))
									|| (isSameJeswels(jewel, mJewels.get(getKey(i + 1, j + 1))) && isSameJeswels(jewel, mJewels.get(getKey(i + 1, j - 1))))
									) {
						swapTipY = jewel.getY() + jewel.getHeight() - mSwapTips.getHeight() / 2;
						swapTipX = jewel.getX() + (jewel.getWidth() - mSwapTips.getWidth()) / 2;
						isVertical = true;
						break EXIT1;
					}
				}
			}
			// −1 marks that no jewel matched, in which case nothing is shown.
			if (-1 != swapTipX) {
				if (isVertical) {
					mSwapTips.showVerticalSwapTipsAnimation(swapTipX, swapTipY);
				} else {
					mSwapTips.showHorizontalSwapTipsAnimation(swapTipX, swapTipY);
				}
			}
		}
	}

	public void showRewardCharacter(int comboCount) {
		RewardText rewardText = null;
		// A count of 3 shows nothing, 4 shows the good image, 5 the excellent image, and any other
		// count, lower ones included, shows the perfect image.
		if(comboCount!=3){
			if(4 == comboCount){
				rewardText = new RewardText(0f, 0f, ResourceManager.getInstance().mGlobalResource.mGood2, ResourceManager.getInstance().mGlobalResource.mGood, this, GameContants.sVertexBufferObjectManager);
			}else if(5 == comboCount){
				rewardText = new RewardText(0f, 0f, ResourceManager.getInstance().mGlobalResource.mExcellent2, ResourceManager.getInstance().mGlobalResource.mExcellent, this, GameContants.sVertexBufferObjectManager);
			}else{
				rewardText = new RewardText(0f, 0f, ResourceManager.getInstance().mGlobalResource.mPerfect2, ResourceManager.getInstance().mGlobalResource.mPerfect, this, GameContants.sVertexBufferObjectManager);
			}


			// Centered, then shifted 7 px right and 30 px up.
			rewardText.setPosition(
			(GAME_AREA_WIDTH - rewardText.getWidth()) / 2 + 7,
			(GAME_AREA_HEIGHT - rewardText.getHeight()) / 2 - 30);
			this.attachChild(rewardText);
			rewardText.showRewardAnimation(null);
		}
	}

	public abstract void checkGameState();


	/**
	 * True when no jewel can complete a line with one adjacent swap; a board with no jewels at all
	 * also counts as a stalemate.
	 */
	public synchronized boolean isStalemate() {
		boolean isNoEliminableJewel = true;
		EXIT1: for (int i = 0; i < ROW_COUNT; i++) {
			for (int j = 0; j < COLUMN_COUNT; j++) {
				if (isJewelCanEliminateAnyDirection(mJewels.get(getKey(i, j)))) {
					isNoEliminableJewel = false;
					break EXIT1;
				}
			}
		}
		return isNoEliminableJewel;
	}

	/**
	 * Uses the same four direction tests as showSwapTips, but reads the position from the jewel's
	 * own row and column; null gives false.
	 */
	private boolean isJewelCanEliminateAnyDirection(Jewel jewel) {
		boolean isCanEliminate = false;
		if (jewel == null) {
			return isCanEliminate;
		}
		int row = jewel.getRow();
		int column = jewel.getColumn();
		if ((isSameJeswels(jewel, mJewels.get(getKey(row, column - 2))) && isSameJeswels(jewel,
				mJewels.get(getKey(row, column - 3))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column - 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row - 2, column - 1))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row + 1, column - 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 2, column - 1))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column - 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 1, column - 1))))) {
			isCanEliminate = true;
		} else if ((isSameJeswels(jewel, mJewels.get(getKey(row, column + 2))) && isSameJeswels(jewel,
				mJewels.get(getKey(row, column + 3))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row - 2, column + 1))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row + 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 2, column + 1))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 1, column + 1))))) {
			isCanEliminate = true;
		} else if ((isSameJeswels(jewel, mJewels.get(getKey(row - 2, column))) && isSameJeswels(jewel,
				mJewels.get(getKey(row - 3, column))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column - 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row - 1, column - 2))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row - 1, column + 2))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row - 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row - 1, column - 1))))) {
			isCanEliminate = true;
		} else if ((isSameJeswels(jewel, mJewels.get(getKey(row + 2, column))) && isSameJeswels(jewel,
				mJewels.get(getKey(row + 3, column))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row + 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 1, column + 2))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row + 1, column - 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 1, column - 2))))
				|| (isSameJeswels(jewel, mJewels.get(getKey(row + 1, column + 1))) && isSameJeswels(jewel,
						mJewels.get(getKey(row + 1, column - 1))))) {
			isCanEliminate = true;
		}
		return isCanEliminate;
	}

	/**
	 * 两个宝石是否同一个颜色
	 */
	private boolean isSameJeswels(Jewel jewelA, Jewel jewelB) {
		// False if either side is missing, so cells off the board or empty never count as matches;
		// colors are compared with ==.
		return ((jewelA != null && jewelB != null) && jewelA.getJewelColor() == jewelB.getJewelColor());
	}

	/**
	 * Marks every present jewel as eliminating, starts its game-over animation and removes it from
	 * the map at once. Entities are detached and recycled on the update thread when each animation
	 * ends.
	 */
	public synchronized void eliminateJewelsWhenGameOver(final MTEntityAnimationListener mtEntityAnimationListener) {
		for (int i = 0; i < ROW_COUNT; i++) {
			for (int j = 0; j < COLUMN_COUNT; j++) {
				if (mJewels.get(getKey(i, j)) != null) {
					// 为了配合宝石的消除状态
					mJewels.get(getKey(i, j)).setState(Jewel.STATE_ELIMINATE);
					// Only the jewel at (0, 0) forwards its start and end to the caller, so the
					// caller hears a single pair of events, and none if that cell is empty.
					if (i == 0 && j == 0) {
						mJewels.get(getKey(i, j)).startGameOverEliminateAnimation(new MTEntityAnimationListener() {
							@Override
							public void onEntityAnimationStart(final IEntity iEntity) {
								if(mtEntityAnimationListener != null){
									mtEntityAnimationListener.onEntityAnimationStart(iEntity);
								}
							}

							@Override
							public void onEntityAnimationEnd(final IEntity iEntity) {
								if(mtEntityAnimationListener != null){
									mtEntityAnimationListener.onEntityAnimationEnd(iEntity);
								}

								GameContants.runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										mJewelsRectangle.detachChild(iEntity);
										EntityRecycleUtil.release(iEntity);
									}
								});
							}
						});
					} else {
						mJewels.get(getKey(i, j)).startGameOverEliminateAnimation(new MTEntityAnimationListener() {
							@Override
							public void onEntityAnimationStart(IEntity iEntity) {
							}

							@Override
							public void onEntityAnimationEnd(final IEntity iEntity) {
								GameContants.runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										mJewelsRectangle.detachChild(iEntity);
										EntityRecycleUtil.release(iEntity);
									}
								});

							}

						});
					}
					// Safe to remove inside the loop because the loop walks indices, not a map
					// iterator.
					mJewels.remove(getKey(i, j));
				}
			}
		}
	}

	public abstract HashMap<String, Jewel> loadJewels();

	protected abstract void gameLogic();
	
	public abstract void eliminateBackgroundGridWhenGameOver();


	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface OnGameTimerChangeListener{
		/**
		 * Never called in this class; subclasses hold the listener in mOnGameTimerChangeListener.
		 */
		public void onAddTimer(int pSeconds);
	}

	public interface OnGameScoreChangeListener{
		public void addedScore(int score);
	}
	
	

}
