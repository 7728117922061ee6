/*
 * Shows a swap hint by looping a two-frame animation at 100 ms per frame. Frames 0 and 1 give the
 * horizontal hint, and frames 2 and 3 the vertical one. Each show call moves the sprite, makes it
 * visible and restarts the loop. stopSwapTipsAnimation hides the sprite and stops the loop, while
 * resetSwapTips only hides it. The public constructor takes its texture from the global resources,
 * so those must already be loaded.
 */
package com.draritro.jglory.element;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SwapTips extends AnimatedSprite {

	private static final long LENGTH_PER_ANIMATION_FRAME = 100;

	public SwapTips(float pX, float pY) {
		this(pX, pY, ResourceManager.getInstance().mGlobalResource.mSwapTips,
				GameContants.sVertexBufferObjectManager);
	}

	private SwapTips(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void showHorizontalSwapTipsAnimation(float pX, float pY) {
		this.setPosition(pX, pY);
		this.setVisible(true);
		this.animate(new long[] { LENGTH_PER_ANIMATION_FRAME,
				LENGTH_PER_ANIMATION_FRAME }, new int[] { 0, 1 }, true);
	}

	public void stopSwapTipsAnimation() {
		this.setVisible(false);
		this.stopAnimation();
	}

	public void showVerticalSwapTipsAnimation(float pX, float pY ){
		this.setPosition(pX, pY);
		this.setVisible(true);
		this.animate(new long[]{LENGTH_PER_ANIMATION_FRAME, LENGTH_PER_ANIMATION_FRAME},
				new int[]{2,3}, true);
	}
	
	/**
	 * Only hides the sprite; any running animation keeps going until stopSwapTipsAnimation is
	 * called.
	 */
	public void resetSwapTips(){
		this.setVisible(false);
	}

}
