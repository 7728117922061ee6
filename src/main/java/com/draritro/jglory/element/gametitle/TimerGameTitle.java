package com.draritro.jglory.element.gametitle;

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
		return 2;
	}
}
