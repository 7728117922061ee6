package com.ixnotro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

/**
 * 
 * FeatureView is a view which shows a featured app with an application title and slogan to
 * download or install.
 */
public class FeatureView extends RelativeLayout {
	
	/** The m ad manager. */
	private AdManager mAdManager;
	
	/** The m view. */
	private View mView;
	
	/** The m context. */
	private Context mContext;
	
	/** The m featured title. */
	private TextView mFeaturedTitle;
	
	/** The m featured slogan. */
	private TextView mFeaturedSlogan;
	
	/** The m featured image. */
	private ImageView mFeaturedImage;
	
	/** The m featured layout. */
	private RelativeLayout mFeaturedLayout = null;
	
	/** The image loader. */
	private ImageLoader imageLoader; 
	
	/** The m featured app. */
	private App mFeaturedApp;

	
	/**
	 * Instantiates a new feature view.
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 */
	public FeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAdManager = AdManager.getInstance(mContext);
		imageLoader = new  ImageLoader(mContext);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.adc_featured_view, this);
		
		mFeaturedLayout = findViewById(R.id.featuredAppLayout);
		mFeaturedTitle = mView.findViewById(R.id.title);
		mFeaturedImage = findViewById(R.id.featuredImage);
		mFeaturedTitle = mView.findViewById(R.id.featuredTitle);
		mFeaturedSlogan = mView.findViewById(R.id.featuredSlogan);
		// Hidden until a featured app that is not installed has loaded.
		mView.setVisibility(View.GONE);
		

		// Runs off the main thread because getFeaturedApps may fetch from the server.
		new FeaturedAppsDownloaderTask().execute();
	}
	
	/**
	 * Displays the FeatureView.
	 */
	public void show() {
		mView.setVisibility(View.VISIBLE);
	}
	
	class FeaturedAppsDownloaderTask extends AsyncTask<Void, App, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// An empty featured list throws here. The exception is swallowed and mFeaturedApp
				// stays null.
				mFeaturedApp = mAdManager.getFeaturedApps().get(0);	
			}catch(Exception e){}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(App... currentApp) {
		}

		@Override
		protected void onPostExecute(Void result) {
			if(mFeaturedApp!=null){
				// There is no fallback here: if the featured app is installed, the view stays
				// hidden.
				if(!Utils.isAppInstalled(getContext(), mFeaturedApp.getPackageName())){
					mFeaturedTitle.setText(mFeaturedApp.getTitle());
					mFeaturedSlogan.setText(mFeaturedApp.getSlogan());
					imageLoader.DisplayImage(mFeaturedApp.getIconPath(), mFeaturedImage);
					show();
					mFeaturedLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The view is counted before the market opens, so it counts even if
							// opening fails.
							mAdManager.increaseViewCount(mFeaturedApp.getId());
							
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + mFeaturedApp.getPackageName()));
							try{
								mContext.startActivity(intent);
							}catch(Exception e){
								// Reached, for example, when no activity handles the market URI.
								Toast.makeText(mContext,"Market not installed!", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	}
}
