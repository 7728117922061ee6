/*
 * Builds a pause dialog with a title sprite and three buttons (resume, restart, menu), and reports
 * which button was pressed through an OnGamePauseActionListener. createRectangle builds the
 * content and leaves the buttons untouchable. Touch is switched on and off by adding the buttons
 * to, or removing them from, the shared game scene's touch areas. A tap runs a fixed chain:
 * disable all buttons and play the button sound, run the button's scale animation, dismiss the
 * rectangle, and only then re-enable the buttons and notify the listener.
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
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class PauseDialog extends BasedFunctionDialog {

	/**
	 * Callbacks sent once the dialog has finished closing. The click listener picks onResumeGame,
	 * onRefreshGame or onHome according to which button was pressed.
	 */
	public interface OnGamePauseActionListener {
		public void onResumeGame();

		public void onRefreshGame();

		public void onHome();

		public void onChooseLevel();

	}

	private MTSpriteButton mResumeGame;
	private MTSpriteButton mRestartGame;
	private MTSpriteButton mMenuButton;

	/**
	 * All three buttons share this one listener, so it tells the buttons apart by comparing the
	 * pressed entity with the button fields.
	 */
	private final MTEntityClickListener mClickListener = new MTEntityClickListener() {

		@Override
		public void onClick(final IEntity pButtonSprite, float pTouchAreaLocalX,
				float pTouchAreaLocalY) {
			// Removing every button's touch area first means no further tap can start a second
			// close sequence while this one's animations run. The buttons are re-enabled only when
			// the dismiss animation ends.
			disableAllFunctionButtons();
			AudioManager.getInstance().playGameEffectSound(
					ResourceManager.getInstance().mAudioResource.mButton);
			((MTScaleEffectEntity) pButtonSprite).startScaleAnimation(0.1f,
					1.0f, 1.2f, new IModifier.IModifierListener<IEntity>() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// Dismissal waits for the scale animation to finish, so the press feedback
					// plays in full before the dialog closes.
					dismissRectangle(new MTRectangle.MTRectangleAnimationListener() {
						
						@Override
						public void onAnimationEnd(IEntity iEntity) {
							// The buttons are re-enabled before the listener is called, so the
							// dialog is touchable again if it is shown later without being
							// rebuilt.
							enableAllFunctionButtons();
							// The equals check matches the pressed entity against each field. An
							// entity that matches none of the three buttons still dismisses the
							// dialog but notifies nothing.
							if (pButtonSprite.equals(mResumeGame)) {
								if(mOnGamePauseActionListener != null){
									mOnGamePauseActionListener.onResumeGame();
								}
							} else if (pButtonSprite.equals(mRestartGame)) {
								if(mOnGamePauseActionListener != null){
									mOnGamePauseActionListener.onRefreshGame();
								}
							} else if (pButtonSprite.equals(mMenuButton)) {
								if(mOnGamePauseActionListener != null){
									mOnGamePauseActionListener.onHome();
								}
							}
						}
						
						@Override
						public void onAnimationStart(IEntity iEntity) {
						}
					});
				}
			});
		}
	};
	/**
	 * This may stay null. Each dispatch checks for null, so the dialog still closes with no
	 * listener set.
	 */
	private OnGamePauseActionListener mOnGamePauseActionListener;

	public void setOnGamePauseActionListener(
			OnGamePauseActionListener onGamePauseActionListener) {
		this.mOnGamePauseActionListener = onGamePauseActionListener;
	}

	public PauseDialog(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}

	/***
	 * create game pause title
	 */
	private void createPauseTitle() {
		Sprite gamePauseTitle = new Sprite(
				0,
				0,
				ResourceManager.getInstance().mGlobalResource.mPauseGameTitle,
				GameContants.sVertexBufferObjectManager);
		attachChild(gamePauseTitle);
		// The title is centred horizontally on the target width. For example, a width of 480 and a
		// 300-wide title give x = (480 − 300) / 2 = 90.
		gamePauseTitle.setPosition((GameContants.GAME_TARGET_WIDTH - gamePauseTitle.getWidth()) / 2, 97);
	}

	/** create menu button **/
	private void createMenuButton() {
		// All three buttons share x = 152 and are stacked at y = 220 (resume), 323 (restart) and
		// 424 (menu).
		mMenuButton = new MTSpriteButton(152, 424, 
				ResourceManager.getInstance().mGlobalResource.mMenuButton,
				GameContants.sVertexBufferObjectManager);
		attachChild(mMenuButton);
		mMenuButton.setOnClickListener(mClickListener);
	}

	/**
	 * create resumegameButton
	 */
	private void createResumeGameButton() {
		mResumeGame = new MTSpriteButton(152, 220,
				ResourceManager.getInstance().mGlobalResource.mResumeButton,
				GameContants.sVertexBufferObjectManager);
		attachChild(mResumeGame);
		mResumeGame.setOnClickListener(mClickListener);
	}

	/**
	 * create restart game button
	 */
	private void createRestartGameButton() {
		mRestartGame = new MTSpriteButton(152, 323,
				ResourceManager.getInstance().mGlobalResource.mRestartButton,
				GameContants.sVertexBufferObjectManager);
		attachChild(mRestartGame);
		mRestartGame.setOnClickListener(mClickListener);
	}

	/**
	 * The base rectangle is built first, and the title and buttons are attached to it afterwards.
	 * The buttons must exist before disableAllFunctionButtons runs, because it unregisters these
	 * exact instances.
	 */
	@Override
	public void createRectangle() {
		super.createRectangle();
		createPauseTitle();
		createResumeGameButton();
		createRestartGameButton();
		createMenuButton();
		// The dialog starts with its buttons unregistered. Touches reach them only after
		// enableAllFunctionButtons is called.
		disableAllFunctionButtons();
	}

	@Override
	public void disableAllFunctionButtons() {
		super.disableAllFunctionButtons();
		// The buttons' touch areas live on the main activity's game scene, not on the dialog. So
		// enabling and disabling means changing that scene's registered touch areas.
		GameContants.sMainActivity.mGameScene.unregisterTouchArea(mMenuButton);
		GameContants.sMainActivity.mGameScene.unregisterTouchArea(mResumeGame);
		GameContants.sMainActivity.mGameScene.unregisterTouchArea(mRestartGame);
	}

	/**
	 * This mirrors disableAllFunctionButtons by registering the same three buttons on the same
	 * scene after the base class's own enabling step.
	 */
	@Override
	public void enableAllFunctionButtons() {
		super.enableAllFunctionButtons();
		GameContants.sMainActivity.mGameScene.registerTouchArea(mMenuButton);
		GameContants.sMainActivity.mGameScene.registerTouchArea(mResumeGame);
		GameContants.sMainActivity.mGameScene.registerTouchArea(mRestartGame);
	}
}
