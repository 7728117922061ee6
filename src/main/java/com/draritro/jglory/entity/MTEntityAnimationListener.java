package com.draritro.jglory.entity;

import org.andengine.entity.IEntity;

/**
 * 实体动画的监听器
 */
public interface MTEntityAnimationListener {

	/**
	 * 动画开始
	 * 
	 * @param entity 执行动画的实体
	 */
	public void onEntityAnimationStart(IEntity entity);

	/**
	 * 动画结束
	 * 
	 * @param entity 执行动画的实体
	 */
	public void onEntityAnimationEnd(IEntity entity);
}
