/*
 * Shows a list of promoted apps that are not installed on the device and opens the store page of
 * the one the user taps. Each resume clears the adapter and starts AppsDownloaderTask. That task
 * fetches the list from AdManager on a background thread and publishes each uninstalled app to the
 * UI thread, where it is appended to the adapter. The adapter is backed by mAppsArrayList itself,
 * so rows and click positions index the same list. A progress bar and label show while loading and
 * are hidden when the task completes.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.util.ArrayList;

public class MoreAppsListActivity extends ListActivity {

	private TextView mEmptyLabel;
	private ProgressBar mEmptyProgress;
	private AppsListAdapter mAdapter;
	/**
	 * The adapter keeps this list as its data, so ArrayAdapter.add appends here; that is why click
	 * handling and getView can read it directly.
	 */
	private ArrayList<App> mAppsArrayList;

	private AdManager mAdManager;
	private AppsDownloaderTask mDownloaderTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adc_more_apps_listview);

		mEmptyProgress = findViewById(R.id.emptyProgress);
		mEmptyProgress.setVisibility(View.GONE);

		mEmptyLabel = findViewById(R.id.emptyLabel);
		mEmptyLabel.setVisibility(View.GONE);

		// Must be created before the adapter on the next line, which takes this reference as its
		// backing list.
		mAppsArrayList = new ArrayList<App>();
		mAdapter = new AppsListAdapter(this);
		setListAdapter(mAdapter);

		APSLog.enableLogging(false);

		mAdManager = AdManager.getInstance(getApplicationContext());

	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing before each reload keeps apps from being listed twice after the user returns to
		// this screen.
		mAdapter.clear();
		loadData();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		App app = mAppsArrayList.get(position);

		// The tap is counted before the store is opened, so it is recorded even when no app can
		// handle the market intent.
		mAdManager.increaseViewCount(app.getId());

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(IConstants.CURRENT_MARKET + app.getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Market not installed!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void loadData() {

		showLoading();

		// cancel(false) does not interrupt a download already running; the old task is only
		// flagged, and its onProgressUpdate then drops its results so they do not mix with the new
		// task's.
		if (mDownloaderTask != null) {
			mDownloaderTask.cancel(false);
		}
		mDownloaderTask = new AppsDownloaderTask();
		mDownloaderTask.execute();
	}

	public void showLoading() {

		mEmptyProgress.setVisibility(View.VISIBLE);
		mEmptyLabel.setVisibility(View.VISIBLE);

		mEmptyLabel.setText("loading...");
	}

	public void hideLoading() {

		mEmptyProgress.setVisibility(View.INVISIBLE);
		mEmptyLabel.setVisibility(View.INVISIBLE);

		mEmptyLabel.setText("");
	}

	class AppsDownloaderTask extends AsyncTask<Void, App, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<App> appsArrayList = mAdManager.getApps();

			// Apps whose package is already installed are skipped, and every other app is sent to
			// the UI thread one at a time as soon as it is checked.
			for (App app : appsArrayList) {
				if (!Utils.isAppInstalled(getApplicationContext(),
						app.getPackageName())) {
					publishProgress(app);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(App... values) {

			if (!isCancelled()) {
				mAdapter.add(values[0]);
			}

		}

		@Override
		protected void onPostExecute(Void result) {

			hideLoading();
		}

	}

	static class ViewHolder {
		TextView title;
		TextView slogan;
		ImageView image;
	}

	public class AppsListAdapter extends ArrayAdapter<App> {

		private LayoutInflater inflater = null;

		public ImageLoader imageLoader;

		public AppsListAdapter(Activity activity) {
			super(activity, R.layout.adc_list_row,
					MoreAppsListActivity.this.mAppsArrayList);
			inflater = (LayoutInflater) MoreAppsListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;

			// Positions map straight onto mAppsArrayList because it is the adapter's backing list.
			App app = mAppsArrayList.get(position);

			// A recycled row carries its child views in a ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.adc_list_row, null);
				holder.title = view.findViewById(R.id.title);
				holder.slogan = view.findViewById(R.id.slogan);
				holder.image = view.findViewById(R.id.thumbnail);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.title.setText(app.getTitle());
			holder.slogan.setText(app.getSlogan());
			imageLoader.DisplayImage(app.getIconPath(), holder.image);

			return view;
		}

	}
}
