/*
 * Settings pop-up with music, effect-sound and share buttons in a row at y 564. createRectangle
 * must run before the dialog is shown, because show, enable and disable all use the button fields.
 * Each show first sets the sound button tiles from the stored settings (tile 0 for on, tile 1 for
 * off). It then registers the buttons as touch areas on the main activity's game scene, and
 * dismissing unregisters them. All buttons share one click listener. It blocks every button, plays
 * a scale pulse on the pressed one and, when the pulse ends, unblocks them and performs that
 * button's action: toggling a sound setting or sharing.
 */
package com.draritro.jglory.element.dialog;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.config.SoundConfigManager;
import com.draritro.jglory.entity.MTEntityClickListener;
import com.draritro.jglory.entity.MTRectangle;
import com.draritro.jglory.entity.MTScaleEffectEntity;
import com.draritro.jglory.entity.MTSpriteButton;
import com.draritro.jglory.entity.MTTiledSpriteButton;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.SNSUtil;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * 基础功能对话框
 */
public class BasedFunctionDialog extends AbstractDialog {

	/** 音乐按钮 */
	protected MTTiledSpriteButton mGameMusicButton;

	/** 音效按钮 */
	protected MTTiledSpriteButton mGameEffectSoundButton;

	/** 评分按钮 */
	protected MTSpriteButton mRatingButton;

	/** 分享按钮 */
	protected MTSpriteButton mShareButton;

	public BasedFunctionDialog(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}

	@Override
	public void createRectangle() {
		this.createGameMusicButton();
		this.createGameEffectSoundButton();
		this.createShareButton();
	}

	/**
	 * 创建一个音乐按钮
	 */
	private void createGameMusicButton() {
		// Buttons sit at x 99, 210 and 322, about 111 units apart.
		this.mGameMusicButton = new MTTiledSpriteButton(99, 564,
				ResourceManager.getInstance().mGlobalResource.mGameBackgroundMusic,
				GameContants.sVertexBufferObjectManager);
		this.attachChild(mGameMusicButton);
		// One shared listener serves all buttons and tells them apart by comparing the clicked
		// entity with each field.
		this.mGameMusicButton.setOnClickListener(mButtonClickListener);
	}
	
	/**
	 * 创建一个音效效果按钮
	 */
	private void createGameEffectSoundButton() {
		this.mGameEffectSoundButton = new MTTiledSpriteButton(210, 564,
				ResourceManager.getInstance().mGlobalResource.mGameEffectSound,
				GameContants.sVertexBufferObjectManager);
		this.attachChild(mGameEffectSoundButton);
		this.mGameEffectSoundButton.setOnClickListener(mButtonClickListener);
	}
	
	/**
	 * 创建一个分享按钮
	 * 
	 */
	private void createShareButton(){
		this.mShareButton = new MTSpriteButton(322, 564, 
				ResourceManager.getInstance().mGlobalResource.mShare, GameContants.sVertexBufferObjectManager);
		this.attachChild(mShareButton);
		this.mShareButton.setOnClickListener(mButtonClickListener);
	}
	
	/**
	 * 点击事件
	 */
	private final MTEntityClickListener mButtonClickListener = new MTEntityClickListener() {

		@Override
		public void onClick(IEntity mtScaleSpriteButton, float pX, float pY) {
			// Unregistering every button first keeps a second tap from starting another pulse or
			// action while this one runs.
			BasedFunctionDialog.this.disableAllFunctionButtons();
			((MTScaleEffectEntity) mtScaleSpriteButton).startScaleAnimation(
					0.1f, 1, 1.2f, new IModifier.IModifierListener<IEntity>() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// Touch areas come back before the action runs, so the buttons are
							// usable again right after the pulse.
							BasedFunctionDialog.this.enableAllFunctionButtons();
							if (mtScaleSpriteButton.equals(mGameMusicButton)) {
								if (SoundConfigManager.getInstance(
										GameContants.sMainActivity).isBackgroundSoundEnable()) {
									// This must come before disableBackgroundSound, because
									// stopBackgroundSound pauses only while the setting is still
									// on; in the reverse order the music would keep playing.
									AudioManager.getInstance().stopBackgroundSound();
									SoundConfigManager.getInstance(
											GameContants.sMainActivity).disableBackgroundSound(); // 禁止背景声
									((MTTiledSpriteButton) mtScaleSpriteButton).setCurrentTileIndex(1); // 切换成禁止图片
								} else {
									// The setting is enabled before playBackgroundSound, because
									// that call checks the stored setting.
									SoundConfigManager.getInstance(
											GameContants.sMainActivity).enableBackgroundSound(); // 启用背景声
									AudioManager.getInstance().playBackgroundSound();
									((MTTiledSpriteButton) mtScaleSpriteButton).setCurrentTileIndex(0);
								}
							} else if (mtScaleSpriteButton.equals(mGameEffectSoundButton)) {
								if (SoundConfigManager.getInstance(
										GameContants.sMainActivity).isEffectSoundEnable()) {
									// Both the stored setting and the live AudioManager flag are
									// changed, since AudioManager reads the stored value only when
									// it is created.
									SoundConfigManager.getInstance(
											GameContants.sMainActivity).disableEffectSound();
									// 在音效播放时已经用一个boolean值控制了，就算soundconfig没禁止音效声，在游戏中也无法播放;
									AudioManager.getInstance().setIsShouldAudio(false);
									((MTTiledSpriteButton) mtScaleSpriteButton).setCurrentTileIndex(1);
								} else {
									SoundConfigManager.getInstance(
											GameContants.sMainActivity).enableEffectSound();
									// 在音效播放时已经用一个boolean值控制了，就算soundconfig没禁止音效声，在游戏中也无法播放;
									AudioManager.getInstance().setIsShouldAudio(true);
									((MTTiledSpriteButton) mtScaleSpriteButton).setCurrentTileIndex(0);
								}
							} else if(mtScaleSpriteButton.equals(mRatingButton)){
								SNSUtil.doRating(GameContants.sMainActivity,
										GameContants.sMainActivity.getPackageName());
							}else if(mtScaleSpriteButton.equals(mShareButton)){
								// Opens a share with a fixed title and message.
								SNSUtil.shareAppByFormattedUrl(GameContants.sMainActivity, 
										"The casual match-3 hit is still addicting as ever!", "Jewels Star Wars  is a simple, " +
						"yet quite polished and fun match-3 puzzle game. It's " +
						"somewhat addictive, do try it out!");
							}
						}
					});
		}
	};

	@Override
	public void disableAllFunctionButtons() {
		// The dialog registers and unregisters touch areas on the game scene held by the main
		// activity.
		GameContants.sMainActivity.mGameScene
				.unregisterTouchArea(this.mGameMusicButton);
		GameContants.sMainActivity.mGameScene
				.unregisterTouchArea(this.mGameEffectSoundButton);
		GameContants.sMainActivity.mGameScene.unregisterTouchArea(mShareButton);
	}

	@Override
	public void showRectangle(MTRectangleAnimationListener mtRectangleAnimationListener) {
		// Tiles are refreshed before the grow animation, so the panel appears with the current
		// on/off state.
		this.refreshGameAudioState();
		super.showRectangle(mtRectangleAnimationListener);
	}

	@Override
	public void enableAllFunctionButtons() {
		GameContants.sMainActivity.mGameScene
				.registerTouchArea(this.mGameMusicButton);
		GameContants.sMainActivity.mGameScene
				.registerTouchArea(this.mGameEffectSoundButton);
		GameContants.sMainActivity.mGameScene.registerTouchArea(mShareButton);
	}

	/**
	 * 刷新游戏声效状态
	 */
	private void refreshGameAudioState() {
		this.refreshGameBackgroundMusicState();
		this.refreshGameEffectSoundState();
	}

	/**
	 * 刷新游戏背景音乐状态
	 */
	private void refreshGameBackgroundMusicState() {
		// Read fresh on every show, so changes made elsewhere are reflected the next time the
		// dialog opens.
		if (SoundConfigManager.getInstance(GameContants.sMainActivity).isBackgroundSoundEnable()) {
			this.mGameMusicButton.setCurrentTileIndex(0);
		} else {
			this.mGameMusicButton.setCurrentTileIndex(1);
		}
	}

	/**
	 * 刷新游戏音效状态
	 */
	private void refreshGameEffectSoundState() {
		if (SoundConfigManager.getInstance(GameContants.sMainActivity).isEffectSoundEnable()) {
			this.mGameEffectSoundButton.setCurrentTileIndex(0);
		} else {
			this.mGameEffectSoundButton.setCurrentTileIndex(1);
		}
	}
}
