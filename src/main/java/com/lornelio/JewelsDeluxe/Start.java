/*
 * Entry activity that initializes MobileCore with its offer wall unit and debug logging, then
 * hands off to MainActivity.
 */
package com.lornelio.JewelsDeluxe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ironsource.mobilcore.MobileCore;
import com.draritro.jglory.MainActivity;

public class Start extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// APPWALL configuration:
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.OFFERWALL);

		Intent i = new Intent ();
		// CLEAR_TOP drops any activities above an existing MainActivity, and finish() keeps this
		// screen off the back stack.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		i.setClass(this, MainActivity.class);
		startActivity(i);
		finish();
	}
}
