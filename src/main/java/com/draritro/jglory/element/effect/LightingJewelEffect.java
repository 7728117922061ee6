/*
 * Animated sprite that waits for a given delay and then plays its tiled animation once, at 80 ms
 * per frame. It reports each phase to an optional listener in a fixed order: onDelayStart,
 * onDealyEnd, onEliminateStart, onEliminateEnd.
 */
package com.draritro.jglory.element.effect;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class LightingJewelEffect extends AnimatedSprite{
	
	public LightingJewelEffect(float pX, float pY,ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}
	
	/**
	 * start the animation
	 * @param delayTime delay before the animation starts
	 */
	public void startAnimation(float delayTime,final OnLightingJewelEliminateStateListener onJewelEliminateStateListener){
		// The animation is started from the delay's finish callback. Chaining it this way keeps
		// the four callbacks in sequence, and a caller can stagger several jewels by passing
		// different delay times.
		DelayModifier delayModifier = new DelayModifier(delayTime, new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				if(onJewelEliminateStateListener != null){
					onJewelEliminateStateListener.onDelayStart();
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
				// Every callback is null-checked, so passing null runs the delay and animation
				// without notifications.
				if(onJewelEliminateStateListener != null){
					onJewelEliminateStateListener.onDealyEnd();
				}
				// The animation plays once without looping, so onAnimationFinished, and with it
				// onEliminateEnd, fires exactly once per startAnimation call.
				LightingJewelEffect.this.animate(80,false, new AnimatedSprite.IAnimationListener(){
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						if(onJewelEliminateStateListener != null){
							onJewelEliminateStateListener.onEliminateStart();
						}
					}

					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						if(onJewelEliminateStateListener != null){
							onJewelEliminateStateListener.onEliminateEnd();
						}
					}
				});
			}
		});
		// Nothing happens until this delay modifier is registered. The engine's updates then drive
		// the whole chain.
		registerEntityModifier(delayModifier);
	}
	
	public interface OnLightingJewelEliminateStateListener{
		public void onDelayStart();
		public void onDealyEnd();
		public void onEliminateStart();
		public void onEliminateEnd();
	}
}
