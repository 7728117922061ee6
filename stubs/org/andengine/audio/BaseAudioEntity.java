/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.audio;

/** A sound or music: keeps its state (playing, looping, released); there is no sound device, nothing is heard. */
public abstract class BaseAudioEntity {
	private final String mAssetPath;
	private volatile boolean mPlaying;
	private volatile boolean mLooping;
	private volatile boolean mReleased;

	protected BaseAudioEntity(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	/** Starts playing, or resumes after pause(). */
	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void stop() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
		this.mLooping = pLooping;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void release() {
		this.assertNotReleased();
		this.mPlaying = false;
		this.mReleased = true;
	}

	/**
	 * Throws IllegalStateException here; AndEngine throws its own AudioEntityReleasedException.
	 */
	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException(this.mAssetPath + " was already released");
		}
	}
}
