/*
 * Frees engine objects by posting the work to the engine's update thread through the activity held
 * in GameContants, so initContants must have run first. Each method returns at once, and the
 * release happens later on that thread. Null arguments are skipped.
 */
package com.draritro.jglory.util;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.BaseAudioEntity;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;

public class EntityRecycleUtil {

	/**
	 * Detaches the entity's children but disposes only the entity itself; the children are not
	 * disposed here.
	 */
	public static void recycleEntity(final Entity entity) {
		if (entity != null) {
			GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					entity.clearEntityModifiers();
                	entity.clearUpdateHandlers();
                	entity.detachChildren();
                	entity.detachSelf();
                	if (!entity.isDisposed()) {
                		entity.dispose();
					}
				}
			});
		}
	}
	
	/**
	 * Collects the whole subtree before touching anything, because detachChildren would empty the
	 * child lists the walk needs. Direct children are added before the root and again when the
	 * root is expanded, so every node below the root is listed twice. The isDisposed check keeps
	 * the second pass from disposing a node again.
	 */
	public static void release (final IEntity entity){
		if (entity != null) {
			GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					List<IEntity> list = new ArrayList<IEntity>();
					int sub = 0;
					IEntity item = null;
					// 得到子项
					if (entity != null)
						sub = entity.getChildCount();
					for (int i = 0; i < sub; i++) {
						item = entity.getChildByIndex(i);
						if (item != null)
							list.add(item);
					}
					list.add(entity);
					// 得到所有的子项
					int index = 0;
					IEntity list_item = null;
					// Breadth-first expansion: the list grows while it is walked, and the loop
					// ends once index reaches the final size.
					while (index < list.size()) {
						// 取出列表中的项目
						list_item = list.get(index++);
						// 得到子项的数量
						sub = list_item.getChildCount();
						for (int i = 0; i < sub; i++) {
							if (list_item.getChildByIndex(i) != null)
								list.add(list_item.getChildByIndex(i));
						}
					}
					for (IEntity temp : list) {
						if (temp != null) {
							temp.clearEntityModifiers();
							temp.clearUpdateHandlers();
							temp.detachChildren();
							temp.detachSelf();
							if (!temp.isDisposed()) {
								temp.dispose();
							}

						}
					}
				}
			});
		}
	}
	
	/**
	 * Unloads the whole underlying texture, so any other region cut from the same texture loses
	 * its image too.
	 */
	public static void release(final ITextureRegion iTextureRegion) {
		if (iTextureRegion != null) {
			GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					iTextureRegion.getTexture().unload();					
				}
			});
		}
	}
	public static void release(final BaseAudioEntity audioEntity) {
		if (audioEntity != null) {
			GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					audioEntity.release();				
				}
			});
		}
	}
	/**
	 * Unloads only the font's texture.
	 */
	public static void release(final IFont font) {
		if (font != null) {
			GameContants.sMainActivity.runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					font.getTexture().unload();					
				}
			});
		}
	}
}
