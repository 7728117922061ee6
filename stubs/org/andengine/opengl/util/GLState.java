/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.opengl.util;

import android.opengl.Matrix;

/** Holds the model-view matrix that entities change while drawn. */
public class GLState {
	/**
	 * One matrix with no push or pop stack, unlike AndEngine.
	 */
	private final float[] mModelViewGLMatrix = new float[16];

	public GLState() {
		Matrix.setIdentityM(this.mModelViewGLMatrix, 0);
	}

	public float[] getModelViewGLMatrix() {
		return this.mModelViewGLMatrix;
	}

	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
		Matrix.translateM(this.mModelViewGLMatrix, 0, pX, pY, pZ);
	}

	public void rotateModelViewGLMatrixf(final float pAngle, final float pX, final float pY, final float pZ) {
		Matrix.rotateM(this.mModelViewGLMatrix, 0, pAngle, pX, pY, pZ);
	}
}
