/*
 * An abstract scene that covers transitions with a full-screen black rectangle whose alpha is
 * animated. The display animation fades the black away over 0.3 s to reveal the scene, and the
 * dismiss animation fades black in over 0.8 s to hide it. Each fade sets the shared playing flag
 * while its modifier runs and forwards start and end to an optional listener. When a fade
 * finishes, removal of the rectangle is queued on the update thread. Subclasses supply resource
 * loading, content building and recycling, and the held activity's engine camera gives the screen
 * size.
 */
package com.draritro.jglory.entity;

import android.view.KeyEvent;

import com.draritro.jglory.util.GameContants;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * 拥有消失和显示动画的场景，用于场景之间的切换时的动画。
 * 
 * <p>
 * 该场景的子类应该实现 {@link #loadResource()}等抽象方法
 */
public abstract class MTAnimationScene extends Scene {

	/**
	 * 场景切换的动画监听器
	 */
	public interface MTSceneChangeAnimationListener {

		/**
		 * Called when either fade begins, just after the playing flag is set.
		 */
		public void onSceneChangeAnimationStart();

		/**
		 * Called when a fade finishes, before the playing flag is cleared and possibly before the
		 * queued detach has run.
		 */
		public void onSceneChangeAnimationEnd();
	}

	/** 在该时段内显示动画 */
	private static final float DISPLAY_DURATION_OF_ANIMATION = 0.3f;

	/** 该时段内消失动画 */
	private static final float DISMISS_DURATION_OF_ANIMATION = 0.8f;

	/** 全透明的alpha值 */
	private static final float ANIMATION_TRANSPARENT_ALPHA = 0.0f;

	/** 全不透明的alpha值 */
	private static final float ANIMATION_OPACITY_ALPHA = 1.0f;

	/** 是否播放动画的flag */
	private boolean mIsPlayingAnimation = false;

	/** 显示动画的过渡的黑色矩形 */
	private Rectangle mRectangle;

	/** 显示动画的AlphaModifier */
	private AlphaModifier mDisplayAlphaModifier;

	/** 消失动画的AphaModifier */
	private AlphaModifier mDismissAlphaModifier;

	/**
	 * Supplies the camera size and vertex buffer manager, and is used to queue detaches on the
	 * update thread.
	 */
	private final BaseGameActivity mSimpleBaseGameActivity;

	public MTAnimationScene(BaseGameActivity myBaseGameActivity) {
		super();
		mSimpleBaseGameActivity = myBaseGameActivity;
	}

	/**
	 * 
	 * 开始显示动画；黑色矩形从全不透明渐变为全透明
	 * 
	 * @param mSceneChangeAnimationListener 动画回调
	 */
	public void startSwitchSceneDisplayAnimation(final MTSceneChangeAnimationListener mSceneChangeAnimationListener) {
		// Each call creates a new rectangle and replaces mRectangle, so recycleRectangle can only
		// reach the most recent one.
		mRectangle = new Rectangle(0, 0, getScreenWidth(), getScreenHeight(), GameContants.sVertexBufferObjectManager);
		mDisplayAlphaModifier = new AlphaModifier(DISPLAY_DURATION_OF_ANIMATION, ANIMATION_OPACITY_ALPHA, ANIMATION_TRANSPARENT_ALPHA);
		mDisplayAlphaModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// The flag is set when the modifier reports its start, not when this method is
				// called.
				mIsPlayingAnimation = true;
				if (mSceneChangeAnimationListener != null)
					mSceneChangeAnimationListener.onSceneChangeAnimationStart();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				// AndEngine is thread-unsafe
				mSimpleBaseGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachChild(pItem);
					}
				});

				if (mSceneChangeAnimationListener != null)
					mSceneChangeAnimationListener.onSceneChangeAnimationEnd();
				// The flag is cleared after the listener returns, so isPlayingAnimation still
				// reports true inside onSceneChangeAnimationEnd.
				mIsPlayingAnimation = false;
			}
		});
		mRectangle.setColor(Color.BLACK);
		// The rectangle starts fully opaque, so the scene is covered in black until the fade
		// begins.
		mRectangle.setAlpha(ANIMATION_OPACITY_ALPHA);
		attachChild(mRectangle);
		mRectangle.registerEntityModifier(mDisplayAlphaModifier);
	}

	/**
	 * 
	 * 是否正在播放动画
	 * <p>
	 * 包括显示和消失动画
	 * 
	 * @return
	 */
	public boolean isPlayingAnimation() {
		// This is true from the start callback of either fade until its finish callback; both
		// fades share this one flag.
		return mIsPlayingAnimation;
	}

	/**
	 * 
	 * 开始消失动画；黑色矩形从全透明渐变为全不透明
	 * 
	 * @param mSceneChangeAnimationListener 动画回调
	 */
	public void startSwitchSceneDismissAnimation(final MTSceneChangeAnimationListener mSceneChangeAnimationListener) {
		// The rectangle starts fully transparent and ends opaque, so the screen turns fully black
		// over 0.8 s before the queued detach removes it.
		mRectangle = new Rectangle(0, 0, getScreenWidth(), getScreenHeight(), getVertexBufferObjectManager());
		mRectangle.setColor(Color.BLACK);
		mRectangle.setAlpha(ANIMATION_TRANSPARENT_ALPHA);
		mDismissAlphaModifier = new AlphaModifier(DISMISS_DURATION_OF_ANIMATION, ANIMATION_TRANSPARENT_ALPHA, ANIMATION_OPACITY_ALPHA);
		mDismissAlphaModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				mIsPlayingAnimation = true;
				if (mSceneChangeAnimationListener != null)
					mSceneChangeAnimationListener.onSceneChangeAnimationStart();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				// AndEngine is thread-unsafe
				mSimpleBaseGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachChild(pItem);
					}
				});

				if (mSceneChangeAnimationListener != null)
					mSceneChangeAnimationListener.onSceneChangeAnimationEnd();
				mIsPlayingAnimation = false;
			}
		});
		mRectangle.registerEntityModifier(mDismissAlphaModifier);
		attachChild(mRectangle);
	}

	/**
	 * 
	 * 获取 {@link BaseGameActivity}
	 * 
	 * @return
	 */
	public BaseGameActivity getSimpleBaseGameActivity() {
		return mSimpleBaseGameActivity;
	}

	/**
	 * 
	 * 分离 {@link MTAnimationScene#mRectangle}，
	 * 其由
	 * {@link MTAnimationScene#startSwitchSceneDisplayAnimation(MTSceneChangeAnimationListener)}和
	 * {@link MTAnimationScene#startSwitchSceneDismissAnimation(MTSceneChangeAnimationListener)}
	 * 创建和附着
	 */
	public void recycleRectangle() {
		if (mRectangle != null) {
			// The null check covers calls made before either animation has ever started.
			detachChild(mRectangle);
		}
	}

	// ===========================================================
	// Abstract methods
	// ===========================================================
	/**
	 * 加载资源
	 * <p>
	 * 
	 * Note:在子场景中重写该方法
	 */
	public abstract void loadResource();

	/**
	 * 创建场景内容
	 * <p>
	 * Note：在子场景中重写该方法
	 */
	public abstract void createScene();

	/**
	 * 创建场景的背景内容
	 * <p>
	 * Note：在子场景中重写该方法
	 */
	public abstract void createBackground();

	/**
	 * 回收场景内容
	 * <p>
	 * 回收在{@link #createScene()}中可回收的资源,
	 * 并且当场景切换到另一个场景时需要把该场景的内容都detach
	 */
	public abstract void recycle();

	/**
	 * 按键事件，默认消费所有按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key as handled; subclasses can override this to return false
		// for keys they do not handle.
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public float getScreenWidth() {
		// The screen size is taken as the camera size, so the transition rectangle covers exactly
		// the camera view.
		return mSimpleBaseGameActivity.getEngine().getCamera().getWidth();
	}

	public float getScreenHeight() {
		return mSimpleBaseGameActivity.getEngine().getCamera().getHeight();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mSimpleBaseGameActivity.getVertexBufferObjectManager();
	}

}
