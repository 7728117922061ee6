package com.ixnotro.utils;

/**
 * One promoted app of the catalogue.
 */
public class App {

	private int mId;
	private String mTitle;
	private String mSlogan;
	private String mIconPath;
	private String mPackageName;

	/**
	 * Values are kept as given, nulls included, and nothing can change them afterwards.
	 */
	public App(int id, String title, String slogan, String iconPath, String packageName) {
		mId = id;
		mTitle = title;
		mSlogan = slogan;
		mIconPath = iconPath;
		mPackageName = packageName;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSlogan() {
		return mSlogan;
	}

	public String getIconPath() {
		return mIconPath;
	}

	/** The package name, which may carry a "&..." suffix for the store link. */
	public String getPackageName() {
		return mPackageName;
	}
}
