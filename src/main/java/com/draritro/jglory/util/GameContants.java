/*
 * Global holder for engine services taken from the main activity, along with the 480x800 design
 * size, the game mode ids and on-screen labels. initContants must run before any other static
 * user. recycle clears the activity, the vertex buffer manager and the level list.
 */
package com.draritro.jglory.util;

import android.content.res.AssetManager;

import com.draritro.jglory.MainActivity;

import java.util.ArrayList;

import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GameContants {

	public static final float GAME_TARGET_WIDTH = 480;
	public static final float GAME_TARGET_HEIGHT = 800;
	public static VertexBufferObjectManager sVertexBufferObjectManager;
	public static TextureManager sTextureManager;
	public static AssetManager sAssetManager;
	public static MainActivity sMainActivity;
	public static FontManager sFontManager;
	
	/**
	 * 100 is only the starting capacity, not a limit.
	 */
	public static ArrayList<String[]> sArcadeModeLevel = new ArrayList<String[]>(100);
	
	public static final int GAME_MODE_ARCADE  = 0;
	public static final int GAME_MODE_MINERAL = 1;
	public static final int GAME_MODE_TIMER   = 2;
	
	public static void initContants(MainActivity mainActivity){
		sMainActivity = mainActivity;
		sVertexBufferObjectManager = mainActivity.getVertexBufferObjectManager();
		sTextureManager = mainActivity.getTextureManager();
		sAssetManager = mainActivity.getAssets();
		sFontManager = mainActivity.getFontManager();
	}
	
	
	/**
	 * After this, sArcadeModeLevel is null and must not be used until it is reassigned; the
	 * texture, asset and font managers are kept.
	 */
	public static void recycle() {
		sMainActivity = null;
		sVertexBufferObjectManager = null;
		sArcadeModeLevel.clear();
		sArcadeModeLevel = null;
	}
	
	/**
	 * Only usable between initContants and recycle, because it goes through sMainActivity.
	 */
	public static void runOnUpdateThread(Runnable runnable) {
		sMainActivity.runOnUpdateThread(runnable);
	}
	public static final String LEVEL = "LEVEL";
	public static final String SCORE = "SCORE";
	public static final String BESTSCORE = "BEST SCORE";
	public static final String DEEP = "deep";
}
