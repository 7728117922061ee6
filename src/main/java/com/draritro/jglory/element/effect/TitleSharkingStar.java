/*
 * Sparkle sprite for a title. It attaches itself to a parent, fades and grows in to a random peak
 * scale, holds, then fades and shrinks out, with no rotation. When the sequence ends it first
 * hands itself to an optional callback, then detaches itself on the update thread and is passed to
 * EntityRecycleUtil.release.
 */
package com.draritro.jglory.element.effect;

import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class TitleSharkingStar extends Sprite {

	public TitleSharkingStar(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public void startSharking(final Entity parentEntity, final Callback<Entity> callback){
		
		// The star is hidden until the sequence's start callback makes it visible.
		setVisible(false);
		
		// These phases are shorter than in SharkingStar. For example, 0.6 s in, 0.2 s hold and 0.5
		// s out give 1.3 s in total.
		final float displayTime = MathUtils.random(0.5f, 0.7f);
		final float delaytTime = MathUtils.random(0.1f, 0.3f);
		final float dismissTime = MathUtils.random(0.4f, 0.6f);
		// The peak scale is random per star. Both phases use it, so a star drawn at 1.2 grows from
		// 0 to 1.2 and shrinks back from 1.2 to 0.
		final float scale = MathUtils.random(0.8f, 1.5f);
		
		ScaleModifier displayScaleModifier = new ScaleModifier(displayTime, 0.0f, scale);
		AlphaModifier displayAlphaModifier = new AlphaModifier(displayTime, 0.0f, 1.0f);
		ParallelEntityModifier displayParallelEntityModifier = 
				new ParallelEntityModifier(displayScaleModifier, displayAlphaModifier);
		
		DelayModifier delayModifier = new DelayModifier(delaytTime);

		ScaleModifier dismissScaleModifier = new ScaleModifier(dismissTime, scale, 0.0f);
		AlphaModifier dismissAlphaModifier = new AlphaModifier(dismissTime, 1.0f, 0.0f);
		ParallelEntityModifier dismissParallelEntityModifier = 
				new ParallelEntityModifier(dismissAlphaModifier,dismissScaleModifier);
		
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
				
				// The callback runs before the detach is posted, so it receives the star while it
				// is still attached to its parent. A null callback is skipped.
				if(callback != null){
					callback.onCallback(TitleSharkingStar.this);
				}
				
				// Detaching and releasing are deferred to the update thread so the entity tree is
				// not changed from inside the modifier callback.
				GameContants.sMainActivity.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						parentEntity.detachChild(TitleSharkingStar.this);
						EntityRecycleUtil.release(TitleSharkingStar.this);
					}
				});
			}
		});
	}
}
