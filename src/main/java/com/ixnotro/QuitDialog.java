/*
 * A full-screen translucent dialog offers two choices when the host activity is closing. One
 * button opens MoreAppsListActivity and the other does not; both finish the activity given to the
 * constructor and dismiss the dialog.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class QuitDialog extends Dialog {

	private TextView mMsg;
	private Button mYes;
	private Button mQuit;

	public QuitDialog(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		setContentView(R.layout.adc_quit_dialog);

		mYes = findViewById(R.id.adc_btn_yes);
		mQuit = findViewById(R.id.adc_btn_quit);

		mMsg = findViewById(R.id.adc_quit_text);

		mYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(activity, MoreAppsListActivity.class);
				// The list is started before the caller finishes, so it takes the caller's place
				// instead of the task closing.
				activity.startActivity(i);

				activity.finish();
				dismiss();
			}
		});

		mQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.finish();
				dismiss();
			}
		});

	}

	public void setMessage(String message) {

		mMsg.setText(message);
	}

}
