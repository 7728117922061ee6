/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.engine;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the game loop on its own update thread (about 60 ticks a second, each with the real seconds passed): the
 * runnables queued with runOnUpdateThread, then the queued touch events, then the shown scene. It renders nothing.
 * Tests may call stop() and then drive time themselves with onUpdate(seconds); start() lets the thread tick again.
 */
public class Engine {
	/**
	 * Caps ticks at 60 a second; AndEngine's base Engine has no such cap and ticks in step with
	 * drawing.
	 */
	private static final long TICK_NANOS = 1000000000L / 60;

	private final EngineOptions mEngineOptions;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final List<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	/** Held while a tick runs; stop() takes it to wait for a running tick to end. */
	private final Object mTickLock = new Object();
	private volatile Scene mScene;
	private Thread mUpdateThread;
	private boolean mRunning;
	private boolean mDestroyed;
	private long mLastTickNanos;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
		this.mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		if (this.mSoundManager == null) {
			throw new IllegalStateException("Sound is not enabled in the EngineOptions");
		}
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		if (this.mMusicManager == null) {
			throw new IllegalStateException("Music is not enabled in the EngineOptions");
		}
		return this.mMusicManager;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	/** Queues pRunnable for the next tick of the update thread; callable from any thread, never runs it inline. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Queues a touch event (in camera coordinates) for the next tick. */
	public void onTouchEvent(final TouchEvent pTouchEvent) {
		synchronized (this.mTouchEvents) {
			this.mTouchEvents.add(pTouchEvent);
		}
	}

	/** Starts (or resumes) the update thread's ticking. */
	public synchronized void start() {
		if (this.mDestroyed || this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mLastTickNanos = System.nanoTime();
		if (this.mUpdateThread == null) {
			this.mUpdateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Engine.this.runUpdateThread();
				}
			}, "UpdateThread");
			this.mUpdateThread.setDaemon(true);
			this.mUpdateThread.start();
		}
		this.notifyAll();
	}

	/** Stops the update thread's ticking; returns once a tick in progress has ended. */
	public void stop() {
		synchronized (this) {
			this.mRunning = false;
		}
		synchronized (this.mTickLock) {
			// a tick that was running has ended; no new one starts until start()
		}
	}

	public synchronized boolean isRunning() {
		return this.mRunning;
	}

	/** Ends the update thread for good. */
	public void onDestroy() {
		synchronized (this) {
			this.mDestroyed = true;
			this.notifyAll();
		}
		this.stop();
	}

	/** One tick: queued runnables, then touch events, then the scene, with pSecondsElapsed. */
	public void onUpdate(final float pSecondsElapsed) {
		// Takes seconds as a float; AndEngine's Engine.onUpdate takes elapsed nanoseconds as a
		// long.
		synchronized (this.mTickLock) {
			this.onTick(pSecondsElapsed);
		}
	}

	private void onTick(final float pSecondsElapsed) {
		final List<Runnable> runnables;
		synchronized (this.mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
			this.mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		final List<TouchEvent> touchEvents;
		synchronized (this.mTouchEvents) {
			touchEvents = new ArrayList<TouchEvent>(this.mTouchEvents);
			this.mTouchEvents.clear();
		}
		final Scene scene = this.mScene;
		if (scene != null) {
			for (final TouchEvent touchEvent : touchEvents) {
				scene.onSceneTouchEvent(touchEvent);
			}
			scene.onUpdate(pSecondsElapsed);
		}
	}

	private void runUpdateThread() {
		try {
			while (true) {
				final long lastTickNanos;
				synchronized (this) {
					while (!this.mRunning && !this.mDestroyed) {
						this.wait();
					}
					if (this.mDestroyed) {
						return;
					}
					lastTickNanos = this.mLastTickNanos;
				}
				final long sleepNanos = lastTickNanos + TICK_NANOS - System.nanoTime();
				if (sleepNanos > 0) {
					Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
				}
				synchronized (this.mTickLock) {
					final float secondsElapsed;
					synchronized (this) {
						if (!this.mRunning) {
							continue;
						}
						final long now = System.nanoTime();
						secondsElapsed = (now - this.mLastTickNanos) / 1000000000f;
						this.mLastTickNanos = now;
					}
					this.onTick(secondsElapsed);
				}
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
