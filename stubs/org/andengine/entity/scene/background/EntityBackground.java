/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.entity.scene.background;

import org.andengine.entity.IEntity;

/** A background made of an entity (with its children). */
public class EntityBackground implements IBackground {
	private final IEntity mEntity;

	public EntityBackground(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	public IEntity getEntity() {
		return this.mEntity;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mEntity.onUpdate(pSecondsElapsed);
	}
}
