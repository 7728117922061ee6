/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.texture;

/** Would hold the textures loaded to the GPU; here only passed around. */
public class TextureManager {
}
