/*
 * A 200×60 transparent box for one title readout: a caption on top (either a text or an image)
 * with a value text below it. Which create method is called decides the caption kind, and that
 * method must run before setContent or setContentTextColor, since both use the value text it
 * creates. Each new value is re-centred under the caption's horizontal midpoint.
 */
package com.draritro.jglory.element.gametitle;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * TitleItem : title会有两种呈现方式，一种是text,一种是图片. Area. 根据程序中区别, 需要调用不同类型的初始化方法.
 * 该类里面的title 属性是指标题
 */
public class TitleItem extends Rectangle
{
	private Text mTitleText;
	private Text mContentText;
	/**
	 * Half the caption's width, updated whenever the caption is created or its text changes;
	 * setContent centres the value on this x.
	 */
	private float mTitleTextCenterX = 0f;
	/**
	 * A negative margin pulls the value text 2 pixels up so that it slightly overlaps the
	 * caption's bottom edge.
	 */
	private static final float VERTICAL_MARGIN = -2f;
	private Sprite mTitleSprite;

	private TitleItem(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		this.setColor(Color.TRANSPARENT);
	}

	public TitleItem(float pX, float pY)
	{
		this(pX, pY, 200f, 60f, GameContants.sVertexBufferObjectManager);
	}

	/**
	 * 根据需求,创建了title item 里面的文字
	 */
	public void createTextTitleItem()
	{
		createTitleText();
		createContentText();
	}
	
	public void createSriteTitleItem(ITextureRegion titleITextureRegion){
		createTitleSprite(titleITextureRegion);
		createSpriteContentText();
	}

	private void createTitleText()
	{
		// AndEngine sizes a Text's character capacity from its initial string, so this
		// eleven-character placeholder limits how long later setText values can be.
		mTitleText = new Text(0f, 0f, ResourceManager.getInstance().mGlobalResource.mCustomeGameFont, "00000000000",
				GameContants.sVertexBufferObjectManager);
		mTitleTextCenterX = mTitleText.getWidth() / 2;
		mTitleText.setColor(0.8666667f, 0.36078432f, 0.6745098f, 1.0f);
		this.attachChild(mTitleText);
	}
	
	private void createTitleSprite(ITextureRegion titleITextureRegion){
		mTitleSprite = new Sprite(0f, 0f, titleITextureRegion,
				GameContants.sVertexBufferObjectManager);
		mTitleTextCenterX = mTitleSprite.getWidth() / 2;
		this.attachChild(mTitleSprite);
	}

	private void createContentText()
	{
		// The value is placed just under the text caption, so this must run after createTitleText.
		mContentText = new Text(0f, mTitleText.getHeight() + VERTICAL_MARGIN, ResourceManager.getInstance().mGlobalResource.mCustomeGameFont,
				"00000000000", GameContants.sVertexBufferObjectManager);
		this.attachChild(mContentText);
	}
	
	private void createSpriteContentText(){
		// Same layout as the text variant, but measured from the caption image's height.
		mContentText = new Text(0f, mTitleSprite.getHeight() + VERTICAL_MARGIN, ResourceManager.getInstance().mGlobalResource.mCustomeGameFont,
				"00000000000", GameContants.sVertexBufferObjectManager);
		this.attachChild(mContentText);
	}

	public void setTitle(String title)
	{
		// Works only on text-caption items; the center is recomputed because the new caption may
		// be wider or narrower.
		mTitleText.setText(title);
		mTitleTextCenterX = mTitleText.getWidth() / 2;
	}

	/**
	 * 把标题下面的内容设置为同一居中
	 * 
	 * @param content
	 */
	public void setContent(String content)
	{
		mContentText.setText(content);
		// For example, a caption image 100 wide gives a center of 50, and a value 30 wide is
		// placed at x = 35.
		mContentText.setX(mTitleTextCenterX - mContentText.getWidth() / 2);
	}

	public void setContentTextColor(Color contentColor)
	{
		mContentText.setColor(contentColor);
	}
}
