package com.ixnotro.images;

import android.content.Context;

import com.ixnotro.utils.IConstants;

import java.io.File;

/**
 * The icons downloaded by ImageLoader, kept on disk in the IMAGE_CACHE_DIR_NAME directory.
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), IConstants.IMAGE_CACHE_DIR_NAME);
		if (!mCacheDir.exists()) {
			// Creates the directory once, when the cache is built.
			mCacheDir.mkdirs();
		}
	}

	/** The file that holds the image of a URL. */
	public File getFile(String url) {
		// Named by url.hashCode(), which can be negative; URLs with equal hashes share one file.
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		// listFiles is null when the directory is missing or unreadable.
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
