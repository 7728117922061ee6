package com.galribex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galribex.AdViewLayout;
import com.galribex.interstitial.model.Ration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.BannerAdServer;

@RunWith(RobolectricTestRunner.class)
public class InmobiBannerTest {

	private static Ration ration(String key) {
		Ration ration = new Ration();
		ration.key = key;
		return ration;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The layout takes its ration and fetches its ad; served at once, or only after a first request failed. */
	private void rotateShows(String key, boolean adAtFirst) throws Exception {
		BannerAdServer server = BannerAdServer.at(URI.create(System.getProperty("galribex.service.url")).getPort());
		// serveFile returns the URL the launcher icon is served at; that URL goes into the ad's
		// imgUrl.
		String png = server.serveFile("inmobi.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
		String ad = "{\"adsType\":1,\"linkText\":\"Jewels\",\"imgUrl\":\"" + png + "\",\"adUrl\":\"http://shop.example/\"}";
		Ration ration = ration(key);
		AdViewLayout layout = new AdViewLayout(Robolectric.buildActivity(Activity.class).setup().get(), List.of(ration));
		if (adAtFirst)
			server.serveAd(key, ad);
		layout.rotatePriAd();
		// Exactly one request under this key before anything else is checked.
		waitFor(() -> requests(server, key) == 1);
		if (!adAtFirst)
			server.serveAd(key, ad); // served before the rollover, due in a second
		waitFor(() -> layout.getChildCount() == 1);
		// 48 is the width of the served launcher icon's bitmap, so the shown image is that file.
		assertEquals(48, ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		// One request when the ad was there at once; two when the first found none and the layout
		// asked again.
		assertEquals(adAtFirst ? 1 : 2, requests(server, key));
		// With a single ration, that ration is still the layout's next one after the rollover.
		assertSame(ration, layout.nextRation);
	}

	private static long requests(BannerAdServer server, String key) {
		// Only queries that are exactly key=<key> count, so requests under other keys made on the
		// same shared server are left out.
		return server.adRequests().stream().filter(r -> r.query.equals("key=" + key)).count();
	}

	@Test
	public void fetchedAdIsShownInTheLayout() throws Exception {
		rotateShows("placement-1", true);
	}

	@Test
	public void noAdRollsOverToTheRationsByPriority() throws Exception {
		rotateShows("placement-2", false);
	}
}
