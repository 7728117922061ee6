/*
 * Title bar for timer mode, with only score and best score placed near the left edge.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.util.GameContants;

public class TimerGameTitle extends CustomeGameTitle
{

	@Override
	public void createGameTitle()
	{
		float scoreItemX = 16f;
		createScoreItem(scoreItemX, CustomeGameTitle.TITLE_TEXT_Y);
		float bestScoreItemX = 146f;
		createBestScoreItem(bestScoreItemX, CustomeGameTitle.TITLE_TEXT_Y);
	}

	@Override
	public int getGameTitleMode()
	{
		return GameContants.GAME_MODE_TIMER;
	}
}
