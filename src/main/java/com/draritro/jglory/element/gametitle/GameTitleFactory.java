package com.draritro.jglory.element.gametitle;

public class GameTitleFactory
{
	public static CustomeGameTitle getGameTitle(int gameMode)
	{
		CustomeGameTitle gameTitle = null;
		switch (gameMode)
		{
		case 0:
			gameTitle = new ArcadeGameTitle();
			break;
		case 1:
			gameTitle = new MineralGameTitle();
			break;
		case 2:
			gameTitle = new TimerGameTitle();
			break;
		default:
			break;
		}
		return gameTitle;
	}
}
