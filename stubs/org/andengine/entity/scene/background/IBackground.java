/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.entity.scene.background;

/** What a scene shows behind its children; updated with the scene. */
public interface IBackground {
	public void onUpdate(float pSecondsElapsed);
}
