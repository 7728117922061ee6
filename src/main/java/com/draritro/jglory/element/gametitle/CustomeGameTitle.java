/*
 * Base class for the per-mode title bars: a transparent 480×60 rectangle that holds up to four
 * TitleItem readouts (level, score, best score, depth). A subclass's createGameTitle chooses which
 * readouts to create and where. Each setter writes to its readout, so the matching create method
 * must run before it. Score, best score and depth are also kept as ints for the getters.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.EntityRecycleUtil;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * 游戏title,里面包含两个部分,一个部分在左边,装载着当前等级,游戏模式,游戏深度等.
 * 另一个装载着得分信息
 */
public abstract class CustomeGameTitle extends Rectangle
{
	public static final float WIDTH_TITLE_AREA = 480f;
	public static final float HEIGHT_TITLE_AREA = 60f;
	public static final float TITLE_TEXT_Y = 8f;
	private TitleItem mLevelItem;
	private TitleItem mScoreItem;
	private TitleItem mBestScoreItem;
	private int mCurrentScore = 0;
	private int mBestScore = 0;
	private TitleItem mDeepItem;
	private int mCurrentDeep = 0;

	public abstract void createGameTitle();

	public abstract int getGameTitleMode();

	public CustomeGameTitle()
	{
		this(0f, 0f, WIDTH_TITLE_AREA, HEIGHT_TITLE_AREA, GameContants.sVertexBufferObjectManager);
	}

	private CustomeGameTitle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		// A transparent colour hides the rectangle itself, so only the attached readouts are
		// drawn.
		this.setColor(Color.TRANSPARENT);
	}

	/**
	 * 产生当前等级显示元素. 该等级元素由两个部分组成， 一部分为title,一部分为具体的等级信息
	 * 
	 * @param pX
	 *            等级信息的x坐标位置
	 * @param pY
	 *            等级信息的y坐标位置
	 */
	public void createLevelItem(float pX, float pY)
	{
		mLevelItem = new TitleItem(pX, pY);
		mLevelItem.createSriteTitleItem(ResourceManager.getInstance().mGlobalResource.mTitleLevel);
		mLevelItem.setContentTextColor(Color.YELLOW);
		this.attachChild(mLevelItem);
	}

	/**
	 * Releases all four readouts, including any that this mode never created.
	 */
	public void recyle()
	{
		EntityRecycleUtil.release(mLevelItem);
		EntityRecycleUtil.release(mScoreItem);
		EntityRecycleUtil.release(mBestScoreItem);
		EntityRecycleUtil.release(mDeepItem);
	}

	public void setLevel(int level)
	{
		mLevelItem.setContent(String.valueOf(level));
	}

	public void createScoreItem(float pX, float pY)
	{
		mScoreItem = new TitleItem(pX, pY);
		mScoreItem.createSriteTitleItem(ResourceManager.getInstance().mGlobalResource.mTitleScore);
		mScoreItem.setContentTextColor(Color.YELLOW);
		this.attachChild(mScoreItem);
	}

	public void setScore(int score)
	{
		// The int is stored alongside the displayed text so that getCurrentScore needs no text
		// parsing.
		mCurrentScore = score;
		mScoreItem.setContent(String.valueOf(score));
	}

	public void createBestScoreItem(float pX, float pY)
	{
		mBestScoreItem = new TitleItem(pX, pY);
		mBestScoreItem.createSriteTitleItem(ResourceManager.getInstance().mGlobalResource.mTitleBestScore);
		mBestScoreItem.setContentTextColor(Color.YELLOW);
		this.attachChild(mBestScoreItem);
	}

	public void setBestScore(int score)
	{
		mBestScore = score;
		mBestScoreItem.setContent(String.valueOf(score));
	}

	public int getBestScore()
	{
		return mBestScore;
	}

	public int getCurrentScore()
	{
		return mCurrentScore;
	}

	public void createDeepItem(float pX, float pY)
	{
		mDeepItem = new TitleItem(pX, pY);
		mDeepItem.createSriteTitleItem(ResourceManager.getInstance().mGlobalResource.mTittleDeep);
		mDeepItem.setContentTextColor(Color.YELLOW);
		this.attachChild(mDeepItem);
	}

	public void setDeep(int deep)
	{
		mCurrentDeep = deep;
		mDeepItem.setContent(String.valueOf(deep));

	}

	public void addDepth(int deep)
	{
		// Adds to the stored depth rather than replacing it: a depth of 40 followed by
		// addDepth(15) shows 55.
		mCurrentDeep += deep;
		mDeepItem.setContent(String.valueOf(mCurrentDeep));
	}

	public int getDeep()
	{
		return mCurrentDeep;
	}

}
