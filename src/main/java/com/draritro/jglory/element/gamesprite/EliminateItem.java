/*
 * Board-cell target that shows how many more hits it needs through the tile index of an animated
 * tiled texture. Each showEliminatedAnimation plays a two-half flip: after the first half the
 * count drops by one and the tile changes, and after the second half the listener is told if the
 * count has reached zero. applyRotation is overridden so that the entity's rotation turns around
 * the Y axis, which produces the flip. Row and column are kept both in fields and in the sprite's
 * position.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * EliminatedItem 待消除区域的元素实现类
 * 
 * 特征：
 * 1、具有旋转动画特效
 * 2、根据彩宝消除情况变更状态
 * 
 */
public class EliminateItem extends AnimatedSprite {
    private int mRow = 0;
    private int mColumn = 0;

    /** 当前待消除元素距离被消除时还要消除的彩宝个数，默认为0 */
    private int mNeedEliminateCount = 0;

    /** 是否正在播放消除旋转动画 */
    private boolean mIsEliminateRotaion = false;
    
    /** 监听<code>EliminateItem</code>消除状态监听器 */
    private OnEliminateStateListener mOnEliminateStateListener ;

    /**
     * 设置<code>EliminateItem</code>消除状态监听器
     * 
     * @param onEliminateStateListener
     *            消除完成时被通知的监听器
     */
    public void setOnEliminateStateListener(OnEliminateStateListener onEliminateStateListener) {
        this.mOnEliminateStateListener = onEliminateStateListener;
    }

    public static final float HORINZONAL_OFFSET = 0f;
    public static final float VERTICAL_OFFSET = 5f;

    private EliminateItem(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }
    
    /**
     * 构造方法
     * 
     * @param row
     * @param column
     * @param needEliminateCount 需要消除的次数
     */
    public EliminateItem(int row, int column, int needEliminateCount) {
        // The count from level data is stored minus one as the tile index: 3 gives tile 2, which
        // takes two animations to clear. A value of 1 gives tile 0, which showEliminatedAnimation
        // ignores. This initial position lacks VERTICAL_OFFSET, so callers follow it with
        // setMapPosition.
        this(column * CustomeGameSprite.GRID_ITEM_WIDTH, row * CustomeGameSprite.GRID_ITEM_HEIGHT, 
                ResourceManager.getInstance().mGlobalResource.mEliminateItemBg,
                GameContants.sVertexBufferObjectManager);
        
        // 图块索引从0开始，因此第一次设置时需要-1
        setNeedEliminateCount(needEliminateCount - 1);
        this.mRow = row;
        this.mColumn = column;
    }

    /**
     * 根据所在的行列设置显示位置
     */
    public void setMapPosition(int row, int col) {
        setPosition(HORINZONAL_OFFSET + col * CustomeGameSprite.GRID_ITEM_WIDTH,
                VERTICAL_OFFSET + row * CustomeGameSprite.GRID_ITEM_HEIGHT);
    }

    /**
     * 覆写旋转绘制的方式，绕旋转中心沿Y轴旋转，形成翻转效果
     */
    @Override
    protected void applyRotation(final GLState pGLState) {
        final float rotation = this.mRotation;

        // Skipped at 0; otherwise the model view moves to the pivot, turns around (0,1,0) instead
        // of the Z axis, and moves back.
        if (rotation != 0) {
            final float rotationCenterX = this.mRotationCenterX;
            final float rotationCenterY = this.mRotationCenterY;

            pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
            pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
            pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
        }
    }

    /**
     * 显示消除动画
     */
    public synchronized void showEliminatedAnimation() {
        // 避免一个EliminateItem接受2次动画执行
        if (!mIsEliminateRotaion && getCurrentTileIndex() != 0) {
            // Set before the animation starts, so a second call while it runs does nothing; tile 0
            // is also ignored because nothing is left to remove.
            mIsEliminateRotaion = true;
            RotationModifier rotationModifier1 = new RotationModifier(0.3f, 0, 180);
            RotationModifier rotationModifier2 = new RotationModifier(0.3f, 180, 360);
            rotationModifier1.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Runs between the halves, so the lowered count appears during the 180–360°
                    // turn.
                    setNeedEliminateCount(mNeedEliminateCount - 1);
                }
            });
            rotationModifier2.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The flag is cleared before the listener call, so the item can be animated
                    // again even if it is not removed.
                    mIsEliminateRotaion = false;
                    // Notifies only at zero; e.g. from tile 2 the first animation leaves 1 without
                    // a call, and the second reaches 0 and calls the listener.
                    if (mNeedEliminateCount == 0 && mOnEliminateStateListener != null) {
                        mOnEliminateStateListener.onEliminateFinished(EliminateItem.this);
                    }
                }
            });
            SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(rotationModifier1,
                    rotationModifier2);

            // Two 0.3 s halves, 0.6 s in total.
            registerEntityModifier(sequenceEntityModifier);
        }
    }
    
    /**
     * 重新设置EliminateItem的行
     * 
     * @param row
     *            是行标从0开始
     */
    public void setRow(int row) {
        this.mRow = row;
        // Adds VERTICAL_OFFSET to stay aligned with setMapPosition; setColumn adds no horizontal
        // offset, which gives the same X because HORINZONAL_OFFSET is 0.
        setY(VERTICAL_OFFSET + row * CustomeGameSprite.GRID_ITEM_HEIGHT);
    }

    /**
     * 重新设置EliminateItem的列
     * 
     * @param column
     *            是列标从0开始
     */
    public void setColumn(int column) {
        this.mColumn = column;
        setX(column * CustomeGameSprite.GRID_ITEM_WIDTH);
    }

    /**
     * 得到当前EliminateItem在背景中的行
     */
    public int getRow() {
        return this.mRow;
    }

    /**
     * 得到当前EliminateItem在背景中的列
     */
    public int getColumn() {
        return this.mColumn;
    }
    
    /**
     * 设置当前EliminateItem距离被消除完还要消除的彩宝个数，并显示对应的图块
     * 
     * @param needEliminateCount
     *            还要消除的彩宝个数
     */
    public void setNeedEliminateCount(int needEliminateCount) {
        this.mNeedEliminateCount = needEliminateCount;
        // The count is also the tile index, so the tiled texture needs a tile for every count
        // used.
        setCurrentTileIndex(this.mNeedEliminateCount);
    }
    
    /**
     * 
     * <p>Description 监听<code>EliminateItem</code>消除状态监听器<br>
     *
     */
    public interface OnEliminateStateListener {
        /**
         * <code>EliminateItem</code>消除时触发的方法调用
         * 
         * @param eliminateItem
         *                      需要被移除的<code>EliminateItem</code> 
         */
        public void onEliminateFinished(EliminateItem eliminateItem);
    }
}
