/*
 * Sparkle sprite that attaches itself to a parent, then fades, grows and spins in, holds, and
 * fades, shrinks and spins out. Each call draws fresh random timings and angles. When the sequence
 * ends, the star detaches itself on the update thread and is passed to EntityRecycleUtil.release.
 */
package com.draritro.jglory.element.effect;

import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class SharkingStar extends Sprite {

	public SharkingStar(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public void startSharking(final Entity parentEntity){
		
		// The star stays hidden until the sequence's start callback shows it, so it is not drawn
		// at full size before the first frame of the fade-in.
		setVisible(false);
		
		// Every phase length is random per call, for example 0.9 s in, 0.2 s hold and 1.0 s out,
		// for a 2.1 s total. This keeps several stars from pulsing in step.
		final float displayTime = MathUtils.random(0.8f, 1.0f);
		final float delaytTime = MathUtils.random(0.1f, 0.3f);
		final float dismissTime = MathUtils.random(0.8f, 1.2f);
		// The integer overload returns whole degrees from 100 to 200. The fade-in ends at this
		// angle, and the fade-out continues from it.
		final float dismissRotation = MathUtils.random(100, 200);
		
		ScaleModifier displayScaleModifier = new ScaleModifier(displayTime, 0.0f, 1.0f);
		RotationModifier displayRotationModifier = new RotationModifier(displayTime, 
				0.0f, dismissRotation);
		AlphaModifier displayAlphaModifier = new AlphaModifier(displayTime, 0.0f, 1.0f);
		ParallelEntityModifier displayParallelEntityModifier = 
				new ParallelEntityModifier(displayRotationModifier, displayScaleModifier, 
						displayAlphaModifier);
		
		DelayModifier delayModifier = new DelayModifier(delaytTime);

		ScaleModifier dismissScaleModifier = new ScaleModifier(dismissTime, 1.0f, 0.0f);
		AlphaModifier dismissAlphaModifier = new AlphaModifier(dismissTime, 1.0f, 0.0f);
		RotationModifier dismissRotationModifier = new RotationModifier(dismissTime, 
				dismissRotation, MathUtils.random(100, 200) + dismissRotation);
		ParallelEntityModifier dismissParallelEntityModifier = 
				new ParallelEntityModifier(dismissAlphaModifier,dismissRotationModifier,
						dismissScaleModifier);
		
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
				displayParallelEntityModifier, delayModifier, dismissParallelEntityModifier);
		// The star attaches itself to the given parent. The caller therefore must not attach it
		// beforehand.
		parentEntity.attachChild(this);
		registerEntityModifier(sequenceEntityModifier);
		sequenceEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Detaching and releasing are posted to the update thread instead of running
				// inside the modifier callback, so the entity tree is not changed during the
				// current update.
				GameContants.sMainActivity.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						parentEntity.detachChild(SharkingStar.this);
						EntityRecycleUtil.release(SharkingStar.this);
					}
				});
			}
		});
	}
}
