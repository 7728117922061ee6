package com.draritro.jglory.entity;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

/**
 * 实现该接口的entity将拥有点击后的缩放效果
 */
public interface MTScaleEffectEntity {

	/** 点击后的放大倍数 */
	float ANIMATION_TO_SCALE = 1.2f;

	/** 正常的放大倍数 */
	float ANIMATION_FROM_SCALE = 1.0f;

	/** 缩放动画的时间 */
	float ANIMATION_DURATION = 0.1f;

	/**
	 * Sprite的 缩放的动画
	 * 
	 * @param duration
	 *            动画时间
	 */
	public void startScaleAnimation(float duration,
			float fromScale, float toScale,
			IModifier.IModifierListener<IEntity> listener);
}
