/*
 * Declares the create, recycle, mode and score operations of a game title.
 */
package com.draritro.jglory.element.gametitle;

public interface GameTitle
{
	public void create();

	public void recycle();

	public int getGameMode();

	public void setScore(int score);

	public int getScore();

	public void setBestScore(int bestScore);

	public int getBestScore();
}
