/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.vbo;

/** Would hold the vertex buffers; nothing is drawn here, so it only gets passed around. */
public class VertexBufferObjectManager {
}
