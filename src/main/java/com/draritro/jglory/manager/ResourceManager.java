/*
 * Central holder for the game's textures, fonts, music and sounds, reached through one lazily
 * created shared instance. Three inner groups fill their public fields by calling ResourceLoader
 * in their loadResource method: general images and fonts, audio, and the loading-screen
 * background. Being inner classes they reach the enclosing instance, which is how the
 * loading-screen group also triggers the audio load. loadGameResource fills only the general
 * group, so audio fields such as the button click sound stay null until the loading-screen group
 * has been loaded; callers then read the public fields directly.
 */
package com.draritro.jglory.manager;

import com.draritro.jglory.util.ResourceLoader;

import android.graphics.Color;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class ResourceManager {

	
	/**
	 * Created on the first getInstance call and kept afterwards; no method here clears it.
	 */
	private static ResourceManager sResourceManager;
	private static final String IMAGES_PROFIX_PATH ="images/";
	
	/**
	 * Each of the three groups below implements this by assigning every one of its fields; calling
	 * it again replaces each field with a newly loaded asset.
	 */
	public static interface GameResource {
		 public abstract void loadResource();
	}
	
	/**
	 * The group objects exist as soon as the manager does, but all their fields are null until the
	 * matching loadResource runs; final fixes the group objects while their fields still change.
	 */
	public final GlobalResource mGlobalResource = new GlobalResource();
	public final AudioResource mAudioResource = new AudioResource();
	public final LoadingSceneResource mLoadingSceneResource =new LoadingSceneResource();
	

	/**
	 * synchronized makes the null check and the creation one step, so concurrent first calls still
	 * end up sharing a single instance.
	 */
	public static synchronized ResourceManager getInstance(){
		if(sResourceManager == null){
			sResourceManager = new ResourceManager();
		}
		return sResourceManager;
	}
	
	/**
	 * Private, leaving getInstance as the only way to obtain a manager.
	 */
	private  ResourceManager() {         
    }  
	
	/**
	 * Loads only the general images and fonts; audio and the loading background need a separate
	 * call to mLoadingSceneResource.loadResource.
	 */
	public void loadGameResource(){
		mGlobalResource.loadResource();
	}
	
	/**
	 * Loading this group also loads all music and sounds, so it has to run before any button click
	 * plays mButton.
	 */
	public class LoadingSceneResource implements GameResource{
		
		
		/**
		 * Null until loadResource runs.
		 */
		public ITextureRegion mLoadingBg;
		
		@Override
		public void loadResource() {
			// Reaches the enclosing manager's audio group, which works only because this is an
			// inner class rather than a static nested one; audio is loaded before the background
			// image.
			mAudioResource.loadResource();
			mLoadingBg = ResourceLoader.loadResources("ic_loading.jpg");
		}
		
	}
	
	/**
	 * Images, tiled frame sets and fonts for the rest of the game, all filled in one pass by
	 * loadResource.
	 */
	public class GlobalResource implements GameResource{
		
		public ITextureRegion  mSharkingAnimation; 
		public ITextureRegion  mTitleSharkingAnimation; 
		public ITextureRegion mBackgroundITextureRegion;
		public ITextureRegion mLevelSceneBackground;
		public ITextureRegion mAracadeModeBackground;
		public ITextureRegion mTimerModeBackground;
		public ITextureRegion mMineralModeBackground;
		public ITextureRegion mMineralModeBackground2;
		public ITextureRegion mStarGray;
		public ITextureRegion mStarLighting;
		public ITextureRegion mMineralButton;
		public ITextureRegion mYourScore;
		public ITextureRegion mTimeBonus;
		public ITextureRegion mBestScore;
		public ITextureRegion mLevelComplete;
		public ITextureRegion mContinueButton;
		public ITextureRegion mLeftProgressBar;
		public ITextureRegion mMiddleProgressBar;
		public ITextureRegion mRightProgressBar;
		public ITextureRegion mProgressBarBg;
		public ITextureRegion mArcadeButton;
		public ITextureRegion mTimerButton;
		public ITiledTextureRegion mPauseGameButton;
		public ITextureRegion mPauseGameTitle;
		public ITextureRegion mRestartButton;
		public ITextureRegion mMenuButton;
		public ITiledTextureRegion mGameBackgroundMusic;
		public ITextureRegion mResumeButton;
		

		public ITiledTextureRegion mGameEffectSound;
		public ITiledTextureRegion mHotApp;
		public ITiledTextureRegion mShare;
		public ITiledTextureRegion mLevelPage1;
		public ITiledTextureRegion mLevelPage2;
		public ITiledTextureRegion mLevelPage3;
		public ITiledTextureRegion mLevelPage4;
		public ITiledTextureRegion mLevelPage5;
		public ITiledTextureRegion mLevelItemBg;
		public ITiledTextureRegion mLevelNumber;
		public ITiledTextureRegion mLevelStarState;
		public ITiledTextureRegion mJewels1;
		public ITiledTextureRegion mJewels2;
		public ITiledTextureRegion mJewels3;
		public ITiledTextureRegion mJewels4;
		public ITiledTextureRegion mJewels5;
		public ITiledTextureRegion mJewels6;
		
		 public ITiledTextureRegion mJewelEliminate1;
		 public ITiledTextureRegion mJewelEliminate2;
		 public ITiledTextureRegion mJewelEliminate3;
		 public ITiledTextureRegion mJewelEliminate4;
		 public ITiledTextureRegion mJewelEliminate5;
		 public ITiledTextureRegion mJewelEliminate6;
		 public ITiledTextureRegion mEliminateLightingJewel;
		 public ITiledTextureRegion mEliminateTimerJewel;
		 public ITiledTextureRegion mGameOverSymbolJewel;
		 
		 public ITiledTextureRegion mEliminateLightingAnimation;
		 public ITextureRegion mGameGridBg;
		 
		 public Font mCustomeGameFont;
		 public Font mScoreFont;
		 
		 public ITiledTextureRegion mEliminateItemBg;
		 public ITiledTextureRegion mSelectionBorderBg;
		 public ITiledTextureRegion mBombJewelAnimation;
		 public ITiledTextureRegion mEliminateRowLightingAnimation;
		 public ITiledTextureRegion mEliminateColumnLightingAnimation;
		 public ITextureRegion mNoMovableJewelTips;
		 public ITiledTextureRegion mSwapTips;
		 
		 public ITextureRegion mTotalTime;
		 public ITextureRegion  mGameOverTitle;
		 public ITiledTextureRegion  mComboScore;
		 public ITextureRegion  mExcellent;
		 public ITextureRegion  mExcellent2;
		 public ITextureRegion  mPerfect;
		 public ITextureRegion  mPerfect2;
		 public ITextureRegion  mGood;
		 public ITextureRegion  mGood2;
		 public ITiledTextureRegion  mNormalScore;
		 public ITiledTextureRegion mMineralJewel;
		 public ITiledTextureRegion mMineralLand;
		 public ITiledTextureRegion mNormalScoreEffect;
		 public ITextureRegion  mTimerAdder;
		 
		 public ITextureRegion  mBestDepth;
		 public ITextureRegion  mYourDepth;
		 
		 public ITextureRegion   mTitleSeparato;
		 public ITextureRegion  mTittleDeep;
		 public ITextureRegion  mTitleScore;
		 public ITextureRegion  mTitleBestScore;
		 public ITextureRegion  mTitleLevel;
		 public ITiledTextureRegion  mLandEliminateAnimation;
		 public ITiledTextureRegion  mLandEliminateAnimation2;
		 public ITiledTextureRegion  mLandEliminateAnimation3;
		 public ITextureRegion  mAddTimeBonus;

		 
		/**
		 * Each line loads one asset and stores it straight into its field; no load reads another
		 * field, so reordering lines changes only the load order, not the result.
		 */
		public void loadResource() {
			mSharkingAnimation = ResourceLoader.loadResources("ic_sharking_animation.png");
			mTitleSharkingAnimation = ResourceLoader.loadResources("ic_title_sharking_animation.png");
			mBackgroundITextureRegion = ResourceLoader.loadResources("ic_background.jpg");
			mLevelSceneBackground = ResourceLoader.loadResources("ic_level_scene_bg.jpg");
			mAracadeModeBackground = ResourceLoader.loadResources("ic_arcade_scene_bg.jpg");
			mTimerModeBackground = ResourceLoader.loadResources("ic_timer_scene_bg.jpg");
			mMineralModeBackground = ResourceLoader.loadResources("ic_mineral_scene_bg.jpg");
			
			mMineralModeBackground2 = ResourceLoader.loadResources("ic_mineral_scene_bg2.png");
			// Tiled regions take two counts besides the file name; they have to match the frame
			// grid of that image, since tiled sprites pick frames by index.
			mGameBackgroundMusic = ResourceLoader.loadTileResources("ic_music.png", 2, 1);
			mGameEffectSound = ResourceLoader.loadTileResources("ic_sound.png", 2, 1);
			mHotApp = ResourceLoader.loadTileResources("ic_top_app.png",1, 1);
			mShare = ResourceLoader.loadTileResources("ic_share.png", 1, 1);
			mLevelItemBg = ResourceLoader.loadTileResources("ic_level_item_bg.png", 2, 1);
			mLevelNumber = ResourceLoader.loadTileResources("ic_level_number.png", 9, 5);
			mLevelStarState = ResourceLoader.loadTileResources("ic_level_start.png", 1, 3);
			mLevelPage1 = ResourceLoader.loadTileResources("ic_level_page1.png", 2, 1);
			mLevelPage2 = ResourceLoader.loadTileResources("ic_level_page2.png", 2, 1);
			mLevelPage3 = ResourceLoader.loadTileResources("ic_level_page3.png", 2, 1);
			mLevelPage4 = ResourceLoader.loadTileResources("ic_level_page4.png", 2, 1);
			mLevelPage5 = ResourceLoader.loadTileResources("ic_level_page5.png", 2, 1);
			
			mArcadeButton = ResourceLoader.loadResources("ic_arcade.png");
			mMineralButton = ResourceLoader.loadResources("ic_mineral.png");
			mTimerButton = ResourceLoader.loadResources("ic_timer.png");
			
			mPauseGameButton = ResourceLoader.loadTileResources("ic_game_pause.png", 1, 2);
			mPauseGameTitle = ResourceLoader.loadResources("ic_pause_title.png");
			mRestartButton = ResourceLoader.loadResources("ic_restart.png");
			mMenuButton = ResourceLoader.loadResources("ic_menu.png");
			mResumeButton = ResourceLoader.loadResources("ic_resume.png");
			// The six jewel sets share the same counts, so their images have to share one frame
			// layout.
			mJewels1 = ResourceLoader.loadTileResources("ic_jewel1.png", 3, 4);
			mJewels2 = ResourceLoader.loadTileResources("ic_jewel2.png", 3, 4);
			mJewels3 = ResourceLoader.loadTileResources("ic_jewel3.png", 3, 4);
			mJewels4 = ResourceLoader.loadTileResources("ic_jewel4.png", 3, 4);
			mJewels5 = ResourceLoader.loadTileResources("ic_jewel5.png", 3, 4);
			mJewels6 = ResourceLoader.loadTileResources("ic_jewel6.png", 3, 4);
			
			 // The six eliminate sets also share one layout, while the timer jewel below uses
			 // different counts.
			 mJewelEliminate1 = ResourceLoader.loadTileResources("ic_jewel_eliminate_1.png", 3, 2);
			 mJewelEliminate2 = ResourceLoader.loadTileResources("ic_jewel_eliminate_2.png", 3, 2);
			 mJewelEliminate3 = ResourceLoader.loadTileResources("ic_jewel_eliminate_3.png", 3, 2);
			 mJewelEliminate4 = ResourceLoader.loadTileResources("ic_jewel_eliminate_4.png", 3, 2);
			 mJewelEliminate5 = ResourceLoader.loadTileResources("ic_jewel_eliminate_5.png", 3, 2);
			 mJewelEliminate6 = ResourceLoader.loadTileResources("ic_jewel_eliminate_6.png", 3, 2);
			 mEliminateLightingJewel = ResourceLoader.loadTileResources("ic_lighting_jewel.png", 3, 2);
			 mEliminateTimerJewel = ResourceLoader.loadTileResources("ic_timer_jewel.png", 4, 3);
			 mGameOverSymbolJewel = ResourceLoader.loadTileResources("ic_gameover_star.png", 3, 2);
			 mEliminateLightingAnimation = ResourceLoader.loadTileResources("ic_eliminate_lighting.png", 4, 1);
			 mGameGridBg = ResourceLoader.loadResources("ic_game_chessboard.png");
			 // Two loadTTFFont calls on the same font file, differing only in size and colour: 20
			 // in white here, 35 in yellow for the score.
			 mCustomeGameFont = ResourceLoader.loadTTFFont("custome_font.TTF", 20, Color.WHITE);
			mScoreFont =  ResourceLoader.loadTTFFont("custome_font.TTF", 35, Color.YELLOW);
			mEliminateItemBg = ResourceLoader.loadTileResources("ic_grid_item_eliminate_bg.png", 4, 1);
			mSelectionBorderBg = ResourceLoader.loadTileResources("ic_selection_border.png", 2, 1);
			mBombJewelAnimation = ResourceLoader.loadTileResources("ic_fire_jewel_animation.png", 3, 3);
			mEliminateRowLightingAnimation = ResourceLoader.loadTileResources("ic_eliminate_row_animation.png", 1, 4);
			mEliminateColumnLightingAnimation = ResourceLoader.loadTileResources("ic_eliminate_column_animation.png",4, 1);
			
			mLevelComplete = ResourceLoader.loadResources("ic_level_complete.png");
			mBestScore = ResourceLoader.loadResources("ic_best_score.png");
			mYourScore = ResourceLoader.loadResources("ic_your_score.png");
			mTimeBonus = ResourceLoader.loadResources("ic_time_bonus.png");
			mStarGray = ResourceLoader.loadResources("ic_star_gray.png");
			mStarLighting = ResourceLoader.loadResources("ic_star_lighting.png");
			mContinueButton = ResourceLoader.loadResources("ic_continue.png");
			
			mLeftProgressBar = ResourceLoader.loadResources("ic_level_progress_left.png");
			mMiddleProgressBar = ResourceLoader.loadResources("ic_level_progress_middle.png");
			mRightProgressBar = ResourceLoader.loadResources("ic_level_progress_right.png");
			mProgressBarBg = ResourceLoader.loadResources("ic_progress_bg.png");
			
			mGameOverTitle = ResourceLoader.loadResources("ic_game_over.png");
			
			mYourDepth =ResourceLoader.loadResources("ic_your_depth.png"); 
			mBestDepth =ResourceLoader.loadResources("ic_best_depth.png"); 
			mTotalTime =ResourceLoader.loadResources("ic_total_time.png"); 
			// Combo, normal score and score effect share the same counts, so their images need the
			// same frame grid.
			mComboScore = ResourceLoader.loadTileResources("ic_combo_animation.png", 3, 5);
			mNormalScore = ResourceLoader.loadTileResources("ic_normal_score.png", 3, 5);
			mNormalScoreEffect = ResourceLoader.loadTileResources("ic_normal_score_effect.png", 3, 5);
			
			mExcellent = ResourceLoader.loadResources("ic_reward_excellent.png");
			mExcellent2= ResourceLoader.loadResources("ic_reward_excellent_2.png");
			mPerfect= ResourceLoader.loadResources("ic_reward_perfect.png");
			 mPerfect2= ResourceLoader.loadResources("ic_reward_perfect2.png");
			 mGood= ResourceLoader.loadResources("ic_reward_good.png");
			mGood2= ResourceLoader.loadResources("ic_reward_good2.png");
			
			mTimerAdder = ResourceLoader.loadResources("ic_timer_adder.png");
			
			mMineralJewel = ResourceLoader.loadTileResources("ic_mineral_jewel.png", 3, 3);
			// Loaded from a jpg, unlike the other tiled sets here, which all use png.
			mMineralLand = ResourceLoader.loadTileResources("ic_mineral_land.jpg", 2, 2);
			mNoMovableJewelTips = ResourceLoader.loadResources("ic_no_movable_jewels.png");
			mSwapTips = ResourceLoader.loadTileResources("ic_swap_tips.png", 2, 2);
			mTitleSeparato = ResourceLoader.loadResources("ic_title_separator.png");
			mTittleDeep=ResourceLoader.loadResources("ic_title_deep.png");
			mTitleScore=ResourceLoader.loadResources("ic_title_score.png");
			mTitleBestScore=ResourceLoader.loadResources("ic_title_best_score.png");
			mTitleLevel=ResourceLoader.loadResources("ic_title_level.png");
		 
			 // The three land eliminate sets share one layout, like the jewel eliminate sets
			 // above.
			 mLandEliminateAnimation = ResourceLoader.loadTileResources("ic_land_elimination.png", 3, 2);
			 mLandEliminateAnimation2 = ResourceLoader.loadTileResources("ic_land2_elimination.png", 3, 2);
			 mLandEliminateAnimation3 = ResourceLoader.loadTileResources("ic_land3_elimination.png", 3, 2);
			 
			mAddTimeBonus = ResourceLoader.loadResources("ic_add_time_bonus.png");
			
		}
		
		
	}
	
	/**
	 * Music and sound effects, loaded only through the loading-screen group and never by
	 * loadGameResource.
	 */
	public class AudioResource implements GameResource{
		public Music  mBackground;
		public  Sound mButton;
		public  Sound mIlegalSwapSound;
		public  Sound mBombEffect;
		public  Sound mBlitz;
		public  Sound mEliminateJewels;
		public  Sound mEliminateRowAndColumn;
		public  Sound mJewelFall;
		public  Sound mSuccessfully;
		public  Sound mFailed;
		public  Sound mNoMoveSound;
		public  Sound mComboSound;
		public  Sound mLandEliminate;
		public  Sound mGameOverSymbolDash;
		

		/**
		 * Sounds and music come through separate ResourceLoader methods that match the Sound and
		 * Music field types.
		 */
		public void loadResource() {
			// The click sound used by both button classes.
			mButton = ResourceLoader.loadSound("button.ogg");
			mBackground = ResourceLoader.loadMusic("background.mp3");
			// Only the background music is set to loop; none of the Sound fields get such a
			// setting here.
			mBackground.setLooping(true);
			
			mIlegalSwapSound = ResourceLoader.loadSound("ic_illegal_move.ogg");
			mBombEffect = ResourceLoader.loadSound("bomb.ogg");
			mBlitz = ResourceLoader.loadSound("blitz.ogg");
			mEliminateJewels = ResourceLoader.loadSound("jewels.ogg");
			mJewelFall = ResourceLoader.loadSound("fall.ogg");
			mGameOverSymbolDash = ResourceLoader.loadSound("dash.ogg");
			mEliminateRowAndColumn = ResourceLoader.loadSound("elec_row.ogg");
			mNoMoveSound = ResourceLoader.loadSound("nomove.ogg");
			
			mComboSound = ResourceLoader.loadSound("jewel_combo.ogg");
			// The remaining sounds are independent of one another, so their order does not matter.
			mLandEliminate =ResourceLoader.loadSound("ic_land_fall.ogg");
			mSuccessfully =ResourceLoader.loadSound("ic_successfully.ogg");
			mFailed =ResourceLoader.loadSound("ic_failed.ogg");
		}

		
	}
	
}
