/*
 * Runs a match-three jewel board that sits on breakable mineral blocks. gameLogic advances it once
 * per frame by dispatching on the inherited game state to the swap, match-check, elimination,
 * falling, stalemate and mining steps, and each step moves the state on with changeGameStatus.
 * Jewels are held in mJewels and blocks in mNeedEliminateItems, both keyed by getKey(row, column),
 * and a cell gets a jewel only when no block sits in it. A swap of two neighbouring cells is
 * animated a few pixels per frame; it stays when it lines up three of a colour or pairs a lighting
 * jewel with a normal one, and is otherwise animated back. Clearing jewels cracks the exposed
 * blocks next to them, and when few blocks remain, mining adds two rows below the board, raises
 * everything two rows and rekeys both maps.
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
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;

/**
 * Uses the inherited grid (mJewels, ROW_COUNT, COLUMN_COUNT, GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT,
 * mSwapMoveSpeed) and the inherited state machine (getGameState, changeGameStatus). Methods marked
 * synchronized all lock this sprite, so a touch, a frame of gameLogic and an animation callback
 * that go through them never run inside each other. The runnables posted with runOnUpdateThread
 * are not synchronized and run later, on the engine's update thread.
 */
public class MineralGameSprite extends CustomeGameSprite {
    private static final String TAG = MineralGameSprite.class.getSimpleName();
    /**
     * Set by pauseGame and cleared by resumeGame. While it is true, gameLogic does nothing and
     * onAreaTouched ignores touches, so a paused swap or fall resumes exactly where it stopped.
     */
    private boolean mIsGamePause = false;
    /**
     * True only while a rejected swap is being animated back. The move methods use it to choose
     * the return branch, and checkEliminate returns at once while it is set, so no match check
     * runs halfway through the return.
     */
    private boolean mIsSwaping = false;
    private OnMineralDeepChangeListener mOnMineralDeepChangeListener;

    /**
     * Pixels the two swapping jewels have travelled so far. It grows by mSwapMoveSpeed each frame
     * until it reaches one cell height or width, and is set back to 0 once the map entries have
     * been exchanged.
     */
    private float mSwapMoveDistance = 0;
    /**
     * 可消除的宝石块
     */
    private final List<MTArrayList<Jewel>> mEliminableJewels = new ArrayList<>();
    /**
     * Counts jewels made by randomJewel since loadJewels last reset it to 0; producePropJewel
     * turns every seventieth one into a row or column clearing jewel.
     */
    protected int mProducedJewelsCount = 0;
    /**
     * Raised by one for each elimination pass and capped at 13. It is passed to
     * showCustomeJewelScore as the multiplier and goes back to 0 when the player starts a new
     * swap, so it counts the cascade that follows one move.
     */
    private int mComboTimes = 0;
    /**
     * Blocks keyed by cell. During mining the two new rows are keyed at ROW_COUNT and ROW_COUNT +
     * 1, below the board, until restoreMineralPostion moves every key up by two.
     */
    protected HashMap<String, MiningEliminateItem> mNeedEliminateItems = new HashMap<>();
    /**
     * The last selection uses -2, not -1, as its "nothing selected" value so that no real cell can
     * be next to it: for a touch at (0,0) the row difference is 2 and isNext is false.
     */
    private int mCurrentSelectRow = 0, mCurrentSelectColumn = 0, mLastSelectRow = -2, mLastSelectColumn = -2;
    /**
     * Depth handed to prouduceMineralByDeep for new blocks; addMiningMineral raises it by 20 and
     * restartGame puts it back to 0.
     */
    private int mMiningDeep = 0;
    private int mLightingJewelEliminateMaxRowCount = 0;

    /**
     * True when the next mining frame should start a new rise; it is cleared after that first
     * frame, so later frames only wait for the jewels to stop moving.
     */
    private boolean mIsMining = true;
    /**
     * Same one-shot guard for startJewelFalling: the refill work runs on the first JEWEL_FALLING
     * frame only, and the flag is set again once every jewel has landed.
     */
    private boolean isShouldFillEmpty = true;

    public void setOnMineralDeepChangeListener(OnMineralDeepChangeListener onMineralDeepChangeListener) {
        this.mOnMineralDeepChangeListener = onMineralDeepChangeListener;
    }

    /**
     * Receives 20 from addMiningMineral through onMineralDepthAdded on each mining step, and 20
     * from addTime through onMineralTimeAdded when the time bonus sprite starts.
     */
    public interface OnMineralDeepChangeListener {
        void onMineralDepthAdded(int increasedDepth);

        void onMineralTimeAdded(int addedTime);
    }

    /**
     * The blocks must be loaded before loadJewels, which leaves block cells empty. The two
     * rectangles must exist before the selection border and the jewels are attached into them.
     * Blocks are attached to this sprite first, then the jewel layer, then the animation layer, so
     * later layers draw above earlier ones.
     */
    @Override
    public void create() {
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
     * The counter is raised before producePropJewel reads it, so the 70th, 140th and later calls
     * give a prop jewel; all other calls give a normal jewel.
     */
    public Jewel randomJewel() {
        mProducedJewelsCount++;
        Jewel jewel = producePropJewel();
        if (jewel == null) {
            jewel = produceNormalJewel();
        }
        return jewel;

    }

    /**
     * Colour is drawn from 1 to 5; AndEngine's MathUtils.random(int, int) includes both ends.
     */
    public Jewel produceNormalJewel() {
        return new Jewel(MathUtils.random(1, 5), Jewel.TYPE_NORMAL, 0, 0);
    }

    /**
     * The roll from 0 to 6 gives seven equal outcomes. Rolls 0, 1 and 2 (3 in 7) make a
     * row-clearing jewel, and 3 to 6 (4 in 7) make a column-clearing one. Both keep a random
     * colour from 1 to 5, so they still match like normal jewels. Null is returned on every count
     * that is not a multiple of 70.
     */
    public Jewel producePropJewel() {
        Jewel jewel = null;
        if (0 == mProducedJewelsCount % 70) {
            int whichPropJewel = MathUtils.random(0, 6);
            if (whichPropJewel < 3) {
                jewel = new Jewel(MathUtils.random(1, 5), Jewel.TYPE_ELIMINATE_ROW, 0, 0);
                jewel.showEliminateRowJewelType();
                Log.d(TAG, " [producePropJewel] produce a eliminate row Jewel.");
            } else {
                jewel = new Jewel(MathUtils.random(1, 5), Jewel.TYPE_ELIMINATE_COLUMN, 0, 0);
                jewel.showEliminateColumnJewelType();
            }
        }
        return jewel;
    }

    /**
     * Parent of every jewel sprite. It covers this sprite from its origin, so jewel positions set
     * through setMapPosition are local to the board.
     */
    private void createJewelsRectangle() {
        mJewelsRectangle = new Rectangle(0, 0, getWidth(), getHeight(), GameContants.sVertexBufferObjectManager);
        mJewelsRectangle.setColor(Color.TRANSPARENT);
        mJewelsRectangle.setVisible(false);
        attachChild(mJewelsRectangle);
    }

    /**
     * Layer for effects that must draw over the jewels: the selection border, bomb and lightning
     * sprites, reward icons and bonus tips.
     */
    private void createAnimationRectangle() {
        mAnimationRectangle = new Rectangle(0, 0, getWidth(), getHeight(), GameContants.sVertexBufferObjectManager);
        mAnimationRectangle.setColor(Color.TRANSPARENT);
        attachChild(mAnimationRectangle);
    }

    /**
     * Puts a normal jewel in each cell that has no block, so the opening board holds no prop
     * jewels. It may contain ready-made lines; restartGame enters CHECK_ELIMINATE right after
     * building the board to clear them. The counter goes back to 0 so the first prop jewel comes
     * after 70 refills.
     */
    @Override
    public HashMap<String, Jewel> loadJewels() {
        HashMap<String, Jewel> jewels = new HashMap<>();
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                if (mNeedEliminateItems.get(getKey(i, j)) == null) {
                    Jewel jewel = produceNormalJewel();
                    jewel.setMapPosition(i, j);
                    jewels.put(getKey(i, j), jewel);
                }
            }
        }
        mProducedJewelsCount = 0;
        return jewels;
    }

    /**
     * Attaches each jewel in mJewels to the jewel layer; mJewels has to be filled by loadJewels
     * first.
     */
    public synchronized void createJewels() {
        Jewel jewel;
        for (String key : mJewels.keySet()) {
            jewel = mJewels.get(key);
            mJewelsRectangle.attachChild(jewel);
        }
    }

    private void createSelectedJewelBorder() {
        mSelectedJewelBorder = new SelectedJewelBorder(0, 0);
        mSelectedJewelBorder.setVisible(false);
        mSelectedJewelBorder.animate(500);
        mAnimationRectangle.attachChild(mSelectedJewelBorder);

    }

    /**
     * Builds the opening block layout. The bottom two board rows get blocks whose mineral depends
     * on mMiningDeep. Row 6, columns 2 and 3, gets the same kind, while the other cells of row 6
     * and row 5, columns 2 and 3, get grass blocks. A later put on an existing key replaces the
     * earlier block in the map.
     */
    public HashMap<String, MiningEliminateItem> loadNeedEliminateItems() {
        HashMap<String, MiningEliminateItem> eliminateItems = new HashMap<>();
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < COLUMN_COUNT; i++) {
                int row = ROW_COUNT - j - 1;
                int column = i;
                MiningEliminateItem eliminateItem = new MiningEliminateItem(row, column);
                eliminateItem.setMapPosition(row, column);
                eliminateItem.prouduceMineralByDeep(mMiningDeep);
                eliminateItems.put(getKey(row, column), eliminateItem);
            }
        }
        // The fixed-position blocks after the loop are built without setMapPosition; only the two
        // bottom rows call it.
        MiningEliminateItem eliminateItem = new MiningEliminateItem(6,2);
        eliminateItem.prouduceMineralByDeep(mMiningDeep);
        eliminateItems.put(getKey(6,2), eliminateItem);
        MiningEliminateItem eliminateItemColumn3 = new MiningEliminateItem(6,3);
        eliminateItemColumn3.prouduceMineralByDeep(mMiningDeep);
        eliminateItems.put(getKey(6,3), eliminateItemColumn3);

        MiningEliminateItem grassItemColumn0 = new MiningEliminateItem(6,0);
        grassItemColumn0.produceGrassMineral();
        eliminateItems.put(getKey(6,0), grassItemColumn0);

        MiningEliminateItem grassItemColumn1 = new MiningEliminateItem(6,1);
        grassItemColumn1.produceGrassMineral();
        eliminateItems.put(getKey(6,1), grassItemColumn1);

        MiningEliminateItem grassItemColumn4 = new MiningEliminateItem(6,4);
        grassItemColumn4.produceGrassMineral();
        eliminateItems.put(getKey(6,4), grassItemColumn4);

        MiningEliminateItem grassItemColumn5 = new MiningEliminateItem(6,5);
        grassItemColumn5.produceGrassMineral();
        eliminateItems.put(getKey(6,5), grassItemColumn5);

        MiningEliminateItem grassItemColumn6 = new MiningEliminateItem(6,6);
        grassItemColumn6.produceGrassMineral();
        eliminateItems.put(getKey(6,6), grassItemColumn6);

        MiningEliminateItem grassItemRow5Column2 = new MiningEliminateItem(5,2);
        grassItemRow5Column2.produceGrassMineral();
        eliminateItems.put(getKey(5,2), grassItemRow5Column2);

        MiningEliminateItem grassItemRow5Column3 = new MiningEliminateItem(5,3);
        grassItemRow5Column3.produceGrassMineral();
        eliminateItems.put(getKey(5,3), grassItemRow5Column3);
        return eliminateItems;
    }

    /**
     * Attaches each block to this sprite and gives it the shared listener, so a block that
     * finishes its crack animation calls showMineralEliminateAnimation. A null map attaches
     * nothing.
     */
    private void createNeedEliminateItems(HashMap<String, MiningEliminateItem> eliminateItems) {
        if (eliminateItems != null) {
            for (Iterator<MiningEliminateItem> eliminateIterator = eliminateItems.values().iterator(); eliminateIterator.hasNext(); ) {
                MiningEliminateItem eliminateItem = eliminateIterator.next();
                attachChild(eliminateItem);
                eliminateItem.setOnEliminateStateListener(mOnEliminateStateListener);
            }
        }


    }

    /**
     * Only the finished callback acts. It plays the debris and reward animation, which also
     * releases the block once it has no hits left.
     */
    private final MiningEliminateItem.OnMineralEliminateStateListener mOnEliminateStateListener = new MiningEliminateItem.OnMineralEliminateStateListener() {
        @Override
        public void onEliminateStarted(MiningEliminateItem eliminateItem) {

        }

        @Override
        public void onEliminateFinished(MiningEliminateItem eliminateItem) {
            showMineralEliminateAnimation(eliminateItem);

        }
    };

    @Override
    public void pauseGame() {
        super.pauseGame();
        mIsGamePause = true;
    }

    @Override
    public void resumeGame() {
        super.resumeGame();
        mIsGamePause = false;
    }

    /**
     * Resets depth and the block map, then rebuilds blocks and jewels. When jewels are on the
     * board, the rebuild waits for the game-over clearing animation to end, so the new board does
     * not appear under the old one. Both paths end in CHECK_ELIMINATE so lines in the fresh board
     * are cleared before play.
     */
    @Override
    public void restartGame() {
        super.restartGame();
        mMiningDeep = 0;
        mNeedEliminateItems.clear();
        // 原来已经还存在
        if (mJewels.size() > 0) {
            eliminateJewelsWhenGameOver(new MTEntityAnimationListener() {
                @Override
                public void onEntityAnimationStart(IEntity entity) {

                }

                @Override
                public void onEntityAnimationEnd(IEntity entity) {
                    mNeedEliminateItems.clear();
                    mNeedEliminateItems = loadNeedEliminateItems();
                    createNeedEliminateItems(mNeedEliminateItems);
                    mJewels = loadJewels();
                    createJewels();
                    changeGameStatus(GameState.CHECK_ELIMINATE);
                }
            });
        } else {
            mNeedEliminateItems.clear();
            mNeedEliminateItems = loadNeedEliminateItems();
            createNeedEliminateItems(mNeedEliminateItems);
            mJewels = loadJewels();
            createJewels();
            changeGameStatus(GameState.CHECK_ELIMINATE);
        }
    }

    /**
     * Hides every block on the board at once and posts the detach and map removal to the update
     * thread. Each runnable keeps its own final key, so it removes the right entry even though it
     * runs after the loop ends.
     */
    @Override
    public synchronized void eliminateBackgroundGridWhenGameOver() {
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                final String key = getKey(i, j);
                if (mNeedEliminateItems.get(key) != null) {
                    mNeedEliminateItems.get(key).setVisible(false);
                    GameContants.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            detachChild(mNeedEliminateItems.get(key));
                            mNeedEliminateItems.remove(key);
                        }
                    });
                }
            }
        }
    }

    /**
     * Chooses the debris animation from the hits the block has left (0 uses the first texture, 1
     * the second, 2 the third, anything else the first) and drops it from the block's position.
     * When the block carries a mineral, shown by an index other than -1, a mineral icon also flies
     * toward the top of the board and adds the block's reward score when it arrives.
     */
    private synchronized void showMineralEliminateAnimation(final MiningEliminateItem miningEliminateItem) {
        int mineralJewelTypeIndex = miningEliminateItem.getMineralJewelTypeIndex();
        ITiledTextureRegion tiledTextureRegion;
        switch (miningEliminateItem.getNeedEliminateCount()) {
            case 0:
                tiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mLandEliminateAnimation;
                break;
            case 1:
                tiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mLandEliminateAnimation2;
                break;
            case 2:
                tiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mLandEliminateAnimation3;
                break;
            default:
                tiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mLandEliminateAnimation;
                break;
        }
        final AnimatedSprite animatedSprite = new AnimatedSprite(miningEliminateItem.getX(), miningEliminateItem.getY(), tiledTextureRegion, GameContants.sVertexBufferObjectManager);
        attachChild(animatedSprite);
        float pX = animatedSprite.getX();
        float pY = animatedSprite.getY();
        // Over 0.6 s the debris drifts a random -10 to 10 pixels sideways and 25 pixels down, with
        // an ease that first pulls back. For a block at (100, 200) it ends between x 90 and 110 at
        // y 225.
        MoveModifier moveModifier1 = new MoveModifier(0.6f, pX, pX + MathUtils.random(-10, 10), pY, pY + 25, EaseBackIn.getInstance());
        animatedSprite.registerEntityModifier(moveModifier1);
        // The sprite animates once at 100 ms per frame when the move starts; when the move ends it
        // is recycled and detached on the update thread.
        moveModifier1.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                animatedSprite.animate(100, false);
                // Only a block with no hits left is removed; a block that still needs hits stays
                // in the map and keeps covering the cells below it.
                if (miningEliminateItem.getNeedEliminateCount() == 0) {
                    releaseEliminatedItems(miningEliminateItem);
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        EntityRecycleUtil.recycleEntity(animatedSprite);
                        detachChild(animatedSprite);
                    }
                });
            }
        });

        if (-1 != mineralJewelTypeIndex) {
            final int rewardScore = miningEliminateItem.getMineralRewardScore();
            final TiledSprite rewardMineralJewel = new TiledSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mMineralJewel, GameContants.sVertexBufferObjectManager);
            // Centres the icon on the block: x = block x + (block width - icon width) / 2. For an
            // 80-pixel block and a 40-pixel icon, the offset is 20.
            rewardMineralJewel.setPosition(miningEliminateItem.getX() + (miningEliminateItem.getWidth() - rewardMineralJewel.getWidth()) / 2, miningEliminateItem.getY() + (miningEliminateItem.getHeight() - rewardMineralJewel.getHeight()) / 2);
            rewardMineralJewel.setCurrentTileIndex(mineralJewelTypeIndex);
            // Moves in one second to the fixed point (122, -10) in the animation layer's
            // coordinates. The score is added only when the move finishes, not when the block
            // breaks.
            MoveModifier moveModifier = new MoveModifier(1, rewardMineralJewel.getX(), 122, rewardMineralJewel.getY(), -10.0f);
            mAnimationRectangle.attachChild(rewardMineralJewel);
            rewardMineralJewel.registerEntityModifier(moveModifier);
            moveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    if (mOnGameScoreChangeListener != null) {
                        mOnGameScoreChangeListener.addedScore(rewardScore);
                    }
                    GameContants.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            EntityRecycleUtil.release(rewardMineralJewel);
                            mAnimationRectangle.detachChild(rewardMineralJewel);
                        }
                    });
                }
            });
        }


    }


    /**
     * All four steps run later on the update thread, so until that runnable runs the block stays
     * in mNeedEliminateItems and still counts as covering its column.
     */
    private synchronized void releaseEliminatedItems(final MiningEliminateItem eliminateItem) {
        GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                mNeedEliminateItems.remove(getKey(eliminateItem.getRow(), eliminateItem.getColumn()));
                eliminateItem.setVisible(false);
                detachChild(eliminateItem);
                EntityRecycleUtil.release(eliminateItem);

            }
        });

    }

    /**
     * True for the four orthogonal neighbours only. (3,4) and (2,4) differ by one row in the same
     * column, so they are adjacent; (3,4) and (2,3) are diagonal, so they are not.
     */
    private synchronized boolean isNext() {
        return (Math.abs(mCurrentSelectRow - mLastSelectRow) == 1 && mCurrentSelectColumn == mLastSelectColumn) || (Math.abs(mCurrentSelectColumn - mLastSelectColumn) == 1 && mCurrentSelectRow == mLastSelectRow);
    }

    /**
     * The direction is that of the first-selected jewel. If the last cell is below the current
     * one, the state is MOVE_UP, and moveUp lifts the last jewel while lowering the current one.
     * The MOVE_UP default applies only when the cells are not neighbours, which onAreaTouched
     * rules out by checking isNext first.
     */
    private synchronized void setMoveDirection() {
        GameState gameState = GameState.MOVE_UP;
        if (mLastSelectRow == mCurrentSelectRow && mLastSelectColumn > mCurrentSelectColumn) {
            gameState = GameState.MOVE_LEFT;
        } else if (mLastSelectRow == mCurrentSelectRow && mLastSelectColumn < mCurrentSelectColumn) {
            gameState = GameState.MOVE_RIGHT;
        } else if (mLastSelectRow > mCurrentSelectRow && mLastSelectColumn == mCurrentSelectColumn) {
            gameState = GameState.MOVE_UP;
        } else if (mLastSelectRow < mCurrentSelectRow && mLastSelectColumn == mCurrentSelectColumn) {
            gameState = GameState.MOVE_DOWN;
        }
        changeGameStatus(gameState);
    }


    /**
     * Acts only in WAITING and while not paused. Down and move events are handled alike, so
     * dragging from a cell into its neighbour starts a swap just as two taps do. A block cell is
     * ignored. A cell that is not next to the last one becomes the new first selection and the
     * border moves there. The event is always consumed.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (getGameState() == GameState.WAITING && !mIsGamePause) {
            if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN || pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
                // The cell comes from truncating local position by cell size: with 60-pixel cells,
                // a touch at y = 130 gives row 2.
                mCurrentSelectRow = (int) (pTouchAreaLocalY / GRID_ITEM_HEIGHT);
                mCurrentSelectColumn = (int) (pTouchAreaLocalX / GRID_ITEM_WIDTH);
                if (isLegalTouch()) {
                    if (isNext()) {
                        mSelectedJewelBorder.setVisible(false);
                        setMoveDirection();
                        // A new player swap starts a fresh cascade, so combo scoring counts again
                        // from one.
                        clearComboCount();
                    } else {
                        mLastSelectRow = mCurrentSelectRow;
                        mLastSelectColumn = mCurrentSelectColumn;
                        mSelectedJewelBorder.setMapPosition(mCurrentSelectRow, mCurrentSelectColumn);
                    }

                }

            }
        }

        return true;
    }

    /**
     * A touch is accepted only on a cell with no block, because only those cells hold jewels to
     * swap.
     */
    private boolean isLegalTouch() {
        return mNeedEliminateItems.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)) == null;
    }

    /**
     * Called every frame. States not listed, such as WAITING and
     * GAME_PLAY_MOVE_ELIMINATE_LIGHTING, do nothing here; the lighting state is left from the last
     * lightning effect's end callback, which sets JEWEL_FALLING.
     */
    @Override
    public void gameLogic() {
        if (!mIsGamePause) {
            switch (getGameState()) {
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
                case CHECK_ELIMINATE:
                    checkEliminate();
                    break;
                case JEWEL_ELIMINATING:
                    startEliminateAnimation();
                    break;
                case JEWEL_FALLING:
                    startJewelFalling();
                    break;
                case PLAYING_ANIMATION:
                    checkPlayedAnimation();
                    break;
                case GAME_STALEMATE:
                    dealWithStalemate(null);
                    break;
                case GAME_MINING:
                    mining();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Exchanges the two map entries, holding one jewel in temp because the first put overwrites
     * it. It changes only which key maps to which jewel, so the sprites must already have been
     * moved to match.
     */
    private synchronized void swapInHashMap() {
        Jewel temp = mJewels.get(getKey(mLastSelectRow, mLastSelectColumn));
        mJewels.remove(getKey(mLastSelectRow, mLastSelectColumn));
        mJewels.put(getKey(mLastSelectRow, mLastSelectColumn), mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)));
        mJewels.remove(getKey(mCurrentSelectRow, mCurrentSelectColumn));
        mJewels.put(getKey(mCurrentSelectRow, mCurrentSelectColumn), temp);
    }

    /**
     * Run after swapInHashMap. It checks both swapped jewels in both directions and accepts the
     * swap when any of them now has at least two same-coloured neighbours in a line.
     */
    private synchronized boolean isLegalSwap() {
        return isHorinzontalEliminable(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn))) || isHorinzontalEliminable(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn))) || isVerticalEliminable(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn))) || isVerticalEliminable(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)));


    }

    /**
     * Counts same-coloured jewels above and then below the given jewel. A run is ended by setting
     * the loop index past its bound. The result is true when the count exceeds one; one above and
     * one below already make a vertical three.
     */
    private boolean isVerticalEliminable(Jewel jewel) {
        int i, j;
        int count;
        if (jewel != null) {
            i = jewel.getRow();
            j = jewel.getColumn();
            int color = jewel.getJewelColor();
            count = 0;
            for (; i - 1 >= 0; i--) {
                if (mJewels.get(getKey(i - 1, j)) != null) {
                    if (color == mJewels.get(getKey(i - 1, j)).getJewelColor()) {
                        count++;
                    } else {
                        i = 0;
                    }
                }
            }

            for (i = jewel.getRow(); i + 1 < ROW_COUNT; i++) {
                if (mJewels.get(getKey(i + 1, j)) != null) {
                    if (color == mJewels.get(getKey(i + 1, j)).getJewelColor()) {
                        count++;
                    } else {
                        i = ROW_COUNT;
                    }
                }
            }

            if (count > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts same-coloured jewels to the left, stopping at the first other colour or empty cell,
     * then scans to the right. It reports true once the total exceeds one, meaning the jewel has
     * two partners in its row.
     */
    private boolean isHorinzontalEliminable(Jewel jewel) {
        int i, j;
        int count;
        if (jewel != null) {
            i = jewel.getRow();
            j = jewel.getColumn();
            int color = jewel.getJewelColor();
            count = 0;
            for (; j - 1 >= 0; j--) {
                if (mJewels.get(getKey(i, j - 1)) != null) {
                    if (color == mJewels.get(getKey(i, j - 1)).getJewelColor()) {
                        count++;
                    } else {
                        j = 0;
                    }
                } else {
                    j = 0;
                }
            }

            for (j = jewel.getColumn(); j + 1 < COLUMN_COUNT; j++) {
                if (mJewels.get(getKey(i, j + 1)) != null) {
                    if (color == mJewels.get(getKey(i, j + 1)).getJewelColor()) {
                        count++;
                    } else {
                        i = ROW_COUNT;
                    }
                } else {
                    j = COLUMN_COUNT;
                }
            }

            if (count > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two phases chosen by mIsSwaping. Going out, each frame moves the current jewel down and the
     * last jewel up by mSwapMoveSpeed until one cell height is covered. With 60-pixel cells and
     * speed 12 that takes five frames, and the sixth frame exchanges the map entries. Coming back,
     * the same motion applied to the exchanged keys returns both jewels, and a second exchange
     * restores the map.
     */
    private synchronized void moveUp() {
        String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
        String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
        if (mIsSwaping) {
            if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
                mSwapMoveDistance += mSwapMoveSpeed;
                float x = mJewels.get(currentKey).getX();
                float curY = mJewels.get(currentKey).getY();
                float lastY = mJewels.get(lastKey).getY();
                mJewels.get(currentKey).setPosition(x, curY + mSwapMoveSpeed);
                mJewels.get(lastKey).setPosition(x, lastY - mSwapMoveSpeed);
            } else {
                // The swap has been undone in pixels and in the map; CHECK_ELIMINATE then finds no
                // new line and checkGameState normally returns to WAITING.
                swapInHashMap();
                mSwapMoveDistance = 0;
                mIsSwaping = false;
                mLastSelectColumn = -2;
                mLastSelectRow = -2;
                changeGameStatus(GameState.CHECK_ELIMINATE);
            }
        } else {
            // Selection stays set during the outward phase, because the keys computed at the top
            // of the method must keep naming the same two cells each frame.
            if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
                mSwapMoveDistance += mSwapMoveSpeed;
                float x = mJewels.get(currentKey).getX();
                float curY = mJewels.get(currentKey).getY();
                float lastY = mJewels.get(lastKey).getY();
                mJewels.get(currentKey).setPosition(x, curY + mSwapMoveSpeed);
                mJewels.get(lastKey).setPosition(x, lastY - mSwapMoveSpeed);
            } else {
                swapInHashMap();
                // A legal swap clears the last selection, but the current selection stays so that
                // getEliminateJewels can pick the jewel the player moved as the one that becomes
                // special.
                if (isLegalSwap()) {
                    changeGameStatus(GameState.CHECK_ELIMINATE);
                    mLastSelectColumn = -2;
                    mLastSelectRow = -2;
                } else {
                    // This may keep the swap for a lighting jewel; if not, it sets mIsSwaping so
                    // the following frames run the return branch.
                    checkLightingJewelMove();
                }
                mSwapMoveDistance = 0;
            }
        }

    }

    /**
     * When one jewel is a lighting jewel and the other is normal, the swap stays and every normal
     * jewel of the partner's colour is struck. The selection is cleared because no return
     * animation follows. Any other pair plays the fail sound and sets mIsSwaping; the selection is
     * kept because the return phase needs both keys.
     */
    private synchronized void checkLightingJewelMove() {
        if (mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getType() == Jewel.TYPE_LIGHTING && mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getType() == Jewel.TYPE_NORMAL) {
            startMoveLightingJewelEliminateAnimation(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getJewelColor(), mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)));
            changeGameStatus(GameState.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
            mLastSelectColumn = -2;
            mLastSelectRow = -2;
            mIsSwaping = false;
        } else if (mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)).getType() == Jewel.TYPE_LIGHTING && mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getType() == Jewel.TYPE_NORMAL) {
            startMoveLightingJewelEliminateAnimation(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn)).getJewelColor(), mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)));
            changeGameStatus(GameState.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
            mLastSelectColumn = -2;
            mLastSelectRow = -2;
            mIsSwaping = false;
        } else {
            // Selection values are left as they are here; moveUp, moveDown, moveLeft and moveRight
            // reset them only after the jewels are back in place.
            playSwapFailSound();
            mIsSwaping = true;
        }
    }


    /**
     * Mirror of moveUp along x. The last jewel, which was selected first, moves right and the
     * current one moves left, until one cell width is covered; then the same legal, lighting or
     * return logic runs.
     */
    private synchronized void moveRight() {
        String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
        String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
        if (mIsSwaping) {
            if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
                mSwapMoveDistance += mSwapMoveSpeed;
                float y = mJewels.get(currentKey).getY();
                float curX = mJewels.get(currentKey).getX();
                float lastX = mJewels.get(lastKey).getX();
                mJewels.get(currentKey).setPosition(curX - mSwapMoveSpeed, y);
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
                float y = mJewels.get(currentKey).getY();
                float curX = mJewels.get(currentKey).getX();
                float lastX = mJewels.get(lastKey).getX();
                mJewels.get(currentKey).setPosition(curX - mSwapMoveSpeed, y);
                mJewels.get(lastKey).setPosition(lastX + mSwapMoveSpeed, y);
            } else {
                swapInHashMap();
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
     * Mirror of moveRight: the last jewel moves left and the current one right by mSwapMoveSpeed
     * per frame, for one cell width each way.
     */
    private synchronized void moveLeft() {
        String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
        String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
        if (mIsSwaping) {
            if (mSwapMoveDistance < GRID_ITEM_WIDTH) {
                mSwapMoveDistance += mSwapMoveSpeed;
                float y = mJewels.get(currentKey).getY();
                float curX = mJewels.get(currentKey).getX();
                float lastX = mJewels.get(lastKey).getX();
                mJewels.get(currentKey).setPosition(curX + mSwapMoveSpeed, y);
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
                float y = mJewels.get(currentKey).getY();
                float curX = mJewels.get(currentKey).getX();
                float lastX = mJewels.get(lastKey).getX();
                mJewels.get(currentKey).setPosition(curX + mSwapMoveSpeed, y);
                mJewels.get(lastKey).setPosition(lastX - mSwapMoveSpeed, y);
            } else {
                swapInHashMap();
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
     * Mirror of moveUp: the last jewel moves down and the current one up, for one cell height each
     * way.
     */
    private synchronized void moveDown() {
        String currentKey = getKey(mCurrentSelectRow, mCurrentSelectColumn);
        String lastKey = getKey(mLastSelectRow, mLastSelectColumn);
        if (mIsSwaping) {
            if (mSwapMoveDistance < GRID_ITEM_HEIGHT) {
                mSwapMoveDistance += mSwapMoveSpeed;
                float x = mJewels.get(currentKey).getX();
                float curY = mJewels.get(currentKey).getY();
                float lastY = mJewels.get(lastKey).getY();
                mJewels.get(currentKey).setPosition(x, curY - mSwapMoveSpeed);
                mJewels.get(lastKey).setPosition(x, lastY + mSwapMoveSpeed);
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
                float x = mJewels.get(currentKey).getX();
                float curY = mJewels.get(currentKey).getY();
                float lastY = mJewels.get(lastKey).getY();
                mJewels.get(currentKey).setPosition(x, curY - mSwapMoveSpeed);
                mJewels.get(lastKey).setPosition(x, lastY + mSwapMoveSpeed);
            } else {
                swapInHashMap();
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
     * Runs for one frame only, since it ends by moving to PLAYING_ANIMATION. Each pass raises the
     * combo, capped at 13, and the combo animation shows from the second pass of a cascade on.
     * Each found group clears its jewels by type, plays one sound per group and shows a reward
     * sized by the group's length.
     */
    private synchronized void startEliminateAnimation() {
        resetSwapTips();
        mComboTimes++;
        if (mComboTimes > 13) {
            mComboTimes = 13;
        }
        if (mComboTimes > 1) {
            showComboAnimation(mComboTimes);
        }
        MTArrayList<Jewel> singleElminateItem;
        for (int i = 0; i < mEliminableJewels.size(); i++) {
            singleElminateItem = mEliminableJewels.get(i);
            for (int j = 0; j < singleElminateItem.size(); j++) {
                eleminateByJewelType(singleElminateItem.get(j));
            }
            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateJewels);
            showRewardCharacter(singleElminateItem.size());
        }

        // No further work is needed in this state; checkPlayedAnimation polls until no jewel is
        // still in STATE_ELIMINATE.
        changeGameStatus(GameState.PLAYING_ANIMATION);
    }

    private void clearComboCount() {
        mComboTimes = 0;
    }


    /**
     * Any jewel still in STATE_ELIMINATE keeps the board here. The break leaves only the inner
     * loop, but the flag stays false, so the answer is the same. Once every elimination animation
     * has ended, the state becomes JEWEL_FALLING.
     */
    private synchronized void checkPlayedAnimation() {
        boolean isEliminateAnimationFinished = true;
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                if (mJewels.get(getKey(i, j)) != null && mJewels.get(getKey(i, j)).getState() == Jewel.STATE_ELIMINATE) {
                    isEliminateAnimationFinished = false;
                    break;
                }
            }
        }
        if (isEliminateAnimationFinished) {
            changeGameStatus(GameState.JEWEL_FALLING);
        }

    }

    /**
     * A normal jewel animates away and cracks exposed blocks beside it. A bomb or lighting jewel
     * fires its effect only when isShouldEleminate is true; otherwise it only shows its special
     * look and scores. Row and column jewels always fire, and each effect reports a fixed reward
     * size instead of the group's length.
     */
    private void eleminateByJewelType(Jewel jewel) {
        switch (jewel.getType()) {
            case Jewel.TYPE_NORMAL:
                startNormalJewelAnimation(jewel);
                startSingleJewelEliminateAnimation(jewel);
                break;
            case Jewel.TYPE_BOMB:
                if (jewel.isShouldEleminate()) {
                    startBombJewelAnimation(jewel);
                    showRewardCharacter(9);
                } else {
                    jewel.showBombType();
                    showCustomeJewelScore(mComboTimes, jewel);
                    eliminateBgGridItem(jewel);
                }
                break;
            case Jewel.TYPE_LIGHTING:
                if (jewel.isShouldEleminate()) {
                    startLightingJewelEliminateAnimation(jewel);
                    showRewardCharacter(9);
                } else {
                    jewel.showLightingType();
                    showCustomeJewelScore(mComboTimes, jewel);
                    eliminateBgGridItem(jewel);
                }
                break;
            case Jewel.TYPE_ELIMINATE_ROW:
                startEliminateRowJewelAnimation(jewel);
                showRewardCharacter(9);
                break;
            case Jewel.TYPE_ELIMINATE_COLUMN:
                startEliminateColumnJewelAnimation(jewel);
                showRewardCharacter(7);
                break;
            case Jewel.TYPE_TIMER_ADDER:
                startEliminateTimeAdderJewelAnimation(jewel);
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook called for every cleared jewel, with a possibly null argument from the lightning
     * callbacks. It is protected so a subclass can mark the grid under each cleared jewel.
     */
    protected void eliminateBgGridItem(Jewel jewel) {

    }

    /**
     * Null cells and jewels carrying the game-over colour are skipped, so bomb, row and column
     * sweeps can pass any neighbouring key without checking it first.
     */
    private synchronized void startNormalJewelAnimation(final Jewel jewel) {
        if (jewel != null && jewel.getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL) {
            jewel.startEliminateAnimation();
            eliminateBgGridItem(jewel);
            showCustomeJewelScore(mComboTimes, jewel);
        }
    }

    /**
     * Tries the four orthogonal neighbours of a cleared jewel; startEliminateMineral decides which
     * of them are blocks that can crack.
     */
    private synchronized void startSingleJewelEliminateAnimation(Jewel jewel) {
        if (jewel != null && jewel.getJewelColor() != Jewel.COLOR_GAME_OVER_SYMBOL) {
            startEliminateMineral(jewel.getRow() + 1, jewel.getColumn());
            startEliminateMineral(jewel.getRow() - 1, jewel.getColumn());
            startEliminateMineral(jewel.getRow(), jewel.getColumn() + 1);
            startEliminateMineral(jewel.getRow(), jewel.getColumn() - 1);
        }
    }

    /**
     * A block cracks only when the cell above it has no block, so only the top of a stack is hit.
     * A jewel cleared at (4,2) with blocks at (5,2) and (6,2) cracks (5,2) only, because (5,2)
     * still covers (6,2).
     */
    private synchronized void startEliminateMineral(int row, int column) {
        if (mNeedEliminateItems.get(getKey(row, column)) != null && mNeedEliminateItems.get(getKey(row - 1, column)) == null) {
            mNeedEliminateItems.get(getKey(row, column)).showEliminatedAnimation();
            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mLandEliminate);
        }
    }

    /**
     * Also allows the crack when the block above has no hits left. The column sweep walks from row
     * 0 downward, so the block above has already been handled when the one below is tested, and a
     * whole stack in the column can crack in one pass. No sound plays here.
     */
    private synchronized void startEliminateMineralWithoutCheckTopLand(int row, int column) {
        if (mNeedEliminateItems.get(getKey(row, column)) != null && (mNeedEliminateItems.get(getKey(row - 1, column)) == null || mNeedEliminateItems.get(getKey(row - 1, column)).getNeedEliminateCount() == 0)) {
            mNeedEliminateItems.get(getKey(row, column)).showEliminatedAnimation();

        }
    }


    /**
     * Centres the bomb effect on the jewel and clears the eight surrounding cells, cracking blocks
     * next to each; the sweep over the eight cells runs two times. The bomb jewel itself is
     * cleared last, then the sound plays, the effect is detached when its frames end, and the
     * board shakes.
     */
    private synchronized void startBombJewelAnimation(final Jewel jewel) {
        final AnimatedSprite bombAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mBombJewelAnimation, GameContants.sVertexBufferObjectManager);
        bombAnimation.setPosition(jewel.getX() + (jewel.getWidth() - bombAnimation.getWidth()) / 2, jewel.getY() + (jewel.getHeight() - bombAnimation.getHeight()) / 2);
        mAnimationRectangle.attachChild(bombAnimation);
        for (int i = 0; i < 2; i++) {
            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn() - 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn() - 1)));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow(), jewel.getColumn() - 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow(), jewel.getColumn() - 1)));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn() - 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn() - 1)));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn())));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn())));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn())));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn())));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn() + 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() - 1, jewel.getColumn() + 1)));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow(), jewel.getColumn() + 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow(), jewel.getColumn() + 1)));

            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn() + 1)));
            startSingleJewelEliminateAnimation(mJewels.get(getKey(jewel.getRow() + 1, jewel.getColumn() + 1)));
        }

        startNormalJewelAnimation(jewel);
        AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBombEffect);
        bombAnimation.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationRectangle.detachChild(bombAnimation);
                    }

                });
            }
        });
        // A null listener is passed, so nothing waits for the shake; elimination waiting is left
        // to checkPlayedAnimation.
        playShakeAnimation(null);

    }

    /**
     * The effect is centred across the game area and lined up with the jewel's row. Every cell in
     * that row is cleared, including the row jewel itself, and each exposed block in the row
     * cracks.
     */
    private synchronized void startEliminateRowJewelAnimation(final Jewel jewel) {
        final AnimatedSprite eliminateRowAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateRowLightingAnimation, GameContants.sVertexBufferObjectManager);
        eliminateRowAnimation.setPosition((GAME_AREA_WIDTH - eliminateRowAnimation.getWidth()) / 2, jewel.getY() + (jewel.getHeight() - eliminateRowAnimation.getHeight()) / 2);
        mAnimationRectangle.attachChild(eliminateRowAnimation);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            startNormalJewelAnimation(mJewels.get(getKey(jewel.getRow(), i)));
            startEliminateMineral(jewel.getRow(), i);
        }

        eliminateRowAnimation.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateRowAndColumn);

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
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
     * The effect is centred on the jewel's column and across the game area height. The column is
     * swept top to bottom with the stack-aware crack check, so stacked blocks in this column can
     * all crack in the same pass.
     */
    private synchronized void startEliminateColumnJewelAnimation(final Jewel jewel) {
        final AnimatedSprite eliminateRowAnimation = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateColumnLightingAnimation, GameContants.sVertexBufferObjectManager);
        eliminateRowAnimation.setPosition(jewel.getX() + (jewel.getWidth() - eliminateRowAnimation.getWidth()) / 2, (GAME_AREA_HEIGHT - eliminateRowAnimation.getHeight()) / 2);
        mAnimationRectangle.attachChild(eliminateRowAnimation);
        for (int i = 0; i < ROW_COUNT; i++) {
            startNormalJewelAnimation(mJewels.get(getKey(i, jewel.getColumn())));
            startEliminateMineralWithoutCheckTopLand(i, jewel.getColumn());
        }
        eliminateRowAnimation.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mEliminateRowAndColumn);

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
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
     * The timer icon flies to just above the progress bar: its centre is lined up with the bar's x
     * and it stops 65 pixels above the bar's y. When it arrives, it is released and detached on
     * the update thread and 30 is passed to the timer listener. The jewel starts its own
     * elimination at once.
     */
    private synchronized void startEliminateTimeAdderJewelAnimation(Jewel jewel) {
        final RewardTimer rewardTimer = new RewardTimer(jewel);
        rewardTimer.startTimerAdderAnimation(GameContants.sMainActivity.mGameScene.mGameProgress.getProgressX() - rewardTimer.getWidth() / 2, GameContants.sMainActivity.mGameScene.mGameProgress.getProgressY() - 5 - 60, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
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
        jewel.startEliminateAnimation();
    }

    /**
     * Strikes every other normal, not-dead jewel of sameColor after a lighting swap. Each target
     * gets a hidden effect, and the effects start 0.2 s apart: four targets start at 0, 0.2, 0.4
     * and 0.6 s. The lighting jewel animates without changing state; when the last effect ends it
     * is marked dead and the board moves to JEWEL_FALLING.
     */
    private synchronized void startMoveLightingJewelEliminateAnimation(int sameColor, final Jewel jewel) {
        List<Jewel> jewels = new ArrayList<>();
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                Jewel otherJewel = mJewels.get(getKey(i, j));
                // The lighting jewel itself is excluded by position, and jewels already dead, such
                // as targets of an earlier strike, are skipped.
                if (otherJewel != null && otherJewel.getJewelColor() == sameColor && otherJewel.getType() == Jewel.TYPE_NORMAL && (otherJewel.getRow() != jewel.getRow() || otherJewel.getColumn() != jewel.getColumn()) && otherJewel.getState() != Jewel.STATE_DEAD) {
                    jewels.add(otherJewel);
                }
            }
        }
        for (int i = 0; i < jewels.size(); i++) {
            final int eliminateIndex = i;
            final int lightingJewelRow = jewels.get(i).getRow();
            final int lightingJewelColumn = jewels.get(i).getColumn();
            final LightingJewelEffect lightingJewelEffect = new LightingJewelEffect(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateLightingAnimation, GameContants.sVertexBufferObjectManager);
            // Puts the effect at the bottom centre of the target's cell: x = column * width +
            // (width - effect width) / 2, y = row * height + height - effect height. With 80-pixel
            // cells, a 60-pixel effect in column 2 starts at x 170.
            lightingJewelEffect.setPosition(lightingJewelColumn * GRID_ITEM_WIDTH + (GRID_ITEM_WIDTH - lightingJewelEffect.getWidth()) / 2, lightingJewelRow * GRID_ITEM_HEIGHT + GRID_ITEM_HEIGHT - lightingJewelEffect.getHeight());
            mAnimationRectangle.attachChild(lightingJewelEffect);
            lightingJewelEffect.setVisible(false);
            // Cells emptied or carrying the game-over colour get no effect animation.
            if (mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)) == null || mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).getJewelColor() == Jewel.COLOR_GAME_OVER_SYMBOL) {
                continue;
            }
            // Scoring for struck jewels uses multiplier 1 rather than the combo count.
            lightingJewelEffect.startAnimation(i * 0.2f, new LightingJewelEffect.OnLightingJewelEliminateStateListener() {
                @Override
                public void onEliminateStart() {
                    lightingJewelEffect.setVisible(true);
                    AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBlitz);
                    if (mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)) != null) {
                        mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).startEliminateAnimation();
                    }
                    eliminateBgGridItem(mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)));
                    showCustomeJewelScore(1, mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)));
                }

                @Override
                public void onEliminateEnd() {
                    // Only the effect with the highest index ends the strike; the index is
                    // compared with the size of the target list built above.
                    if (eliminateIndex == jewels.size() - 1) {
                        jewel.setState(Jewel.STATE_DEAD);
                        changeGameStatus(GameState.JEWEL_FALLING);
                    }
                    GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            mAnimationRectangle.detachChild(lightingJewelEffect);
                        }
                    });
                }

                // Marks the target dead when its delay begins, so falling and later scans treat it
                // as gone even before its lightning shows.
                @Override
                public void onDelayStart() {
                    mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).setState(Jewel.STATE_DEAD);
                }

                @Override
                public void onDealyEnd() {

                }
            });
        }
        // The lighting jewel's state is left unchanged here; it is set to dead only when the last
        // effect ends.
        jewel.startEliminateAnimationWithoutChangeState();
        eliminateBgGridItem(jewel);
        playShakeAnimation(null);
    }

    /**
     * Same strike as the swap version, but the colour is the lighting jewel's own, the effects are
     * 0.15 s apart, and the state is not changed. This runs inside an elimination pass, so
     * checkPlayedAnimation decides when to move on. The lighting jewel is scored with the combo
     * multiplier and marked dead when the last effect ends.
     */
    private synchronized void startLightingJewelEliminateAnimation(Jewel jewel) {
        List<Jewel> jewels = new ArrayList<>();
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                Jewel otherJewel = mJewels.get(getKey(i, j));
                if (otherJewel != null && otherJewel.getJewelColor() == jewel.getJewelColor() && otherJewel.getType() == Jewel.TYPE_NORMAL && (otherJewel.getRow() != jewel.getRow() || otherJewel.getColumn() != jewel.getColumn()) && otherJewel.getState() != Jewel.STATE_DEAD) {
                    jewels.add(otherJewel);
                }
            }
        }
        for (int i = 0; i < jewels.size(); i++) {
            final int eliminateIndex = i;
            final int lightingJewelRow = jewels.get(i).getRow();
            final int lightingJewelColumn = jewels.get(i).getColumn();
            final LightingJewelEffect lightingJewelEffect = new LightingJewelEffect(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateLightingAnimation, GameContants.sVertexBufferObjectManager);
            lightingJewelEffect.setPosition(lightingJewelColumn * GRID_ITEM_WIDTH + (GRID_ITEM_WIDTH - lightingJewelEffect.getWidth()) / 2, lightingJewelRow * GRID_ITEM_HEIGHT + GRID_ITEM_HEIGHT - lightingJewelEffect.getHeight());
            mAnimationRectangle.attachChild(lightingJewelEffect);
            lightingJewelEffect.setVisible(false);
            if (mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)) == null || mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).getJewelColor() == Jewel.COLOR_GAME_OVER_SYMBOL) {
                continue;
            }
            // Three targets start at 0, 0.15 and 0.3 s.
            lightingJewelEffect.startAnimation(i * 0.15f, new LightingJewelEffect.OnLightingJewelEliminateStateListener() {
                @Override
                public void onEliminateStart() {
                    lightingJewelEffect.setVisible(true);
                    AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mBlitz);
                    if (mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)) != null) {
                        mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).startEliminateAnimation();
                    }
                    showCustomeJewelScore(1, mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)));
                    eliminateBgGridItem(mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)));
                }

                @Override
                public void onEliminateEnd() {
                    // Only the last effect marks the lighting jewel dead; earlier ones only detach
                    // themselves.
                    if (eliminateIndex == jewels.size() - 1) {
                        jewel.setState(Jewel.STATE_DEAD);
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
                    mJewels.get(getKey(lightingJewelRow, lightingJewelColumn)).setState(Jewel.STATE_DEAD);
                }

                @Override
                public void onDealyEnd() {
                }
            });
        }
        jewel.startEliminateAnimationWithoutChangeState();
        eliminateBgGridItem(jewel);
        showCustomeJewelScore(mComboTimes, jewel);
        playShakeAnimation(null);
    }

    /**
     * Rebuilds the list of groups from scratch, scanning row by row and starting only from jewels
     * still in STATE_NORAML. getEliminateJewels marks every member of a found group
     * STATE_ELIMINATE, so later cells of the same group are skipped and each group is collected
     * once.
     */
    private synchronized void checkEliminate() {
        // Skipped during a return swap, which happens when a rejected swap reaches CHECK_ELIMINATE
        // before mIsSwaping is cleared.
        if (!mIsSwaping) {
            mEliminableJewels.clear();
            Jewel jewel;
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    jewel = mJewels.get(getKey(i, j));
                    if (jewel != null && jewel.getState() == Jewel.STATE_NORAML) {
                        MTArrayList<Jewel> elminateJewel = getEliminateJewels(jewel);
                        // A group must hold at least three jewels; a single jewel or a pair is not
                        // kept.
                        if (elminateJewel.size() > 2) {
                            mEliminableJewels.add(elminateJewel);
                        }
                    }
                }
            }

            // 有可消除的宝石块
            if (mEliminableJewels.size() > 0) {
                changeGameStatus(GameState.JEWEL_ELIMINATING);
            } else {
                checkGameState();
            }
        }

    }

    /**
     * Picks the next state in priority order: a stalemate is handled first, then mining if too few
     * blocks remain, otherwise WAITING for the next touch.
     */
    @Override
    public void checkGameState() {
        if (isStalemate()) {
            changeGameStatus(GameState.GAME_STALEMATE);
        } else if (isShouldMining()) {
            changeGameStatus(GameState.GAME_MINING);
        } else {
            changeGameStatus(GameState.WAITING);
        }
    }

    /**
     * Fewer than two blocks always triggers mining. With two to four blocks, mining happens only
     * if every block is in row 7 or lower: three blocks in rows 7, 8 and 8 mine, but one in row 6
     * blocks it. Five or more never mine.
     */
    private boolean isShouldMining() {
        if (mNeedEliminateItems.size() < 2) {
            return true;
        } else if (mNeedEliminateItems.size() < 5) {
            for (Iterator<MiningEliminateItem> eliminateIterator = mNeedEliminateItems.values().iterator(); eliminateIterator.hasNext(); ) {
                MiningEliminateItem eliminateItem = eliminateIterator.next();
                if (eliminateItem.getRow() < 7) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }


    /**
     * On its first frame this adds two block rows below the board, tells every block and jewel to
     * rise to two rows above its row, and shows the time bonus. On every frame it then counts rows
     * that still have a moving jewel. When none move, jewels pushed off the top are dropped, both
     * maps are rekeyed two rows up and play returns to WAITING.
     */
    private synchronized void mining() {
        int count = 0;
        if (mIsMining) {
            addMiningMineral();
            for (Iterator<MiningEliminateItem> eliminateIterator = mNeedEliminateItems.values().iterator(); eliminateIterator.hasNext(); ) {
                MiningEliminateItem eliminateItem = eliminateIterator.next();
                if (eliminateItem != null) {
                    // Block rise is started here but not waited for; only jewel motion is polled
                    // below.
                    eliminateItem.startMineralRise(eliminateItem.getRow() - 2);
                }

            }

            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    String jewelKey = getKey(i, j);
                    if (mJewels.get(jewelKey) != null) {
                        mJewels.get(jewelKey).startJewelsRise(mJewels.get(jewelKey).getRow() - 2);
                        count++;
                    }
                }
            }
            showAddTimeBonusTips();
        }

        count = 0;
        mIsMining = false;
        // Counts rows that have at least one jewel for which isJewelsFalling is true; the break
        // stops at the first moving jewel in a row, since only zero versus nonzero matters.
        for (int i = ROW_COUNT - 1; i > -1; i--) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                String key = getKey(i, j);
                if (mJewels.get(key) != null && mJewels.get(key).isJewelsFalling()) {
                    count++;
                    break;
                }
            }
        }
        // The rekeying must wait until motion stops, because removeSpareJewels picks the jewels to
        // drop by their final y.
        if (0 == count) {
            removeSpareJewels();
            restoreMineralPostion();
            mIsMining = true;
            changeGameStatus(GameState.WAITING);
        }


    }

    /**
     * The bonus sprite grows from 1 to 1.5 in 0.4 s, holds 0.2 s, shrinks back in 0.4 s and holds
     * 1 s, 2 s in all. The time is added when the sequence starts, and the sprite is detached on
     * the update thread when it ends.
     */
    private void showAddTimeBonusTips() {
        final Sprite sprite = new Sprite(57, 300, ResourceManager.getInstance().mGlobalResource.mAddTimeBonus, GameContants.sVertexBufferObjectManager);
        ScaleModifier zoomInscaleModifier = new ScaleModifier(0.4f, 1, 1.5f);
        DelayModifier zoomInDelayModifier = new DelayModifier(0.2f);
        ScaleModifier zoomOutScaleModifier = new ScaleModifier(0.4f, 1.5f, 1f);
        DelayModifier zoomOutDelayModifier = new DelayModifier(1);
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(zoomInscaleModifier, zoomInDelayModifier, zoomOutScaleModifier, zoomOutDelayModifier);
        sprite.registerEntityModifier(sequenceEntityModifier);
        sequenceEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                addTime();
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationRectangle.detachChild(sprite);
                    }
                });

            }
        });

        mAnimationRectangle.attachChild(sprite);
    }

    /**
     * Reports 20 as the added time on each mining step.
     */
    private void addTime() {
        if (mOnMineralDeepChangeListener != null) {
            mOnMineralDeepChangeListener.onMineralTimeAdded(20);
        }
    }

    /**
     * After a two-row rise, the jewels that were in rows 0 and 1 sit above the board with y below
     * zero. They are removed from the map now, and detached and released later on the update
     * thread. The remaining keys are then moved up by two rows.
     */
    private synchronized void removeSpareJewels() {
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                final Jewel jewel = mJewels.get(getKey(i, j));
                if (jewel != null && jewel.getY() < 0) {
                    mJewels.remove(getKey(i, j));
                    GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            mJewelsRectangle.detachChild(jewel);
                            EntityRecycleUtil.release(jewel);
                        }
                    });
                }
            }
        }

        // Shifting in rising row order means each target key has already been emptied. Row 2 moves
        // to row 0, then row 3 to row 1, then row 4 to row 2, which row 2's own move has just
        // vacated.
        for (int i = 2; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                if (mJewels.get(getKey(i, j)) != null) {
                    mJewels.put(getKey(i - 2, j), mJewels.get(getKey(i, j)));
                    mJewels.remove(getKey(i, j));
                }
            }
        }

    }

    /**
     * Moves block keys from rows 3 to 10 up by two, in rising order so no block is overwritten.
     * The new rows keyed at ROW_COUNT and ROW_COUNT + 1 are included only while ROW_COUNT + 1 is
     * at most 10.
     */
    private synchronized void restoreMineralPostion() {
        for (int i = 3; i < 11; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                if (mNeedEliminateItems.get(getKey(i, j)) != null) {
                    mNeedEliminateItems.put(getKey(i - 2, j), mNeedEliminateItems.get(getKey(i, j)));
                    mNeedEliminateItems.remove(getKey(i, j));
                }
            }
        }

    }

    /**
     * Depth is raised before the new blocks are made, so they use the deeper value: from 40 the
     * new rows are made at depth 60. Two full rows are keyed below the board at ROW_COUNT and
     * ROW_COUNT + 1, attached and given the shared listener, and the listener is told of the 20
     * added depth.
     */
    private synchronized void addMiningMineral() {
        mMiningDeep += 20;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < COLUMN_COUNT; i++) {
                // These rows start off the board and rise into its last two rows;
                // restoreMineralPostion later moves their keys to match.
                int row = ROW_COUNT + j;
                int column = i;
                MiningEliminateItem eliminateItem = new MiningEliminateItem(row, column);
                eliminateItem.prouduceMineralByDeep(mMiningDeep);
                mNeedEliminateItems.put(getKey(row, column), eliminateItem);
                attachChild(eliminateItem);
                eliminateItem.setOnEliminateStateListener(mOnEliminateStateListener);
            }
        }
        addMineralDepth(20);


    }

    private void addMineralDepth(int increasedDepth) {
        if (mOnMineralDeepChangeListener != null) {
            mOnMineralDeepChangeListener.onMineralDepthAdded(increasedDepth);
        }
    }

    /**
     * Builds one group from a starting jewel. It takes the jewel's run to the right; for each
     * member, the run of at least two below it; and for each of those, its own run of three or
     * more to the right. This finds straight lines and L or T shapes whose top-left end is the
     * starting jewel. A group of five or more gives one lighting jewel and a group of exactly four
     * gives one bomb. Every member is then marked STATE_ELIMINATE.
     */
    private synchronized MTArrayList<Jewel> getEliminateJewels(Jewel jewel) {
        MTArrayList<Jewel> mtArrayList = new MTArrayList<>();
        MTArrayList<Jewel> horizontalEliminateJewels = getHorizontalEliminateJewels(jewel);
        mtArrayList = combineTwoJewels(mtArrayList, horizontalEliminateJewels);
        // Each horizontal member, the starting jewel included, is checked for a vertical run below
        // it, so an L hanging from any point of the row is joined.
        for (int i = 0; i < horizontalEliminateJewels.size(); i++) {
            //  查找横向可消除宝石块下方是否有纵向可消除的宝石块
            MTArrayList<Jewel> singleVerticalEliminateJewel = getVerticalEliminateJewels(horizontalEliminateJewels.get(i));
            mtArrayList = combineTwoJewels(mtArrayList, singleVerticalEliminateJewel);
            for (int j = 0; j < singleVerticalEliminateJewel.size(); j++) {
                //  查找纵向可消除宝石块右侧是否有横向可消除的宝石块
                MTArrayList<Jewel> childHorizontalEliminateJewel = getHorizontalEliminateJewels(singleVerticalEliminateJewel.get(j));
                if (childHorizontalEliminateJewel.size() > 2) {
                    mtArrayList = combineTwoJewels(mtArrayList, childHorizontalEliminateJewel);
                }
            }
        }
        // Groups of three or fewer are returned unmarked and unchanged; checkEliminate keeps only
        // groups larger than two.
        if (mtArrayList.size() > 2) {
            if (mtArrayList.size() > 4) {
                boolean isHasLightingJewels = false;
                int lightingJewelIndex = 0;
                for (int i = 0; i < mtArrayList.size(); i++) {
                    // Prefers the jewel sitting at the current or last selected cell, so the jewel
                    // the player moved becomes the special one.
                    if (mtArrayList.get(i).equals(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn))) || mtArrayList.get(i).equals(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
                        isHasLightingJewels = true;
                        lightingJewelIndex = i;
                        break;
                    }
                }
                // When neither selected jewel is in the group, the jewel at index size - 2 is
                // converted, provided the first member is normal. A row of four found from (3,1)
                // is listed as (3,2), (3,3), (3,4), (3,1), so (3,4) becomes the special jewel.
                if (mtArrayList.get(lightingJewelIndex).getType() == Jewel.TYPE_NORMAL) {
                    if (!isHasLightingJewels) {
                        lightingJewelIndex = mtArrayList.size() - 2;
                    }
                    mtArrayList.get(lightingJewelIndex).setType(Jewel.TYPE_LIGHTING);
                }
            } else if (mtArrayList.size() == 4) {
                boolean isHasBombJewels = false;
                int bombJewelIndex = 0;
                for (int i = 0; i < mtArrayList.size(); i++) {
                    if (mtArrayList.get(i).equals(mJewels.get(getKey(mCurrentSelectRow, mCurrentSelectColumn))) || mtArrayList.get(i).equals(mJewels.get(getKey(mLastSelectRow, mLastSelectColumn)))) {
                        isHasBombJewels = true;
                        bombJewelIndex = i;
                        break;
                    }
                }
                if (mtArrayList.get(bombJewelIndex).getType() == Jewel.TYPE_NORMAL) {
                    if (!isHasBombJewels) {
                        bombJewelIndex = mtArrayList.size() - 2;
                    }
                    mtArrayList.get(bombJewelIndex).setType(Jewel.TYPE_BOMB);
                }
            }
            // Marking the whole group, the new special jewel included, keeps checkEliminate from
            // starting a second group inside it and makes checkPlayedAnimation wait for it.
            for (int i = 0; i < mtArrayList.size(); i++) {
                mtArrayList.get(i).setState(Jewel.STATE_ELIMINATE);

            }
            return mtArrayList;
        } else {
            return mtArrayList;
        }

    }


    /**
     * Scans right from the jewel until another colour, an empty cell or the edge. Fewer than two
     * matches are dropped. The jewel is always appended last, so the result is either just the
     * jewel or its two or more right-hand partners followed by the jewel: red at (2,0) with reds
     * at (2,1) and (2,2) gives (2,1), (2,2), (2,0).
     */
    private synchronized MTArrayList<Jewel> getHorizontalEliminateJewels(Jewel jewel) {
        MTArrayList<Jewel> horizontalEliminateJewels = new MTArrayList<>();
        int j = jewel.getColumn();
        int i = jewel.getRow();
        int color = jewel.getJewelColor();
        for (j = jewel.getColumn(); j + 1 < COLUMN_COUNT; j++) {
            if (mJewels.get(getKey(i, j + 1)) != null) {
                if (color == mJewels.get(getKey(i, j + 1)).getJewelColor()) {
                    horizontalEliminateJewels.add(mJewels.get(getKey(i, j + 1)));
                } else {
                    j = COLUMN_COUNT;
                }
            } else {
                j = COLUMN_COUNT;
            }

        }

        if (horizontalEliminateJewels.size() < 2) {
            horizontalEliminateJewels.clear();
        }

        // The starting jewel is always present, so callers get a list of size one when there is no
        // run.
        horizontalEliminateJewels.add(jewel);
        return horizontalEliminateJewels;
    }

    private synchronized MTArrayList<Jewel> getHorizontalEliminateJewelsByTwoSides(Jewel jewel) {
        MTArrayList<Jewel> horizontalEliminateJewels = new MTArrayList<>();
        int j = jewel.getColumn();
        int i = jewel.getRow();
        int color = jewel.getJewelColor();
        for (j = jewel.getColumn(); j + 1 < COLUMN_COUNT; j++) {
            if (mJewels.get(getKey(i, j + 1)) != null) {
                if (color == mJewels.get(getKey(i, j + 1)).getJewelColor()) {
                    horizontalEliminateJewels.add(mJewels.get(getKey(i, j + 1)));
                } else {
                    j = COLUMN_COUNT;
                }
            }
        }

        for (j = jewel.getColumn(); j - 1 > 0; j--) {
            if (mJewels.get(getKey(i, j - 1)) != null) {
                if (color == mJewels.get(getKey(i, j - 1)).getJewelColor()) {
                    horizontalEliminateJewels.add(mJewels.get(getKey(i, j - 1)));
                } else {
                    j = 0;
                }
            }
        }

        if (horizontalEliminateJewels.size() < 2) {
            horizontalEliminateJewels.clear();
        }

        horizontalEliminateJewels.add(jewel);
        return horizontalEliminateJewels;
    }

    /**
     * Collects same-coloured jewels below the given one and returns them only when there are at
     * least two. The given jewel is not added, so joining this to a horizontal run does not list
     * the shared corner twice.
     */
    private synchronized MTArrayList<Jewel> getVerticalEliminateJewels(Jewel jewel) {
        MTArrayList<Jewel> verticalEliminateJewels = new MTArrayList<>();
        int column = jewel.getColumn();
        int row = jewel.getRow();
        int color = jewel.getJewelColor();
        for (row = jewel.getRow(); row + 1 < ROW_COUNT; row++) {
            if (mJewels.get(getKey(row + 1, column)) != null) {
                if (color == mJewels.get(getKey(row + 1, column)).getJewelColor()) {
                    verticalEliminateJewels.add(mJewels.get(getKey(row + 1, column)));
                } else {
                    row = ROW_COUNT;
                }
            }
        }

        if (verticalEliminateJewels.size() < 2) {
            verticalEliminateJewels.clear();
        }
        return verticalEliminateJewels;
    }

    /**
     * Appends the second list's jewels to the first in order, without removing repeats, and
     * returns the first list itself.
     */
    private synchronized MTArrayList<Jewel> combineTwoJewels(MTArrayList<Jewel> mtArrayList, MTArrayList<Jewel> otherJewels) {
        for (int i = 0; i < otherJewels.size(); i++) {
            mtArrayList.add(otherJewels.get(i));
        }
        return mtArrayList;
    }


    /**
     * On the first frame, every empty cell that has no block gets a placeholder marked dead. Dead
     * jewels are moved to the top of their column segment, and each is replaced by a random jewel
     * that starts above the board and falls into place. Later frames only poll until no jewel is
     * still falling, then check for new lines.
     */
    private synchronized void startJewelFalling() {
        if (isShouldFillEmpty) {
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    // Block cells stay empty, so jewels never fill the mining layer.
                    if (mJewels.get(getKey(i, j)) == null && mNeedEliminateItems.get(getKey(i, j)) == null) {
                        Jewel jewel = produceNormalJewel();
                        jewel.setState(Jewel.STATE_DEAD);
                        mJewels.put(getKey(i, j), jewel);
                    }
                }
            }

            // Each dead jewel bubbles up by swapping keys with the live jewel above it. It stops
            // at the top edge, at a cell with no jewel, which is a block, or at another dead
            // jewel, so falling never passes through blocks.
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    if (mJewels.get(getKey(i, j)) != null && mJewels.get(getKey(i, j)).getState() == Jewel.STATE_DEAD) {
                        for (int p = i; p - 1 >= 0; p--) {
                            if (mJewels.get(getKey(p - 1, j)) != null && mJewels.get(getKey(p - 1, j)).getState() != Jewel.STATE_DEAD) {
                                //  swap two jewels own position
                                Jewel temp = mJewels.get(getKey(p - 1, j));
                                mJewels.put(getKey(p - 1, j), mJewels.get(getKey(p, j)));
                                mJewels.put(getKey(p, j), temp);
                            } else {
                                break;
                            }
                        }
                    }
                }

            }

            // Counted per column over all rows; the count tells how far above the board the new
            // jewels must start.
            int deadJewelCount = 0;
            for (int i = 0; i < COLUMN_COUNT; i++) {
                deadJewelCount = 0;
                for (int j = 0; j < ROW_COUNT; j++) {
                    if (mJewels.get(getKey(j, i)) != null && mJewels.get(getKey(j, i)).getState() == Jewel.STATE_DEAD) {
                        deadJewelCount++;
                    }
                }
                for (int k = 0; k < ROW_COUNT; k++) {
                    final Jewel deadJewels = mJewels.get(getKey(k, i));
                    if (deadJewels != null && deadJewels.getState() == Jewel.STATE_DEAD) {
                        GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mJewelsRectangle.detachChild(deadJewels);
                            }
                        });
                        String key = getKey(k, i);
                        // Each replacement comes from randomJewel, so the prop-jewel counter
                        // advances with every refill.
                        Jewel value = randomJewel();
                        // New jewels start deadJewelCount rows higher than their target. With two
                        // dead cells at rows 0 and 1, the new jewels start at rows -2 and -1 and
                        // fall two rows each.
                        value.setMapPosition(k - deadJewelCount, i);
                        mJewelsRectangle.attachChild(value);
                        mJewels.put(key, value);
                    }
                }
            }
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    if (mJewels.get(getKey(i, j)) != null) {
                        // Every jewel is asked to fall to the row of its current key; the swaps
                        // above changed only keys, so jewels whose key moved animate down to it.
                        mJewels.get(getKey(i, j)).startJewelsFall(i);
                    }
                }
            }

            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mJewelFall);
        }
        // Cleared after the first frame so the refill is not repeated while jewels are still in
        // flight.
        isShouldFillEmpty = false;
        int count = 0;
        for (int i = ROW_COUNT - 1; i > -1; i--) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                String key = getKey(i, j);
                if (mJewels.get(key) != null && mJewels.get(key).isJewelsFalling()) {
                    count++;
                    break;
                }
            }
        }
        // When no jewel is moving, the board goes back to CHECK_ELIMINATE so cascades are found,
        // and the guard is set again for the next fall.
        if (0 == count) {
            changeGameStatus(GameState.CHECK_ELIMINATE);
            isShouldFillEmpty = true;
        }

    }


    private void playSwapFailSound() {
        AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mIlegalSwapSound);
    }

    /**
     * 晃动动画
     */
    public void playShakeAnimation(final MTEntityAnimationListener mtEntityAnimationListener) {
        // Shakes the board sideways for 0.3 s and reports start and end to an optional listener.
        // When the shake ends, the board is put back at GAME_AREA_X, GAME_AREA_Y, which must
        // therefore be its resting position.
        if (mtEntityAnimationListener != null) {
            mtEntityAnimationListener.onEntityAnimationStart(this);
        }
        // Seventeen x points swing 1, 9, 17, 9 and back to 1, four times, at a fixed y of
        // GAME_AREA_Y, giving four side-to-side swings.
        float[] xArray = {1, 9, 17, 9, 1, 9, 17, 9, 1, 9, 17, 9, 1, 9, 17, 9, 1};
        float[] yArray = new float[xArray.length];
        for (int i = 0; i < xArray.length; i++) {
            yArray[i] = GAME_AREA_Y;
        }
        PathModifier.Path path = new PathModifier.Path(xArray, yArray);
        PathModifier pathModifier = new PathModifier(0.3f, path);
        pathModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (mtEntityAnimationListener != null) {
                    mtEntityAnimationListener.onEntityAnimationEnd(MineralGameSprite.this);
                }
                // Resets the position after the listener runs, because the path ends at x = 1
                // rather than at GAME_AREA_X.
                setPosition(GAME_AREA_X, GAME_AREA_Y);
            }

        });
        registerEntityModifier(pathModifier);

    }
}
