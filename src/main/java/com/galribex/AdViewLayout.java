package com.galribex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.galribex.adapters.InmobiInterfaceAdapter;
import com.galribex.interstitial.model.Ration;
import com.galribex.util.AdLogger;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The banner's container: it shows the ad of each ration in turn, by priority, and rolls over when none comes.
 */
public class AdViewLayout extends RelativeLayout {

	public final Handler handler = new Handler(Looper.getMainLooper());

	public final AdViewManager adViewManager;

	public Ration nextRation;

	/**
	 * A single thread runs the scheduled rotations one after another, never on the UI thread.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	public AdViewLayout(Context context, List<Ration> rations) {
		super(context);
		adViewManager = new AdViewManager(rations);
	}

	/** In a second, shows the ad of the next ration by priority; not once the layout has left its window. */
	public void rotateThreadedPri() {
		// After shutdownNow, schedule() would throw RejectedExecutionException, so a rotation
		// asked after detach is dropped.
		if (scheduler.isShutdown()) {
			return;
		}
		scheduler.schedule(new Runnable() {
			public void run() {
				// Runs on the scheduler thread, not the UI thread.
				rotatePriAd();
			}
		}, 1, TimeUnit.SECONDS);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels pending rotations and interrupts a running one; a shut-down executor cannot
		// restart, so a reattached layout no longer rotates.
		scheduler.shutdownNow();
	}

	public void rotatePriAd() {
		nextRation = adViewManager.getRollover_pri();
		// The manager is exhausted; it must be reset before rotating again.
		if (nextRation == null) {
			AdLogger.debug("no ration left");
			return;
		}
		// the banner side has only the InMobi adapter
		new InmobiInterfaceAdapter(this, nextRation).handle();
	}
}
