/*
 * Gives the shadow activity manager a fixed list of running processes and checks which of them the
 * app's three kill paths reach: the service's task on AsyncTask's serial executor, the memory
 * recycler on the caller's thread, and the task manager's listing. setUp runs before each test and
 * sets the same eight processes. In every case only com.example.cached is expected to be killed or
 * listed; the other cached entries (the app's own package, a uid 1000 package and com.android.mms)
 * and all the foreground, visible and service entries are not.
 */
package com.gallabex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ShadowActivityManager activityManager;

	/**
	 * Pid 0 and a single package named like the process; the app's filters look only at
	 * importance, uid and the package name.
	 */
	private static RunningAppProcessInfo proc(String name, int importance, int uid) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, 0, new String[] { name });
		info.importance = importance;
		info.uid = uid;
		return info;
	}

	@Before
	public void setUp() {
		activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		// the shadow keeps only the last package killed: the one to kill comes first
		activityManager.setProcesses(Arrays.asList(
				proc("com.example.cached", RunningAppProcessInfo.IMPORTANCE_CACHED, 10050),
				proc("com.example.top", RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 10051),
				proc("com.example.visible", RunningAppProcessInfo.IMPORTANCE_VISIBLE, 10052),
				proc("com.example.service", RunningAppProcessInfo.IMPORTANCE_SERVICE, 10053),
				proc(context.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED, 10054),
				proc("system", RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 1000),
				proc("com.android.settings", RunningAppProcessInfo.IMPORTANCE_CACHED, 1000),
				proc("com.android.mms", RunningAppProcessInfo.IMPORTANCE_CACHED, 10055)));
	}

	@Test
	public void serviceStopsBackgroundProcessesThenItself() throws Exception {
		// Start id 1; starting the service queues its work on AsyncTask's serial executor.
		AutoKillService service = Robolectric.buildService(AutoKillService.class).create().startCommand(0, 1).get();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs after the service's task
		// The serial executor runs one task at a time in order, so the latch opening means the
		// service's task has ended; false after 10 s fails the test.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Runs whatever the task posted back to the main thread before the kill is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.cached", activityManager.getBackgroundPackage());
		// The service is not stopped yet: it stops itself only later, and one second of looper
		// time is expected to reach that stop.
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void recycleMemoryStopsBackgroundProcessesOnCallersThread() {
		// Nothing is idled or awaited here, so the kill must happen inside recycleMemory itself.
		new RecycleMemoryManager().recycleMemory(context);
		assertEquals("com.example.cached", activityManager.getBackgroundPackage());
	}

	@Test
	public void onlyBackgroundProcessesOfOtherAppsAreListed() {
		// init must run before getInstance.
		TaskManager.init(context);
		List<String> names = new ArrayList<String>();
		for (TaskInfo task : TaskManager.getInstance().getRunningTasks(2)) {
			names.add(task.getPackageName());
		}
		assertEquals(Arrays.asList("com.example.cached"), names);
		// The same listing with argument 1 is expected to be empty, while argument 2 yields the
		// cached package.
		assertTrue(TaskManager.getInstance().getRunningTasks(1).isEmpty());
	}
}
