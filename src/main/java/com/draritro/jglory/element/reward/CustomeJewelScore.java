/*
 * Pops a score badge up over a jewel: a background tile from the normal score effect region and a
 * number tile from the normal score region, both chosen by combo. Two independent animations are
 * offered. showScoreAnimation moves and fades the whole entity and reports to the caller's
 * listener. showRewardAnimation animates the two child sprites and, when the background's sequence
 * ends, posts a task that detaches this entity from the parent given at construction and releases
 * it through EntityRecycleUtil.
 */
package com.draritro.jglory.element.reward;

import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class CustomeJewelScore extends Entity {

    /**
     * Built in a field initializer so it exists before the constructor body, which reads its size
     * to position the entity.
     */
    TiledSprite mBgSprite = new TiledSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mNormalScoreEffect,
            GameContants.sVertexBufferObjectManager);

    Entity mParentEntity;

    TiledSprite mUpSprite;

    /**
     * Runs on the entity itself: a 0.5 s scale from 0 to 1.2 with fade-in, a 0.3 s hold, then a
     * 0.8 s rise and fade-out, 1.6 s in all; the listener passed in is told about the whole
     * sequence.
     */
    public void showScoreAnimation(final IEntityModifier.IEntityModifierListener iEntityModifierListener){
        ScaleModifier displayScaleModifier = new ScaleModifier(0.5f, 0, 1.2f);
        AlphaModifier alphaModifier2 = new AlphaModifier(0.5f,0,1);
        ParallelEntityModifier parallelEntityModifier2 = new ParallelEntityModifier(displayScaleModifier,alphaModifier2);
        DelayModifier delayModifier = new DelayModifier(0.3f);

        // Start and end y are read when this is called, so the entity must already be positioned;
        // an entity at y 240 ends at y 90.
        MoveYModifier moveYModifier = new MoveYModifier(0.8f, this.getY(), this.getY()-150);
        AlphaModifier alphaModifier = new AlphaModifier(0.8f, 1, 0);
        ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(moveYModifier, alphaModifier);

        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(parallelEntityModifier2,delayModifier,parallelEntityModifier);
        sequenceEntityModifier.addModifierListener(iEntityModifierListener);
        this.registerEntityModifier(sequenceEntityModifier);
    }

    public CustomeJewelScore(int combo,
                             Jewel jewel,
                             Entity pEntity, VertexBufferObjectManager pVertexBufferObjectManager) {
        // Centres the background horizontally on the jewel and lines up its bottom edge with the
        // jewel's bottom: a jewel at (100, 200) sized 80 by 80 with a 60 by 40 background gives
        // (110, 240).
        setPosition(jewel.getX() + (jewel.getWidth() - mBgSprite.getWidth()) / 2, jewel.getY() + jewel.getHeight() - mBgSprite.getHeight());
        mParentEntity = pEntity;
        // Unlike the background, this sprite uses the buffer manager passed in.
        mUpSprite = new TiledSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mNormalScore,
                pVertexBufferObjectManager);
        attachChild(mBgSprite);
        attachChild(mUpSprite);
        // Combos below 2 and combo 2 all share tile 0, and higher combos step one tile each, so
        // combo 5 uses tile 3 on both layers.
        if (combo < 2) {
            mBgSprite.setCurrentTileIndex(0);
            mUpSprite.setCurrentTileIndex(0);
        } else {
            mBgSprite.setCurrentTileIndex(combo - 2);

            mUpSprite.setCurrentTileIndex(combo - 2);
        }
    }

    public void showRewardAnimation(IModifier.IModifierListener<IEntity> imoListener) {
        IEntityModifier bottomAnimation = bootomScoreLayerAnimation(null);
        // Only the background sequence carries the caller's listener; it and the foreground
        // sequence both last 2.8 s (1 + 0.3 + 0.5 + 1 against 1 + 0.3 + 1.5).
        bottomAnimation.addModifierListener(imoListener);
        mBgSprite.registerEntityModifier(bottomAnimation);
        mUpSprite.registerEntityModifier(upScoreLayerAnimation());
    }

    private IEntityModifier upScoreLayerAnimation() {
        // Grows to 1.2 while fading in and moving 30 units toward smaller y over 1 s, holds for
        // 0.3 s, then settles to 1 while fading over 1.5 s.
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 1.2f);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -30);

        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 1.2f, 1f);
        AlphaModifier alphaModifier2 = new AlphaModifier(1.5f, 1f, 0f);

        DelayModifier delayModifier = new DelayModifier(0.3f);

        ParallelEntityModifier firstModifier = new ParallelEntityModifier(scaleModifier1, alphaModifier1, moveByModifier);
        ParallelEntityModifier secondModifier = new ParallelEntityModifier(scaleModifier2, alphaModifier2);

        return new SequenceEntityModifier(firstModifier, delayModifier, secondModifier);
    }

    private IEntityModifier bootomScoreLayerAnimation(final Callback callback) {
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 1.2f);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -30);
        // The background swells on to 1.5 and fades in 0.5 s, behind the number that is still
        // settling.
        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 1.2f, 1.5f);
        AlphaModifier alphaModifier2 = new AlphaModifier(0.5f, 1f, 0f);

        DelayModifier delayModifier = new DelayModifier(0.3f);

        ParallelEntityModifier firstModifier = new ParallelEntityModifier(scaleModifier1, alphaModifier1, moveByModifier);
        ParallelEntityModifier secondModifier = new ParallelEntityModifier(scaleModifier2, alphaModifier2);

        IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                // Removal is posted to the update thread instead of run inside the modifier
                // callback; after it is detached from the parent, the entity goes to
                // EntityRecycleUtil, and then an optional callback runs.
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mParentEntity.detachChild(CustomeJewelScore.this);
                        EntityRecycleUtil.release(CustomeJewelScore.this);
                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    }
                });
            }
        };

        // the top layer fades out 1 s longer: the entity is detached once both have ended
        return new SequenceEntityModifier(entityModifierListener,
                firstModifier, delayModifier, secondModifier, new DelayModifier(1f));
    }
}
