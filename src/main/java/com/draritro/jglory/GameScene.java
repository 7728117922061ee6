/*
 * Runs one play session of the jewel board for the arcade, mineral or timer mode.
 * createScene(mode, level) stores the mode and level and builds the background, board sprite,
 * title, progress bar, pause button and pause dialog; startGame then plays the board's intro
 * animation and starts the timer after it. The board's callbacks feed the scene's listeners, which
 * add score to mCurrentScore and the title, add time to the progress bar, add depth to the title
 * and report arcade level-ups. The progress bar reaching zero ends the game. pauseGame, resumeGame
 * and restartGame switch the board's touch handling, the pause button and the timer together under
 * the mIsGamePause flag, and best scores are read from and written to SQLiteManager.
 */
package com.draritro.jglory;

import android.view.KeyEvent;

import com.lornelio.util.AdsUtil;
import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.element.dialog.ClassicGameOverDialog;
import com.draritro.jglory.element.dialog.GameOverDialog;
import com.draritro.jglory.element.dialog.LevelUpDialog;
import com.draritro.jglory.element.dialog.MineralGameOverDialog;
import com.draritro.jglory.element.dialog.PauseDialog;
import com.draritro.jglory.element.gameprogress.ArcadeGameProgress;
import com.draritro.jglory.element.gameprogress.GameProgress;
import com.draritro.jglory.element.gameprogress.GameProgressFactory;
import com.draritro.jglory.element.gamesprite.ArcadeGameSprite;
import com.draritro.jglory.element.gamesprite.CustomeGameSprite;
import com.draritro.jglory.element.gamesprite.MineralGameSprite;
import com.draritro.jglory.element.gamesprite.TimerGameSprite;
import com.draritro.jglory.element.gametitle.ArcadeGameTitle;
import com.draritro.jglory.element.gametitle.CustomeGameTitle;
import com.draritro.jglory.element.gametitle.GameTitleFactory;
import com.draritro.jglory.entity.MTAnimationScene;
import com.draritro.jglory.entity.MTEntityAnimationListener;
import com.draritro.jglory.entity.MTEntityClickListener;
import com.draritro.jglory.entity.MTProgressBar;
import com.draritro.jglory.entity.MTRectangle;
import com.draritro.jglory.entity.MTScaleEffectEntity;
import com.draritro.jglory.entity.MTSpriteButton;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.manager.SQLiteManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.Log;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class GameScene extends MTAnimationScene {

    //===========================================================
    // Log
    //===========================================================
    private static final String TAG = GameScene.class.getSimpleName();

    //===========================================================
    // Variables
    //===========================================================
    // 0 = arcade, 1 = mineral, 2 = timer
    private int mGameMode = GameContants.GAME_MODE_ARCADE;
    /**
     * Level shown and scored in arcade mode. It is also passed to the progress factory for every
     * mode and goes up by one on each level-up continue.
     */
    private int mGameLevel = 1;

    //game title
    private CustomeGameTitle mGameTitle;
    private Sprite mGameTitleSeperator;
    /**
     * Countdown bar for the current mode. The scene starts, stops, resumes and restarts its timer,
     * and a progress value of zero from it ends the game.
     */
    public GameProgress mGameProgress;
    /**
     * Board sprite of the mode-specific subclass chosen in createGameArea. It receives touches
     * only while it is registered as a touch area; pauseGame removes that registration and
     * resumeGame and restartGame add it back.
     */
    public CustomeGameSprite mGameSprite;
    private MTSpriteButton mPauseGameButton;
    private PauseDialog mPauseDialog;


    /**
     * True from pauseGame until resumeGame or restartGame. While set, the pause button's click
     * handling and the key-down pause shortcut do nothing.
     */
    private boolean mIsGamePause = false;
    //===========================================================
    // Constructors
    //===========================================================
    public GameScene(BaseGameActivity baseGameActivity) {
        super(baseGameActivity);
    }

    @Override
    public void loadResource() {
        
    }

    //===========================================================
    //Methods for/from SuperClass/Interfaces
    //===========================================================
    @Override
    public void recycle() {
        // 回收DialogView.
        EntityRecycleUtil.release(mPauseGameButton);
        EntityRecycleUtil.release(mPauseDialog);
        EntityRecycleUtil.release(mGameTitle);
        EntityRecycleUtil.release(mGameProgress);
        EntityRecycleUtil.release(mGameSprite);
    }
    /**
     * Use this instead of the no-argument createScene when the mode or level differs from the
     * defaults of arcade and level 1, because every create step reads mGameMode and mGameLevel.
     */
    public void createScene(int gameMode, int level) {
        mGameMode = gameMode;
        mGameLevel = level;
        createScene();
    }

    @Override
    public void createScene() {
        createBackground();
        // The board is built before the title and progress bar. The mineral overlay is attached
        // right after the board, so it is drawn above the board but below the title, separator,
        // progress bar, pause button and pause dialog, which are attached later.
        createGameArea();
        if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            //if it is mineral game mode, create mineral second bg.
            createMineralSecondBg();
        }
        createGameTitle();
        createGameTitleSeparator();
        createGameProgress();
        createPauseGameButton();
        createPauseDialog();
    }
    
    @Override
    public void createBackground() {
        Sprite gameBackgroundSprite;
        
        // Arcade and timer each have their own background texture. Any other mode value falls
        // through to the mineral background.
        if (mGameMode == GameContants.GAME_MODE_ARCADE) {
            gameBackgroundSprite = new Sprite(0, 0, 
                    ResourceManager.getInstance().mGlobalResource.mAracadeModeBackground,
                    GameContants.sVertexBufferObjectManager);
        } else if (mGameMode == GameContants.GAME_MODE_TIMER) {
            gameBackgroundSprite = new Sprite(0, 0, 
                    ResourceManager.getInstance().mGlobalResource.mTimerModeBackground,
                    GameContants.sVertexBufferObjectManager);
        } else {
            gameBackgroundSprite = new Sprite(0, 0, 
                    ResourceManager.getInstance().mGlobalResource.mMineralModeBackground,
                    GameContants.sVertexBufferObjectManager);
            // Only the mineral background is resized to the full target width and height; the
            // other two are drawn at their texture size.
            gameBackgroundSprite.setWidth(GameContants.GAME_TARGET_WIDTH);
            gameBackgroundSprite.setHeight(GameContants.GAME_TARGET_HEIGHT);
        }
        // The grid backdrop is a child of the background sprite at (9, 70). It is therefore
        // painted as part of the scene background, behind every attached entity including the
        // board.
        Sprite mGameGridBg = new Sprite(9, 70,
                ResourceManager.getInstance().mGlobalResource.mGameGridBg,
                GameContants.sVertexBufferObjectManager);
        gameBackgroundSprite.attachChild(mGameGridBg);
        setBackground(new EntityBackground(gameBackgroundSprite));
    }

    private void createMineralSecondBg() {
        Sprite secondBgSprite = new Sprite(0, 0, 
                ResourceManager.getInstance().mGlobalResource.mMineralModeBackground2,
                GameContants.sVertexBufferObjectManager);
        
        attachChild(secondBgSprite);
    }
    

    public void startGame() {

        // The timer starts only when the board's display animation ends, so no time runs during
        // the intro. This needs createScene first, because it uses mGameSprite and mGameProgress.
        mGameSprite.startDisplayAnimation(new MTEntityAnimationListener() {
            @Override
            public void onEntityAnimationStart(IEntity iEntity) {
            }

            @Override
            public void onEntityAnimationEnd(IEntity iEntity) {
                mGameProgress.startTimer();
            }
        });
    }

    //===========================================================
    // Methods
    //===========================================================


    private void createPauseGameButton() {
        mPauseGameButton = new MTSpriteButton
                (386, 8,
                        ResourceManager.getInstance().mGlobalResource.mPauseGameButton,
                        GameContants.sVertexBufferObjectManager);
        // The click listener is shared and compares the clicked entity with mPauseGameButton
        // before acting.
        mPauseGameButton.setOnClickListener(mMtEntityClickListener);
        // This touch-area registration is what lets the scene deliver taps to the button.
        // disablePauseGameButton and enablePauseGameButton toggle exactly this registration.
        registerTouchArea(mPauseGameButton);
        attachChild(mPauseGameButton);
    }

    private void createPauseDialog() {
        mPauseDialog = new PauseDialog(0, 0,
                GameContants.GAME_TARGET_WIDTH, GameContants.GAME_TARGET_HEIGHT,
                GameContants.sVertexBufferObjectManager);
        // The dialog covers the whole target area and starts hidden. showPauseDialog shows it
        // through showRectangle, and its button actions arrive at mOnGamePauseActionListener.
        attachChild(mPauseDialog);
        mPauseDialog.createRectangle();
        mPauseDialog.setOnGamePauseActionListener(mOnGamePauseActionListener);
        mPauseDialog.setVisible(false);
        
    }

    private void createGameTitle() {
        // The factory returns the title subclass for the mode. Arcade titles get the level,
        // mineral titles start at depth 0, and timer titles get neither.
        mGameTitle = GameTitleFactory.getGameTitle(mGameMode);
        mGameTitle.createGameTitle();

        // The best score stays 0 if the mode matches none of the three branches. The shown score
        // always starts at 0 here.
        int gameBestScore = 0;
        int currentScore = 0;
        
        if (mGameMode == GameContants.GAME_MODE_ARCADE) {
            mGameTitle.setLevel(mGameLevel);
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getArcadeModeBestScore(mGameLevel);
        } else if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            mGameTitle.setDeep(0);
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getMineralModeBestScore();
        } else if (mGameMode == GameContants.GAME_MODE_TIMER){
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                .getTimerModeBestScore();
        }
        
        mGameTitle.setScore(currentScore);
        mGameTitle.setBestScore(gameBestScore);
        
        attachChild(mGameTitle);
    }

    private void createGameTitleSeparator() {
        mGameTitleSeperator = new Sprite
                (0, 48+6,
                        ResourceManager.getInstance().mGlobalResource.mTitleSeparato,
                        GameContants.sVertexBufferObjectManager);
        attachChild(mGameTitleSeperator);
    }

    /**
     * Shows the arcade level-complete dialog. It is called from the level-up listener with the
     * title's best score, the remaining progress times 100 as the time bonus, mCurrentScore and
     * the star count.
     */
    public void arcadeGameLevelUp(final int bestScore, int timeBonus, final int yourScore, final int levelStar) {
        // Pausing first stops the timer and removes the board and pause button touch areas, so
        // nothing changes behind the dialog.
        pauseGame();
        
        final LevelUpDialog levelUpDialog = new LevelUpDialog(0, 0,
                GameContants.GAME_TARGET_WIDTH, GameContants.GAME_TARGET_HEIGHT,
                GameContants.sVertexBufferObjectManager);
        levelUpDialog.createRectangle();
        
        levelUpDialog.showScoreDetails(bestScore, timeBonus, yourScore);
        
        levelUpDialog.showRectangle(new MTRectangle.MTRectangleAnimationListener() {
            @Override
            public void onAnimationEnd(IEntity iEntity) {
                // The stars animate only after the dialog's own show animation has finished.
                levelUpDialog.showLevelStarAnimation(levelStar);
            }

            // The level result is stored when the dialog starts to appear, with the star count
            // passed as levelStar minus one; for example, 3 stars are stored as 2.
            @Override
            public void onAnimationStart(IEntity iEntity) {
                //update arcade mode level info.
                SQLiteManager.getInstance(GameContants.sMainActivity)
                    .aracadeSuccess(mGameLevel, 
                            yourScore, bestScore, levelStar-1);
            }
        });
        
        // The offer wall is requested every time a level is completed, before the dialog is
        // attached to the scene.
        AdsUtil ads = new AdsUtil();
        ads.ShowMobilecoreAds(GameContants.sMainActivity);
        
        attachChild(levelUpDialog);
        // The dialog's continue, restart and menu actions come back through
        // mOnLevelUpActionListener.
        levelUpDialog.setOnLevelUpActionListener(mOnLevelUpActionListener);
    }
    
    private void createGameArea() {
        // Only the mineral and arcade sprites get a mode-specific listener, set through a cast
        // right after construction. Any mode other than those two builds a timer sprite.
        if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            mGameSprite = new MineralGameSprite();
            ((MineralGameSprite)mGameSprite).setOnMineralDeepChangeListener(mOnMineralDeepChangeListener);
        } else if (mGameMode == GameContants.GAME_MODE_ARCADE){
            mGameSprite = new ArcadeGameSprite(mGameLevel);
            ((ArcadeGameSprite)mGameSprite).setOnLevelUpListener(mOnLevelUpListener);
        } else {
            mGameSprite = new TimerGameSprite();
        }
        
        // create runs before registration and attachment, so the sprite is complete before it can
        // be touched or drawn. The score and time listeners are set on all three sprite types.
        mGameSprite.create();
        registerTouchArea(mGameSprite);
        attachChild(mGameSprite);
        mGameSprite.setOnGameScoreChangeListener(mOnGameScoreChangeListener);
        mGameSprite.setOnGameTimerChangeListener(mOnGameTimerChangeListener);
    }
    
    private void createGameProgress() {
        // Mode and level select the progress bar. The listener is set before the bar is attached,
        // so a progress value of zero reaches onGameOver.
        mGameProgress = GameProgressFactory.getInstance().getGameProgress(mGameMode, mGameLevel);
        mGameProgress.setOnMTProgressChangeListener(mOnMTProgressChangeListener);

        attachChild(mGameProgress);
    }

    public void showPauseDialog() {
        // The game is paused even when the dialog is already showing; the check only keeps the
        // dialog from being shown a second time.
        pauseGame();
        if (mPauseDialog.isDialogShowed() == false) {
            mPauseDialog.showRectangle(null);
        }
    }

    private void dismissPauseDialog() {
        if (mPauseDialog.isDialogShowed()) {
            mPauseDialog.dismissRectangle(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, opens the pause dialog while no scene animation is playing and
        // the game is running. The event is still passed to the superclass.
        if (isPlayingAnimation() == false && isGamePause() == false) {
            showPauseDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    private final MTEntityClickListener mMtEntityClickListener = new MTEntityClickListener() {
        @Override
        public void onClick(final IEntity mtScaleSpriteButton, float pX, float pY) {
            // Clicks are ignored while the game is paused. The scale animation plays first, and
            // the pause dialog opens only when it finishes.
            if (mIsGamePause == false) {
                ((MTScaleEffectEntity) mtScaleSpriteButton)
                        .startScaleAnimation(MTScaleEffectEntity.ANIMATION_DURATION, MTScaleEffectEntity.ANIMATION_FROM_SCALE, MTScaleEffectEntity.ANIMATION_TO_SCALE,
                                new IModifier.IModifierListener<IEntity>() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        if (mtScaleSpriteButton.equals(mPauseGameButton)) {
                                            showPauseDialog();
                                        }
                                    }
                                });
            }
        }
    };

    /**
     * Pause dialog actions: resume continues the current round, refresh starts the round over, and
     * home returns to the main scene through the main activity.
     */
    private final PauseDialog.OnGamePauseActionListener mOnGamePauseActionListener = new PauseDialog.OnGamePauseActionListener() {
        @Override
        public void onResumeGame() {
            resumeGame();
        }
        
        @Override
        public void onRefreshGame() {
            restartGame();
        }
        
        @Override
        public void onChooseLevel() {
        }
        
        @Override
        public void onHome() {
            GameContants.sMainActivity.showMainSceneFromGameScene();
        }
        
    };
    
    /**
     * Stops play. The flag is set first, then the board is paused and stops receiving touches, the
     * timer stops and the pause button is unregistered. It is called when the pause dialog opens,
     * on level-up and on game over.
     */
    public void pauseGame() {
        Log.d(TAG, " [pauseGame] ");
        mIsGamePause = true;
        mGameSprite.pauseGame();
        unregisterTouchArea(mGameSprite);
        mGameProgress.stopTimer();
        
        disablePauseGameButton();
    }

    public void disablePauseGameButton() {
        unregisterTouchArea(mPauseGameButton);
    }
    
    public void enablePauseGameButton() {
        registerTouchArea(mPauseGameButton);
    }
    
    /**
     * Reverses pauseGame and hides the pause dialog if it is showing, so it works both from the
     * dialog's resume button and when called directly.
     */
    public void resumeGame() {
        mIsGamePause = false;
        Log.d(TAG, " [resumeGame] ");
        mGameSprite.resumeGame();
        enablePauseGameButton();
        mGameProgress.resumeTimer();
        registerTouchArea(mGameSprite);
        if (mPauseDialog.isDialogShowed()) {
            mPauseDialog.dismissRectangle(null);
        }
    }

    /**
     * Starts the current mode and level over, beginning with the board reset. It is used by the
     * pause dialog, the game over dialog and both level-up paths that restart.
     */
    public void restartGame() {
        Log.d(TAG, " [restartGame] ");
        mGameSprite.restartGame();
        // The pause button is registered again here because pauseGame removed it. The board touch
        // area and the pause flag are restored last, after the title and timer are reset.
        registerTouchArea(mPauseGameButton);

        if (mPauseDialog.isDialogShowed()) {
            mPauseDialog.dismissRectangle(null);
        }

        // The best score is read again because onGameOver may have stored a new one for the
        // previous round.
        initBestScore();
        
        mGameProgress.restartTimer();
        
        mGameTitle.setScore(0);
        // Both the title and the running total are set to zero; if only the title were cleared,
        // the next addedScore would add to the old total.
        mCurrentScore = 0;
        if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            mGameTitle.setDeep(0);
        }

        registerTouchArea(mGameSprite);
        mIsGamePause = false;
    }
    
    /**
     * Same per-mode lookup as createGameTitle; an unknown mode shows a best score of 0.
     */
    private void initBestScore() {
        int gameBestScore = 0;
        if (mGameMode == GameContants.GAME_MODE_ARCADE) {
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getArcadeModeBestScore(mGameLevel);
        } else if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getMineralModeBestScore();
        }else if (mGameMode == GameContants.GAME_MODE_TIMER){
            gameBestScore = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getTimerModeBestScore();
        }
        
        mGameTitle.setBestScore(gameBestScore);
    }

    /**
     * Runs when the progress bar reports zero. The board is paused, its selection border is
     * removed and its end-of-game elimination animation plays. The best score is saved when that
     * animation starts, and the game over dialog is shown when it ends.
     */
    public void onGameOver() {
        Log.d(TAG, " [onGameOver] ");

        mGameProgress.stopTimer();

        pauseGame();
        
        mGameSprite.dismissSelectedJewelBorder();
        
        mGameSprite.eliminateJewelsWhenGameOver(new MTEntityAnimationListener() {
            @Override
            public void onEntityAnimationStart(IEntity iEntity) {
                // Only mineral and timer best scores are saved here, and only when the round beats
                // the best score shown in the title; arcade scores are saved by aracadeSuccess on
                // level-up. The title keeps the old best, and showGameOverDialog covers this by
                // showing the larger of the two values.
                if (mCurrentScore > mGameTitle.getBestScore() 
                        && mGameMode != GameContants.GAME_MODE_ARCADE) {
                    if (mGameMode == GameContants.GAME_MODE_MINERAL) {
                        SQLiteManager.getInstance(GameContants.sMainActivity)
                            .updateMineralModeBestScore(mCurrentScore);
                    } else if (mGameMode == GameContants.GAME_MODE_TIMER) {
                        SQLiteManager.getInstance(GameContants.sMainActivity)
                            .updatTimerModeBestScore(mCurrentScore);
                    }
                }
            }

            @Override
            public void onEntityAnimationEnd(IEntity iEntity) {
                showGameOverDialog();
            }
        });
    }

    private void showGameOverDialog() {
        GameOverDialog gameOverDialog;
        // Mineral mode gets its own dialog with depth information. Arcade and timer share the
        // classic one, and only arcade plays the failure sound.
        if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            gameOverDialog = new MineralGameOverDialog(0, 0,
                    GameContants.GAME_TARGET_WIDTH, GameContants.GAME_TARGET_HEIGHT,
                    GameContants.sVertexBufferObjectManager);
        } else {
            gameOverDialog = new ClassicGameOverDialog(0, 0,
                    GameContants.GAME_TARGET_WIDTH, GameContants.GAME_TARGET_HEIGHT,
                    GameContants.sVertexBufferObjectManager);
        }

        if (mGameMode == GameContants.GAME_MODE_ARCADE) {
            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance()
                    .mAudioResource.mFailed);
        }

        gameOverDialog.createRectangle();
        gameOverDialog.showRectangle(null);
        
        //eliminate background grid when game over.
        mGameSprite.eliminateBackgroundGridWhenGameOver();

        // The stored best depth is compared with the title's depth, and a deeper round is stored
        // as the new best. For example, best 12 and current 15 stores 15, while best 20 and
        // current 15 keeps 20 as the best shown.
        if (mGameMode == GameContants.GAME_MODE_MINERAL) {
            int bestDeep = SQLiteManager.getInstance(GameContants.sMainActivity)
                    .getMineralModeBestDeep();
            int currenDeep = mGameTitle.getDeep();
            if (bestDeep < currenDeep) {
                ((MineralGameOverDialog)gameOverDialog).setMineralGameOverInfo(mCurrentScore,
                        mGameTitle.getBestScore() > mCurrentScore ? mGameTitle.getBestScore() : mCurrentScore, 
                        mGameTitle.getDeep(), currenDeep);
                SQLiteManager.getInstance(GameContants.sMainActivity)
                    .updateMineralModeBestDepth(currenDeep);

            } else {
                ((MineralGameOverDialog) gameOverDialog).setMineralGameOverInfo(mCurrentScore,
                        mGameTitle.getBestScore() > mCurrentScore ? mGameTitle.getBestScore() : mCurrentScore,
                        mGameTitle.getDeep(), bestDeep);
            }
        } else {
            // The best shown is the larger of the title's best and this round's score; for
            // example, a title best of 500 and a score of 720 shows 720.
            gameOverDialog.setGameOverInfo(mCurrentScore,
                    mGameTitle.getBestScore() > mCurrentScore ? mGameTitle.getBestScore() : mCurrentScore);
        }
        
        gameOverDialog.setOnGameOverActionListener(mOnGameOverDialogActionListener);
        
        // The offer wall is requested on every game over, before the dialog is attached to the
        // scene.
        AdsUtil ads = new AdsUtil();
        ads.ShowMobilecoreAds(GameContants.sMainActivity);
        
        attachChild(gameOverDialog);
    }


    /**
     * Game over dialog actions: restart calls restartGame for the same mode and level, and home
     * returns to the main scene.
     */
    private final GameOverDialog.OnGameOverDialogActionListener mOnGameOverDialogActionListener =
            new GameOverDialog.OnGameOverDialogActionListener() {
        @Override
        public void onRestart() {
            restartGame();
        }

        @Override
        public void onHome() {
            GameContants.sMainActivity.showMainSceneFromGameScene();
        }
    };

    private final LevelUpDialog.OnLevelUpActionListener mOnLevelUpActionListener =
            new LevelUpDialog.OnLevelUpActionListener() {

        @Override
        public void onLevelUpAction(LevelUpDialog levelUpDialog, int action) {
            switch (action) {
                // Continue moves arcade play to the next level. The level counter and board
                // advance first, so restartGame reads the new level's best score. Then the timer
                // that restartGame restarted is stopped and replaced by the next-level timer, and
                // the title gets the new level with its stored best. The level-up listener is set
                // only on the arcade sprite, which matches the arcade casts.
                case LEVEL_UP_CONTINUE:
                    //next level
                    mGameLevel ++;
                    ((ArcadeGameSprite)mGameSprite).nextLevel(mGameLevel);
                    restartGame();
                    mGameProgress.stopTimer();
                    ((ArcadeGameProgress)mGameProgress).startNextLevelTimer();
                    ((ArcadeGameTitle)mGameTitle).nextLevel(mGameLevel,
                            SQLiteManager.getInstance(GameContants.sMainActivity)
                                .getArcadeModeBestScore(mGameLevel));
                    break;
                // Restart replays the same level; menu leaves for the main scene.
                case LEVEL_UP_RESTART:
                    restartGame();
                    break;
                case LEVEL_UP_MENU:
                    GameContants.sMainActivity.showMainSceneFromGameScene();
                    break;
            }
        }
    };

    private final ArcadeGameSprite.OnLevelUpListener mOnLevelUpListener = new ArcadeGameSprite.OnLevelUpListener() {
        // The arcade sprite reports a cleared level. The board clears with the same elimination
        // animation used at game over, and the success sound plays when it starts. The dialog then
        // gets the title's best score and mCurrentScore instead of the reported bestScore and
        // yourScore, plus a time bonus of remaining progress times 100; for example, 37 left gives
        // 3700.
        @Override
        public void onLevelUp(final int bestScore, int timeBonus, final int yourScore, final int levelStar) {
            mGameSprite.eliminateJewelsWhenGameOver(new MTEntityAnimationListener() {
                @Override
                public void onEntityAnimationStart(IEntity iEntity) {
                    AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance()
                    .mAudioResource.mSuccessfully);
                }

                @Override
                public void onEntityAnimationEnd(IEntity iEntity) {
                    arcadeGameLevelUp(mGameTitle.getBestScore(),
                            mGameProgress.getGameCurrentProgress() * 100, mCurrentScore, levelStar);
                }
            });
        }
    };

    private final MTProgressBar.OnMTProgressChangeListener mOnMTProgressChangeListener = new MTProgressBar.OnMTProgressChangeListener() {
        @Override
        public void onProgressChange(int currentProgress) {
            // Only an exact zero ends the game; any other progress change is ignored.
            if (currentProgress == 0) {
                onGameOver();
            }
        }
    };

    /**
     * Running score of the current round. It grows through addedScore and is set to zero only by
     * restartGame.
     */
    private int mCurrentScore;
    private final CustomeGameSprite.OnGameScoreChangeListener mOnGameScoreChangeListener = 
            new CustomeGameSprite.OnGameScoreChangeListener() {
        @Override
        public void addedScore(int addedScore) {
            Log.d(TAG, " [addedScore] " + addedScore);
            // Scores are added up here, not in the sprite, because each report is a change: +50
            // then +30 shows 80.
            mCurrentScore += addedScore;
            mGameTitle.setScore(mCurrentScore);
        }
    };

    private final CustomeGameSprite.OnGameTimerChangeListener mOnGameTimerChangeListener =
            new CustomeGameSprite.OnGameTimerChangeListener() {
        @Override
        public void onAddTimer(int addTimer) {
            // Time bonuses from the board, in any mode, extend the progress bar.
            mGameProgress.addTime(addTimer);
        }
    };

    private final MineralGameSprite.OnMineralDeepChangeListener mOnMineralDeepChangeListener = 
            new MineralGameSprite.OnMineralDeepChangeListener() {
        @Override
        public void onMineralDepthAdded(int depth) {
            // The title keeps the mineral depth; showGameOverDialog reads it and restartGame
            // resets it.
            mGameTitle.addDepth(depth);
        }

        @Override
        public void onMineralTimeAdded(int time) {
            // Mineral time rewards use the same addTime call as the general timer listener.
            mGameProgress.addTime(time);
        }
    };
    
    /**
     * Read by onKeyDown so the pause dialog does not open again while the game is paused.
     */
    public boolean isGamePause() {
        return mIsGamePause;
    }
    
}
