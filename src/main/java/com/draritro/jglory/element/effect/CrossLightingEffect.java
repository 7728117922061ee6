/*
 * Draws a cross of two lighting animations over the game area, one across a grid row and one down
 * a grid column, which meet at the given cell. create positions and attaches both sprites inside a
 * transparent, full-area rectangle, and it must run before playCrossLightingAnimation, which uses
 * the sprites it assigns. Both animations play once. The listener is driven only by the vertical
 * animation, and when it finishes both sprites are detached on the update thread.
 */
package com.draritro.jglory.element.effect;

import com.draritro.jglory.element.gamesprite.CustomeGameSprite;
import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class CrossLightingEffect extends Rectangle{

	private AnimatedSprite mHorinzontalLighting;
	private AnimatedSprite mVerticalLighting;
	
	public CrossLightingEffect(){
		
		// Covers the whole game area at the origin, so row and column offsets computed in create
		// line up with the grid cells.
		this(0, 0, CustomeGameSprite.GAME_AREA_WIDTH, CustomeGameSprite.GAME_AREA_HEIGHT, GameContants.sVertexBufferObjectManager);
	}
	
	private CrossLightingEffect(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		// Making the container transparent means only the lighting sprites are drawn.
		setColor(Color.TRANSPARENT);
		
	}
	
	public void create(int row ,int column){
		
		/**
		 * create the horinzontal lighting
		 */
		mHorinzontalLighting = new AnimatedSprite(0, 0, 
				ResourceManager.getInstance().mGlobalResource.mEliminateRowLightingAnimation, 
				GameContants.sVertexBufferObjectManager);
		// The horizontal sprite is centred across the area and centred within its row band. For
		// example, with a cell height of 80, row 2 and a 40-high sprite, y = 80 × 2 + (80 − 40) /
		// 2 = 180.
		mHorinzontalLighting.setPosition((getWidth() - mHorinzontalLighting.getWidth())/2,
				CustomeGameSprite.GRID_ITEM_HEIGHT * row + (CustomeGameSprite.GRID_ITEM_HEIGHT - mHorinzontalLighting.getHeight())/2);
		
		/**
		 * create the vertical lighting
		 */
		mVerticalLighting = new AnimatedSprite(0, 0,
				ResourceManager.getInstance().mGlobalResource.mEliminateColumnLightingAnimation,
				GameContants.sVertexBufferObjectManager);
		// The vertical sprite is placed the same way inside the column band: column × cell width
		// plus half the leftover cell width. It is centred vertically in the area.
		mVerticalLighting.setPosition(column * CustomeGameSprite.GRID_ITEM_WIDTH + (CustomeGameSprite.GRID_ITEM_WIDTH - mVerticalLighting.getWidth())/2,
				(getHeight() - mVerticalLighting.getHeight())/2);
		
		/**
		 * attach to the parent
		 */
		attachChild(mHorinzontalLighting);
		attachChild(mVerticalLighting);
	}
	
	/**
	 * Play the cross lighting animation
	 */
	public void playCrossLightingAnimation(final Jewel.OnJewelEliminateStateListener onJewelEliminateStateListener){
		// Both sprites play each frame for 100 ms without looping. Only the vertical one has a
		// listener, so the start and end callbacks follow its timing.
		mHorinzontalLighting.animate(100, false);
		mVerticalLighting.animate(100, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				onJewelEliminateStateListener.onEliminateStart();
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				onJewelEliminateStateListener.onEliminateEnd();
				// Cleanup is tied to the vertical animation ending. If the horizontal animation
				// has more frames, it is detached before it finishes.
				recyle();
			}
		});
	}

	/**
	 * Detach the lighting sprites
	 * 
	 */
	private void recyle() {
		// The detach is posted to the update thread instead of running inside the animation
		// callback, so the children are removed outside the current entity update.
		GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				 detachChild(mHorinzontalLighting);
				 detachChild(mVerticalLighting);
			}
		});
	}
}
