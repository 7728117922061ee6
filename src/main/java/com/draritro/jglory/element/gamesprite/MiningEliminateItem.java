/*
 * Models one grid cell of diggable ground in the mining mode: a tiled sprite whose frame index
 * always equals the number of hits it still needs. When the cell is filled, prouduceMineralByDeep
 * picks a random hit count from the depth band and may attach a centred reward jewel;
 * produceGrassMineral makes a one-hit cell instead. Each showEliminatedAnimation call removes one
 * hit and reports to the listener, and startMineralRise slides the cell to a new row. The cell is
 * laid out on a 66-pixel grid, with a 5-pixel vertical offset added to the Y position.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class MiningEliminateItem extends AnimatedSprite
{
	private static final String TAG = MiningEliminateItem.class.getSimpleName();
	/**
	 * Width of one depth band: depths below 100 form the first band, below 200 the second, and
	 * anything deeper the third.
	 */
	private static final int MINERAL_LEVEL_COUNT = 100;
	// 在列方向上,Item 离Row 和col 须要一段offset.
	// MineralEliminateMapItem在父节点的位置与它的内具体元素位置会有一段偏差,必须引入细微的调整
	public static final float HORINZONAL_OFFSET = 0f;
	public static final float VERTICAL_OFFSET = 5f;

	/**
	 * Written by the constructor and setRow, but getRow derives the row from the current Y
	 * instead, so a cell that is mid-rise reports its on-screen row.
	 */
	private int mRow = 0;
	private int mColumn = 0;
	// 由于可以破碎多次,则用这变量来控制
	private int mNeedEliminateCount = 0;
	/**
	 * Set only when a jewel is attached, as (type index + 1) * 50; it stays 0 for cells without a
	 * jewel.
	 */
	private int mMineralRewardScore = 0;
	/**
	 * Stays -1 unless createMineralJewels attaches a jewel, in which case it holds that jewel's
	 * frame index.
	 */
	private int mMineralRewardTypeIndex = -1;

	private OnMineralEliminateStateListener mOnEliminateStateListener;
	// 对于同一行中的矿宝石掉落,由于有动画持续时间的原因,会有同一个item调用多次掉落的情况
	// 由这个flag来控制
	private boolean mIsJewelFalling = false;

	public void setOnEliminateStateListener(OnMineralEliminateStateListener onEliminateStateListener)
	{
		this.mOnEliminateStateListener = onEliminateStateListener;
	}

	private MiningEliminateItem(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public MiningEliminateItem(int row, int column)
	{
		// The base position ignores the offsets; setMapPosition then moves the sprite to the
		// offset grid position.
		this(column * 66f, row * 66f,
				ResourceManager.getInstance().mGlobalResource.mMineralLand, GameContants.sVertexBufferObjectManager);
		mRow = row;
		mColumn = column;
		this.setMapPosition(row, column);
	}

	public void setMapPosition(int row, int col)
	{
		setPosition(HORINZONAL_OFFSET + col * 66f, VERTICAL_OFFSET + row * 66f);
	}

	/**
	 * 根据深度的不同,产生不同类型的矿石
	 * 
	 * @param deep
	 * 
	 */
	public void prouduceMineralByDeep(int deep)
	{
		// The hit count must be chosen first, because a jewel is only created for one-hit cells.
		// The final setter makes the sprite's frame match that count.
		mNeedEliminateCount = initNeedEliminateCount(deep);
		createMineralJewels(mNeedEliminateCount, deep);
		setNeedEliminateCount(mNeedEliminateCount);
	}

	/**
	 * 该MineralItem 不再是一整块地皮,而是变成草
	 */
	public void produceGrassMineral()
	{
		mNeedEliminateCount = 1;
		setNeedEliminateCount(mNeedEliminateCount);
		this.setCurrentTileIndex(0);

	}

	private int initNeedEliminateCount(int deep)
	{
		int needEliminateCount = 0;
		// 概率问题:
		// 0 -100m :
		// 2/3 一个石头
		// 1/3 两个石头

		// 100 -200m
		// 40%一个
		// 40%两个
		// 20%三个

		// 200m 以上
		// 1/3一个
		// 1/3两个
		// 1/3三个
		if (deep < MINERAL_LEVEL_COUNT)
		{
			// AndEngine's MathUtils.random(int, int) includes both ends, so there are three
			// outcomes: only 2 gives two hits (1/3), and 0 or 1 gives one hit (2/3).
			int mineralProbability = MathUtils.random(0, 2);
			if (mineralProbability == 2)
			{
				needEliminateCount = 2;
			}
			else
			{
				needEliminateCount = 1;
			}

		}
		else if (deep < 2 * MINERAL_LEVEL_COUNT)
		{
			// Five outcomes, 0 to 4: 0 or 1 gives one hit (40%), 2 or 3 gives two hits (40%), and
			// 4 gives three hits (20%).
			int mineralProbability = MathUtils.random(0, 4);
			if (mineralProbability < 2)
			{
				needEliminateCount = 1;
			}
			else if (mineralProbability < 4)
			{
				needEliminateCount = 2;
			}
			else
			{
				needEliminateCount = 3;
			}
		}
		else
		{
			// Three equally likely outcomes map directly to one, two or three hits.
			int mineralProbability = MathUtils.random(0, 2);
			if (mineralProbability == 0)
			{
				needEliminateCount = 1;
			}
			else if (1 == mineralProbability)
			{
				needEliminateCount = 2;
			}
			else
			{
				needEliminateCount = 3;
			}
		}

		return needEliminateCount;
	}

	/**
	 * 在产生矿石的时候,产生相应的矿宝石. 只需破碎一次的矿石有 1/3 的概率产生宝石
	 */
	private void createMineralJewels(int needEliminateCount, int deep)
	{
		if (1 == needEliminateCount)
		{
			int mineralJewelProbability = MathUtils.random(0, 2);
			if (mineralJewelProbability == 0)
			{
				AnimatedSprite mineralJewel = new AnimatedSprite(0f, 0f, ResourceManager.getInstance().mGlobalResource.mMineralJewel,
						GameContants.sVertexBufferObjectManager);
				// 分为三级,每种级别占有100m长度
				int mineralTypeIndex = -1;
				// Deeper bands unlock more jewel kinds: 2 kinds below 100, 4 below 200, and 6
				// beyond that.
				if (deep < MINERAL_LEVEL_COUNT)
				{
					// 矿石分为两种
					mineralTypeIndex = MathUtils.random(0, 1);
				}
				else if (deep < 2 * MINERAL_LEVEL_COUNT)
				{
					// 矿石分为四种
					mineralTypeIndex = MathUtils.random(0, 3);
				}
				else
				{
					// 矿石分为6种
					mineralTypeIndex = MathUtils.random(0, 5);
				}
				mMineralRewardTypeIndex = mineralTypeIndex;
				// For example, type index 3 gives (3 + 1) * 50 = 200 points; the values run from
				// 50 up to 300.
				mMineralRewardScore = (mineralTypeIndex + 1) * 50;
				mineralJewel.setCurrentTileIndex(mineralTypeIndex);
				this.attachChild(mineralJewel);
				// Centres the jewel inside the cell using both sprites' sizes. This only works
				// because the jewel is a child, so its coordinates are relative to the cell.
				mineralJewel.setPosition((this.getWidth() - mineralJewel.getWidth()) / 2, (this.getHeight() - mineralJewel.getHeight()) / 2);
			}
		}
	}

	public int getMineralJewelTypeIndex()
	{
		return mMineralRewardTypeIndex;
	}

	public int getMineralRewardScore()
	{
		return mMineralRewardScore;
	}

	/**
	 * 矿石每次都只会破碎一阶段, 破碎后通知监听者.
	 */
	public synchronized void showEliminatedAnimation()
	{
		// At zero hits the call returns without notifying, so extra taps on a cleared cell never
		// drive the count negative or fire duplicate events.
		if (mNeedEliminateCount == 0)
			return;
		setNeedEliminateCount(mNeedEliminateCount - 1);
		if (mOnEliminateStateListener != null)
		{
			mOnEliminateStateListener.onEliminateFinished(this);
		}

	}

	public synchronized int getNeedEliminateCount()
	{
		return mNeedEliminateCount;
	}

	public void setRow(int row)
	{
		mRow = row;
		setY(VERTICAL_OFFSET + row * 66f);

	}

	public void setColumn(int column)
	{
		mColumn = column;
		setX(column * 66f);
	}

	public int getRow()
	{
		// Converts Y back to a row, rounding to the nearest row: Y = 104 gives (99 / 66) + 0.5 =
		// 2.0, so row 2; Y = 71 gives 1.5, so row 1.
		return (int) ((this.getY() - VERTICAL_OFFSET) / 66f + 0.5f);
	}

	public int getColumn()
	{
		return mColumn;
	}

	public void setNeedEliminateCount(int needEliminateCount)
	{
		mNeedEliminateCount = needEliminateCount;
		// The frame index is the remaining hit count, so frame 0 is the cleared or grass look and
		// frames 1–3 show one to three hits left.
		setCurrentTileIndex(mNeedEliminateCount);

	}

	/**
	 * 开始矿石item 向上冒起的动画
	 * 
	 * @param row
	 */
	public void startMineralRise(int row)
	{
		float oldYPosition = this.getY();
		float destinationYPosition = row * CustomeGameSprite.GRID_ITEM_HEIGHT + VERTICAL_OFFSET;
		// No move is started if the cell already sits at the target Y.
		if (oldYPosition != destinationYPosition)
		{
			// While a rise is running, any further call is ignored, even one with a different
			// target row; the flag is cleared only when the one-second modifier finishes.
			if (!mIsJewelFalling)
			{
				mIsJewelFalling = true;
				MoveModifier downMoveModifier = new MoveModifier(1f, this.getX(), this.getX(), oldYPosition, destinationYPosition);
				downMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						mIsJewelFalling = false;
					}
				});
				this.registerEntityModifier(downMoveModifier);
			}
		}
	}

	/**
	 * Only onEliminateFinished is invoked from this class, once after each hit is removed.
	 */
	public interface OnMineralEliminateStateListener
	{
		public void onEliminateStarted(MiningEliminateItem item);

		public void onEliminateFinished(MiningEliminateItem item);
	}
}
