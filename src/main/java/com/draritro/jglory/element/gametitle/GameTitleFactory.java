/*
 * Maps a game-mode constant to a new title bar for that mode.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.util.GameContants;

public class GameTitleFactory
{
	public static CustomeGameTitle getGameTitle(int gameMode)
	{
		CustomeGameTitle gameTitle = null;
		switch (gameMode)
		{
		case GameContants.GAME_MODE_ARCADE:
			gameTitle = new ArcadeGameTitle();
			break;
		case GameContants.GAME_MODE_MINERAL:
			gameTitle = new MineralGameTitle();
			break;
		case GameContants.GAME_MODE_TIMER:
			gameTitle = new TimerGameTitle();
			break;
		// An unknown mode falls through, and the method returns null.
		default:
			break;
		}
		return gameTitle;
	}
}
