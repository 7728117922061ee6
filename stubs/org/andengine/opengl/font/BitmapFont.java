/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;

/** A font described by a BMFont text file asset; the line height is read from its "lineHeight=" entry. */
public class BitmapFont implements IFont {
	private final ITexture mTexture;
	private final float mLineHeight;

	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath) {
		final String description;
		try {
			final InputStream in = pAssetManager.open(pAssetPath);
			try {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
				}
				description = out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new RuntimeException("Failed loading BitmapFont " + pAssetPath, e);
		}
		final Matcher lineHeight = Pattern.compile("lineHeight=(\\d+)").matcher(description);
		this.mLineHeight = lineHeight.find() ? Integer.parseInt(lineHeight.group(1)) : 0;
		// An empty 0 by 0 texture; AndEngine loads the file's page images as textures.
		this.mTexture = new Texture(0, 0) {
		};
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	@Override
	public float getLineHeight() {
		return this.mLineHeight;
	}

	public void load() {
		this.mTexture.load();
	}
}
