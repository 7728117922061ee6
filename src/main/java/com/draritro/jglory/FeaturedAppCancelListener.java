/*
 * Dialog button handler whose only action, whichever button was pressed, is to cancel the dialog
 * it belongs to.
 */
package com.draritro.jglory;

import android.content.DialogInterface;

class FeaturedAppCancelListener implements DialogInterface.OnClickListener {
	
	FeaturedAppCancelListener( MainActivity ac ) {
		this.activity = ac;
	}
	
	final MainActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
