/*
 * Abstract countdown widget: a background sprite holding a minutes:seconds text and an
 * MTProgressBar, both kept in step with the remaining seconds. Subclasses supply the maximum and
 * starting time through the two abstract getters, and initGameTime copies those into the fields
 * and pushes them to the bar and text. A repeating one-second TimerHandler, active only while
 * registered on this sprite, calls addTime(-1) and then reports the new remaining time to the
 * optional listener. Start and resume register the handler, stop resets and unregisters it, and
 * restart reloads the times before registering it again.
 */
package com.draritro.jglory.element.gameprogress;

import com.draritro.jglory.entity.MTProgressBar;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;
import com.draritro.jglory.util.TimeFormate;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * <p>
 * GameProgress 进度条元素实现类<br>
 * 
 * 进度条定义：<br>
 * 1)由ProgressBar和Text组成<br>
 * 2)ProgressBar表示剩余时间<br>
 * 3)Text以分：秒显示剩余时间<br>
 * 
 * 进度条行为：<br>
 * 1)startTimer开始计时<br>
 * 2)stopTimer暂停计时，resumeTimer恢复计时<br>
 * 3)restartTimer重新进行计时<br>
 * 
 */
public abstract class GameProgress extends Sprite {
    // GameSceneProgress坐标位置
    private static final float X_COORDINATE = 0F;
    private static final float Y_COORDINATE = 664F;

    /** 默认的最大倒计时时间 */
    protected static final int DEFAULT_MAX_TIME = 7 * 60;

    /** 进度条 */
    private MTProgressBar mMTProgressBar;

    /** 进度条改变监听器 */
    private MTProgressBar.OnMTProgressChangeListener mMTProgressChangeListener;

    /** 时间表示：分：秒 */
    private Text mProgressTime;

    /** 游戏最大时间 */
    private int mGameMaxTime = 0;

    /** 游戏剩余时间 */
    private int mGameCurrentTime = 0;

    /**
     * Fires every 1 s and re-arms itself; the count is not clamped, so after 0 it goes negative
     * for as long as the handler stays registered.
     */
    private final TimerHandler mTimerHandler = new TimerHandler(1, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            /** 每秒钟减去1 */
            addTime(-1);

            // The listener receives the value after the decrement, e.g. 60 becomes 59 and 59 is
            // passed.
            if (mMTProgressChangeListener != null) {
                mMTProgressChangeListener.onProgressChange(mGameCurrentTime);
            }
        }
    });

    /**
     * Private, so every instance takes the fixed position and background texture from the public
     * constructor.
     */
    private GameProgress(float pX, float pY, ITextureRegion pTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public GameProgress() {
        this(X_COORDINATE, Y_COORDINATE, ResourceManager.getInstance().mGlobalResource.mProgressBarBg,
                GameContants.sVertexBufferObjectManager);
        // Runs during construction, so initGameTime calls subclass overrides before subclass
        // fields are assigned; a subclass that depends on its own state must call initGameTime
        // again.
        createGameProgressElement();
    }

    /**
     * 创建游戏元素（进度条和倒计时），在构造函数中被调用
     */
    private void createGameProgressElement() {
        createProgressTime();
        createProgressBar();

        // 在创建完ProgressBar和ProgressTime之后，初始化时间
        initGameTime();
    }

    /**
     * 按getGameMaxTime和getGameInitialTime初始化时间（子类在其构造函数中设置好后再调用）
     */
    protected void initGameTime() {
        mGameMaxTime = getGameMaxTime();
        mGameCurrentTime = getGameInitialTime();
        // Both fields must be set first, because initGameProgress only copies them to the bar and
        // text.
        initGameProgress();
    }

    /**
     * 创建时间元素，用于表示剩余时间
     */
    private void createProgressTime() {
        // The placeholder also fixes this AndEngine Text's character capacity at its length
        // (five), so formatted times must fit in that.
        mProgressTime = new Text(37, 5, ResourceManager.getInstance().mGlobalResource.mCustomeGameFont, "04:59",
                GameContants.sVertexBufferObjectManager);
        mProgressTime.setScale(0.8f);
        attachChild(mProgressTime);
    }

    /**
     * 创建进度条元素，用于表示剩余时间
     */
    private void createProgressBar() {
        // Placed inside the background to the right of the time text; its coordinates are relative
        // to this sprite.
        mMTProgressBar = new MTProgressBar(93, 7, -1, -1, GameContants.sVertexBufferObjectManager);
        attachChild(mMTProgressBar);
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        registerUpdateHandler(mTimerHandler);
    }

    /**
     * 暂停计时
     */
    public void stopTimer() {
        // Resetting discards the partly elapsed second, so after resumeTimer the next tick comes a
        // full second later.
        mTimerHandler.reset();
        unregisterUpdateHandler(mTimerHandler);
    }

    /**
     * 暂停后恢复计时
     */
    public void resumeTimer() {
        registerUpdateHandler(mTimerHandler);
    }

    /**
     * 重新计时
     */
    public void restartTimer() {
        // Reloads max and starting time from the subclass, refreshing bar and text, then registers
        // the tick handler.
        initGameTime();
        startTimer();
    }

    /**
     * 初始化
     */
    private void initGameProgress() {
        // The maximum is set before the current value so the bar shows the new value against the
        // new maximum.
        mMTProgressBar.setMaxProgress(mGameMaxTime);
        mMTProgressBar.setProgress(mGameCurrentTime);
        mProgressTime.setText(TimeFormate.formatTime(mGameCurrentTime));
    }

    /**
     * 添加时间，timeLength值为正则表示增加时间，为负则表示减少时间
     * 
     * @param timeLength
     *            增加或减少的秒数
     */
    public synchronized void addTime(int timeLength) {
        // Positive values come from bonuses and -1 from each tick; e.g. 30 plus 10 shows 40 on the
        // bar and in the text, and synchronized keeps concurrent changes from overwriting each
        // other.
        mGameCurrentTime += timeLength;
        mMTProgressBar.setProgress(mGameCurrentTime);
        mProgressTime.setText(TimeFormate.formatTime(mGameCurrentTime));

    }

    /**
     * 获得当前游戏剩余时间
     */
    public int getGameCurrentProgress() {
        return mGameCurrentTime;
    }

    public void setOnMTProgressChangeListener(MTProgressBar.OnMTProgressChangeListener onMTProgressChangeListener) {
        this.mMTProgressChangeListener = onMTProgressChangeListener;
    }

    /**
     * 获得进度条剩余时间的X坐标位置
     */
    public float getProgressX() {
        // Absolute X of the bar's fill end: this sprite's X plus the bar's offset plus the bar's
        // own progress position.
        return getX() + mMTProgressBar.getX() + mMTProgressBar.getProgressX();
    }

    /**
     * 获得进度条剩余时间的Y坐标位置
     */
    public float getProgressY() {
        // Absolute Y: this sprite's Y plus the bar's vertical offset inside it.
        return getY() + mMTProgressBar.getY();
    }

    /**
     * 获得最大倒计时时间
     */
    public abstract int getGameMaxTime();

    /**
     * 获得初始倒计时时间
     * 
     * @return 剩余时间从获取的值开始递减
     */
    public abstract int getGameInitialTime();

}
