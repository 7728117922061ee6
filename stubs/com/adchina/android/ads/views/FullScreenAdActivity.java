/* Stand-in for the AdChina SDK (com.adchina.android.ads): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the ad space id set in AdManager is non-empty, and fails
 * otherwise; it answers later on the main thread. The ad shows in views.FullScreenAdActivity. */
package com.adchina.android.ads.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adchina.android.ads.AdEngine;

/** Shows the full-screen ad for some seconds (with a countdown when the timer is on), then closes. */
public class FullScreenAdActivity extends Activity {
	public static final String EXTRA_ADSPACE_ID = "adspaceId";
	public static final String EXTRA_TIMER = "timer";
	private static final int SECONDS = 5;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adspaceId;
	private TextView countdown;
	private int left = SECONDS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adspaceId = getIntent().getStringExtra(EXTRA_ADSPACE_ID);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		countdown = new TextView(this);
		countdown.setVisibility(getIntent().getBooleanExtra(EXTRA_TIMER, false) ? View.VISIBLE : View.GONE);
		TextView ad = new TextView(this);
		ad.setText("AdChina full-screen ad " + adspaceId);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdEngine.getAdEngine().onLandPage();
			}
		});
		layout.addView(countdown);
		layout.addView(ad);
		setContentView(layout);
		AdEngine.getAdEngine().onDisplayed();
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		public void run() {
			if (left == 0) {
				finish();
				AdEngine.getAdEngine().onFinished(FullScreenAdActivity.this, adspaceId);
				return;
			}
			countdown.setText(String.valueOf(left--));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
