/*
 * Performs the same kill pass as AutoKillService, but synchronously on the caller's thread and
 * without a service or a delayed stop. recycleMemory stores the context and sets up TaskManager.
 * It then measures used memory, collects tasks at the low level, kills each eligible one through
 * SystemManager and logs the freed byte count.
 */
package com.gallabex.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class RecycleMemoryManager {

	public static final int SECURITY_LEVEL_HIGH = 0x0;

	public static final int SECURITY_LEVEL_MEDIUM = 0x1;

	public static final int SECURITY_LEVEL_LOW = 0x2;

	private final String TAG = RecycleMemoryManager.class.getSimpleName();

	private long preUsedMemory;
	/**
	 * Replaced on every recycleMemory call; the private helpers read it, so they work only after
	 * recycleMemory has set it.
	 */
	private Context mContext;
	
	public void recycleMemory(Context context) {
		mContext = context;
		// 初始化
		TaskManager.init(context.getApplicationContext());
		executeOptimizeTask();
	}

	/**
	 * Lists processes, kills them and reads /proc/meminfo on the calling thread, which stays
	 * blocked until the whole pass ends.
	 */
	private void executeOptimizeTask() {
		SystemManager systemManager = SystemManager.getInstance(mContext);
		preUsedMemory = systemManager.getUsedMemory();
		List<TaskInfo> taskList = loadTaskList();
		int terminateCount = killTasksInMemory(taskList);
		System.gc();

		long afterUsedMemory = systemManager.getUsedMemory();

		long freedMemory;
		// No kills report 0, even if memory usage changed in the meantime.
		if (terminateCount == 0) {
			freedMemory = 0;
		} else {
			freedMemory = Math.abs(preUsedMemory - afterUsedMemory);
		}
		Log.d(TAG, "kill count is  " + freedMemory);
	}

	private List<TaskInfo> loadTaskList() {
		TaskManager taskManager = TaskManager.getInstance();
		return taskManager.getRunningTasks(SECURITY_LEVEL_LOW);
	}

	private int killTasksInMemory(List<TaskInfo> taskList) {
		int terminateCount = 0;

		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		SystemManager systemManager = SystemManager.getInstance(mContext);
		
		int checkSize = taskList.size();
		String currentPkgName = mContext.getPackageName();
		for (int pos = 0; pos < checkSize; pos++) {
			TaskInfo taskInfo = taskList.get(pos);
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
