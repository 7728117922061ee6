/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A shape showing a text in a font. Its size follows the text: each glyph is half the font's line height wide,
 * each line one line height tall.
 */
public class Text extends RectangularShape {
	private final IFont mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.setText(pText);
	}

	public IFont getFont() {
		return this.mFont;
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) {
		this.mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		int longestLine = 0;
		for (final String line : lines) {
			longestLine = Math.max(longestLine, line.length());
		}
		final float lineHeight = this.mFont.getLineHeight();
		// Width is estimated from line height; AndEngine measures each glyph's advance in the
		// font.
		this.setWidth(longestLine * lineHeight / 2);
		this.setHeight(lines.length * lineHeight);
	}
}
