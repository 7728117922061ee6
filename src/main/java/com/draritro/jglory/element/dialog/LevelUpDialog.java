/*
 * Builds the level-complete panel, hidden until shown: best-score, time-bonus and your-score rows,
 * three gray star slots, and continue, restart and menu buttons. showScoreDetails fills the three
 * score texts. showLevelStarAnimation flies up to three lit stars onto the gray slots one after
 * another and keeps the buttons locked until the last one lands. All three buttons share one click
 * listener, which locks them, plays a sound and a scale pulse, and dismisses the panel. After the
 * dismiss animation it unlocks them and reports an action code along with this dialog.
 */
package com.draritro.jglory.element.dialog;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.entity.MTEntityClickListener;
import com.draritro.jglory.entity.MTRectangle;
import com.draritro.jglory.entity.MTScaleEffectEntity;
import com.draritro.jglory.entity.MTSpriteButton;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.Log;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class LevelUpDialog extends AbstractDialog{

    private static final String TAG = LevelUpDialog.class.getSimpleName();
    /**
     * Landing targets for the lit stars; only their positions are read, and lit stars attached
     * later are drawn over them.
     */
    private Sprite mGrayStar1;
    private Sprite mGrayStar2;
    private Sprite mGrayStar3;

    /**
     * Placeholder lengths set each Text's capacity: 12 characters for the best score, 10 for time
     * bonus and your score.
     */
    private Text mBestScore;
    private Text mTimeBonus;
    private Text mYourScore;

    private MTSpriteButton mContinueButton;
    private MTSpriteButton mRestartButton;
    private MTSpriteButton mMenuButton;

    private OnLevelUpActionListener mLevelUpActionListener;

    /**
     * One callback carries an action code in place of one method per button, and receives the
     * dialog that fired along with it.
     */
    public interface OnLevelUpActionListener{

        /**
         * Each code matches one button in the click listener: continue 0, restart 1, menu 2.
         */
        int LEVEL_UP_CONTINUE = 0;
        int LEVEL_UP_RESTART = 1;
        int LEVEL_UP_MENU = 2;

        void onLevelUpAction(LevelUpDialog levelUpDialog, int actionCode);
    }

    public void setOnLevelUpActionListener(OnLevelUpActionListener onLevelUpActionListener) {
        this.mLevelUpActionListener = onLevelUpActionListener;
    }

    public LevelUpDialog(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    /**
     * There is no repositioning hook here; every element is placed at its final coordinates. The
     * gray stars must exist before showLevelStarAnimation reads their positions.
     */
    @Override
    public void createRectangle() {

        createLevelUpTitle();

        createBestScoreCharacters();

        createBestScore();

        createTimeBonusCharacters();

        createTimeBonus();

        createYourScoreCharacter();

        createYourScore();

        createThreeGrayStar();

        createContinueButton();

        createMenuButton();

        createRestartButton();

        setVisible(false);
    }

    private void createLevelUpTitle() {
        // Label sprites are not kept in fields, and nothing after creation refers to them.
        Sprite levelUpTitle = new Sprite(92,55, ResourceManager.getInstance().mGlobalResource.mLevelComplete, GameContants.sVertexBufferObjectManager);
        attachChild(levelUpTitle);
    }

    private void createBestScoreCharacters() {

        Sprite bestScore = new Sprite(46, 200, ResourceManager.getInstance().mGlobalResource.mBestScore, GameContants.sVertexBufferObjectManager);
        attachChild(bestScore);
    }

    private void createBestScore() {

        mBestScore = new Text(235, 193, ResourceManager.getInstance().mGlobalResource.mScoreFont, "000000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mBestScore);
    }

    private void createTimeBonusCharacters() {

        Sprite timeBonus= new Sprite(73, 274, ResourceManager.getInstance().mGlobalResource.mTimeBonus, GameContants.sVertexBufferObjectManager);
        attachChild(timeBonus);
    }

    private void createTimeBonus() {

        mTimeBonus = new Text(235, 263, ResourceManager.getInstance().mGlobalResource.mScoreFont, "0000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mTimeBonus);
    }

    private void createYourScoreCharacter() {

        Sprite yourScore = new Sprite(67, 353, ResourceManager.getInstance().mGlobalResource.mYourScore, GameContants.sVertexBufferObjectManager);
        attachChild(yourScore);
    }

    private void createYourScore() {

        mYourScore = new Text(235, 343, ResourceManager.getInstance().mGlobalResource.mScoreFont, "0000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mYourScore);
    }

    private void createThreeGrayStar() {
        // The slots sit 103 units apart on one row at y 410 (x 92, 195, 298) and are the targets
        // for the first, second and third lit star.
        mGrayStar1 = new Sprite(92,410, ResourceManager.getInstance().mGlobalResource.mStarGray, GameContants.sVertexBufferObjectManager);
        mGrayStar2 = new Sprite(195,410, ResourceManager.getInstance().mGlobalResource.mStarGray, GameContants.sVertexBufferObjectManager);
        mGrayStar3 = new Sprite(298,410, ResourceManager.getInstance().mGlobalResource.mStarGray, GameContants.sVertexBufferObjectManager);

        attachChild(mGrayStar1);
        attachChild(mGrayStar2);
        attachChild(mGrayStar3);
    }

    private void createContinueButton() {
        mContinueButton = new MTSpriteButton(152, 530, ResourceManager.getInstance().mGlobalResource.mContinueButton, GameContants.sVertexBufferObjectManager);
        // All three buttons share this listener, which identifies the pressed one by comparing it
        // with the fields.
        mContinueButton.setOnClickListener(mtEntityClickListener);
        attachChild(mContinueButton);
    }

    private void createRestartButton() {

        mRestartButton = new MTSpriteButton(21, 615, ResourceManager.getInstance().mGlobalResource.mRestartButton, GameContants.sVertexBufferObjectManager);
        mRestartButton.setOnClickListener(mtEntityClickListener);
        attachChild(mRestartButton);
    }

    private void createMenuButton() {

        mMenuButton = new MTSpriteButton(282, 615, ResourceManager.getInstance().mGlobalResource.mMenuButton, GameContants.sVertexBufferObjectManager);
        mMenuButton.setOnClickListener(mtEntityClickListener);
        attachChild(mMenuButton);
    }

    /**
     * Same press chain as in GameOverDialog: lock, sound, scale pulse on the pressed button,
     * dismiss, then unlock and report. The cast requires each button to be an MTScaleEffectEntity.
     */
    private final MTEntityClickListener mtEntityClickListener = new MTEntityClickListener() {
        @Override
        public void onClick(final IEntity pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            disableAllFunctionButtons();
            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mButton);
            ((MTScaleEffectEntity)pButtonSprite).startScaleAnimation(0.1f, 1.0f, 1.2f, new IModifier.IModifierListener<IEntity>() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    dismissRectangle(new MTRectangle.MTRectangleAnimationListener() {
                        @Override
                        public void onAnimationStart(IEntity iEntity) {

                        }

                        @Override
                        public void onAnimationEnd(IEntity iEntity) {
                            enableAllFunctionButtons();
                            // The pressed entity is matched against the three fields; any other
                            // entity dismisses the dialog without a callback.
                            if (pButtonSprite.equals(mRestartButton)) {
                                if (mLevelUpActionListener != null)
                                    mLevelUpActionListener.onLevelUpAction(LevelUpDialog.this,OnLevelUpActionListener.LEVEL_UP_RESTART);

                            }else if (pButtonSprite.equals(mContinueButton)){

                                if (mLevelUpActionListener != null)
                                    mLevelUpActionListener.onLevelUpAction(LevelUpDialog.this, OnLevelUpActionListener.LEVEL_UP_CONTINUE);

                            }else if (pButtonSprite.equals(mMenuButton)){
                                if (mLevelUpActionListener != null)
                                    mLevelUpActionListener.onLevelUpAction(LevelUpDialog.this, OnLevelUpActionListener.LEVEL_UP_MENU);
                            }

                        }
                    });
                }
            });
        }
    };


    /**
     * Values are shown as given, with no sum computed here; e.g. (5000, 300, 4200) reads "5000",
     * "300", "4200". Requires createRectangle to have run.
     */
    public void showScoreDetails(int bestScore, int timeBonus, int yourScore) {
        mBestScore.setText(String.valueOf(bestScore));
        mTimeBonus.setText(String.valueOf(timeBonus));
        mYourScore.setText(String.valueOf(yourScore));
    }

    /**
     * Zero stars returns before the buttons are touched, so their touch areas keep whatever state
     * they already had.
     */
    public void showLevelStarAnimation(int star) {
        if (star == 0) {
            return;
        }
        Log.d(TAG, " [showLevelStarAnimation] star = " + star);

        // The buttons stay locked from here until the chain ends; each branch that ends it
        // re-enables them.
        disableAllFunctionButtons();

        // One lit sprite per requested star; with star = 2 the chain stops after the second.
        // Counts above three create extra sprites that are never animated or attached.
        final Sprite[] levelStars = new Sprite[star];

        for (int i=0; i<levelStars.length; i++) {

            // All lit stars start at (210, 600). Each is attached only when its turn comes, so
            // waiting stars are not drawn.
            levelStars[i] = new Sprite(210,600, ResourceManager.getInstance().mGlobalResource.mStarLighting, GameContants.sVertexBufferObjectManager);
        }

        // Shrinks from 3.0 to 1.0 over 0.3 s, so each star settles to normal size as it arrives.
        final ScaleModifier scaleModifier = new ScaleModifier(0.3f, 3.0f,1.0f);

        // Travels from the spawn point to the first slot, (210, 600) to (92, 410), in the same 0.3
        // s as the scale, so both end together.
        final MoveModifier moveModifier = new MoveModifier(0.3f,
                210f,
                mGrayStar1.getX(),
                600f,
                mGrayStar1.getY());

        // Running scale and move in parallel makes the star shrink while it travels. Its finish
        // marks the landing.
        final ParallelEntityModifier parallelEntityModifier1 = new ParallelEntityModifier(scaleModifier, moveModifier);

        levelStars[0].registerEntityModifier(parallelEntityModifier1);

        attachChild(levelStars[0]);
        // Each star's finish callback plays the landing sound and starts the next star, so the
        // stars land strictly one after another.
        parallelEntityModifier1.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mGameOverSymbolDash);
                // Checks the requested count: with star = 1 this is false, and the else branch
                // unlocks the buttons.
                if (levelStars.length > 1) {
                    final MoveModifier moveModifier2 = new MoveModifier(0.3f,
                            210f,
                            mGrayStar2.getX(),
                            600f,
                            mGrayStar2.getY());

                    // A fresh copy of the scale is needed because the first instance has already
                    // run to its end on star one, and a modifier keeps its own elapsed time.
                    final ParallelEntityModifier parallelEntityModifier2 = new ParallelEntityModifier(scaleModifier.deepCopy(),moveModifier2);

                    levelStars[1].registerEntityModifier(parallelEntityModifier2);

                    attachChild(levelStars[1]);
                    parallelEntityModifier2.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mGameOverSymbolDash);
                            if (levelStars.length > 2) {

                                // The last star moves over 0.4 s while its copied scale still
                                // takes 0.3 s, so it reaches full size before it lands and the
                                // parallel modifier ends with the move.
                                final MoveModifier moveModifier3 = new MoveModifier(0.4f,
                                        210f,
                                        mGrayStar3.getX(),
                                        600f,
                                        mGrayStar3.getY());

                                final ParallelEntityModifier parallelEntityModifier3 = new ParallelEntityModifier(scaleModifier.deepCopy(),moveModifier3);

                                levelStars[2].registerEntityModifier(parallelEntityModifier3);

                                attachChild(levelStars[2]);
                                parallelEntityModifier3.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mGameOverSymbolDash);
                                        // End of the full three-star chain; the buttons unlock
                                        // only after the third landing sound.
                                        enableAllFunctionButtons();
                                    }
                                });

                            }
                            
                            else {
                                // Exactly two stars were requested, so the chain ends after the
                                // second landing.
                                enableAllFunctionButtons();
                            }
                        }

                        
                    });
                }

                else {
                    // Exactly one star was requested.
                    enableAllFunctionButtons();
                }

            }
        });
    }

    /**
     * Used by both the click listener and showLevelStarAnimation, so taps are ignored during a
     * dismiss and during the star flight.
     */
    @Override
    public void disableAllFunctionButtons() {
        GameContants.sMainActivity.mGameScene.unregisterTouchArea(mContinueButton);
        GameContants.sMainActivity.mGameScene.unregisterTouchArea(mRestartButton);
        GameContants.sMainActivity.mGameScene.unregisterTouchArea(mMenuButton);
    }

    /**
     * Called at the end of the star chain and after the dismiss animation, just before the action
     * is reported.
     */
    @Override
    public void enableAllFunctionButtons() {
        GameContants.sMainActivity.mGameScene.registerTouchArea(mContinueButton);
        GameContants.sMainActivity.mGameScene.registerTouchArea(mRestartButton);
        GameContants.sMainActivity.mGameScene.registerTouchArea(mMenuButton);
    }
}
