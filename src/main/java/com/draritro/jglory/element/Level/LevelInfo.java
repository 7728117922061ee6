/*
 * Holds one level's record: its id, level number, score, star index and lock flag, each set
 * through a setter. A new instance starts locked, so a level with no stored record reads as
 * locked.
 */
package com.draritro.jglory.element.Level;

/**
 * 关卡信息（对应数据库levelinfo表的一行）；没有记录的关卡默认是锁着的
 */
public class LevelInfo {

	private int mId;
	private int mLevel;
	private int mScore;
	private int mStar; // 0..2, 星星图的格子序号
	private boolean mLock = true;

	public void setId(int id) {
		this.mId = id;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		this.mLevel = level;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		this.mScore = score;
	}

	public int getStar() {
		return mStar;
	}

	public void setStar(int star) {
		this.mStar = star;
	}

	public boolean isLock() {
		return mLock;
	}

	public void setLock(boolean lock) {
		this.mLock = lock;
	}
}
