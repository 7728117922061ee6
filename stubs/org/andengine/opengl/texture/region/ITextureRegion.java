/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A rectangle of a texture. */
public interface ITextureRegion {
	public ITexture getTexture();

	public float getWidth();

	public float getHeight();
}
