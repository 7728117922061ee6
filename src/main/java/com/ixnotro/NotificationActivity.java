/*
 * Opens the store page for the package named in the launching intent's extras and records a view
 * for its app id. It then finishes without showing anything. A missing appId extra counts as 0.
 */
package com.ixnotro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnotro.utils.IConstants;

public class NotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		try {
			String packageName = intent.getStringExtra("packageName");
			int appId = intent.getIntExtra("appId", 0);

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET
					+ packageName));

			startActivity(i);
			// Reached only if startActivity did not throw, so the view is counted only when a
			// store opened.
			AdManager.getInstance(this).increaseViewCount(appId);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Market not installed!", Toast.LENGTH_SHORT).show();
		}

		finish();
	}

}
