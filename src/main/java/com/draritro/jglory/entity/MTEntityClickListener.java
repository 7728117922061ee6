package com.draritro.jglory.entity;

import org.andengine.entity.IEntity;

/**
 * 实体的单击监听器
 */
public interface MTEntityClickListener {
	/**
	 * 被单击
	 * 
	 * @param entity
	 * @param pX
	 * @param pY
	 */
	void onClick(IEntity entity, float pX, float pY);
}
