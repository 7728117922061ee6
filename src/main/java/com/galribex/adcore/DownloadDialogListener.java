package com.galribex.adcore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galribex.DownloadService;

/**
 * The Class DownloadDialogListener.
 */
final class DownloadDialogListener implements DialogInterface.OnClickListener {
	
	/** The banner . */
	private AdBanner banner = null;
	
	/** The context. */
	private final Context context;
	
	/** The ad url. */
	private final String url;
	
	/**
	 * Instantiates a new download dialog listener.
	 *
	 * @param ab the ab 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 */
	DownloadDialogListener( AdBanner ab,Context context, String url) {
		this.banner = ab;
		this.context = context;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The intent is kept on the banner, so each click replaces the one before. The
		// "adview_url" key must match what the service reads.
		this.banner.downloadIntent = new Intent(context, DownloadService.class);
		this.banner.downloadIntent.putExtra("adview_url", url);
		context.startService(this.banner.downloadIntent);
	}
}
