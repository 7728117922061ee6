/*
 * Runs one cleanup pass each time the service is created, then stops itself. onCreate sets up the
 * shared TaskManager and starts an AsyncTask. onPreExecute records used memory on the main thread.
 * doInBackground collects killable tasks through TaskManager and kills them through SystemManager.
 * onPostExecute measures memory again, logs the difference and posts a delayed stop message to
 * mHandler.
 */
package com.gallabex.manager;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class AutoKillService extends Service {

	public static final int SECURITY_LEVEL_HIGH = 0x0;

	public static final int SECURITY_LEVEL_MEDIUM = 0x1;

	public static final int SECURITY_LEVEL_LOW = 0x2;

	private final String TAG = AutoKillService.class.getSimpleName();

	/**
	 * Bytes in use before the pass; set in onPreExecute and compared with a second reading in
	 * onPostExecute.
	 */
	private long preUsedMemory;
	/**
	 * Delay in milliseconds between the end of the pass and stopSelf.
	 */
	private static final int TIME_DELAY_STOP_SELF = 1000;
	private static final int MSG_STOP_SELF = 20;

	/**
	 * 
	 * MessageHandler
	 * 
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STOP_SELF) {
				stopSelf();
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化
		TaskManager.init(getApplicationContext());
		// TaskManager.init must come first, because loadTaskList calls TaskManager.getInstance,
		// which returns null until init has run.
		executeOptimizeTask();
	}

	/**
	 * Only calls super, so a start request while the service is alive does not begin another pass;
	 * passes come only from onCreate.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void executeOptimizeTask() {
		OptimizeTask optimizeTask = new OptimizeTask();
		optimizeTask.execute();
	}

	private class OptimizeTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			List<TaskInfo> taskList = loadTaskList();
			int terminateCount = killTasksInMemory(taskList);
			System.gc();
			return terminateCount;
		}

		@Override
		protected void onPostExecute(Integer terminateCount) {
			SystemManager systemManager = SystemManager
					.getInstance(getBaseContext());
			long afterUsedMemory = systemManager.getUsedMemory();
			long freedMemory;
			// With no kills the result is forced to 0, so unrelated memory changes are not
			// reported. Otherwise, for example, 900 MB before and 750 MB after gives 150 MB, and
			// abs keeps the result positive if usage rose.
			if (terminateCount == 0) {
				freedMemory = 0;
			} else {
				freedMemory = Math.abs(preUsedMemory - afterUsedMemory);
			}
			// The logged number is the freed byte count, not the number of killed tasks.
			Log.d(TAG, "kill count is  " + freedMemory);
			mHandler.sendEmptyMessageDelayed(MSG_STOP_SELF,
					TIME_DELAY_STOP_SELF);
		}

		@Override
		protected void onPreExecute() {
			// 获取一键加速前的内存
			SystemManager systemManager = SystemManager
					.getInstance(getBaseContext());
			preUsedMemory = systemManager.getUsedMemory();
		}

	}

	private List<TaskInfo> loadTaskList() {
		TaskManager taskManager = TaskManager.getInstance();
		return taskManager.getRunningTasks(SECURITY_LEVEL_LOW);
	}

	private int killTasksInMemory(List<TaskInfo> taskList) {
		int terminateCount = 0;

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		SystemManager systemManager = SystemManager.getInstance(getBaseContext());
		// Besides this app's own package, tasks at foreground or visible importance are spared
		// here even if the list contains them.
		int checkSize = taskList.size();
		String currentPkgName = getPackageName();
		for (int pos = 0; pos < checkSize; pos++) {
			TaskInfo taskInfo = taskList.get(pos);
			// Each kept entry is counted once per kill call, so two entries with the same package
			// count twice.
			if (!currentPkgName.equals(taskInfo.getPackageName())
					&& taskInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& taskInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				systemManager.killApp(taskInfo, activityManager);
				terminateCount++;
			}
		}

		return terminateCount;
	}

}
