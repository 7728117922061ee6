/*
 * An abstract rectangle that gives subclasses two scale animations. scaleDisplay grows it from
 * zero to full size in 0.3 s, and scaleDismiss shrinks and fades it to nothing over the same time.
 * Subclasses build their content in createRectangle and implement showing and dismissing. The
 * caller's listener is attached to the scale modifier, not to the wrapper.
 */
package com.draritro.jglory.entity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class MTRectangle extends Rectangle {

	public interface MTRectangleAnimationListener {
		void onAnimationStart(IEntity rectangle);

		void onAnimationEnd(IEntity rectangle);
	}

	public MTRectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}

	public void scaleDisplay(IModifier.IModifierListener<IEntity> iListener) {

		// Scale runs from 0 to 1, so the rectangle is invisible when the animation starts.
		ScaleModifier scaleModifier = new ScaleModifier(0.3f, 0, 1f);
		ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(scaleModifier);
		// With a single child, the scale modifier and its wrapper finish together, so the
		// listener's finish marks the end of the whole animation.
		scaleModifier.addModifierListener(iListener);
		registerEntityModifier(parallelEntityModifier);
	}

	public void scaleDismiss(IModifier.IModifierListener<IEntity> iListener) {

		AlphaModifier alphaModifier = new AlphaModifier(0.3f, 1f, 0f);

		ScaleModifier scaleModifier = new ScaleModifier(0.3f, 1f, 0f);
		ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(alphaModifier, scaleModifier);
		// Alpha and scale both last 0.3 s, so the scale listener's finish matches the end of the
		// fade.
		scaleModifier.addModifierListener(iListener);
		registerEntityModifier(parallelEntityModifier);
	}

	/**
	 * 显示该矩形
	 * 
	 * @param listener
	 */
	public abstract void showRectangle(MTRectangleAnimationListener listener);

	/**
	 * 消失该矩形
	 * 
	 * @param listener
	 */
	public abstract void dismissRectangle(MTRectangleAnimationListener listener);

	/**
	 * 创建具体的矩形
	 */
	public abstract void createRectangle();

}
