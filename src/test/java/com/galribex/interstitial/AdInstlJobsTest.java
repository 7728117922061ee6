package com.galribex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galribex.interstitial.adapters.AdInstlActivity;
import com.galribex.interstitial.adapters.MobiSageActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.AdInstlServer;
import standin.StandInServer;

/** The interstitial's jobs, started as an app starts them: new AdInstlManager(activity, key).requestad(). */
@RunWith(RobolectricTestRunner.class)
public class AdInstlJobsTest {
	static final String KEY = "app-key-1";
	/**
	 * Shared by every test in the run, so its request lists hold earlier tests' requests too.
	 */
	AdInstlServer server;
	/**
	 * The listener's calls in order: display, click, dismiss.
	 */
	List<String> events = new ArrayList<String>();
	Activity activity;
	/**
	 * Request count per path when the test began; told starts reading each list from here.
	 */
	Map<String, Integer> marks = new HashMap<String, Integer>();

	@Before
	public void setUp() throws Exception {
		// The port the served config and all the reports use.
		server = AdInstlServer.at(18092);
		for (String path : new String[] { AdInstlServer.CONFIG, AdInstlServer.IMPRESSION, AdInstlServer.CLICK }) {
			marks.put(path, server.requests(path).size());
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before any manager is built, so the app sees an active Wi-Fi network.
		onWifi();
	}

	/** The device is on Wi-Fi, as a phone is: a network with its type name. */
	static void onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		// newInstance leaves the type name unset; getTypeName returns this field.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	static String ration(String url, int type, String key, int weight, int priority) {
		// The ration's name is its url, so reports that carry nid=<url> can be matched by the url
		// given here.
		return String.format("{\"url\":\"%s\",\"type\":%d,\"name\":\"%s\",\"key\":\"%s\",\"weight\":%d,\"priority\":%d}",
				url, type, url, key, weight, priority);
	}

	static void serve(AdInstlServer server, String... rations) throws Exception {
		Path file = Files.createTempFile("instl", ".json");
		// A 30 s timeout and a 3600 s expiry wrap the rations; the server serves this file from
		// then on.
		Files.writeString(file, "{\"extra\":{\"timeout\":30},\"expire\":3600,\"rations\":[" + String.join(",", rations) + "]}");
		server.serve(file);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Whether the server was told this since the test began (the app report: ever, as it is sent once a run). */
	boolean told(String path, String part) {
		List<StandInServer.Request> requests = server.requests(path);
		// The app path is read from index 0, others from the mark; for a path that setUp did not
		// mark, marks.get returns null.
		for (StandInServer.Request r : requests.subList(path.equals(AdInstlServer.APP) ? 0 : marks.get(path), requests.size())) {
			if (r.query.contains(part)) {
				return true;
			}
		}
		return false;
	}

	AdInstlManager request() {
		AdInstlManager manager = new AdInstlManager(activity, KEY);
		manager.setAdViewInterface(new AdInstlInterface() {
			public void onClickAd() { events.add("click"); }
			public void onDisplayAd() { events.add("display"); }
			public void onAdDismiss() { events.add("dismiss"); }
		});
		manager.requestad();
		return manager;
	}

	@Test
	public void requestadShowsReportsClicksAndDismisses() throws Exception {
		// One network with all the weight: type 2 under domob-key, so the pick has no choice.
		serve(server, ration("nid-domob", 2, "domob-key", 100, 1));
		AdInstlManager manager = request();
		// The ad shows as a dialog; the wait holds until it is showing.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The config was asked for under this app key.
		assertTrue(told(AdInstlServer.CONFIG, "appid=" + KEY));
		assertEquals("[display]", events.toString());
		// The app report and the impression are sent apart from the display, so they are awaited.
		await(() -> told(AdInstlServer.APP, "appid=" + KEY) && told(AdInstlServer.IMPRESSION, "nid=nid-domob"));
		ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		// The dialog content's first child is the ad; clicking it sends a click report with the
		// ration's nid and type.
		content.getChildAt(0).performClick();
		await(() -> told(AdInstlServer.CLICK, "nid=nid-domob&type=2"));
		// Dismissing is the user closing the ad, which ends the listener's call list with dismiss.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[display, click, dismiss]", events.toString());
		assertNotNull(manager);
		// another screen's request: its ad and reports start no thread beyond its own scheduler's
		Set<Thread> before = schedulerThreads();
		AdInstlManager next = request();
		// The marked count plus this test's first impression plus the second request's, so the
		// second ad has been reported.
		await(() -> server.requests(AdInstlServer.IMPRESSION).size() >= marks.get(AdInstlServer.IMPRESSION) + 2);
		Set<Thread> started = schedulerThreads();
		started.removeAll(before);
		// The second request adds exactly one scheduler thread over those alive before it.
		assertEquals(1, started.size());
		assertNotNull(next);
	}

	/** The live threads of scheduled thread pools. */
	static Set<Thread> schedulerThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// A prefix match also catches the executor's nested classes, such as its work
				// queue, where an idle pool thread waits.
				if (frame.getClassName().startsWith(ScheduledThreadPoolExecutor.class.getName())) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}

	@Test
	public void failingNetworkRollsOverToTheNextByPriority() throws Exception {
		// AdMob (the only one weighted) has no valid ad unit: it fails and Domob, next by priority, shows
		serve(server, ration("nid-inmobi", 82, "inmobi-key", 0, 3), ration("nid-google", 10, "", 100, 1),
				ration("nid-domob", 2, "domob-key", 0, 2));
		AdInstlManager manager = request();
		await(() -> ShadowDialog.getLatestDialog() != null);
		// The pick is the priority 1 ration; after it fails, the next by priority is the priority
		// 2 one, Domob.
		assertEquals("nid-domob", manager.nextRation.url);
		await(() -> told(AdInstlServer.IMPRESSION, "nid=nid-domob"));
		assertEquals("[display]", events.toString());
	}

	@Test
	public void adwoActivityShowsReportsAndDismisses() throws Exception {
		// Type 3 shows the ad in AdInstlActivity, started from the test activity.
		serve(server, ration("nid-adwo", 3, "adwo-key", 100, 1));
		AdInstlManager manager = request();
		AdInstlActivity adwo = started(AdInstlActivity.class);
		// Display is told once the activity is started, before any touch.
		assertEquals("[display]", events.toString());
		long now = SystemClock.uptimeMillis();
		// A down and up at the same point on the activity counts as a click on the ad.
		adwo.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		adwo.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		await(() -> told(AdInstlServer.IMPRESSION, "nid=nid-adwo") && told(AdInstlServer.CLICK, "nid=nid-adwo"));
		// The close button is the first Button under the window's decor view.
		Button close = find(adwo.getWindow().getDecorView(), Button.class);
		close.performClick();
		// Closing finishes the activity and tells the listener dismiss after the click.
		assertTrue(adwo.isFinishing());
		assertEquals("[display, click, dismiss]", events.toString());
		assertNotNull(manager);
	}

	@Test
	public void mobiSageActivityShowsReportsAndClosesWithItsButton() throws Exception {
		// Type 16 starts MobiSageActivity.
		serve(server, ration("nid-mobisage", 16, "mobisage-key", 100, 1));
		AdInstlManager manager = request();
		MobiSageActivity sage = started(MobiSageActivity.class);
		Button close = find(sage.getWindow().getDecorView(), Button.class);
		ViewGroup layout = (ViewGroup) close.getParent();
		assertEquals(2, layout.getChildCount()); // the ad and its close button
		// The ad text ends with a space and the ration's key.
		assertTrue(((TextView) layout.getChildAt(0)).getText().toString().endsWith(" mobisage-key"));
		assertNotNull(close.getBackground());
		// Clicking the ad view sends the click; the impression carries type 16.
		layout.getChildAt(0).performClick();
		await(() -> told(AdInstlServer.IMPRESSION, "nid=nid-mobisage&type=16") && told(AdInstlServer.CLICK, "nid=nid-mobisage"));
		close.performClick();
		assertTrue(sage.isFinishing());
		// Only dismiss is checked here, not the whole call order.
		assertTrue(events.contains("dismiss"));
		assertNotNull(manager);
	}

	/** The activity that the app was asked to start, once it is asked, checked to be of this type and set up. */
	<T extends Activity> T started(Class<T> type) throws InterruptedException {
		Intent started = null;
		// The started intent may come late, as the ad is fetched off the main thread.
		for (int i = 0; i < 400 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(25);
		}
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Built with setup so the activity is created, started and resumed as a launched one.
		T shown = Robolectric.buildActivity(type, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/** The first view of this type under the view. */
	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, the view itself first, then each child in index order; null if no view of
		// the type is found.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
