/*
 * Sprite that behaves as a push button: on a touch release it calls an optional click listener and
 * then, unless audio was switched off, plays the shared button sound held by ResourceManager's
 * audio group. It also runs a scale pulse or a fade by registering entity modifiers on itself, so
 * both advance with the entity's own update cycle.
 */
package com.draritro.jglory.entity;

import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.manager.ResourceManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class MTSpriteButton extends Sprite implements MTScaleEffectEntity {

	/**
	 * Stays null until setOnClickListener is called; a release then only plays the sound.
	 */
	private MTEntityClickListener mOnClickListener;
	/**
	 * Starts true, so a new button plays the click sound until disableAudio is called.
	 */
	private boolean mIsAudioEnable = true;

	public MTSpriteButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(MTEntityClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// Only the release counts as a click; down and move events skip this block but are still
		// consumed by the return below.
		if (pSceneTouchEvent.isActionUp()) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}

			if (isAudioEnable()) {
				// mButton is assigned only when ResourceManager's audio group loads, so that load
				// has to happen before the first click.
				AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mButton);
			}
		}

		return true;
	}
	
	

	public boolean isAudioEnable() {
		return mIsAudioEnable;
	}

	// You can disable the audio when you don't want play the audio
	public void disableAudio() {
		this.mIsAudioEnable = false;
	}

	// You can enable the audio
	public void enableAudio() {
		this.mIsAudioEnable = true;
	}

	@Override
	public void startScaleAnimation(float pDuration, float pFromScale, float pToScale, IModifier.IModifierListener<IEntity> pModifierListener) {
		// Four stages run back to back, each pDuration long: grow, hold, shrink back, hold. With
		// 0.2 and 1 to 1.2 the button reaches 1.2 at 0.2 s, is back at 1 at 0.6 s, and the
		// sequence ends at 0.8 s.
		ScaleModifier scaleModifier = new ScaleModifier(pDuration, pFromScale, pToScale);
		DelayModifier delayModifier = new DelayModifier(pDuration);
		ScaleModifier scaleModifier2 = new ScaleModifier(pDuration, pToScale, pFromScale);
		DelayModifier delayModifier2 = new DelayModifier(pDuration);

		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(scaleModifier, delayModifier, scaleModifier2, delayModifier2);
		// The listener is attached to the whole sequence, so it hears the start and end of all
		// four stages together, not of each stage.
		sequenceEntityModifier.addModifierListener(pModifierListener);

		this.registerEntityModifier(sequenceEntityModifier);
	}
	
	public void startAlphaAnimation(float pDuration, float fromAlpha, float toAlpha, IModifier.IModifierListener<IEntity> pModifierListener) {
		// Unlike the scale pulse, this runs once and leaves the button at toAlpha.
		AlphaModifier mAlphaModifier = new AlphaModifier(pDuration, fromAlpha, toAlpha);
		mAlphaModifier.addModifierListener(pModifierListener);
		this.registerEntityModifier(mAlphaModifier);
	}
}
