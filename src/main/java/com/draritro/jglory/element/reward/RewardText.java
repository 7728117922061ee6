/*
 * Displays a reward word as a background image with an upper image stacked at the same origin, and
 * animates both when showRewardAnimation is called. Each layer grows in, rises 50 units and fades.
 * The caller's listener is attached to the background sequence, whose completion also posts a task
 * that detaches this entity from the parent given at construction and releases it via
 * EntityRecycleUtil.
 */
package com.draritro.jglory.element.reward;

import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class RewardText extends Entity {

    public static final int REWARD_NICE = 0;

    public static final int REWARD_EXCELLENT = 1;

    public static final int REWARD_PERFECT = 2;

    /**
     * Parent this entity is removed from after the background animation; the caller attaches it
     * there.
     */
    Entity mParentEntity;

    Sprite mBgSprite;

    Sprite mUpSprite;

    public RewardText(float pX, float pY,
                      ITextureRegion bTextureRegion, ITextureRegion uTextureRegion,
                      Entity pEntity, VertexBufferObjectManager pVertexBufferObjectManager) {
        mParentEntity = pEntity;

        // Both sprites sit at (0, 0) inside this entity, so pX and pY place them together; the
        // background uses the shared GameContants buffer manager and the upper image uses the
        // manager passed in.
        mBgSprite = new Sprite(0, 0, bTextureRegion, GameContants.sVertexBufferObjectManager);
        setPosition(pX, pY);
        attachChild(mBgSprite);

        mUpSprite = new Sprite(0, 0, uTextureRegion, pVertexBufferObjectManager);
        attachChild(mUpSprite);
    }

    /**
     * Size follows the background image, so a caller centring this entity centres it by that
     * image.
     */
    public float getWidth() {
        return mBgSprite.getWidth();
    }

    public float getHeight() {
        return mBgSprite.getHeight();
    }

    public void showRewardAnimation(IModifier.IModifierListener<IEntity> imoListener) {
        IEntityModifier bottomAnimation = bootomScoreLayerAnimation(null);
        // The caller's listener fires when the background sequence ends at 2.8 s (1 + 0.3 + 0.5 +
        // 1), which is also when the upper sequence (1 + 0.3 + 1.5) ends.
        bottomAnimation.addModifierListener(imoListener);
        mBgSprite.registerEntityModifier(bottomAnimation);
        mUpSprite.registerEntityModifier(upScoreLayerAnimation());
    }

    private IEntityModifier upScoreLayerAnimation() {
        // Upper image: a 1 s grow to 1.3 with fade-in and a 50-unit move toward smaller y, a 0.3 s
        // hold, then it eases back to 1 while fading over 1.5 s.
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 1.3f);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -50);

        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 1.3f, 1f);
        AlphaModifier alphaModifier2 = new AlphaModifier(1.5f, 1f, 0f);

        DelayModifier delayModifier = new DelayModifier(0.3f);

        ParallelEntityModifier firstModifier = new ParallelEntityModifier(scaleModifier1, alphaModifier1, moveByModifier);
        ParallelEntityModifier secondModifier = new ParallelEntityModifier(scaleModifier2, alphaModifier2);

        return new SequenceEntityModifier(firstModifier, delayModifier, secondModifier);
    }

    private IEntityModifier bootomScoreLayerAnimation(final Callback callback) {
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 1.3f);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -50);
        // The background instead swells from 1.3 to 1.5 and is gone after 0.5 s.
        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 1.3f, 1.5f);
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
                // Scene changes are posted to the update thread instead of being done inside the
                // modifier callback; release follows the detach, and then the optional callback
                // runs.
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mParentEntity.detachChild(RewardText.this);
                        EntityRecycleUtil.release(RewardText.this);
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
