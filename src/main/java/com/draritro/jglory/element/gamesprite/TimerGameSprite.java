/*
 * Timer-mode variant of the classic board. It injects a special jewel whenever the parent's
 * produced-jewel count is a multiple of 60. It has no target items, and it only ever switches
 * between stalemate and waiting.
 */
package com.draritro.jglory.element.gamesprite;

import com.draritro.jglory.element.jewels.Jewel;
import com.draritro.jglory.util.Log;

import java.util.HashMap;

import org.andengine.util.math.MathUtils;

public class TimerGameSprite extends ClassicGameSprite
{
	private static final String TAG = TimerGameSprite.class.getSimpleName();

	@Override
	public Jewel producePropJewel()
	{
		Jewel propJewel = null;
		// The check is also true when the count is 0. Every other call returns null, meaning no
		// special jewel this time.
		if (mProducedJewelsCount % 60 == 0)
		{
			// Seven outcomes, 0 to 6: 0–2 give a row-clearing jewel (3/7), 3–4 a column-clearing
			// jewel (2/7), and 5–6 a time-adder jewel (2/7). Each gets a random colour from 1 to
			// 6.
			int propJewelProbability = MathUtils.random(0, 6);
			if (propJewelProbability < 3)
			{
				propJewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_ELIMINATE_ROW, 0, 0);
				propJewel.showEliminateRowJewelType();
				Log.d(TAG, " [producePropJewel] produce a eliminate row Jewel." );
			}
			else if (propJewelProbability < 5)
			{
				propJewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_ELIMINATE_COLUMN, 0, 0);
				propJewel.showEliminateColumnJewelType();
				Log.d(TAG, " [producePropJewel] produce a eliminate column Jewel." );
			}
			else 
			{
				propJewel = new Jewel(MathUtils.random(1, 6), Jewel.TYPE_TIMER_ADDER, 0, 0);
				propJewel.showTimeAdderJewelType();
				Log.d(TAG, " [producePropJewel] produce a time adder Jewel." );
			}
			 
		}
		return propJewel;
	}

	@Override
	public HashMap<String, EliminateItem> loadNeedEliminateItems()
	{
		// Timer mode has no collection goals, so null is returned in place of a map.
		return null;
	}

	@Override
	public void checkGameState()
	{
		if (isStalemate())
		{
			changeGameStatus(GameState.GAME_STALEMATE);
		}
		else
		{
			changeGameStatus(GameState.WAITING);
		}
	}
	
	/**
	 * Left empty, so timer mode never clears background grid cells.
	 */
	@Override
	protected void eliminateBgGridItem(Jewel checkJewel)
	{
	}
}
