/*
 * Loads images, tiled images, fonts, sounds and music from the images/, font/ and audio/ asset
 * folders, using managers stored in GameContants, so initContants must run first. The standalone
 * image loaders give each file its own texture, load it at once and wrap the full texture in a
 * region; on failure they print the error and return null. The atlas variants only place a region
 * in the given buildable atlas, which the caller must build and load. Sound and music loaders
 * return null on I/O or state errors.
 */
package com.draritro.jglory.util;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class ResourceLoader {
	private static String IMAGE_PREFIX = "images/";
	private static String FONT_PREFIX = "font/";
	private static String AUDIO_PREFIX = "audio/";
	/**
	 * The opener is called by the texture when it loads. Because each call makes its own texture,
	 * passing the result to EntityRecycleUtil.release unloads only this image.
	 */
	public static ITextureRegion loadResources(final String fileName) {
		TextureRegion resturnTextureRegion = null;
		ITexture texture = null;
		try {
			texture = new BitmapTexture(GameContants.sTextureManager, new IInputStreamOpener() {

				@Override
				public InputStream open() throws IOException {
					return GameContants.sAssetManager.open(IMAGE_PREFIX + fileName);
				}
			}, TextureOptions.BILINEAR);
			texture.load();
			resturnTextureRegion = TextureRegionFactory.extractFromTexture(texture);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resturnTextureRegion;
	}

	/**
	 * No errors are caught here, and the region's position is assigned only when the caller builds
	 * the atlas.
	 */
	public static ITextureRegion loadResources(
			BuildableBitmapTextureAtlas bitmapTextureAtlas, String pFileName) {
		 return BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				bitmapTextureAtlas, GameContants.sMainActivity, IMAGE_PREFIX+ pFileName);
	}

	/**
	 * The image is split into columns × rows tiles; for example, 4 columns and 2 rows on a 256x128
	 * image gives 8 tiles of 64x64.
	 */
	public static ITiledTextureRegion loadTileResources(
			BuildableBitmapTextureAtlas bitmapTextureAtlas, String pFileName,
			int pTileColumns, int pTileRows) {
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				bitmapTextureAtlas, GameContants.sMainActivity, IMAGE_PREFIX+ pFileName,
				pTileColumns, pTileRows);
	}
	
	/**
	 * Unlike loadBitmapFont, this does not call load, so the caller must load the font before use.
	 */
	public static BitmapFont loadFont(String fontName) {
		return new BitmapFont(GameContants.sTextureManager, GameContants.sAssetManager, FONT_PREFIX+ fontName);
	}
	
	/**
	 * Standalone tiled version: one texture per file, loaded immediately, with a null return if
	 * anything fails.
	 */
	public static TiledTextureRegion loadTileResources(final String fileName, int pTileColumns, int pTileRows){
		TiledTextureRegion resturnTextureRegion = null;
		ITexture texture = null;
		try {
			texture = new BitmapTexture(GameContants.sTextureManager, new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
						return GameContants.sAssetManager.open(IMAGE_PREFIX + fileName);
				}
			}, TextureOptions.BILINEAR);
			texture.load();
			resturnTextureRegion = TextureRegionFactory.extractTiledFromTexture(texture, pTileColumns, pTileRows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resturnTextureRegion;
	}

	
	/**
	 * Loads the font before returning it.
	 */
	public static BitmapFont loadBitmapFont(String fontName){
		BitmapFont font = new BitmapFont(GameContants.sTextureManager, GameContants.sAssetManager, FONT_PREFIX+fontName);
		font.load();
		return font;
	}
	
	public static Sound loadSound(String fileName){
		try {
			return SoundFactory.createSoundFromAsset(GameContants.sMainActivity.getEngine().getSoundManager(), 
					GameContants.sMainActivity, AUDIO_PREFIX+fileName);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Music loadMusic(String fileName){
		try {
			return MusicFactory.createMusicFromAsset(GameContants.sMainActivity.getEngine().getMusicManager(), 
					GameContants.sMainActivity, AUDIO_PREFIX+fileName);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Glyphs go into a 256x256 atlas with antialiasing on. The atlas texture is loaded before the
	 * font, and both are loaded before returning.
	 */
	public static Font loadTTFFont(String fontName, int fontSize, int color){
		ITexture fontTexture = new  BitmapTextureAtlas(GameContants.sTextureManager , 256 , 256 , TextureOptions.BILINEAR);
		Font font = FontFactory.createFromAsset(GameContants.sFontManager, fontTexture, GameContants.sAssetManager, FONT_PREFIX+fontName, fontSize, true, color);
		fontTexture.load();
		font.load();
		return font;
	}

}
