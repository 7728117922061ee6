/*
 * Reads device memory figures and kills app packages. One shared instance is kept behind a
 * WeakReference. Total memory comes from /proc/meminfo, available memory from
 * ActivityManager.MemoryInfo, and used memory is their difference.
 */
package com.gallabex.manager;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SystemManager {
	
	private final Context mContext;
	
	/**
	 * Once the weakly held instance has been collected, getInstance builds a new one around the
	 * context of that call. The stored context is therefore the one passed when the current
	 * instance was created.
	 */
	private static WeakReference<SystemManager> sInstanceReference;
	
	public static synchronized SystemManager getInstance(Context context) {
		if (sInstanceReference == null || sInstanceReference.get() == null) {
			SystemManager systemManager = new SystemManager(context);
			sInstanceReference = new WeakReference<SystemManager>(systemManager);
		}
		return sInstanceReference.get();
	}
	
	private SystemManager(Context context) {
		this.mContext = context;
	}
	
	// 获取还可用的内存
	public long getAvailableMemory() {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 *
	 * @return 当前可用内存。
	 */
	public long getAvailMemory() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
	    am.getMemoryInfo(mi);
	    return mi.availMem;
	}
	
	private static final float NET_TIME_RATE = 0.4f;
	private static final float VIDEO_TIME_RATE = 0.5f;
	private static final float PHONE_TIME_RATE = 0.6f;
	private static final float BASE_MUSIC_BATTERY = 10.0f;
	private static Integer SDK_INT = null;
	
    /**
     * Total minus available, in bytes; for example, 2,097,152,000 total and 800,000,000 available
     * give 1,297,152,000.
     */
    public long getUsedMemory() {
    	return getTotalMemory() - getAvailableMemory();
    }
    
    public long getTotalMemory() {
		long initialMemory = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			bufferedReader = new BufferedReader(fileReader, 8192);
			// Only the first line is read; its second whitespace-separated token is taken as kB,
			// so "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2,097,152,000 bytes.
			String firstLine = bufferedReader.readLine();
			if (!TextUtils.isEmpty(firstLine)) {
				String[] seperateString = firstLine.split("\\s+");
				if (TextUtils.isDigitsOnly(seperateString[1])) {
					initialMemory = Long.valueOf(seperateString[1]).longValue() * 1024L;
				}
			}
			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		// Stays 0 when the file cannot be read, the line is empty or the token is not all digits.
		return initialMemory;
    }

    public void killApp(TaskInfo taskInfo, ActivityManager activityManager) {
        // Acts on the package name alone; the pid stored in taskInfo is not used.
        activityManager.restartPackage(taskInfo.getPackageName());
    }
}
