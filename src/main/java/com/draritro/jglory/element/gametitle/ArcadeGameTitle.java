/*
 * Title bar for arcade mode: level, score and best score laid out from left to right, with
 * nextLevel resetting the readouts between levels.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.util.GameContants;

public class ArcadeGameTitle extends CustomeGameTitle
{

	@Override
	public int getGameTitleMode()
	{
		return GameContants.GAME_MODE_ARCADE;
	}

	@Override
	public void createGameTitle()
	{
		float levelItemX = 28f;
		float titleY = CustomeGameTitle.TITLE_TEXT_Y;
		createLevelItem(levelItemX, titleY);
		float scoreItemX = 122f;
		createScoreItem(scoreItemX, titleY);
		// Placed 250 pixels in from the right edge of the 480-pixel bar, that is at x = 230.
		float bestScoreItemX = CustomeGameTitle.WIDTH_TITLE_AREA - 250f;
		createBestScoreItem(bestScoreItemX, titleY);
	}

	/**
	 * 当进入下一个Level的时候调用这个方法
	 * 
	 * @param level
	 * @param bestScore
	 */
	public void nextLevel(int level, int bestScore)
	{
		// Starting a level always clears the displayed score to 0 and refreshes the level and best
		// score.
		setLevel(level);
		setScore(0);
		setBestScore(bestScore);
	}
}
