package com.galribex.adcore;

import android.os.Handler;
import android.os.Message;

/**
 * The Class AdMessageHandler.
 */
final class AdMessageHandler extends Handler{
	
	/** The AdBanner. */
	private AdBanner banner = null;
	
	/**
	 * Instantiates a new ad message handler.
	 *
	 * @param ab the ab
	 */
	AdMessageHandler( AdBanner ab){
		super();
		
		this.banner = ab;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// With null text only the listener is told; otherwise the text, any cached bitmap and
			// the layout animation are applied too.
			if (banner.adInfo.getAdText() == null) {
				if (banner.listener != null)
					banner.listener.onReceivedAd(banner);
			} else {
				if (banner.listener != null)
					banner.listener.onReceivedAd(banner);
				banner.adTextView.setText(banner.adInfo.getAdText());
				if (banner.adBitmap != null) {
					banner.imageView.setImageBitmap(banner.adBitmap);
				}
				banner.startLayoutAnimation();
			}

			break;
		case 1:
			if (banner.listener != null)
				banner.listener.onConnectFailed(banner);
			break;
		case 2:
			if (banner.listener != null)
				banner.listener.onConnectFailed(banner);
			break;
		case 3:
			// The bitmap must be read before clear() empties the loader.
			banner.adBitmap = banner.imageLoader.getBitmap();
			banner.imageLoader.clear();
			if (banner.adBitmap != null) {
				banner.imageView.setImageBitmap(banner.adBitmap);
			}
			banner.startLayoutAnimation();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
}
