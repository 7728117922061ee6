/*
 * Holds a board jewel sprite with its color, type, state and grid cell, and converts between pixel
 * position and grid cell using the 66-pixel cell and offsets from IJewels. The color picks the
 * tiled texture at construction and the eliminate-overlay texture later. The type decides which
 * tile animation or overlay child the show methods play. Elimination runs either as a separate
 * overlay animation on the game scene's sprite layer or as a scale-and-fade of the jewel itself.
 * Both end by setting STATE_DEAD and calling onEliminateEnd. Falling and rising share one flag, so
 * only one vertical move runs at a time.
 */
package com.draritro.jglory.element.jewels;

import com.draritro.jglory.entity.MTEntityAnimationListener;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class Jewel extends AnimatedSprite implements IJewels 
{
	private static final String TAG = Jewel.class.getSimpleName();
	/**
	 * startEliminateAnimation and startGameOverEliminateAnimation fire these callbacks.
	 * startEliminateAnimationWithoutChangeState never calls them.
	 */
	public static interface OnJewelEliminateStateListener{
		public void onEliminateStart();
		public void onEliminateEnd();
	}
	
	private int mColor;
	private int mType;
	private int mState;
	private int mRow;
	private int mColumn;
	/**
	 * Set while a fall or rise move is running and cleared when that move's modifier finishes.
	 * Both move methods check it, so neither can start while the other is running.
	 */
	private boolean mIsJewelFalling;
	/**
	 * Set by showBombType and showLightingType. No method here clears it.
	 */
	private boolean mIsShouldEliminate;

	private OnJewelEliminateStateListener mOnJewelEliminateStateListener;
	
	
	public boolean isShouldEleminate() {
		return mIsShouldEliminate;
	}

	private void setIsShouldEleminate() {
		this.mIsShouldEliminate = true;
	}

	public void setOnJewelEliminateStateListener(OnJewelEliminateStateListener onJewelEliminateStateListener) {
		this.mOnJewelEliminateStateListener = onJewelEliminateStateListener;
	}

	//-----------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------
	private Jewel(float pX, float pY, float width, float height, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Defaults are color 1 (COLOR_PURPLE), normal type and state, cell 0,0 and both flags
		// false. The public constructor then overwrites color and type.
		super(pX, pY, width, height, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mColor = 1;
		this.mType = TYPE_NORMAL;
		this.mState = STATE_NORAML;
		this.mRow = 0;
		this.mColumn = 0;
		this.mIsJewelFalling = false;
		this.mIsShouldEliminate = false;
	}

	/**
	 * The pixel position is column * 66, row * 66 without the offsets. The row and column
	 * arguments are not stored in mRow/mColumn, which stay 0. getRow and getColumn still work
	 * because they read the pixel position.
	 */
	public Jewel(int jewelColor, int type, int row, int column) {
		this(column*WIDTH, row*HEIGHT, WIDTH, HEIGHT, Jewel.getJewelTiledTextureRegion(jewelColor), 
				GameContants.sVertexBufferObjectManager);
		
		setJewelColor(jewelColor);
		setType(type);
	}

    /**
     * Maps a color code to its tiled jewel texture. Any code outside 1 to 7 falls back to
     * mJewels1.
     */
    private static ITiledTextureRegion getJewelTiledTextureRegion(int jewelColor) {
    	ITiledTextureRegion iTiledTextureRegion;
    	switch (jewelColor) {
    	case COLOR_PURPLE:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels1;
    		break;
    	case COLOR_GRAY:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels2;
    		break;
    	case COLOR_RED:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels3;
    		break;
    	case COLOR_GREEN:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels4;
    		break;
    	case COLOR_BLUE:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels5;
    		break;
    	case COLOR_YELLOW:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels6;
    		break;
    	case COLOR_GAME_OVER_SYMBOL:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mGameOverSymbolJewel;
    		break;
    		    		
    	default:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewels1;
    		break;
		}
		return iTiledTextureRegion;
	}
    
    /**
     * COLOR_GAME_OVER_SYMBOL has no case here, so it gets the default, mJewelEliminate1, as does
     * any unknown code.
     */
    private static ITiledTextureRegion getJewelEliminateTiledTextureRegion(int jewelColor) {
    	ITiledTextureRegion iTiledTextureRegion;
    	switch (jewelColor) {
    	case COLOR_PURPLE:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate1;
    		break;
    	case COLOR_GRAY:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate2;
    		break;
    	case COLOR_RED:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate3;
    		break;
    	case COLOR_GREEN:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate4;
    		break;
    	case COLOR_BLUE:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate5;
    		break;
    	case COLOR_YELLOW:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate6;
    		break;
    		    		
    	default:
    		iTiledTextureRegion = ResourceManager.getInstance().mGlobalResource.mJewelEliminate1;
    		break;
		}
		return iTiledTextureRegion;
	}
    
    @Override
    public int getRow() 
    {
        // Derives the row from the current Y by rounding to the nearest cell, not from mRow. For
        // example, Y = 137 gives (137 - 5) / 66 + 0.5 = 2.5, which truncates to 2. A jewel
        // mid-fall at Y = 170 gives 3.0, which is row 3.
        return (int)( (this.getY() - VERTICAL_OFFSET )/ HEIGHT + 0.5f);
    }

    @Override
    public int getColumn() 
    {
        return (int)( (this.getX() - HORINZONAL_OFFSET) / WIDTH + 0.5f);
    }

    @Override
    public void setMapPosition(int row, int col) 
    {
        // Moves only the sprite. mRow and mColumn are left unchanged.
        this.setPosition(HORINZONAL_OFFSET + col * WIDTH, VERTICAL_OFFSET + row * HEIGHT);
    }
    
    
	@Override
	public void recycle() {
		
	}

    @Override
    public void setRow(int row)
    {
        // Keeps mRow and the Y coordinate in step. X is not touched.
        this.mRow = row;
        this.setY(VERTICAL_OFFSET + row * HEIGHT);
    }
    
    @Override
    public void setColumn(int column)
    {
        this.mColumn = column;
        this.setX(HORINZONAL_OFFSET + column * WIDTH);
    }
    
    @Override
    public int getType()
    {
    	return this.mType;
    }

    @Override
    public void setType(int type)
    {
        this.mType = type;
    }
    
	@Override
	public void setState(int state) {
		this.mState = state;
	}

	@Override
	public int getState() {
		return this.mState;
	}
	
	@Override
	public void setJewelColor(int jewelColor)
	{
		this.mColor = jewelColor;		
	}
	
	@Override
	public int getJewelColor() {
		return this.mColor;
	}
	
	
	
	/**
	 * Plays a one-shot eliminate overlay at 100 ms per frame. The overlay is placed at the jewel's
	 * position shifted by (1, 2) and attached to the game scene's mGameSprite rather than to the
	 * jewel. When it finishes, the jewel is marked dead and the listener is told.
	 */
	public void startEliminateAnimation()
	{
		final AnimatedSprite eliminateSprite = new AnimatedSprite(this.getX() + 1.0f,this.getY() + 2.0f, Jewel.getJewelEliminateTiledTextureRegion(this.getJewelColor()), GameContants.sVertexBufferObjectManager);
		GameContants.sMainActivity.mGameScene.mGameSprite.attachChild(eliminateSprite);
		eliminateSprite.animate(100, false, new IAnimationListener() 
		{	
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
				if(mOnJewelEliminateStateListener != null)
				{
					mOnJewelEliminateStateListener.onEliminateStart();
				}
				// Hides the jewel as soon as the overlay starts, so only the overlay is visible
				// during elimination.
				Jewel.this.setVisible(false);
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// The state becomes STATE_DEAD before the listener's onEliminateEnd runs, so the
				// listener already sees the jewel as dead. The overlay is hidden at once, and its
				// detach is posted to the update thread instead of being done inside this
				// callback.
				Jewel.this.setState(STATE_DEAD);
				eliminateSprite.setVisible(false);
				GameContants.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() 
					{
						GameContants.sMainActivity.mGameScene.mGameSprite.detachChild(eliminateSprite);
					}
				});
				if(mOnJewelEliminateStateListener != null)
				{
					mOnJewelEliminateStateListener.onEliminateEnd();
				}

			}
		});
	}
	
	/**
	 * Plays the same kind of overlay, offset by (-8, -8) and at 120 ms per frame, and hides the
	 * jewel. It does not change the state and does not call the eliminate listener.
	 */
	public void startEliminateAnimationWithoutChangeState()
	{
		final AnimatedSprite eliminateSprite = new AnimatedSprite(this.getX() - 8.0f,this.getY() - 8.0f, Jewel.getJewelEliminateTiledTextureRegion(this.getJewelColor()), GameContants.sVertexBufferObjectManager);
		GameContants.sMainActivity.mGameScene.mGameSprite.attachChild(eliminateSprite);
		eliminateSprite.animate(120, false, new IAnimationListener() 
		{	
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
				Jewel.this.setVisible(false);
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				eliminateSprite.setVisible(false);
				GameContants.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						GameContants.sMainActivity.mGameScene.mGameSprite.detachChild(eliminateSprite);
					}
				});
				
			}
		});
	}
	
	/**
	 * Shrinks the jewel from scale 1 to 0 and fades alpha from 1 to 0 together over 0.5 s. Both
	 * listeners are optional and null-checked.
	 */
	public void startGameOverEliminateAnimation(final MTEntityAnimationListener mtEntityAnimationListener)
	{
		ScaleModifier scaleModifier = new ScaleModifier(0.5f, 1.0f, 0f);
		AlphaModifier alphaModifier = new AlphaModifier(0.5f, 1.0f, 0f);
		
		ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(scaleModifier, alphaModifier);
		this.registerEntityModifier(parallelEntityModifier);
		parallelEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				if(mOnJewelEliminateStateListener != null)
				{
					mOnJewelEliminateStateListener.onEliminateStart();
				}
				if(mtEntityAnimationListener != null)
				{
					mtEntityAnimationListener.onEntityAnimationStart(Jewel.this);
				}

			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Ends the same way as startEliminateAnimation: first STATE_DEAD, then
				// onEliminateEnd, then the entity animation listener.
				Jewel.this.setState(STATE_DEAD);
				if(mOnJewelEliminateStateListener != null)
				{
					mOnJewelEliminateStateListener.onEliminateEnd();
				}
				if(mtEntityAnimationListener != null)
				{
					mtEntityAnimationListener.onEntityAnimationEnd(Jewel.this);
				}
			}
		});
	}
	
	public void showBombType()
	{
		// Loops tiles 5 to 8 at 100 ms each and resets the state to normal.
		setIsShouldEleminate();
		this.animate(new long[]{100, 100, 100, 100}, new int[]{5,6,7,8}, true);
		this.setState(STATE_NORAML);
	}
	
	public void showLightingType()
	{
		setIsShouldEleminate();
		// Shows the static tile 9 and attaches a looping overlay child at (0, 0), relative to the
		// jewel, so it moves with the jewel.
		this.setCurrentTileIndex(9);
		AnimatedSprite animatedSprite = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateLightingJewel, GameContants.sVertexBufferObjectManager);
		this.attachChild(animatedSprite);
		animatedSprite.animate(100,true);
		this.setState(STATE_NORAML);
	}
	
	

	public boolean isJewelsFalling()
	{
		
		return mIsJewelFalling;
	}
	
	
	/**
	 * Moves the jewel straight down to the pixel Y of targetRow. For example, targetRow 3 gives 3
	 * * 66 + 5 = 203. The call does nothing if Y already equals that exactly, or if a fall or rise
	 * is running, so a call during a move is dropped rather than queued.
	 */
	public void startJewelsFall(int targetRow)
	{
		
		float startY = this.getY();
		float destY = targetRow*HEIGHT + VERTICAL_OFFSET;
		if(startY != destY && !mIsJewelFalling)
		{
			mIsJewelFalling = true;
			// Takes 0.4 s with a bounce-out ease and keeps X fixed.
			MoveModifier downMoveModifier = new MoveModifier(0.4f, this.getX(), this.getX(), startY, destY,EaseBounceOut.getInstance());
			downMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					mIsJewelFalling = false;
				}
			});
			this.registerEntityModifier(downMoveModifier);
			
		}
	}
	
	/**
	 * Works like startJewelsFall but uses a 1.0 s linear move with no easing. It shares the same
	 * busy flag.
	 */
	public void startJewelsRise(int targetRow)
	{
		
		float startY = this.getY();
		float destY = targetRow*HEIGHT + VERTICAL_OFFSET;
		if(startY != destY && !mIsJewelFalling)
		{
			mIsJewelFalling = true;
			MoveModifier downMoveModifier = new MoveModifier(1.0f, this.getX(), this.getX(), startY, destY);
			downMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					mIsJewelFalling = false;
				}
			});
			this.registerEntityModifier(downMoveModifier);
			
		}
	}

	/**
	 * Has an effect only on the game-over symbol jewel. It loops every tile at 100 ms.
	 */
	public void playGameOverSymbolJewelAnimation()
	{
		if(this.getJewelColor() == COLOR_GAME_OVER_SYMBOL){
			this.animate(100, true);
		}
	}
	
	public void showGameOverSymbolJewelNoramlStyle()
	{
		if(this.getJewelColor() == COLOR_GAME_OVER_SYMBOL){
			this.setCurrentTileIndex(0);
		}
	}
	
	/**
	 * Alternates tiles 1 and 2 only when the type is TYPE_ELIMINATE_ROW.
	 * showEliminateColumnJewelType below does the same with tiles 3 and 4.
	 */
	public void showEliminateRowJewelType()
	{
		if(this.getType() == TYPE_ELIMINATE_ROW){
			this.animate(new long[]{100, 100}, new int[]{1, 2}, true);
		}
	}
	
	public void showEliminateColumnJewelType()
	{
		if(this.getType() == TYPE_ELIMINATE_COLUMN){
			this.animate(new long[]{100, 100}, new int[]{3, 4}, true);
		}
	}
	
	/**
	 * Attaches a looping overlay child at 350 ms per frame, only for TYPE_TIMER_ADDER.
	 */
	public void showTimeAdderJewelType()
	{
		if(this.getType() == TYPE_TIMER_ADDER){
			
			AnimatedSprite animatedSprite = new AnimatedSprite(0, 0, ResourceManager.getInstance().mGlobalResource.mEliminateTimerJewel, GameContants.sVertexBufferObjectManager);
			animatedSprite.animate(350, true);
			this.attachChild(animatedSprite);
			
		}
	}
}
