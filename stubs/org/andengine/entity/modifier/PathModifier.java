/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves through the path's points over the duration, at even speed along the path. */
public class PathModifier extends EntityModifier {
	private final Path mPath;

	/**
	 * Any path is taken here, even one under two points; AndEngine's PathModifier throws
	 * IllegalArgumentException for such a path.
	 */
	public PathModifier(final float pDuration, final Path pPath) {
		super(pDuration, null);
		this.mPath = pPath;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float[] xs = this.mPath.mCoordinatesX;
		final float[] ys = this.mPath.mCoordinatesY;
		float distance = this.mPath.getLength() * pPercentage;
		for (int i = 0; i < xs.length - 1; i++) {
			final float segment = (float) Math.hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i]);
			if (distance <= segment && segment > 0) {
				final float t = distance / segment;
				pItem.setPosition(xs[i] + (xs[i + 1] - xs[i]) * t, ys[i] + (ys[i + 1] - ys[i]) * t);
				return;
			}
			distance -= segment;
		}
		pItem.setPosition(xs[xs.length - 1], ys[ys.length - 1]);
	}

	public static class Path {
		private final float[] mCoordinatesX;
		private final float[] mCoordinatesY;

		/**
		 * Arrays of unequal length are accepted here, unlike AndEngine's Path, which throws
		 * IllegalArgumentException.
		 */
		public Path(final float[] pCoordinatesX, final float[] pCoordinatesY) {
			this.mCoordinatesX = pCoordinatesX;
			this.mCoordinatesY = pCoordinatesY;
		}

		public float getLength() {
			float length = 0;
			for (int i = 0; i < this.mCoordinatesX.length - 1; i++) {
				length += (float) Math.hypot(this.mCoordinatesX[i + 1] - this.mCoordinatesX[i], this.mCoordinatesY[i + 1] - this.mCoordinatesY[i]);
			}
			return length;
		}
	}
}
