/*
 * Describes one running package for display and killing. The constructor looks the package up in a
 * static table of launcher activities and takes its icon and label from there, falling back to the
 * package name as title. TaskManager fills in pid and importance after construction, and the kill
 * passes read importance and package name to decide what to kill. Static helpers test the system
 * and persistent flags.
 */
package com.gallabex.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class TaskInfo {
	/**
	 * Built on the first construction and never refreshed, so apps installed later are absent and
	 * their tasks get no icon and a package-name title.
	 */
	private static HashMap<String, ResolveInfo> APPS_TABLE;
	private Drawable icon;
	private CharSequence title;
	private int pid;
	private int id;
	private int importance;
	
	/**
	 * Selection state, true by default.
	 */
	private boolean isCheck = true;
	/**
	 * Set to false whenever no launcher entry with application info is found for the package.
	 */
	private boolean isApplication = true;
	private ApplicationInfo applicationInfo;
	private String packageName;
	private final ResolveInfo resolveInfo;
	
	public TaskInfo(Context applicationContext, String pkgName) {
		// The context is used for the table only on the first call; afterwards the existing table
		// is reused.
		loadApps(applicationContext);
		resolveInfo = APPS_TABLE.get(pkgName);
		if (resolveInfo != null) {
			if (resolveInfo.activityInfo != null) {
				if (resolveInfo.activityInfo.applicationInfo != null) {
					applicationInfo = resolveInfo.activityInfo.applicationInfo;
					isApplication = true;
				} else {
					isApplication = false;
				}
			} else {
				isApplication = false;
			}
		} else {
			isApplication = false;
		}

		PackageManager packageManager = applicationContext.getPackageManager();
		// Packages without a launcher activity keep a null icon and use the package name as title.
		if (applicationInfo != null) {
			icon = applicationInfo.loadIcon(packageManager);
			title = applicationInfo.loadLabel(packageManager);
		} else {
			icon = null;
			title = pkgName;
		}
		this.packageName = pkgName;
	}

	public boolean isSystemTask() {
		if (applicationInfo != null) {
			// True for packages flagged FLAG_SYSTEM; false when no application info was found.
			return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		}
		return false;
	}

	/**
	 * Two tasks are equal when their package names match, regardless of pid or importance.
	 */
	@Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o != null && o instanceof TaskInfo) {
            isEquals = ((TaskInfo) o).getPackageName().equals(this.getPackageName());
        }
        return isEquals;
    }
	
	public boolean isGoodProcess() {
		// Matches isApplication after construction, but unlike it follows later setApplicationInfo
		// calls.
		if (applicationInfo != null) {
			return true;
		} 
		return false;
	}

	private static void loadApps(Context context) {
		if (APPS_TABLE != null) {
			return;
		}
		APPS_TABLE = new HashMap<String, ResolveInfo>();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only activities in the launcher category are listed; when a package has several, the
		// last one returned overwrites the earlier ones in the table.
		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
		int appSize = appList.size();
		for (int pos = 0; pos < appSize; pos++) {
			ResolveInfo ri = appList.get(pos);
			// Entries without activity info or without a package name are skipped.
			if (ri != null && ri.activityInfo != null
					&& !TextUtils.isEmpty(ri.activityInfo.packageName)) {
				String packageName = ri.activityInfo.packageName;
				APPS_TABLE.put(packageName, ri);
			}
		}
	}
	
    /**
     * True when the package's application info, or any activity's application info, carries
     * FLAG_PERSISTENT; null input gives false. packageInfo.activities is filled only if the
     * PackageInfo was fetched with activity data.
     */
    public static boolean isPersistentApp(PackageInfo packageInfo){
        if (packageInfo != null) {
            if (packageInfo.applicationInfo != null 
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) == ApplicationInfo.FLAG_PERSISTENT) {
                return true;
            }        
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null ) {
                for (int i = 0; i < activities.length; i++) {
                    if (activities[i] != null 
                            && activities[i].applicationInfo != null 
                            && (activities[i].applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) == ApplicationInfo.FLAG_PERSISTENT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	public int getId() {
		return this.id;
	}

	public void setId(int appId) {
		this.id = appId;
	}

	public CharSequence getTitle() {
		return this.title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public int getPid() {
		return this.pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public ApplicationInfo getApplicationInfo() {
		return this.applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo appInfo) {
		this.applicationInfo = appInfo;
	}
	
	public boolean isCheck() {
		return this.isCheck;
	}

	public void setCheck(boolean check) {
		this.isCheck = check;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isApplication() {
		return this.isApplication;
	}

	public void setApplication(boolean isApplication) {
		this.isApplication = isApplication;
	}

	public int getImportance() {
		return this.importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public ResolveInfo getResolveInfo() {
		return this.resolveInfo;
	}

}
