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

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AdBanner banner = new AdBanner(activity);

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

	@Test
	public void clickReportsTheAdAndOpensItsUrl() throws Exception {
		BannerAdServer server = server();
		int before = server.events().size();
		banner.adIndex = 2;
		banner.adInfo.setClickUrl("http://shop.example/game");
		banner.performClick();
		assertEquals("http://shop.example/game", shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(() -> server.events().size() > before);
		assertTrue(server.events().get(before).query.endsWith("&event=1&style=0&count=1&index=2"));
	}

	@Test
	public void messagesUpdateTheBannerAndReachItsListener() throws Exception {
		List<String> told = new ArrayList<String>();
		banner.listener = new AdBannerListener() {
			public void onReceivedAd(AdBanner b) {
				told.add("received");
			}

			public void onConnectFailed(AdBanner b) {
				told.add("failed");
			}
		};
		banner.adInfo.setAdText("Play now");
		banner.handler.sendEmptyMessage(0);
		banner.handler.sendEmptyMessage(2);
		String png = server().serveFile("banner.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
		banner.imageLoader = new ImageLoader(png, banner.handler);
		banner.imageLoader.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("received", "failed"), told);
		assertEquals("Play now", banner.adTextView.getText().toString());
		assertEquals(48, banner.adBitmap.getWidth());
		assertSame(banner.adBitmap, ((BitmapDrawable) banner.imageView.getDrawable()).getBitmap());
		assertNull(banner.imageLoader.getBitmap());
	}

	@Test
	public void anApkIsDownloadedOnceTheUserAgrees() throws Exception {
		byte[] apk = "PK-the-game".getBytes();
		banner.adInfo.setClickUrl(server().serveFile("game.apk", apk));
		banner.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertSame(banner.downloadIntent, started);
		DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
		File file = new File(service.getFilesDir(), "game.apk");
		waitFor(() -> file.length() == apk.length);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
