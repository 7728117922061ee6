package com.draritro.jglory;

import android.content.DialogInterface;

class MainActivityClosure14 implements DialogInterface.OnClickListener {
	
	MainActivityClosure14( MainActivity ac ) {
		this.activity = ac;
	}
	
	final MainActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
