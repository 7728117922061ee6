/*
 * Draws one cell of a level-select grid as a transparent rectangle that carries a LevelInfo. The
 * constructor only stores that info. createLevelElement must be called afterwards to attach the
 * children in order: first the background, then the level number, then the stars. A locked level
 * shows only the background, on its second frame. An unlocked level uses the first background
 * frame and also shows its number and stars.
 */
package com.draritro.jglory.element.Level;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class LevelItem extends Rectangle {

	private final LevelInfo mLevelInfo;

	private Text mLevelNum; // 关数

	private TiledSprite mLevelStar; // 星星

	private AnimatedSprite mLevelBackground; // 背景图

	protected float sX;
	protected boolean isClick;

	public LevelItem(LevelInfo levelInfo, float pX, float pY, float pWith,
			float pHeight) {
		super(pX, pY, pWith, pHeight, GameContants.sVertexBufferObjectManager);
		// The rectangle is transparent, so only the attached children are visible.
		this.setColor(Color.TRANSPARENT);
		this.mLevelInfo = levelInfo;
	}

	public int getLevel() {
		return this.mLevelInfo.getLevel();
	}

	public LevelInfo getLevelInfo() {
		return this.mLevelInfo;
	}

	/**
	 * Must be called once after construction; calling it again attaches a second set of children.
	 */
	public void createLevelElement() {
		this.createLevelBackground();
		this.createLevelNum(getLevel());
		this.createLevelStar();
	}

	private void createLevelBackground() {
		this.mLevelBackground = new AnimatedSprite(0, 0,
				ResourceManager.getInstance().mGlobalResource.mLevelItemBg,
				this.getVertexBufferObjectManager());
		mLevelBackground.setPosition(1, 0);
		this.attachChild(mLevelBackground);

		// Tile 1 is the locked look and tile 0 the unlocked look, chosen from the current lock
		// state only when the cell is built.
		if (mLevelInfo.isLock()) {
			mLevelBackground.setCurrentTileIndex(1); // 关卡未解锁:选择第二张图
		} else {
			mLevelBackground.setCurrentTileIndex(0); // 关卡已解锁:选择第一张图
		}
	}

	private void createLevelNum(int level) {
		if (!mLevelInfo.isLock()) {
			// The initial "0000" text sizes the Text's character capacity, so level numbers of up
			// to four digits fit.
			this.mLevelNum = new Text(0, 0,
					ResourceManager.getInstance().mGlobalResource.mScoreFont,
					"0000", GameContants.sVertexBufferObjectManager);
			this.mLevelNum.setText(String.valueOf(level));
			// 这里设置关数在关卡格子中水平居中
			mLevelNum.setPosition((90 - mLevelNum.getWidth()) / 2, 18);
			mLevelNum.setColor(Color.YELLOW);
			this.attachChild(mLevelNum);
		}
	}

	private void createLevelStar() {
		if (!mLevelInfo.isLock()) {
			this.mLevelStar = new TiledSprite(0, 0,
					ResourceManager.getInstance().mGlobalResource.mLevelStarState,
					this.getVertexBufferObjectManager());
			mLevelStar.setPosition(15, 55);
			this.attachChild(mLevelStar);
			if (mLevelInfo.isLock()) {
				mLevelStar.setCurrentTileIndex(0); // 0星
			} else {
				// The star count is used directly as the tile index, so 2 stars shows tile 2.
				mLevelStar.setCurrentTileIndex(mLevelInfo.getStar());
			}
		}
	}

}
