package com.galribex.adcore;

import android.content.Context;
import android.view.View;

/**
 * The Class AdClickListener.
 */
final class AdClickListener implements android.view.View.OnClickListener {
	
	/** The banner. */
	private AdBanner banner = null;

	/**
	 * Instantiates a new ad click listener.
	 *
	 * @param ab the ab
	 */
	AdClickListener( AdBanner ab ){
		this.banner = ab;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View view) {
		Context context = view.getContext();
		String url = this.banner.adInfo.getClickUrl();
		if (url != null) {
			com.galribex.util.AdLogger.debug("url=" + url);
			int httpLength = "http".length(); 
			// The prefix check is case-sensitive, so "https" links pass and "HTTP" links are
			// ignored. An empty or shorter string fails the length test.
			if (url.length() >= httpLength && url.substring(0, httpLength)
					.compareTo("http") == 0) {
				
				// The click event is reported only for ad style 0; the URL is opened for every
				// style.
				if( this.banner.settings.getAdStyle() == 0)
					this.banner.reportAdEvent(1, 0, 1, this.banner.adIndex);
				
				com.galribex.util.AdLogger.debug("Begin OnClick action.....");
				this.banner.openAdUrl(url, context);
			}
		}
	}
}
