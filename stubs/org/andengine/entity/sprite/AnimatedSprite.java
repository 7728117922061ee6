/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A tiled sprite that steps through frames (tile indices) on the engine's updates, each shown for its duration in
 * milliseconds, looping or once. The listener hears the start on the first update, every frame change, each loop's
 * end and, when played once, the finish (the last frame stays shown).
 */
public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUS = -1;

	/** The running animation; replaced as a whole by animate(), so the update thread never sees it half set. */
	private volatile Animation mAnimation;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	/** Plays all tiles in order, each for pFrameDurationEach ms. */
	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final int tileCount = this.getTileCount();
		final long[] frameDurations = new long[tileCount];
		final int[] frames = new int[tileCount];
		for (int i = 0; i < tileCount; i++) {
			frameDurations[i] = pFrameDurationEach;
			frames[i] = i;
		}
		this.start(new Animation(frameDurations, frames, pLoop, pAnimationListener));
	}

	/** Plays only the listed tiles, each for its own duration in ms. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		this.start(new Animation(pFrameDurations, pFrames, pLoop, null));
	}

	private void start(final Animation pAnimation) {
		this.mAnimation = pAnimation;
		this.setCurrentTileIndex(pAnimation.mFrames[0]);
	}

	/** Stops on the tile shown now. */
	public void stopAnimation() {
		this.mAnimation = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Animation animation = this.mAnimation;
		if (animation != null) {
			this.updateAnimation(animation, pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void updateAnimation(final Animation pAnimation, final float pSecondsElapsed) {
		final IAnimationListener listener = pAnimation.mListener;
		final int loopCount = pAnimation.mLoop ? LOOP_CONTINUOUS : 0;
		if (!pAnimation.mStarted) {
			pAnimation.mStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, loopCount);
			}
		}
		pAnimation.mMillisElapsed += pSecondsElapsed * 1000;
		while (this.mAnimation == pAnimation && pAnimation.mMillisElapsed >= pAnimation.mFrameDurations[pAnimation.mCurrentFrame]) {
			pAnimation.mMillisElapsed -= pAnimation.mFrameDurations[pAnimation.mCurrentFrame];
			final int oldFrame = pAnimation.mCurrentFrame;
			if (oldFrame + 1 < pAnimation.mFrames.length) {
				pAnimation.mCurrentFrame = oldFrame + 1;
			} else if (pAnimation.mLoop) {
				pAnimation.mCurrentFrame = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, loopCount, loopCount);
				}
			} else {
				this.mAnimation = null;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, 0, loopCount);
					listener.onAnimationFinished(this);
				}
				return;
			}
			if (this.mAnimation == pAnimation) {
				this.setCurrentTileIndex(pAnimation.mFrames[pAnimation.mCurrentFrame]);
				if (listener != null) {
					listener.onAnimationFrameChanged(this, oldFrame, pAnimation.mCurrentFrame);
				}
			}
		}
	}

	private static class Animation {
		private final long[] mFrameDurations;
		private final int[] mFrames;
		private final boolean mLoop;
		private final IAnimationListener mListener;
		private boolean mStarted;
		private int mCurrentFrame;
		private float mMillisElapsed;

		private Animation(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop, final IAnimationListener pListener) {
			this.mFrameDurations = pFrameDurations;
			this.mFrames = pFrames;
			this.mLoop = pLoop;
			this.mListener = pListener;
		}
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		public void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
