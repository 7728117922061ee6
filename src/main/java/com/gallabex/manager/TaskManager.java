/*
 * Lists running processes that may be killed and offers helpers to kill packages or this app's own
 * process. getRunningTasks reads ActivityManager's process list and refreshes the static
 * system-uid list. It then drops system, important, foreground, own and ignored processes and
 * wraps the rest as TaskInfo with pid and importance. Uids are read by reflection, with pids as
 * the fallback. init must be called before getInstance returns anything.
 */
package com.gallabex.manager;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskManager {

	private final String TAG = TaskManager.class.getSimpleName();

	private final Context mContext;
	
	/**
	 * Created by the first init call and never replaced; later init calls ignore their context.
	 */
	private static TaskManager sInstance;
	
	private final static int NOTIFICATION_ID = 12988;
	
	public static TaskManager init(Context context) {
		if (sInstance == null) {
			sInstance = new TaskManager(context);
		}
		return sInstance;
	}

	public static TaskManager getInstance() {
		return sInstance;
	}
	
	private TaskManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Integer.MIN_VALUE as the minimum importance lets every importance pass that check, and
	 * foreground filtering is off.
	 */
	public List<TaskInfo> getRunningTasks(int level) {
		return getRunningTasks(level, false);
	}

	public List<TaskInfo> getRunningTasks(int level, boolean filterForeground) {
		return getRunningTasks(level, Integer.MIN_VALUE, filterForeground);
	}

	/**
	 * A fresh copy on each call, built from RecommendAppList.IGNORE_LIST.
	 */
	private List<String> getRecommendList() {
		List<String> recommendList = new ArrayList<String>();
		for (int pos = 0; pos < RecommendAppList.IGNORE_LIST.length; pos++) {
			recommendList.add(RecommendAppList.IGNORE_LIST[pos]);
		}
		return recommendList;
	}

	public List<TaskInfo> getRunningTasks(int level, int importance,
			boolean filterForeground) {
		List<TaskInfo> taskList = new ArrayList<TaskInfo>();
		ActivityManager manager = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
		List<String> ignoreList = getRecommendList();
		List<Integer> frontAppList = new ArrayList<Integer>();
		if (filterForeground) {
			frontAppList = getFrontAppUid(procList);
		}
		// Must run before isSystemApp below, which reads this static list; it is rewritten on each
		// call, so it reflects the most recent process list.
		mSystemUid = getSystemAppUid(procList);

		String packageName = mContext.getPackageName();

		// start filter; only the low security level (2) collects tasks
		if (level == AutoKillService.SECURITY_LEVEL_LOW) {
			int procSize = procList.size();
			for (int pos = 0; pos < procSize; pos++) {
				RunningAppProcessInfo procInfo = procList.get(pos);
				// A null entry, an empty name, one of three core process names, or importance
				// below the minimum excludes the process.
				if (  procInfo != null
						&& !TextUtils.isEmpty(procInfo.processName) && 
						!procInfo.processName.equalsIgnoreCase("system")
						&& !procInfo.processName.equalsIgnoreCase("com.android.phone")
						&& !procInfo.processName.equalsIgnoreCase("android.process.acore")
						&& procInfo.importance >= importance
						) {
					String procName = procInfo.processName;
					// A larger importance value means less important. On API 8 and later, anything
					// at service importance or more important is skipped. So a process at
					// IMPORTANCE_BACKGROUND passes, while one at IMPORTANCE_SERVICE or
					// IMPORTANCE_VISIBLE does not.
					if (isFroyoOrLater() && procInfo.importance <= RunningAppProcessInfo.IMPORTANCE_SERVICE
							&& !procName.equals(packageName)) {
						continue;
					}
					if (filterForeground && isFrontApp(frontAppList, procInfo)) {
						continue;
					}
					// Skips processes that share a uid with a system process; under the pid
					// fallback this matches only the system processes themselves.
					if (isSystemApp(procInfo)) {
						continue;
					}

					String[] pkgList = procInfo.pkgList;
					if (pkgList == null || pkgList.length < 1) {
						continue;
					}
					// Only the first package of a process is used, so a process hosting several
					// packages yields one task.
					String pkgName = pkgList[0];
					TaskInfo taskInfo = new TaskInfo(mContext, pkgName);
					taskInfo.setPid(procInfo.pid);
					taskInfo.setImportance(procInfo.importance);

					// The own-process check compares the process name, while the ignore check
					// compares the package name.
					if (procName.equals(packageName)
							|| ignoreList.contains(taskInfo.getPackageName())){
						continue;
					}

					taskList.add(taskInfo);
				}
			}
		}
		return taskList;
	}

	public static boolean isFrontApp(List<Integer> frontAppList,
			RunningAppProcessInfo info) {
		int uid = getAppUid(info);
		return frontAppList.contains(uid);
	}

	/**
	 * Static and filled by getRunningTasks; empty until the first call, so isSystemApp returns
	 * false before then.
	 */
	public static List<Integer> mSystemUid = new ArrayList<Integer>();

	public static List<Integer> getSystemAppUid(List<RunningAppProcessInfo> procList) {
		List<Integer> uidList = new ArrayList<Integer>();
		int procSize = procList.size();
		for (int pos = 0; pos < procSize; pos++) {
			RunningAppProcessInfo info = procList.get(pos);
			// Wider than the name filter in getRunningTasks, since media and bluetooth processes
			// also count here.
			if (isSystemProcessName(info.processName)) {
				Integer uid = getAppUid(info);
				uidList.add(uid);
			}
		}
		return uidList;
	}

	public static boolean isSystemApp(RunningAppProcessInfo info) {
		int uid = getAppUid(info);
		return mSystemUid.contains(uid);
	}

	public static List<Integer> getFrontAppUid(List<RunningAppProcessInfo> runningAppList) {
		List<Integer> uidList = new ArrayList<Integer>();
		for (int i = 0; i < runningAppList.size(); i++) {
			RunningAppProcessInfo runningInfo = runningAppList.get(i);
			// Only exact IMPORTANCE_FOREGROUND counts; visible processes are not included.
			if (runningInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				uidList.add(getAppUid(runningInfo));
			}
		}
		return uidList;
	}

	public long getAvailableMemory() {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * SDK_INT is cached on first use by whichever of the three version checks runs first.
	 */
	public static boolean isFroyoOrLater() {
		if (SDK_INT == null) {
			SDK_INT = Build.VERSION.SDK_INT;
		}
		if (SDK_INT >= Build.VERSION_CODES.FROYO) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGingerbreadOrlater() {
		if (SDK_INT == null) {
			SDK_INT = Build.VERSION.SDK_INT;
		}
		if (SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHoneyOrlater() {
		if (SDK_INT == null) {
			SDK_INT = Build.VERSION.SDK_INT;
		}
		if (SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lazy cache shared by the three version checks; Java allows the methods above to refer to it
	 * before its declaration.
	 */
	private static Integer SDK_INT = null;

	public static boolean isSystemProcessName(String processName) {
		if ("system".equalsIgnoreCase(processName)) {
			return true;
		} else if ("com.android.phone".equalsIgnoreCase(processName)) {
			return true;
		} else if ("android.process.acore".equals(processName)) {
			return true;
		} else if ("android.process.media".equalsIgnoreCase(processName)) {
			return true;
		} else if ("com.android.bluetooth".equalsIgnoreCase(processName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set once by the static block below; it becomes false when RunningAppProcessInfo has no uid
	 * field or the lookup is denied.
	 */
	private static boolean mCanGetUid = true;
	
	static {
		try {
			RunningAppProcessInfo.class.getDeclaredField("uid");
		} catch (SecurityException e) {
			mCanGetUid = false;
		} catch (NoSuchFieldException e) {
			mCanGetUid = false;
		}
	}

	/**
	 * Without a readable uid the pid is returned. Both the uid lists and the lookups go through
	 * this method, so comparisons stay consistent, but they then match per process rather than per
	 * app.
	 */
	public static int getAppUid(RunningAppProcessInfo info) {
		if (!mCanGetUid) {
			return info.pid;
		} else {
			try {
				Field uidField = RunningAppProcessInfo.class.getDeclaredField("uid");
				uidField.setAccessible(true);
				// The field is looked up again on every call rather than cached.
				return uidField.getInt(info);
			} catch (NoSuchFieldException e) {
				return info.pid;
			} catch (IllegalAccessException e) {
				return info.pid;
			}
		}
	}
	
	public void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification with this fixed id is removed.
		notificationManager.cancel(NOTIFICATION_ID);
	}

	public void killATK() {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		killATK(activityManager);
	}
	
	/**
	 * The notification is cleared first because the process ends right after. On API 8 and later
	 * this runs "kill -9" on its own pid; earlier versions call restartPackage on its own package.
	 */
	public void killATK(ActivityManager activityManager) {
		clearNotification();
		
		if (isFroyoOrLater()) {
			try {
				Runtime.getRuntime().exec(
						"kill -9 " + Process.myPid());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            String packageName = mContext.getPackageName();
            activityManager.restartPackage(packageName);
		}
		
	}
	
    /**
     * Same behaviour as SystemManager.killApp: only the package name is used.
     */
    public void killApp(TaskInfo taskInfo, ActivityManager activityManager) {
        activityManager.restartPackage(taskInfo.getPackageName());
    }
	
	public void killApp(TaskInfo taskInfo) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		killApp(taskInfo, activityManager);
	}
}
