/*
 * Declares the grid geometry, the jewel type, state and color codes, and the row/column and
 * attribute accessors that both the board jewel sprite and the selection border implement. Callers
 * can treat either one as a cell-positioned element through this one set of methods.
 */
package com.draritro.jglory.element.jewels;

public interface IJewels 
{
	/**
	 * Size of one grid cell in pixels. The implementations place row r, column c at
	 * (HORINZONAL_OFFSET + c * 66, VERTICAL_OFFSET + r * 66).
	 */
	public static final int WIDTH = 66;
	public static final int HEIGHT = 66;
	public static final float HORINZONAL_OFFSET = 0f;
	public static final float VERTICAL_OFFSET = 5f;
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_BOMB = 1;
	public static final int TYPE_LIGHTING = 2;
	public static final int TYPE_ELIMINATE_ROW = 3;
	public static final int TYPE_ELIMINATE_COLUMN = 4;
	public static final int TYPE_TIMER_ADDER = 5;


	public static final int STATE_NORAML = 0;
	public static final int STATE_FALLING = 1;
	public static final int STATE_ELIMINATE = 2;
	public static final int STATE_DEAD = 3;
	

	
	/**
	 * Color codes start at 1. Jewel turns each code into its texture region and uses the purple
	 * region for any unknown code.
	 */
	public static final int COLOR_PURPLE = 1;
	public static final int COLOR_GRAY = 2;
	public static final int COLOR_RED = 3;
	public static final int COLOR_GREEN = 4;
	public static final int COLOR_BLUE = 5;
	public static final int COLOR_YELLOW = 6;
	public static final int COLOR_GAME_OVER_SYMBOL = 7;

	
	
	public int getRow();
	public int getColumn();
	public void setRow(int row);
	public void setColumn(int column);
	public void setMapPosition(int row, int col);
	
	public int getType();
	public void setType(int type);
	
	public void setJewelColor(int color);
	public int getJewelColor();
	
	public void setState(int state);
	public int getState();
	
	public void recycle();
}
