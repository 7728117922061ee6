/*
 * A selection-border sprite that sits on a grid cell and remembers its row and column. Only the
 * position methods do anything. Type, color and state always read as 0, and their setters, like
 * recycle, are empty.
 */
package com.draritro.jglory.element.jewels;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SelectedJewelBorder extends AnimatedSprite  implements IJewels  
{
	/**
	 * These redeclare the IJewels offsets with the same values, and inside this class they hide
	 * the interface constants.
	 */
	public static final float HORINZONAL_OFFSET = 0f;
	public static final float VERTICAL_OFFSET = 5f;
	
	private int mRow;
	private int mColumn;
	
	
	private SelectedJewelBorder(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		
	}
		
	public SelectedJewelBorder(int row, int column)
	{
		// Uses the offset cell position, for example row 2, column 3 gives (198, 137). It takes
		// the border region's own size, not the 66 x 66 cell size.
		this(HORINZONAL_OFFSET + column* WIDTH, VERTICAL_OFFSET + row*HEIGHT, ResourceManager.getInstance().mGlobalResource.mSelectionBorderBg, GameContants.sVertexBufferObjectManager);
		this.mRow = row;
		this.mColumn = column;
	}
	
    /**
     * Returns the stored field. Unlike Jewel, it is not derived from the pixel position.
     */
    @Override
    public int getRow() {
        return mRow;
    }

    @Override
    public int getColumn() 
    {
    	return mColumn;
    }


    @Override
    public void setRow(int row) {
        // Updates only the field and does not move the sprite. Use setMapPosition to move it.
        this.mRow = row;
    }
    
    @Override
    public void setColumn(int column)
    {
        this.mColumn = column;
    }

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void setType(int type) {
		
	}

	@Override
	public int getJewelColor() {
		return 0;
	}

	@Override
	public void setJewelColor(int color) {
		
	}

	@Override
	public void setState(int state) {
		
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setMapPosition(int row, int col) {
		this.mRow = row;
		this.mColumn = col;
		this.setPosition(HORINZONAL_OFFSET + col * WIDTH, VERTICAL_OFFSET + row * HEIGHT);
		// Also makes the border visible, so selecting a cell both places and shows it.
		this.setVisible(true);
	}

	@Override
	public void recycle() {
		
	
	}
	
	
	
}
