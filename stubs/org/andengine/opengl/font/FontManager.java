/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.font;

/** Would hold the fonts whose glyphs are drawn; here only passed around. */
public class FontManager {
}
