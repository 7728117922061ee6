package com.galribex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.galribex.interstitial.model.Ration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdInstlServer;

/** The rules the interstitial's jobs rest on: weighted pick, rollover by priority, channel names. */
@RunWith(RobolectricTestRunner.class)
public class AdInstlRulesTest {

	AdInstlConfigManager load(String... rations) throws Exception {
		AdInstlJobsTest.serve(AdInstlServer.at(18092), rations);
		AdInstlConfigManager config = new AdInstlConfigManager(new WeakReference(RuntimeEnvironment.getApplication()), "rules");
		// The fetch happens on this thread; bGetConfig is checked right after.
		config.getInternetConfig("fetch");
		assertTrue(config.bGetConfig);
		return config;
	}

	@Test
	public void weightedPickHonoursWeightsAndNeverPicksZeroWeight() throws Exception {
		// Weights 3, 1 and 0: a should come up 3 of 4 times.
		AdInstlConfigManager config = load(AdInstlJobsTest.ration("a", 2, "k", 3, 1),
				AdInstlJobsTest.ration("b", 3, "k", 1, 2), AdInstlJobsTest.ration("c", 5, "k", 0, 3));
		Map<String, Integer> picks = new HashMap<String, Integer>();
		// 4000 picks; 0.75 within 0.05 means a must land between 2800 and 3000 times.
		for (int i = 0; i < 4000; i++) {
			picks.merge(config.getRation().url, 1, Integer::sum);
		}
		assertNull(picks.get("c"));
		assertEquals(0.75, picks.get("a") / 4000.0, 0.05);
	}

	@Test
	public void rolloverGoesByPriorityAfterThePick() throws Exception {
		AdInstlConfigManager config = load(AdInstlJobsTest.ration("p3", 2, "k", 1, 3),
				AdInstlJobsTest.ration("p1", 3, "k", 0, 1), AdInstlJobsTest.ration("p2", 5, "k", 0, 2));
		// p3 is the only ration with weight, so the pick is always p3.
		assertEquals("p3", config.getRation().url);
		assertEquals("p1", config.getRollover().url);
		assertEquals("p2", config.getRollover().url);
		// After the pick, rollover gives p1 then p2 and then null; the picked p3 is not given
		// again.
		assertNull(config.getRollover());
		config.resetRollover();
		StringBuilder order = new StringBuilder();
		for (Ration r = config.getRollover(); r != null; r = config.getRollover()) {
			order.append(r.url).append(' ');
		}
		// After the reset all three come in priority order, p3 included.
		assertEquals("p1 p2 p3 ", order.toString());
	}

	@Test
	public void unknownOrMissingChannelIsReportedAsOther() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdInstlJobsTest.onWifi();
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData;
		// Each pair is the meta-data value and the channel expected in the report; an unknown name
		// and an empty one both become OTHER.
		String[][] cases = { { "WANDOUJIA", "WANDOUJIA" }, { "NOSUCHSTORE", "OTHER" }, { "", "OTHER" } };
		for (String[] c : cases) {
			meta.putString("AdView_CHANNEL", c[0]);
			// Building a manager reads the meta-data again and sets the report singleton's
			// channel, so each case needs a new one.
			new AdInstlManager(activity, AdInstlJobsTest.KEY);
			assertEquals(c[1], AdInstlReportManager.getInstance().channel);
		}
	}
}
