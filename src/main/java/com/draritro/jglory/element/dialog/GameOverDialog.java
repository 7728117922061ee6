/*
 * Builds the shared game-over panel: a title, best-score and your-score rows, and restart and menu
 * buttons. They are placed at base coordinates, moved by the subclass's adjustElementPostion, and
 * then hidden. setGameOverInfo fills the two score texts. Both buttons share one click listener,
 * which locks the buttons by removing their touch areas from the game scene, plays a sound and a
 * scale pulse, and dismisses the panel. Only after the dismiss animation ends does it restore the
 * touch areas and report restart or home.
 */
package com.draritro.jglory.element.dialog;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.entity.MTEntityClickListener;
import com.draritro.jglory.entity.MTRectangle;
import com.draritro.jglory.entity.MTScaleEffectEntity;
import com.draritro.jglory.entity.MTSpriteButton;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class GameOverDialog extends AbstractDialog{

    protected Sprite mGameOverTitle;

    protected Sprite mYourScoreCharacter;

    protected Text mYourScore;

    protected Sprite mBestScoreCharacter;

    protected Text mBestScore;

    protected MTSpriteButton mRestartButton;

    protected MTSpriteButton mMenuButton;

    /**
     * May stay null; presses still animate and dismiss the dialog but then report nothing.
     */
    private OnGameOverDialogActionListener mOnGameOverDialogActionListener;

    public interface OnGameOverDialogActionListener{

        void onRestart();

        void onHome();
    }


    public GameOverDialog(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }


    @Override
    public void disableAllFunctionButtons() {
        // Removing touch areas keeps the buttons drawn while taps on them are ignored, so a second
        // tap during the animations cannot start another dismiss.
        GameContants.sMainActivity.mGameScene.unregisterTouchArea(mRestartButton);
        GameContants.sMainActivity.mGameScene.unregisterTouchArea(mMenuButton);
    }

    @Override
    public void enableAllFunctionButtons() {
        // Paired with disableAllFunctionButtons; the click listener calls it once the dismiss
        // animation has ended, just before the result is reported.
        GameContants.sMainActivity.mGameScene.registerTouchArea(mRestartButton);
        GameContants.sMainActivity.mGameScene.registerTouchArea(mMenuButton);
    }

    public void setOnGameOverActionListener(OnGameOverDialogActionListener onGameOverDialogActionListener) {
        this.mOnGameOverDialogActionListener = onGameOverDialogActionListener;
    }

    /**
     * Every field is assigned before adjustElementPostion runs, so a subclass may move any of
     * them; setVisible(false) comes last so the panel stays hidden until shown.
     */
    @Override
    public void createRectangle(){

        createGameOverTitle();

        createBestScoreCharacters();

        createBestScore();

        createYourScoreCharacter();

        createYourScore();

        createRestartButton();

        createMenuButton();

        adjustElementPostion();

        // invisible until shown
        setVisible(false);
    }

    private void createGameOverTitle() {

        mGameOverTitle = new Sprite(95, 115, ResourceManager.getInstance().mGlobalResource.mGameOverTitle, GameContants.sVertexBufferObjectManager);
        attachChild(mGameOverTitle);
    }



    private void createBestScoreCharacters() {

        mBestScoreCharacter = new Sprite(35, 252, ResourceManager.getInstance().mGlobalResource.mBestScore, GameContants.sVertexBufferObjectManager);
        attachChild(mBestScoreCharacter);
    }

    private void createBestScore() {

        // The placeholder length sets the Text's character capacity: 12 here and 10 for your
        // score, and a non-negative int has at most 10 digits.
        mBestScore = new Text(232, 242, ResourceManager.getInstance().mGlobalResource.mScoreFont, "000000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mBestScore);
    }

    private void createYourScoreCharacter() {

        mYourScoreCharacter = new Sprite(58, 345, ResourceManager.getInstance().mGlobalResource.mYourScore, GameContants.sVertexBufferObjectManager);
        attachChild(mYourScoreCharacter);
    }

    private void createYourScore() {

        mYourScore = new Text(232, 334, ResourceManager.getInstance().mGlobalResource.mScoreFont, "0000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mYourScore);
    }

    private void createRestartButton() {

        mRestartButton = new MTSpriteButton(25, 487, ResourceManager.getInstance().mGlobalResource.mRestartButton, GameContants.sVertexBufferObjectManager);
        // Both buttons use one listener, which tells them apart by comparing the pressed entity
        // with mRestartButton and mMenuButton.
        mRestartButton.setOnClickListener(mtEntityClickListener);
        attachChild(mRestartButton);
    }

    private void createMenuButton() {

        mMenuButton = new MTSpriteButton(260, 487, ResourceManager.getInstance().mGlobalResource.mMenuButton, GameContants.sVertexBufferObjectManager);
        mMenuButton.setOnClickListener(mtEntityClickListener);
        attachChild(mMenuButton);
    }

    /**
     * Each press runs as a chain of callbacks: lock the buttons and play the sound now, run the
     * pressed button's scale animation, then dismiss, then unlock and report. The cast requires
     * every button using it to be an MTScaleEffectEntity.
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

                    // Dismissal waits for the pulse to finish, so the pulse is seen before the
                    // panel leaves.
                    dismissRectangle(new MTRectangle.MTRectangleAnimationListener() {
                        @Override
                        public void onAnimationStart(IEntity iEntity) {

                        }

                        @Override
                        public void onAnimationEnd(IEntity iEntity) {
                            // Buttons are re-registered before the listener runs, so a listener
                            // that shows this dialog again gets working buttons.
                            enableAllFunctionButtons();
                            // A press from an entity that matches neither field dismisses the
                            // dialog and reports nothing.
                            if (pButtonSprite.equals(mRestartButton)) {
                                if (mOnGameOverDialogActionListener != null)
                                    mOnGameOverDialogActionListener.onRestart();

                            }else if (pButtonSprite.equals(mMenuButton)){
                                if (mOnGameOverDialogActionListener != null)
                                    mOnGameOverDialogActionListener.onHome();
                            }


                        }
                    });
                }
            });
        }
    };

    /**
     * Writes plain decimal strings, e.g. 1250 becomes "1250". The Text fields are null until
     * createRectangle has run.
     */
    public void setGameOverInfo(int currentScore, int bestScore) {

        mYourScore.setText(String.valueOf(currentScore));
        mBestScore.setText(String.valueOf(bestScore));
    }

    /**
     * Called from createRectangle after all elements exist; subclasses move the shared elements
     * here to fit their layout.
     */
    public abstract void adjustElementPostion();
}
