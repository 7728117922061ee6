/*
 * Hosts the game on an engine activity that keeps one root scene and switches screens by changing
 * that root's child scene between loading, home, level-choice and game scenes. onCreateScene shows
 * the loading scene and starts resource loading on the UI thread, and the loading listener then
 * animates to the home scene. Each transition method starts the outgoing scene's dismiss
 * animation, builds the next scene when it starts, and on its end attaches that scene and plays
 * its display animation. When leaving a game or level scene, the old scene is recycled on the
 * update thread, while the home scene is kept and reused. Lifecycle callbacks stop and resume
 * background audio, pause a running game and start or stop analytics tracking.
 */
package com.draritro.jglory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.KeyEvent;

import com.ixnotro.Ixnotro;
import com.ixnotro.utils.App;
import com.lornelio.util.AdsUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.draritro.jglory.audiomanager.AudioManager;
import com.draritro.jglory.entity.MTAnimationScene;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.SNSUtil;
import com.draritro.jglory.util.rating.RatingUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

public class MainActivity extends SimpleLayoutGameActivity {

	/**
	 * Null until the loading scene's dismiss animation starts; after that it is reused every time
	 * play returns home, which onResume relies on.
	 */
	private HomeScene mHomeScene;
	/**
	 * Built in onCreateResources, which runs before onCreateScene, so onCreateScene can use it.
	 */
	private LoadingScene mLoadingScene;
	/**
	 * Root scene; the visible screen is its child scene, which onPause and onKeyDown read.
	 */
	public Scene mMainScene;
	/**
	 * Replaced each time a game starts, from either the home scene or the level scene.
	 */
	public GameScene mGameScene;
	public LevelScene mLevelScene;
	App app;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera covers the game's fixed target size, and FillResolutionPolicy stretches it to
		// fill the surface in fixed portrait.
		final Camera mCamera = new Camera(0, 0, GameContants.GAME_TARGET_WIDTH, GameContants.GAME_TARGET_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// Music and sound are enabled here, before the engine is built, because the engine only
		// creates its music and sound managers when these flags are set.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		mCamera.setZClippingPlanes(-100, 100);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// The static game constants get this activity first; onResume and onPause later re-run
		// this when its activity reference is null.
		GameContants.initContants(this);
		// The loading scene's own resources are loaded before the LoadingScene is built, so it can
		// be shown while the rest loads.
		ResourceManager.getInstance().mLoadingSceneResource.loadResource();
		mLoadingScene = new LoadingScene(this);
	}

	@Override
	protected Scene onCreateScene() {
		app = Ixnotro.getFeaturedApp(this);
		// The root scene stays in place, and the loading scene becomes its first child.
		mMainScene = new Scene();
		mLoadingScene.createScene();
		mMainScene.setChildScene(mLoadingScene);
		// The listener is attached before the load is posted to the UI thread, so the finish
		// callback has a target.
		mLoadingScene.setMTLoadingListener(mLoadingListener);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingScene.loadResource();
			}
		});
		
		 // The rating check also runs on the UI thread and is queued after the resource load
		 // request.
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RatingUtil rUtil=new RatingUtil(MainActivity.this);
				rUtil.rating();				
			}
		});
		
		return mMainScene;
	}
	
	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Background sound resumes only once the home scene exists and is not mid-animation; on
		// first start, onFinishLoading starts it instead.
		if (mHomeScene != null && !mHomeScene.isPlayingAnimation()) {
			if(GameContants.sMainActivity == null) {
				GameContants.initContants(this);
			}
			AudioManager.getInstance().playBackgroundSound();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(GameContants.sMainActivity == null) {
			GameContants.initContants(this);
		}
		AudioManager.getInstance().stopBackgroundSound();
		// A game that is the visible child, not animating and not already paused shows its pause
		// dialog, so the player comes back to a paused game.
		if (mGameScene != null && mMainScene.getChildScene().equals(mGameScene)
				&& !mGameScene.isPlayingAnimation() && !mGameScene.isGamePause()) {
			mGameScene.showPauseDialog();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press plays the button effect before it is routed.
		AudioManager.getInstance().playGameEffectSound(ResourceManager.getInstance().mAudioResource.mButton);
		if (keyCode == KeyEvent.KEYCODE_BACK && mMainScene != null) {
			// Back is handed to the current child scene, cast to MTAnimationScene, so each screen
			// decides what Back does; other keys take default handling.
			return ((MTAnimationScene)mMainScene.getChildScene()).onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public synchronized void onGameDestroyed() {
		super.onGameDestroyed();
		
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mLoadingScene.recycle();
				mHomeScene.recycle();
				EntityRecycleUtil.recycleEntity(mHomeScene);
				EntityRecycleUtil.recycleEntity(mLoadingScene);
			}
		});
		// After engine teardown and queuing the recycle of the loading and home scenes, the
		// process is ended with System.exit(0).
		System.gc();
		System.exit(0);
	}
	
	private final LoadingScene.MTLoadingListener mLoadingListener = new LoadingScene.MTLoadingListener() {
		@Override
		public void onStartLoading() {
			
		}
		
		@Override
		public void onFinishLoading() {
			
			// The switch to home is posted to the UI thread, while background music starts right
			// away on the calling thread.
			MainActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showMainSceneFromLoadingScene();
					showFeatuedAppDialog();
				}
			});
			
			AudioManager.getInstance().playBackgroundSound();
		}
	};
	
	private void showMainSceneFromLoadingScene() {
		// The home scene is built when the dismiss animation starts, so it is ready to attach,
		// wire up and animate in when that animation ends; the interstitial ad is requested at
		// once, not after the animation.
		mLoadingScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				mHomeScene = new HomeScene(MainActivity.this);
				mHomeScene.createScene();
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				mMainScene.setChildScene(mHomeScene);
				mHomeScene.setOnHomeActionListener(mHomeActionListener);
				mHomeScene.startSwitchSceneDisplayAnimation(null);
			}
		});
		(new AdsUtil()).ShowInsertScreenADS(this);
	}
	
	public void showMainSceneFromGameScene() {
		mGameScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				// The home scene is reused, not rebuilt, so only its audio state is refreshed.
				mHomeScene.refreshGameAudioState();
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				// Home is attached before the game scene is released, so the scene being recycled
				// is no longer the child on screen.
				mMainScene.setChildScene(mHomeScene);
				mHomeScene.startSwitchSceneDisplayAnimation(null);
				/*
				 * recycle gameScene and its resource
				 */
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mGameScene.recycle();
						EntityRecycleUtil.release(mGameScene);
					}
				});
			}
		});
	}
	
	/**
	 * The game is built as the home dismiss animation starts, and startGame runs only when the
	 * game's display animation ends, so play does not begin mid-transition; the home scene is kept
	 * for the return trip.
	 */
	public void showGameSceneFromMainScene(final int gameMode, final int level) {
		mHomeScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				mGameScene = new GameScene(MainActivity.this);
				mGameScene.createScene(gameMode, level);
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				mMainScene.setChildScene(mGameScene);
				mGameScene.startSwitchSceneDisplayAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
					@Override
					public void onSceneChangeAnimationStart() {
						
					}
					
					@Override
					public void onSceneChangeAnimationEnd() {
						mGameScene.startGame();
					}
				});
			}
		});
	}
	
	/**
	 * Level choice always starts arcade mode, so picking level 5 gives
	 * createScene(GAME_MODE_ARCADE, 5).
	 */
	public void showGameSceneFromLevelScene(final int levelIndex) {
		mLevelScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				mGameScene = new GameScene(MainActivity.this);
				mGameScene.createScene(GameContants.GAME_MODE_ARCADE, levelIndex);
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				// Recycling of the level scene is only queued on the update thread, so it runs
				// after this callback has attached the game scene.
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mLevelScene.recycle();
						EntityRecycleUtil.release(mLevelScene);
					}
				});
				mMainScene.setChildScene(mGameScene);
				mGameScene.startSwitchSceneDisplayAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
					@Override
					public void onSceneChangeAnimationStart() {
						
					}
					
					@Override
					public void onSceneChangeAnimationEnd() {
						mGameScene.startGame();
					}
				});
			}
		});
	}
	
	/**
	 * A new LevelScene is built for each visit, with its selection listener attached at creation
	 * so a picked level leads into showGameSceneFromLevelScene.
	 */
	public void showLevelChooseSceneFromMainScene() {
		mHomeScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				mLevelScene = new LevelScene(MainActivity.this);
				mLevelScene.createScene();
				mLevelScene.setOnGameLevelSelectedListener(mGameLevelSelectedListener);
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				mMainScene.setChildScene(mLevelScene);
				mLevelScene.startSwitchSceneDisplayAnimation(null);
			}
		});
	}
	
	public void showMainSceneFromMainLevelChooseScene() {
		// Nothing is built when this starts, because the existing home scene is reattached; the
		// level scene is recycled after home is on screen.
		mLevelScene.startSwitchSceneDismissAnimation(new MTAnimationScene.MTSceneChangeAnimationListener() {
			@Override
			public void onSceneChangeAnimationStart() {
				
			}
			
			@Override
			public void onSceneChangeAnimationEnd() {
				mMainScene.setChildScene(mHomeScene);
				mHomeScene.startSwitchSceneDisplayAnimation(null);
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mLevelScene.recycle();
						EntityRecycleUtil.release(mLevelScene);
					}
				});
			}
		});
	}
	
	private final LevelScene.OnGameLevelSelectedListener mGameLevelSelectedListener = new LevelScene.OnGameLevelSelectedListener() {
		@Override
		public void onGameLevelSelected(int levelIndex) {
			showGameSceneFromLevelScene(levelIndex);
		}
	};
	
	private final HomeScene.OnHomeActionListener mHomeActionListener = new HomeScene.OnHomeActionListener() {
		@Override
		public void onHomeActionClick(int actionID) {
			// Arcade goes through level choice first, mineral and timer modes go straight into a
			// game at level 1, sharing sends text ending in the package name, and unknown IDs are
			// ignored.
			switch (actionID) {
			case START_ARCADE_GAME_INDEX:
				 
				Random rnd = new Random(); 
				 int val = rnd.nextInt(2);    //2 is Upper Bound
				 
					if(val==0){
						
						 runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}
				showLevelChooseSceneFromMainScene();

				break;
			case START_MINERAL_GAME_INDEX:
				showGameSceneFromMainScene(GameContants.GAME_MODE_MINERAL, 1);
				break;
				
			case START_TIMER_GAME_INDEX:
				showGameSceneFromMainScene(GameContants.GAME_MODE_TIMER, 1);
				break;
				
			case SHARE_INDEX:
				SNSUtil.share(GameContants.sMainActivity, "A Amazing game for you!",
						"Hi, I am enjoying a amazing game named Jewels Pro"
								+ "It's so wonderful, you can't miss it! Here is the link "
								+ getPackageName());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	/**
	 * The engine draws into the surface view with this ID inside the activity_main layout.
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and stops in onStop, following the visible part of the
		// lifecycle.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@SuppressLint("NewApi")
	public static AlertDialog.Builder getAlertDialogBuilder( Activity activity ) {
		// Build.VERSION.SDK is parsed as a number; below Honeycomb, for example API 10, the plain
		// builder is used, since the themed constructor does not exist there.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(activity);
		} else {
			// SDK_INT >= Honeycomb
			return new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
	}

	private static Hashtable<String, String> createMetaData(){
		Hashtable<String, String> metaData = new Hashtable<String, String>();
		metaData.put("gender", "male");
		metaData.put("orientation", "straight");
		metaData.put("income", "50000");
		metaData.put("keywords", "jewels, game");
		return metaData;
	}
	
	private void showFeatuedAppDialog(){
	}
	
	private static MMAdView interAdView;
	/**
	 * Static, so code without a MainActivity reference can request the same interstitial ad shown
	 * on the way to the home scene.
	 */
	public static void showInterstitial(Activity activity) {
		(new AdsUtil()).ShowInsertScreenADS(activity);
	}
}
