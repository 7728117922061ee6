/*
 * Arcade-mode board logic on top of ClassicGameSprite: it loads each level's eliminate targets
 * from GameContants.sArcadeModeLevel, occasionally produces prop jewels, and decides when a level
 * is complete. After each move checkGameState runs; once every EliminateItem has been removed, a
 * game-over symbol jewel is animated onto a top-row column, and when it is found in row 8 the
 * level-up listener fires. The flag mIsGameOverSymbolJewelShowed links these steps and is cleared
 * on restart and on a stalemate. All board state (mJewels, mNeedEliminateItems and the rectangles)
 * is inherited and is changed on the update thread through GameContants.runOnUpdateThread.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.entity.MTEntityAnimationListener;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.Log;

import java.util.HashMap;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * ArcadeGameSprite 街机模式下宝石游戏元素实现类
 * 
 */
public class ArcadeGameSprite extends ClassicGameSprite {
    private static final String TAG = ArcadeGameSprite.class.getSimpleName();

    /** 当前关卡 */
    private int mCurrentLevel;
    
    /** 升级提示监听器 */
    private OnLevelUpListener mOnLevelUpListener ;

    public void setOnLevelUpListener(OnLevelUpListener onLevelUpListener) {
        this.mOnLevelUpListener = onLevelUpListener;
    }

    /** <code>GameOverSymbolJewel</code>是否显示 */
    private boolean mIsGameOverSymbolJewelShowed = false;

    /**
     * Only stores the level; the level's items are built later in loadNeedEliminateItems.
     */
    public ArcadeGameSprite(int level) {
        this.mCurrentLevel = level;
    }

    @Override
    public HashMap<String, EliminateItem> loadNeedEliminateItems() {
        // The level is a flat, row-major string array of cells; "-1" marks a cell without an item,
        // and any other entry is the number of hits the item needs.
        String[] levelStrings = GameContants.sArcadeModeLevel.get(mCurrentLevel);
        HashMap<String, EliminateItem> eliminateItems = new HashMap<String, EliminateItem>();
        int row = 0, column = 0;
        for (int i = 0; i < levelStrings.length; i++) {
            // Compared with equals, so only the exact text "-1" is skipped; any other non-numeric
            // entry makes parseInt throw NumberFormatException.
            if (levelStrings[i].equals("-1")) {
                continue;
            } else {
                // Index to grid cell: with COLUMN_COUNT 7, for instance, index 9 gives row 1,
                // column 2.
                row = i / COLUMN_COUNT;
                column = i % COLUMN_COUNT;
                EliminateItem eliminateItem = new EliminateItem(row, column, Integer.parseInt(levelStrings[i]));
                // Repositions with VERTICAL_OFFSET, which the EliminateItem constructor leaves
                // out.
                eliminateItem.setMapPosition(row, column);
                eliminateItems.put(getKey(row, column), eliminateItem);
            }
        }
        return eliminateItems;
    }

    @Override
    public Jewel producePropJewel() {
        Jewel jewel = null;
        // A prop jewel comes when the produced count is a multiple of level + 50; e.g. at level 10
        // that is every 60th jewel, and a count of 0 also matches. Otherwise the result is null.
        if (mProducedJewelsCount % (mCurrentLevel + 50) == 0) {
            // MathUtils.random is inclusive, so there are six outcomes: 0–1 eliminate row, 2–3
            // eliminate column, 4–5 time adder, each with probability 1/3, and the colour index is
            // drawn from 1..6.
            int whichPropJewel = MathUtils.random(0, 5);
            if (whichPropJewel < 2) {
                jewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_ELIMINATE_ROW, 0, 0);
                jewel.showEliminateRowJewelType();
                Log.d(TAG, " [producePropJewel] produce a eliminate row Jewel.");
            } else if (whichPropJewel < 4) {
                jewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_ELIMINATE_COLUMN, 0, 0);
                jewel.showEliminateColumnJewelType();
                Log.d(TAG, " [producePropJewel] produce a eliminate column Jewel.");
            } else {
                jewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_TIMER_ADDER, 0, 0);
                jewel.showTimeAdderJewelType();
                Log.d(TAG, " [producePropJewel] produce a time adder Jewel.");
            }
        }
        return jewel;
    }

    @Override
    public void checkGameState() {
        // Once the symbol is on the board, each check either completes the level or only looks for
        // a stalemate; the symbol is not shown a second time.
        if (mIsGameOverSymbolJewelShowed) {
            if (isLevelUP()) {  // GameOverSymbolJewel落到最底行
                // 通知升级
                if (mOnLevelUpListener != null) {
                    // Fixed bonuses in the listener's parameter order: score, coin, time, jewel.
                    mOnLevelUpListener.onLevelUp(1000, 1000, 1000, 3);
                }
                changeGameStatus(GameState.WAITING);
            } else {
                // 是否需要洗牌
                if (isStalemate()) {
                    mIsGameOverSymbolJewelShowed = false; // the deal takes the star away: it comes again after
                    changeGameStatus(GameState.GAME_STALEMATE);
                } else {
                    changeGameStatus(GameState.WAITING);
                }
            }
        } else {
            // The symbol appears only once no EliminateItem remains; the flag is set before the
            // animation so later checks take the first branch.
            mIsGameOverSymbolJewelShowed = isNeededEliminateJewelGridEmpty();
            if (mIsGameOverSymbolJewelShowed) { // 显示GameOverSymbolJewel
                // No status change is made here; WAITING is set only when the symbol's shake
                // animation ends.
                showGameOverSymbolJewel();
            } else {
                if (isStalemate()) {
                    changeGameStatus(GameState.GAME_STALEMATE);
                } else {
                    changeGameStatus(GameState.WAITING);
                }
            }
        }
    }

    @Override
    public void restartGame() {
        super.restartGame();
        // After the board resets, the symbol logic starts again from the not-shown state.
        mIsGameOverSymbolJewelShowed = false;
    }

    /**
     * 在街机模式下，当显示<code>GameOverSymbolJewel</code>时，也要将相
     * 应的背景中的待消除的背景宝石清除
     */
    @Override
    public void eliminateBackgroundGridWhenGameOver() {
        // Each remaining item is hidden at once, and it is detached, recycled and removed from the
        // map on the update thread, so the map empties only after those runnables have run.
        for (int row = 0; row < ROW_COUNT; row++) {
            for (int column = 0; column < COLUMN_COUNT; column++) {
                // Final so that each runnable keeps its own cell key.
                final String key = getKey(row, column);
                if (mNeedEliminateItems.get(key) != null) {
                    // 将相应位置的EliminateItem消除
                    mNeedEliminateItems.get(key).setVisible(false);
                    GameContants.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            mBackgroundGridRectangle.detachChild(mNeedEliminateItems.get(key));
                            EntityRecycleUtil.recycleEntity(mNeedEliminateItems.get(key));
                            mNeedEliminateItems.remove(key);
                        }
                    });
                }
            }
        }
    }

    /**
     * 通过最底行是否存在<code>GameOverSymbolJewel</code>来判断升级
     */
    private boolean isLevelUP() {
        // Scans row 8 for a jewel with the symbol colour, skipping empty cells; the symbol is
        // recognised by colour, not by type.
        boolean result = false;
        for (int column = 0; column < COLUMN_COUNT; column++) {
            if (mJewels.get(getKey(8, column)) != null) {
                if (mJewels.get(getKey(8, column)).getJewelColor() == Jewel.COLOR_GAME_OVER_SYMBOL) {
                    result = true;
                    Log.e(TAG, " [isLevelUP] ==== true ");
                    break;
                }
            }
        }
        return result;

    }
    

    /**
     * 显示<code>GameOverSymbolJewel</code>
     */
    public void showGameOverSymbolJewel() {
        // The column is chosen from the current top row before the jewel exists, so the new jewel
        // cannot affect the search.
        final int gameOverSymbolJewelPosition = randomGameOverSymbolJewelPosition();  // 随机生成显示GameOverSymbolJewel的位置
        final Jewel gameOverSymbolJewel = produceGameOverSymbolJewel(); // 实例化一个gameOverSymbolJewel示例

        mAnimationRectangle.attachChild(gameOverSymbolJewel);
        // Centres the symbol over the whole grid; with the 8× scale it starts large in the middle
        // of the board.
        gameOverSymbolJewel.setPosition((GRID_ITEM_WIDTH * COLUMN_COUNT - gameOverSymbolJewel.getWidth()) / 2,
                (GRID_ITEM_HEIGHT * ROW_COUNT - gameOverSymbolJewel.getHeight()) / 2);
        gameOverSymbolJewel.setScale(8f);  // mScale= 1 / 0.125
        gameOverSymbolJewel.playGameOverSymbolJewelAnimation();

        // Timeline: a 0.2 s pause, then a 0.7 s shrink from 8 to 1 together with a 0.5 s move to
        // the chosen top-row cell; the parallel part lasts 0.7 s, so the whole animation takes 0.9
        // s.
        final DelayModifier delayModifier = new DelayModifier(0.2f);
        // 缩放
        final ScaleModifier scaleModifier = new ScaleModifier(0.7f, 8, 1);
        // 移动
        final MoveModifier moveModifier = new MoveModifier(0.5f, gameOverSymbolJewel.getX(),
                GRID_ITEM_WIDTH * gameOverSymbolJewelPosition + Jewel.HORINZONAL_OFFSET, gameOverSymbolJewel.getY(),
                Jewel.VERTICAL_OFFSET);
        // 同时执行
        final ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(scaleModifier, moveModifier);
        // 顺序执行
        final SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delayModifier,
                parallelEntityModifier);

        gameOverSymbolJewel.registerEntityModifier(sequenceEntityModifier);
        sequenceEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The symbol takes over the top-row cell of the chosen column.
                final String gameOverJewelKey = getKey(0, gameOverSymbolJewelPosition);
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mGameOverSymbolDash);

                // 执行完这些程序后再绘制GameOverJewel
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        // 去除最上端该位置原有的宝石
                        mJewelsRectangle.detachChild(mJewels.get(gameOverJewelKey));
                        mJewels.remove(gameOverJewelKey);

                        // 放上展开特效的GameOverJewel
                        mJewels.put(gameOverJewelKey, gameOverSymbolJewel);
                        playShakeAnimation(new MTEntityAnimationListener() {
                            @Override
                            public void onEntityAnimationStart(IEntity iEntity) {
                            }

                            @Override
                            public void onEntityAnimationEnd(IEntity iEntity) {
                                // WAITING is set only now, so the next checkGameState finds the
                                // flag already set.
                                changeGameStatus(GameState.WAITING);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 随机生成<code>GameOverSymbolJewel</code>在最顶上一行的位置<br>
     * 若随机位置的宝石类型不为0，先向右、再向左寻找类型为0的宝石位置
     */
    private int randomGameOverSymbolJewelPosition() {
        // Columns 0..6; if that top cell is not TYPE_NORMAL, the first normal cell to its right is
        // taken, otherwise the nearest one to its left. E.g. start at 3 with 3 and 4 special and 5
        // normal gives 5. If none is normal the random column is kept, and every top-row cell must
        // hold a jewel or get() returns null and throws.
        int randomColumn = MathUtils.random(0, 6);
        int position = randomColumn;
        boolean isFindThePosition = false;
        if (mJewels.get(getKey(0, position)).getType() != Jewel.TYPE_NORMAL) {
            for (int column = randomColumn + 1; column < COLUMN_COUNT; column++) {
                if (mJewels.get(getKey(0, column)).getType() != Jewel.TYPE_NORMAL) {
                    continue;
                } else {
                    position = column;  // 记录找到的位置
                    // Setting the index past the bound ends the loop after the first match.
                    column = COLUMN_COUNT;
                    isFindThePosition = true;
                }
            }
            // 右侧没有找到时取左侧
            if (!isFindThePosition) {
                for (int column = randomColumn - 1; column > -1; column--) {
                    if (mJewels.get(getKey(0, column)).getType() != Jewel.TYPE_NORMAL) {
                        continue;
                    } else {
                        position = column;
                        column = -1;
                    }
                }
            }
        }

        return position;
    }

    /**
     * 实例化要显示的<code>GameOverSymbolJewel</code>
     */
    private Jewel produceGameOverSymbolJewel() {
        // Created as TYPE_NORMAL; only its colour marks it as the game-over symbol.
        Jewel jewel = new Jewel(Jewel.COLOR_GAME_OVER_SYMBOL, Jewel.TYPE_NORMAL, 0, 0);
        return jewel;
    }

    private boolean isNeededEliminateJewelGridEmpty() {
        // True only after every item has been taken out of the map, not just hidden.
        return mNeedEliminateItems.size() == 0;
    }
    
    /**
     * 当游戏升级，进入下一关时，改变关卡标记
     * 
     * @param levelIndex
     *            下一关的关卡
     */
    public void nextLevel(int levelIndex) {
        // Only the field changes; later reads, such as level data and prop-jewel frequency, use
        // the new level.
        this.mCurrentLevel = levelIndex;
    }

    /**
     * GameLevelUpListener 游戏升级监听器
     */
    public interface OnLevelUpListener {
        public void onLevelUp(int scoreBonus, int coinBonus, int timeBonus, int jewelBonus);
    }
}
