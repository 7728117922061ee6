/*
 * Shows two overlaid text images, a bottom layer and an upper layer, that pop in, rise and fade,
 * then remove themselves. One constructor places them over a jewel and the other at the centre of
 * the game area. Both constructors clamp x so each image keeps a 30-unit margin from the left and
 * right edges of GAME_TARGET_WIDTH. Animations are registered in the constructor, so they run as
 * soon as the entity receives updates. When the bottom sequence ends, a task on the update thread
 * detaches this entity from the score layer and releases it via EntityRecycleUtil.
 */
package com.draritro.jglory.element.reward;

import com.draritro.jglory.element.jewels.Jewel;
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
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class DoubleTextSprite extends Entity {

    /**
     * Layer this entity is detached from after its animation; the caller attaches it there.
     */
    private Entity scoreLayer;
    private Sprite upSprite;
    private Sprite bottomSprite;

    public DoubleTextSprite(ITextureRegion bTextureRegion, ITextureRegion uTextureRegion, Entity scoreLayer, Jewel jewel) {
        this.scoreLayer = scoreLayer;
        bottomSprite = new Sprite(0.0f, 0.0f, bTextureRegion, GameContants.sVertexBufferObjectManager);
        // Centred over the jewel, then clamped into [30, GAME_TARGET_WIDTH - width - 30]: a jewel
        // at x 10 that is 60 wide, with a 100-wide image, gives -10, which is raised to 30.
        float bx = jewel.getX() + (jewel.getWidth() - bottomSprite.getWidth())/2;
        // The left bound is tested first, so an image whose centred x is below 30 ends at 30 and
        // the right bound is not applied, even when the image is wider than GAME_TARGET_WIDTH
        // minus 60.
        if(bx<30){
            bx=30;
        } else if(bx > (GameContants.GAME_TARGET_WIDTH - bottomSprite.getWidth()-30)){
            bx = GameContants.GAME_TARGET_WIDTH - bottomSprite.getWidth()-30;
        }
        // Vertically centred on the jewel's top edge, so half the image sits above the jewel's y.
        bottomSprite.setPosition(bx, jewel.getY() - bottomSprite.getHeight()/2);
        attachChild(bottomSprite);
        bottomSprite.registerEntityModifier(bootomScoreLayerAnimation(null));

        upSprite = new Sprite(0, 0,
                uTextureRegion, GameContants.sVertexBufferObjectManager);
        // Same centring and clamping as the bottom image, done for each image because the two
        // textures can differ in width.
        float ux = jewel.getX() + (jewel.getWidth() - upSprite.getWidth())/2;
        if(ux<30){
            ux=30;
        } else if(ux > (GameContants.GAME_TARGET_WIDTH - upSprite.getWidth()-30)){
            ux = GameContants.GAME_TARGET_WIDTH - upSprite.getWidth()-30;
        }
        upSprite.setPosition(ux, jewel.getY() - upSprite.getHeight()/2);
        attachChild(upSprite);
        upSprite.registerEntityModifier(upScoreLayerAnimation());
    }

    public DoubleTextSprite(ITextureRegion bTextureRegion, ITextureRegion uTextureRegion, Entity scoreLayer) {
        this.scoreLayer = scoreLayer;
        bottomSprite = new Sprite(0.0f, 0.0f, bTextureRegion, GameContants.sVertexBufferObjectManager);
        // Screen-centred: an image at least 60 narrower than GAME_TARGET_WIDTH gets a centred x of
        // at least 30, so the clamp leaves it unchanged; a wider one is pinned to 30.
        float bx = (GameContants.GAME_TARGET_WIDTH - bottomSprite.getWidth())/2;
        if(bx<30){
            bx=30;
        } else if(bx > (GameContants.GAME_TARGET_WIDTH - bottomSprite.getWidth()-30)){
            bx = GameContants.GAME_TARGET_WIDTH - bottomSprite.getWidth()-30;
        }
        // Centred vertically in GAME_TARGET_HEIGHT, before the 50-unit rise.
        bottomSprite.setPosition(bx, (GameContants.GAME_TARGET_HEIGHT - bottomSprite.getHeight())/2);
        attachChild(bottomSprite);
        bottomSprite.registerEntityModifier(bootomScoreLayerAnimation(null));

        upSprite = new Sprite(0, 0,
                uTextureRegion, bottomSprite.getVertexBufferObjectManager());
        float ux = (GameContants.GAME_TARGET_WIDTH - upSprite.getWidth())/2;
        if(ux<30){
            ux=30;
        } else if(ux > (GameContants.GAME_TARGET_WIDTH - upSprite.getWidth()-30)){
            ux = GameContants.GAME_TARGET_WIDTH - upSprite.getWidth()-30;
        }
        upSprite.setPosition(ux, (GameContants.GAME_TARGET_HEIGHT - upSprite.getHeight())/2);
        attachChild(upSprite);
        upSprite.registerEntityModifier(upScoreLayerAnimation());
    }

    public void show() {

    }

    private IEntityModifier upScoreLayerAnimation() {
        // Upper layer: a 1 s grow to 1.2 with fade-in and a 50-unit move toward smaller y, a 0.3 s
        // hold, then a 1.5 s fade while shrinking to 1, 2.8 s in all.
        ScaleModifier scaleModifier1 = new ScaleModifier(1, 0, 1.2f);
        AlphaModifier alphaModifier1 = new AlphaModifier(1, 0, 1);
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -50);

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
        MoveByModifier moveByModifier = new MoveByModifier(1, 0, -50);
        // The bottom layer grows on to 1.5 and fades in 0.5 s; with the trailing 1 s wait, its
        // sequence also lasts 2.8 s.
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
                // The detach and release run later on the update thread, not inside the modifier
                // callback; the optional callback runs last.
                GameContants.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        scoreLayer.detachChild(DoubleTextSprite.this);
                        EntityRecycleUtil.release(DoubleTextSprite.this);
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
