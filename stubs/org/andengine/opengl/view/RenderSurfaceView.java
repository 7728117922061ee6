/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

/**
 * The view the engine shows its scene in (declared in the layout). Nothing is drawn. Touches on it become scene
 * touches: the camera is stretched over the whole view (FillResolutionPolicy), so view pixel (px, py) is camera point
 * (xMin + px * camera.getWidth() / getWidth(), yMin + py * camera.getHeight() / getHeight()). A test that wants to
 * touch camera point (cx, cy) sends a MotionEvent at (cx * view.getWidth() / 480, cy * view.getHeight() / 800)
 * through view.dispatchTouchEvent(event). A view not laid out yet (size 0) counts as camera-sized.
 */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttributeSet) {
		super(pContext, pAttributeSet);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final Engine engine = this.mEngine;
		if (engine == null) {
			return false;
		}
		final Camera camera = engine.getCamera();
		final float scaleX = this.getWidth() > 0 ? camera.getWidth() / this.getWidth() : 1;
		final float scaleY = this.getHeight() > 0 ? camera.getHeight() / this.getHeight() : 1;
		// the event is read later on the update thread, after the caller may have recycled it: keep a copy
		engine.onTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), camera.getXMin() + pMotionEvent.getX() * scaleX,
				camera.getYMin() + pMotionEvent.getY() * scaleY, MotionEvent.obtain(pMotionEvent)));
		return true;
	}
}
