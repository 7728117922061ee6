/*
 * Arcade countdown whose maximum and starting time shrink with the level: 210 s minus 10 s per
 * full block of ten levels, so level 25 gives 190 s.
 */
package com.draritro.jglory.element.gameprogress;

/**
 * 街机模式的进度条
 * 
 * 随着关卡增加，每10关倒计时时间减少10s
 * 
 */
public class ArcadeGameProgress extends GameProgress {
    private int mCurrentLevel;

    public ArcadeGameProgress(int whichLevel) {
        this.mCurrentLevel = whichLevel;
        // The superclass constructor already ran initGameTime while mCurrentLevel was still 0, so
        // it is repeated with the real level.
        initGameTime();
    }

    @Override
    public int getGameMaxTime() {
        // 每10关减少10s
        return 210 - (mCurrentLevel / 10) * 10;
    }

    @Override
    public int getGameInitialTime() {
        // 随着关卡深入而减少每关的总时间
        return 210 - (mCurrentLevel / 10) * 10;
    }

    /**
     * 游戏进行到下一关时
     */
    public void startNextLevelTimer() {
        // Raising the level before restartTimer lets initGameTime read the shorter time for the
        // new level.
        mCurrentLevel++;
        restartTimer();
    }
}
