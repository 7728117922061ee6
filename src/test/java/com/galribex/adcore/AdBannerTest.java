package com.galribex.adcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.galribex.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.BannerAdServer;
import standin.StandInServer;

/** The banner as a calling app uses it: new AdBanner(activity, appId, listener) on screen, fed by the ad service. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	/**
	 * A fresh activity for each test, set up through create, start and resume.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The listener's calls in order; each test expects exactly one of received or failed.
	 */
	private final List<String> told = new ArrayList<String>();
	private final AdBannerListener listener = new AdBannerListener() {
		public void onReceivedAd(AdBanner b) {
			told.add("received");
		}

		public void onConnectFailed(AdBanner b) {
			told.add("failed");
		}
	};

	static BannerAdServer server() throws Exception {
		return BannerAdServer.at(URI.create(System.getProperty("galribex.service.url")).getPort());
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The banner of an app id whose ad the service was given, on the activity's screen once its ad came. */
	private AdBanner showAd(String appId, String imageUrl, String clickUrl) throws Exception {
		// The ad must be on the server before the banner is built, as building the banner makes
		// the request.
		server().serveAd(appId, "{\"title\":\"Gems\",\"text\":\"Play now\",\"type\":1,\"imageUrl\":\"" + imageUrl
				+ "\",\"clickUrl\":\"" + clickUrl + "\"}");
		AdBanner banner = new AdBanner(activity, appId, listener);
		activity.setContentView(banner);
		// Setting the banner as content view puts it on screen; the first listener call must be
		// received.
		waitFor(() -> told.size() > 0);
		assertEquals(List.of("received"), told);
		return banner;
	}

	@Test
	public void theAdComesWithItsTextAndImageAClickReportsItAndOpensItsUrl() throws Exception {
		BannerAdServer server = server();
		// Events already on the shared server are skipped, so the click's report is the first new
		// one.
		int before = server.events().size();
		String png = server.serveFile("banner.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
		AdBanner banner = showAd("app-banner-1", png, "http://shop.example/game");
		int port = URI.create(System.getProperty("galribex.service.url")).getPort();
		// The banner's request carries the app id with style 0 and count 1.
		assertTrue(StandInServer.at(port).requests(BannerAdServer.BANNER).stream().anyMatch(r -> r.query.equals("app=app-banner-1&style=0&count=1")));
		assertEquals("Play now", banner.adTextView.getText().toString());
		// The image loads after the text, so it has its own wait.
		waitFor(() -> banner.imageView.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) banner.imageView.getDrawable()).getBitmap().getWidth());
		banner.performClick();
		// The click starts an activity whose data is the ad's clickUrl.
		assertEquals("http://shop.example/game", shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(() -> server.events().size() > before);
		// The click report adds event=1 and index=0 to the request's fields.
		assertEquals("app=app-banner-1&event=1&style=0&count=1&index=0", server.events().get(before).query);
	}

	@Test
	public void anAppIdWithNoAdIsToldTheConnectFailed() throws Exception {
		// No ad is served for this id, so the request is expected to fail.
		AdBanner banner = new AdBanner(activity, "app-without-ad", listener);
		waitFor(() -> told.size() > 0);
		assertEquals(List.of("failed"), told);
		// Nothing was received, so the text stays empty and a click opens nothing.
		assertEquals("", banner.adTextView.getText().toString());
		banner.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anApkIsDownloadedOnceTheUserAgrees() throws Exception {
		// Any bytes will do; the test compares the written file with them byte for byte.
		byte[] apk = "PK-the-game".getBytes();
		// a file store's URL, whose last segment holds the file's folder with its separator encoded
		AdBanner banner = showAd("app-banner-apk", "", server().serveFile("apps/game.apk", apk).replace("apps/", "apps%2F"));
		banner.performClick();
		// The click on an APK link shows a dialog first; its positive button is the user agreeing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The agreement starts a service through the application; the intent is the banner's own
		// downloadIntent.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertSame(banner.downloadIntent, started);
		// Start id 1; the download runs off the main thread, so the file's length is polled until
		// all bytes are in.
		DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
		// The file is named by the URL's last path part after the encoded folder separator,
		// game.apk, under the service's files dir.
		File file = new File(service.getFilesDir(), "game.apk");
		waitFor(() -> file.length() == apk.length);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
