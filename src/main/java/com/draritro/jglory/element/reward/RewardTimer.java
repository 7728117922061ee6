/*
 * A sprite that shows the timer-adder texture centred over a jewel and can fly to a target point
 * while spinning. Callers build it from a jewel, attach it, then start the animation and learn
 * when it ends through the listener they pass in.
 */
package com.draritro.jglory.element.reward;

import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * 时间的加号图片
 */
public class RewardTimer extends Sprite {

	/**
	 * 构造函数
	 * 
	 * @param jewel 将显示该图片的宝石
	 */
	public RewardTimer(Jewel jewel) {
		// Created at (0,0) first so the sprite already has its texture size, which the centring
		// below needs. Example: a jewel at x=100 with width 60 and a sprite 20 wide gives x = 100
		// + (60-20)/2 = 120.
		this(0.0f, 0.0f, ResourceManager.getInstance().mGlobalResource.mTimerAdder, GameContants.sVertexBufferObjectManager);

		// 放置在中心点
		setPosition(jewel.getX() + ((jewel.getWidth() - getWidth()) / 2), jewel.getY() + ((jewel.getHeight() - getHeight()) / 2));
	}

	public RewardTimer(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * 开始加号动画
	 * 
	 * @param destinationX 该动画的终点X坐标
	 * @param destinationY 该动画的终点Y坐标
	 * @param iEntityModifierListener 动画监听器
	 */
	public void startTimerAdderAnimation(float destinationX, float destinationY, IEntityModifier.IEntityModifierListener iEntityModifierListener) {
		// The move starts from the current position, so the sprite must already be placed before
		// this is called.
		MoveModifier moveModifier = new MoveModifier(1f, getX(), destinationX, getY(), destinationY);
		// 360*3 is 1080 degrees, which is three full turns within the same one second as the move.
		RotationModifier rotationModifier = new RotationModifier(1.0f, 0, 360 * 3);

		ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(moveModifier, rotationModifier);
		registerEntityModifier(parallelEntityModifier);
		// The listener is on the parallel wrapper, so it follows the combined one-second animation
		// rather than either child alone.
		parallelEntityModifier.addModifierListener(iEntityModifierListener);
	}
}
