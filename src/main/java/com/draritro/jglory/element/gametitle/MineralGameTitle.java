/*
 * Title bar for mineral mode. It shows a depth readout in the slot where arcade mode shows the
 * level, followed by score and best score.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.util.GameContants;

public class MineralGameTitle extends CustomeGameTitle
{
	@Override
	public int getGameTitleMode()
	{
		return GameContants.GAME_MODE_MINERAL;
	}

	private void createGameTitleBg()
	{
	}

	@Override
	public void createGameTitle()
	{
		// The depth readout is created here, so setDeep and addDepth can be used in this mode.
		createDeepItem(28f, CustomeGameTitle.TITLE_TEXT_Y);
		float scoreItemX = 122f;
		createScoreItem(scoreItemX, CustomeGameTitle.TITLE_TEXT_Y);
		float bestScoreItemX = CustomeGameTitle.WIDTH_TITLE_AREA - 250f;
		createBestScoreItem(bestScoreItemX, CustomeGameTitle.TITLE_TEXT_Y);
	}
}
