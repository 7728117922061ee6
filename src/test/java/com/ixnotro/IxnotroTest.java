/*
 * Robolectric tests that drive the ad library against a local HTTP server on the port named by the
 * system property "ixnotro.service.url". setUp resets the AdManager singleton, writes the
 * catalogue JSON to a temp file with a fixed modification time, and serves the launcher PNG for
 * icon ids 1 to 3. Network-bound calls run through bg so they stay off the main thread. UI results
 * that arrive later are polled with await, which keeps draining the main looper. Request counts
 * are read as baselines before each action and compared afterwards as deltas.
 */
package com.ixnotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotro.images.FileCache;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CatalogueServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IxnotroTest {
	/**
	 * The tests expect this key as the "key=" query of /api/lastUpdate and as the name of the
	 * SharedPreferences file that holds the cached catalogue.
	 */
	static final String KEY = "YOUR_IXNOTRO_KEY";
	/**
	 * The property must be set, or URI.create gets null and class initialisation fails; a URL with
	 * no explicit port gives -1.
	 */
	static final int PORT = URI.create(System.getProperty("ixnotro.service.url")).getPort();
	static final String ICON = "http://127.0.0.1:" + PORT + "/icons/";
	/**
	 * Two listed apps (ids 1 and 3) and one featured app (id 2); the first package name carries an
	 * extra "&referrer=jewels" tail that isOurApp must still match.
	 */
	static final String CATALOGUE = "{\"apps\":[" + app(1, "Gem Rush", "com.example.rush&referrer=jewels") + ","
			+ app(3, "Gem Farm", "com.example.farm") + "],\"featured\":[" + app(2, "Gem Quest", "com.example.quest") + "]}";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();
	File catalogue;
	CatalogueServer server;
	StandInServer http;

	/**
	 * The title goes in unescaped, so it must hold no quote or backslash; app(3, "Gem Farm",
	 * "com.example.farm") yields slogan "Play Gem Farm" and iconPath ICON + "3.png".
	 */
	static String app(int id, String title, String pkg) {
		return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"slogan\":\"Play " + title + "\",\"iconPath\":\"" + ICON + id
				+ ".png\",\"packageName\":\"" + pkg + "\"}";
	}

	@Before
	public void setUp() throws Exception {
		Field f = AdManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		// getInstance would otherwise hand back the instance built with a previous test's
		// Application.
		f.set(null, null); // the singleton keeps the first Context: a fresh one per test
		// 12 h = 43,200,000 ms, long enough that a second fetch within a test reuses the cache;
		// tests that need a refetch set it to -1.
		Ixnotro.setConfigExpireTimeout(12 * 3600 * 1000L);
		catalogue = tmp.newFile("catalogue.json");
		Files.writeString(catalogue.toPath(), CATALOGUE);
		// The first test expects this exact value stored as "sprofile_edit_timestamp"; the second
		// moves it 60,000 ms later to signal a changed catalogue.
		catalogue.setLastModified(1700000000000L);
		server = new CatalogueServer(PORT, catalogue);
		http = StandInServer.at(PORT);
		// The path is relative, so the tests must run with the module root as the working
		// directory.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		// Ids 1 to 3 match the catalogue; the id 9 used by staleIcon has no handler.
		for (int id = 1; id <= 3; id++) {
			http.handle("/icons/" + id + ".png", r -> png);
		}
	}

	static <T> T bg(Callable<T> c) throws Exception {
		// Waits at most 20 s, then throws TimeoutException; an exception inside the callable comes
		// back wrapped in ExecutionException.
		return Executors.newSingleThreadExecutor().submit(c).get(20, TimeUnit.SECONDS);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of idling the main looper plus a 10 ms sleep, so roughly 10 s; the
		// final assert checks the condition once more.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	int requests(String path) {
		return http.requests(path).size();
	}

	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	File staleIcon() throws Exception {
		// Creates an empty cache file for an icon URL outside the catalogue, so whether it
		// survives shows whether the icon cache was cleared.
		File icon = new FileCache(app).getFile(ICON + "9.png");
		icon.createNewFile();
		return icon;
	}

	static void click(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		// Idling runs the handlers the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertMarket(Intent intent, String pkg) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + pkg, intent.getDataString());
	}

	@Test
	public void fetchesTheCatalogueOnceAndCachesItUnderTheKey() throws Exception {
		// Baselines, so the later checks count only the requests this test causes.
		int stamps = requests("/api/lastUpdate"), data = requests("/api/profileData");
		File icon = staleIcon();
		AdManager manager = AdManager.getInstance(app);
		List<App> apps = bg(manager::getApps);
		assertEquals("Gem Rush", apps.get(0).getTitle());
		assertEquals(3, apps.get(1).getId());
		assertEquals("key=" + KEY, http.requests("/api/lastUpdate").get(stamps).query);
		assertFalse("icons cleared for a new catalogue", icon.exists());
		SharedPreferences prefs = app.getSharedPreferences(KEY, 0);
		// trim allows surrounding whitespace in the stored copy.
		assertEquals(CATALOGUE, prefs.getString("config", "").trim());
		assertEquals(1700000000000L, prefs.getLong("sprofile_edit_timestamp", 0));

		// Two listed apps plus one featured gives 3.
		assertEquals(3, bg(manager::getAllApps).size());
		assertTrue(bg(() -> manager.isOurApp("com.example.rush")));
		assertFalse(bg(() -> manager.isOurApp("com.example")));
		// The second and later calls were served from the cache: one stamp request and one data
		// request in total.
		assertEquals("no refetch while valid", stamps + 1, requests("/api/lastUpdate"));
		assertEquals(data + 1, requests("/api/profileData"));
	}

	@Test
	public void refetchesOnlyWhenExpiredAndChanged() throws Exception {
		AdManager manager = AdManager.getInstance(app);
		bg(manager::getApps);
		int stamps = requests("/api/lastUpdate"), data = requests("/api/profileData");
		Files.writeString(catalogue.toPath(), CATALOGUE.replace("Gem Farm", "Gem Mine"));
		catalogue.setLastModified(1700000060000L);
		// Still "Gem Farm": the 12 h timeout has not passed, so the changed file is never
		// requested.
		assertEquals("Gem Farm", bg(manager::getApps).get(1).getTitle());
		assertEquals("not expired: no request", stamps, requests("/api/lastUpdate"));

		// A negative timeout makes every call treat the cached config as expired.
		Ixnotro.setConfigExpireTimeout(-1);
		File icon = staleIcon();
		// The new modification time makes the stamp differ, so the data is fetched once more and
		// the icon cache is cleared.
		assertEquals("Gem Mine", bg(manager::getApps).get(1).getTitle());
		assertEquals(data + 1, requests("/api/profileData"));
		assertFalse(icon.exists());

		// Same stamp as the last fetch: only /api/lastUpdate is hit (stamps + 2 overall), the data
		// stays cached and the icon survives.
		icon = staleIcon();
		assertEquals("Gem Mine", bg(manager::getApps).get(1).getTitle());
		assertEquals("stamp checked", stamps + 2, requests("/api/lastUpdate"));
		assertEquals("unchanged: cached", data + 1, requests("/api/profileData"));
		assertTrue(icon.exists());
	}

	@Test
	public void getFeaturedAppGivesTheFirstFeatured() throws Exception {
		assertEquals("com.example.quest", bg(() -> Ixnotro.getFeaturedApp(app)).getPackageName());
	}

	@Test
	public void moreAppsListShowsAppsNotInstalledAndOpensTheStore() throws Exception {
		// With "Gem Rush" installed and the featured app left out of the list, only "Gem Farm"
		// remains, one row.
		install("com.example.rush");
		MoreAppsListActivity activity = Robolectric.setupActivity(MoreAppsListActivity.class);
		ListView list = activity.getListView();
		// The empty label turning INVISIBLE marks the end of the background load.
		await(() -> activity.findViewById(R.id.emptyLabel).getVisibility() == View.INVISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gem Farm", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView icon = row.findViewById(R.id.thumbnail);
		await(() -> icon.getDrawable() != null);
		assertTrue(new FileCache(app).getFile(ICON + "3.png").exists());

		list.performItemClick(row, 0, 0);
		assertMarket(shadowOf(activity).getNextStartedActivity(), "com.example.farm");
		// The view for app id 3 reaches the server asynchronously, hence await.
		await(() -> server.views(3, KEY) == 1);
	}

	@Test
	public void quitDialogYesOpensMoreAppsAndQuitFinishes() {
		// Both buttons must finish the activity and dismiss the dialog; only yes also starts
		// MoreAppsListActivity.
		for (int button : new int[] { R.id.adc_btn_yes, R.id.adc_btn_quit }) {
			Activity activity = Robolectric.setupActivity(Activity.class);
			Ixnotro.showMoreAppsDialog(activity);
			QuitDialog dialog = (QuitDialog) ShadowDialog.getLatestDialog();
			assertEquals("Before you quit, would you like to see more apps?",
					((TextView) dialog.findViewById(R.id.adc_quit_text)).getText().toString());
			dialog.findViewById(button).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(button == R.id.adc_btn_yes, started != null
					&& MoreAppsListActivity.class.getName().equals(started.getComponent().getClassName()));
			assertTrue(activity.isFinishing());
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void rateOrShowMoreAppsDialogRatesLaterOrQuits() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Ixnotro.rateOrShowMoreAppsDialog(activity);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
		assertFalse(Ixnotro.isAppRated(activity));

		activity = Robolectric.setupActivity(Activity.class);
		Ixnotro.rateOrShowMoreAppsDialog(activity);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Jewels", shadowOf(alert).getTitle().toString());
		click(alert, AlertDialog.BUTTON_POSITIVE);
		assertMarket(shadowOf(activity).getNextStartedActivity(), app.getPackageName());
		assertTrue(Ixnotro.isAppRated(activity));

		// Once rated, the same call shows the QuitDialog instead of the rating alert.
		Ixnotro.rateOrShowMoreAppsDialog(Robolectric.setupActivity(Activity.class));
		assertTrue(ShadowDialog.getLatestDialog() instanceof QuitDialog);
	}

	@Test
	public void rateOrShowMoreAppsSharesOrShowsMoreApps() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Ixnotro.rateOrShowMoreApps(activity);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		// The started activity carries the ACTION_SEND intent under EXTRA_INTENT, so the share
		// text is read from there.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

		// Marks the app as rated straight in the default preferences file, so rateOrShowMoreApps
		// skips the rating alert.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("rated_pref", true).commit();
		activity = Robolectric.setupActivity(Activity.class);
		Ixnotro.rateOrShowMoreApps(activity);
		assertEquals(MoreAppsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateWithoutAStoreNeitherCrashesNorCountsAsRated() {
		// Makes startActivity throw when no activity resolves the market intent, which is the
		// failure the toast must cover.
		shadowOf(app).checkActivities(true);
		for (boolean dialog : new boolean[] { true, false }) {
			Activity activity = Robolectric.setupActivity(Activity.class);
			if (dialog) {
				Ixnotro.rateOrShowMoreAppsDialog(activity);
			} else {
				Ixnotro.rateOrShowMoreApps(activity);
			}
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("Market not installed!", ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			assertFalse(Ixnotro.isAppRated(activity));
		}
	}

	@Test
	public void featureViewsShowAnAppNotInstalledAndOpenTheStore() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout layout = new LinearLayout(activity);
		activity.setContentView(layout);
		FeatureView feature = new FeatureView(activity, Robolectric.buildAttributeSet().build());
		layout.addView(feature);
		await(() -> feature.getVisibility() == View.VISIBLE);
		assertEquals("Gem Quest", ((TextView) feature.findViewById(R.id.featuredTitle)).getText().toString());
		await(() -> ((ImageView) feature.findViewById(R.id.featuredImage)).getDrawable() != null);
		feature.findViewById(R.id.featuredAppLayout).performClick();
		assertMarket(shadowOf(activity).getNextStartedActivity(), "com.example.quest");
		await(() -> server.views(2, KEY) == 1);

		// With "com.example.quest" and "com.example.rush" installed, the icon view falls through
		// to "com.example.farm" (id 3).
		install("com.example.quest");
		install("com.example.rush");
		FeatureIconView icon = new FeatureIconView(activity, Robolectric.buildAttributeSet().build());
		layout.addView(icon);
		await(() -> icon.getVisibility() == View.VISIBLE);
		icon.findViewById(R.id.featuredIconAppLayout).performClick();
		assertMarket(shadowOf(activity).getNextStartedActivity(), "com.example.farm");
		await(() -> server.views(3, KEY) == 1);
	}

	@Test
	public void notificationActivityOpensTheStoreAndCountsAView() throws Exception {
		// NotificationActivity reads the package to open and the app id whose view it reports from
		// these extras.
		Intent intent = new Intent(app, NotificationActivity.class).putExtra("packageName", "com.example.farm")
				.putExtra("appId", 3);
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		assertMarket(shadowOf(activity).getNextStartedActivity(), "com.example.farm");
		assertTrue(activity.isFinishing());
		await(() -> server.views(3, KEY) == 1);
	}

	@Test
	public void installCountIsPosted() throws Exception {
		// The post is asynchronous, so the test polls the server's install count for app 1 under
		// KEY.
		AdManager.increaseInstallCount(1, KEY);
		await(() -> server.installs(1, KEY) == 1);
	}
}
