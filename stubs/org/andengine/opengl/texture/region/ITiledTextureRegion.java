/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.texture.region;

/** A region cut into an even grid of tiles; its width and height are one tile's. */
public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();

	public float getTextureX(int pTileIndex);

	public float getTextureY(int pTileIndex);
}
