/*
 * Base for pop-up panels drawn as a black rectangle at 0.8 alpha that scales in and out through
 * MTRectangle's scaleDisplay and scaleDismiss. Showing sets the showed flag and enables the
 * subclass's buttons before the grow animation starts, and the panel becomes visible when that
 * animation starts. Dismissing first disables the buttons and clears the flag, and hides the panel
 * only when the shrink animation finishes. An optional listener is told when either animation
 * starts and ends, and a null listener is skipped.
 */
package com.draritro.jglory.element.dialog;

import com.draritro.jglory.entity.MTRectangle;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * 弹出平面对话框抽象类
 * 
 */
public abstract class AbstractDialog extends MTRectangle {


	/**是否显示了对话框*/
	private boolean mIsShowed = false;
	
	public AbstractDialog(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
	}

	/**
	 * 判断是否显示了对话框
	 * @return
	 */
	public boolean isDialogShowed() {
		return this.mIsShowed;
	}

	/**
	 * 对话框消失时,
	 * 屏蔽对话框上的所有功能按钮
	 */
	public abstract void disableAllFunctionButtons();

	/**
	 * 对话框显示时,
	 * 启用对话框上的所有功能按钮
	 */
	public abstract void enableAllFunctionButtons();

	@Override
	public void showRectangle(
			final MTRectangleAnimationListener mtRectangleAnimationListener) {
		// The colour is set before the alpha because setting Color.BLACK also resets alpha to
		// fully opaque.
		this.setColor(Color.BLACK);
		this.setAlpha(0.8f);
		this.mIsShowed = true;
		// Buttons are enabled before the animation runs, so they respond while the panel is still
		// growing.
		this.enableAllFunctionButtons();
		this.scaleDisplay(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				AbstractDialog.this.setVisible(true);
				if (mtRectangleAnimationListener != null) {
					mtRectangleAnimationListener.onAnimationStart(pItem);
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (mtRectangleAnimationListener != null) {
					mtRectangleAnimationListener.onAnimationEnd(pItem);
				}
			}
		});
	}

	@Override
	public void dismissRectangle(
			final MTRectangleAnimationListener mtRectangleAnimationListener) {
		// Buttons are disabled before the shrink starts, so taps during the animation reach
		// nothing.
		this.disableAllFunctionButtons();
		this.mIsShowed = false;
		this.scaleDismiss(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (mtRectangleAnimationListener != null) {
					mtRectangleAnimationListener.onAnimationStart(pItem);
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// The panel is hidden only after the shrink ends, so the animation stays visible.
				AbstractDialog.this.setVisible(false);
				if (mtRectangleAnimationListener != null) {
					mtRectangleAnimationListener.onAnimationEnd(pItem);
				}
			}
		});
	}
}
