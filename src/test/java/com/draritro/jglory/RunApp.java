package com.draritro.jglory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lornelio.JewelsDeluxe.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.CatalogueServer;

/**
 * Starts the app as a phone's launcher does (Start, then the MainActivity it starts), lets the engine and the main
 * looper run in real time, and prints what the app shows: each scene as it comes on screen, each dialog, and the
 * game's log. Not a test (the normal test run skips it): mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 * The tests use its launch/run as the way in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** What came on screen, in order: "scene X", "dialog title". */
	public static final List<String> shown = new ArrayList<String>();
	/**
	 * watch keeps the last scene and dialog it recorded, so each is added to shown once however
	 * many times run polls.
	 */
	private static Object sLastScene;
	private static AlertDialog sLastDialog;

	@Test
	public void run() throws Exception {
		// The game's log goes to standard output alongside the "[app]" lines.
		ShadowLog.stream = System.out;
		// the promotion service's stand-in, where the setting points, serving the catalogue the app ships
		new CatalogueServer(URI.create(System.getProperty("ixnotro.service.url")).getPort(), new File("src/main/res/raw/json"));
		ActivityController<MainActivity> app = launch();
		// The predicate is never true, so this runs the full run.ms, 10000 by default.
		run(app.get(), Long.getLong("run.ms", 10000), a -> false);
		say("after " + Long.getLong("run.ms", 10000) / 1000 + " s the app goes to the background");
		app.pause().stop();
	}

	/** A new process: the app's singletons start empty, as on a phone's new start. */
	public static void newProcess() throws Exception {
		// Each entry is a class under com.draritro.jglory plus a static field, split at the last
		// dot. For example, "manager.ResourceManager.sResourceManager" gives class
		// com.draritro.jglory.manager.ResourceManager and field sResourceManager.
		for (String c : new String[] { "audiomanager.AudioManager.sAudioManager", "manager.ResourceManager.sResourceManager",
				"manager.SQLiteManager.mDbHelper", "config.SoundConfigManager.soundConfigManager" }) {
			int dot = c.lastIndexOf('.');
			Field f = Class.forName("com.draritro.jglory." + c.substring(0, dot)).getDeclaredField(c.substring(dot + 1));
			f.setAccessible(true);
			// An open database helper is closed before its reference is dropped.
			if (f.get(null) instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		// The record restarts too, so assertions see only this launch's screens.
		shown.clear();
		sLastScene = null;
		sLastDialog = null;
	}

	/** Taps the launcher icon: Start runs, and the activity it starts is built as Android builds it (setup's steps). */
	public static ActivityController<MainActivity> launch() {
		Activity start = Robolectric.buildActivity(Start.class).setup().get();
		// MainActivity is built from the intent Start sent, as the system would deliver it.
		Intent next = shadowOf(start).getNextStartedActivity();
		say("Start " + (start.isFinishing() ? "finished" : "still running") + ", started " + next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).create();
		watch(main.get());
		// Same order as setup, with postCreate given no saved state.
		return main.start().postCreate(null).resume().visible();
	}

	/** A new process launched as a phone does, run until the home screen is on screen after its display fade. */
	public static ActivityController<MainActivity> launchHome() throws Exception {
		newProcess();
		ActivityController<MainActivity> app = launch();
		if (!runUntilScene(app.get(), 30000, "HomeScene")) {
			throw new AssertionError("no home screen: " + shown);
		}
		run(app.get(), 1000, a -> false); // the display fade (0.3 s)
		return app;
	}

	/** Lets the engine and the main looper run for up to ms real milliseconds, until done(app) holds. */
	public static boolean run(MainActivity app, long ms, Predicate<MainActivity> done) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the main looper's clock on by 20 ms, then sleeps 20 ms of real time
			// so the engine's own thread runs too. The result is false on timeout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			watch(app);
			if (done.test(app)) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs until the named scene is on screen (up to ms). */
	public static boolean runUntilScene(MainActivity app, long ms, String scene) {
		// Nothing is removed from shown during a run. This holds once the scene has come on
		// screen, even if it has since left.
		return run(app, ms, a -> shown.contains("scene " + scene));
	}

	/** A finger tap on the game's surface view at point (x, y) of the 480x800 screen, then the app runs on. */
	public static void tap(MainActivity app, float x, float y, long thenMs) {
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share the down time. 100 ms of running after each gives the engine time
			// to take the event.
			touch(app, action, down, SystemClock.uptimeMillis(), x, y);
			run(app, 100, a -> false);
		}
		run(app, thenMs, a -> false);
	}

	/** One finger event on the game's surface view at point (x, y) of the 480x800 screen. */
	public static void touch(MainActivity app, int action, long downTime, long eventTime, float x, float y) {
		View view = app.findViewById(R.id.xmllayoutexample_rendersurfaceview);
		// Scales from 480x800 to the view's size: a 960-wide view gives sx 2, so x 240 becomes
		// 480. A view not yet laid out (size 0) gets the point unscaled.
		float sx = view.getWidth() > 0 ? view.getWidth() / 480f : 1, sy = view.getHeight() > 0 ? view.getHeight() / 800f : 1;
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x * sx, y * sy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A field of the game's object, as the game set it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		// The first class up from the object's own that declares the name wins, so a subclass
		// field hides a same-named one above it. NoSuchFieldException is thrown only after Object
		// is checked.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) {
					throw e;
				}
			}
		}
	}

	private static void watch(MainActivity app) {
		Scene scene = app.mMainScene == null ? null : app.mMainScene.getChildScene();
		// Compared by identity: a new instance of the same scene class counts as a new screen.
		if (scene != null && scene != sLastScene) {
			sLastScene = scene;
			shown.add("scene " + scene.getClass().getSimpleName());
			say("scene on screen: " + scene.getClass().getSimpleName());
			for (int i = 0; i < scene.getChildCount(); i++) {
				IEntity e = scene.getChildByIndex(i);
				say("    " + nameIn(scene, e) + " at (" + (int) e.getX() + "," + (int) e.getY() + ")");
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog is recorded. One built but not yet shown is checked again on the
		// next pass.
		if (dialog != null && dialog != sLastDialog && dialog.isShowing()) {
			sLastDialog = dialog;
			shown.add("dialog " + shadowOf(dialog).getTitle());
			say("dialog on screen: \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
			say("    buttons: [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		}
	}

	/** The scene field that holds the entity, e.g. "mArcadeButton (MTSpriteButton)". */
	private static String nameIn(Scene scene, IEntity e) {
		Class<?> type = e.getClass();
		// An anonymous class has an empty simple name, so the first named superclass is used.
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		// Fields from the scene's own class up to, but not including, Scene.
		for (Class<?> c = scene.getClass(); c != Scene.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				try {
					f.setAccessible(true);
					if (f.get(scene) == e) {
						return f.getName() + " (" + type.getSimpleName() + ")";
					}
				} catch (Exception ignored) {
				}
			}
		}
		return type.getSimpleName();
	}

	static void say(String s) {
		System.out.println("[app] " + s);
	}
}
