/*
 * Shows a combo badge as two stacked tiles of one tiled texture: a background chosen by combo size
 * and a foreground chosen by the combo number, plus a score sprite added later. The constructor
 * sets the position and tiles, create() then adds the score sprite under the background, and
 * showRewardAnimation() runs a pop, rise and fade on both layers. When the background sequence
 * finishes, its listener posts a task to the update thread that detaches this entity from the
 * parent given at construction and hands it to EntityRecycleUtil.release.
 */
package com.draritro.jglory.element.reward;

import com.draritro.jglory.manager.ResourceManager;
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class ComboScore extends Entity {

    private static final String TAG = ComboScore.class.getSimpleName();
    /**
     * Combo count given to the constructor; create() reads it again to pick the score sprite's
     * tile.
     */
    private int mComboCount = 0;

    private AnimatedSprite mComboScore;

    private AnimatedSprite mComboTimes;

    /**
     * Parent this entity is removed from once the background animation ends; it is not attached
     * here, so the caller attaches this entity to that same parent.
     */
    Entity mParentEntity;

    TiledSprite mBgSprite;

    TiledSprite mUpSprite;

    public ComboScore(int combo, float pX, float pY,
                      ITiledTextureRegion bTextureRegion,
                      Entity pEntity, VertexBufferObjectManager pVertexBufferObjectManager) {
        setPosition(pX, pY);
        mComboCount = combo;
        mParentEntity = pEntity;

        mBgSprite = new TiledSprite(0, 0, bTextureRegion, pVertexBufferObjectManager);
        attachChild(mBgSprite);

        mUpSprite = new TiledSprite(0, 0, bTextureRegion, pVertexBufferObjectManager);
        attachChild(mUpSprite);
        // The foreground tile is the combo minus two, so combo 2 shows tile 0 and combo 7 shows
        // tile 5.
        mUpSprite.setCurrentTileIndex(combo - 2);
        // Background tier: combos below 8 use tile 12, combos 8 and 9 use tile 13, and 10 or more
        // use tile 14; for example, combo 9 falls to the second branch.
        if (combo < 8) {
            mBgSprite.setCurrentTileIndex(12);
        } else if (combo < 10) {
            mBgSprite.setCurrentTileIndex(13);
        } else {
            mBgSprite.setCurrentTileIndex(14);
        }
    }

    public void create() {
        createComboScore(mComboCount);
    }

    private void createComboScore(int combo) {
        // Placed 10 units below the background, since getHeight() returns the background sprite's
        // height; it uses the shared GameContants buffer manager rather than the one passed to the
        // constructor.
        mComboScore = new AnimatedSprite(0, getHeight() + 10,
                ResourceManager.getInstance().mGlobalResource.mComboScore,
                GameContants.sVertexBufferObjectManager);
        // Centred horizontally over the background: a 100-wide background and a 60-wide score give
        // x = 20.
        mComboScore.setX((getWidth() - mComboScore.getWidth()) / 2);
        attachChild(mComboScore);
        mComboScore.setCurrentTileIndex(combo - 2);
    }

    /**
     * Width and height follow the background sprite, so the layout in createComboScore and any
     * caller sizing this entity use that tile's size.
     */
    public float getWidth() {
        return mBgSprite.getWidth();
    }

    public float getHeight() {
        return mBgSprite.getHeight();
    }

    public void showRewardAnimation(IModifier.IModifierListener<IEntity> imoListener) {
        IEntityModifier bottomAnimation = bootomScoreLayerAnimation(null);
        // The caller's listener is added to the background sequence only, so it fires when that
        // 2.8 s sequence (1 + 0.3 + 0.5 + 1) ends, the same moment the foreground's 1 + 0.3 + 1.5
        // s finishes.
        bottomAnimation.addModifierListener(imoListener);
        mBgSprite.registerEntityModifier(bottomAnimation);
        mUpSprite.registerEntityModifier(upScoreLayerAnimation());
    }

    private IEntityModifier upScoreLayerAnimation() {
        // Phase one lasts 1 s: the layer grows from 0 to double size, fades in and moves 40 units
        // toward smaller y. After a 0.3 s hold it shrinks back to 1 while fading out over 1.5 s.
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 2);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -40);

        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 2, 1f);
        AlphaModifier alphaModifier2 = new AlphaModifier(1.5f, 1f, 0f);

        DelayModifier delayModifier = new DelayModifier(0.3f);

        ParallelEntityModifier firstModifier = new ParallelEntityModifier(scaleModifier1, alphaModifier1, moveByModifier);
        ParallelEntityModifier secondModifier = new ParallelEntityModifier(scaleModifier2, alphaModifier2);

        return new SequenceEntityModifier(firstModifier, delayModifier, secondModifier);
    }

    private IEntityModifier bootomScoreLayerAnimation(final Callback callback) {
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 2);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -40);
        // Unlike the top layer, the background keeps growing to 2.2 and fades out in only 0.5 s,
        // so it flares behind the number while the number settles.
        ScaleModifier scaleModifier2 = new ScaleModifier(0.5f, 2, 2.2f);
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
                // The detach and release are posted to the update thread rather than run inside
                // the modifier callback, so scene-graph changes stay on the thread that updates
                // entities.
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mParentEntity.detachChild(ComboScore.this);
                        EntityRecycleUtil.release(ComboScore.this);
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
