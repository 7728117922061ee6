/*
 * A progress bar built from three sprites (left cap, stretchable middle and right cap) inside a
 * transparent fixed-size rectangle. setProgress clamps the value to between 0 and the maximum and
 * hides all three sprites at zero. Otherwise it shows them, stretches the middle to that share of
 * the full bar width and lines the caps up again around it. The right cap's position marks the
 * current progress point for callers.
 */
package com.draritro.jglory.entity;

import com.draritro.jglory.manager.ResourceManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * 进度条
 */
public class MTProgressBar extends Rectangle {
	public static interface OnMTProgressChangeListener {
		void onProgressChange(int progress);
	}

	private static final String TAG = MTProgressBar.class.getSimpleName();

	/** 进度条的高度 */
	public static final float PROGRESS_BAR_HEIGHT = 18;
	/** 进度条的宽度 */
	public static final float PROGRESS_BAR_WIDTH = 330;

	Sprite mLeftProgressBar;

	Sprite mMiddleProgressBar;
	Sprite mRightProgressBar;

	private int mMaxProgressCount = 100;
	private int mCurrentProgress = 0;

	public MTProgressBar(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		// The pWidth and pHeight arguments are not used; the bar is always 330 by 18.
		super(pX, pY, PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT, pVertexBufferObjectManager);
		createElement();
		// The container itself is transparent, so only the three sprites are seen.
		setColor(Color.TRANSPARENT);
	}

	private void createElement() {
		// Progress Bar
		createLeftProgressBar();
		createMiddleProgressBar();
		createRightProgressBar();
	}

	private void createLeftProgressBar() {
		mLeftProgressBar = new Sprite(0, 0, ResourceManager.getInstance().mGlobalResource.mLeftProgressBar, getVertexBufferObjectManager());
		this.attachChild(mLeftProgressBar);
		mLeftProgressBar.setVisible(false);

	}

	private void createMiddleProgressBar() {
		// The middle sprite starts 9 units to the right of the left cap, the same offset that
		// refreshProgressComponetPosition uses.
		mMiddleProgressBar = new Sprite(mLeftProgressBar.getX() + 9, 0, ResourceManager.getInstance().mGlobalResource.mMiddleProgressBar, getVertexBufferObjectManager());
		this.attachChild(mMiddleProgressBar);
		mMiddleProgressBar.setVisible(false);
	}

	private void createRightProgressBar() {
		// The right cap sits at the end of the middle sprite. The creation order matters because
		// each sprite's position reads the one created before it.
		mRightProgressBar = new Sprite(mMiddleProgressBar.getX() + mMiddleProgressBar.getWidth(), 0, ResourceManager.getInstance().mGlobalResource.mRightProgressBar,
				getVertexBufferObjectManager());
		this.attachChild(mRightProgressBar);
		mRightProgressBar.setVisible(false);
	}

	public void setMaxProgress(int maxProgress) {
		// This takes effect at the next setProgress; the bar is not resized here.
		mMaxProgressCount = maxProgress;
	}

	/**
	 * 获取进度的X位置:该进度点
	 * 
	 * @return
	 */
	public float getProgressX() {
		// This is the end of the middle part as laid out by the last setProgress with a non-zero
		// value.
		return mRightProgressBar.getX();
	}

	/**
	 * 获取进度的Y位置:该进度点
	 * 
	 * @return
	 */
	public float getProgressY() {
		return mRightProgressBar.getY();
	}

	public void setProgress(int gameProgress) {

		// 限制边界
		if (gameProgress > mMaxProgressCount) {
			// Example: with a maximum of 100, a value of 150 becomes 100 and a value of -5 becomes
			// 0.
			gameProgress = mMaxProgressCount;
		}

		if (gameProgress < 0) {
			gameProgress = 0;
		}

		// 更新当前游戏的进度
		mCurrentProgress = gameProgress;

		// 如果进度是0的话将隐藏进度
		if (gameProgress == 0) {
			// At zero all three sprites are hidden and the middle width is left unchanged;
			// mCurrentProgress is already set to 0.
			dismissProgressComponent();
		} else {
			// 显示进度条
			showProgressComponent();
			// 当前进度百分比
			float ratio = (float) gameProgress / mMaxProgressCount;
			// 设置该进度长度
			float progressLength = PROGRESS_BAR_WIDTH * ratio;
			// Example: progress 25 of a maximum of 100 gives a ratio of 0.25 and a middle width of
			// 330 * 0.25 = 82.5.
			mMiddleProgressBar.setWidth(progressLength);
			// The positions are recomputed after the width change so that the right cap follows
			// the new end of the middle sprite.
			refreshProgressComponetPosition();
		}
	}

	/**
	 * 获取当前进度
	 * 
	 * @return
	 */
	public int getProgress() {
		return mCurrentProgress;
	}

	/**
	 * 刷新进度的位置
	 */
	private void refreshProgressComponetPosition() {
		mLeftProgressBar.setPosition(0, 0);
		mMiddleProgressBar.setPosition(mLeftProgressBar.getX() + 9, 0);
		mRightProgressBar.setPosition(mMiddleProgressBar.getX() + mMiddleProgressBar.getWidth(), 0);
	}

	/**
	 * 显示进度条的组建
	 */
	private void showProgressComponent() {
		mLeftProgressBar.setVisible(true);
		mMiddleProgressBar.setVisible(true);
		mRightProgressBar.setVisible(true);
	}

	/**
	 * 隐藏组件
	 */
	public void dismissProgressComponent() {
		mLeftProgressBar.setVisible(false);
		mMiddleProgressBar.setVisible(false);
		mRightProgressBar.setVisible(false);
	}

}
