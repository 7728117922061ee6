package com.ixnotro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.util.List;

/**
 * The Class FeatureIconView.
 * 
 * For featured apps, this view downloads the app configuration and shows a featured app 
 * to be installed on the phone.
 */
public class FeatureIconView extends RelativeLayout {
	
	/** The m ad manager. */
	private AdManager mAdManager;
	
	/** The m view. */
	private View mView;
	
	/** The m context. */
	private Context mContext;
	
	/** The m featured image. */
	private ImageView mFeaturedImage;
	
	/** The m featured layout. */
	private RelativeLayout mFeaturedLayout = null;
	
	/** The image loader. */
	private ImageLoader imageLoader; 
	
	/** The m featured app. */
	private App mFeaturedApp;
	
    /** The other apps. */
    private List<App> otherApps;
    
    /** The animation to make the icon wobble. */
    Animation mWobbleAnim;
    
	
	/**
	 * Instantiates a new feature icon view.
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 */
	public FeatureIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAdManager = AdManager.getInstance(mContext);
		imageLoader = new  ImageLoader(mContext);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.adc_featured_icon_view, this);
		
		mFeaturedLayout = findViewById(R.id.featuredIconAppLayout);
		mFeaturedImage = findViewById(R.id.featuredIconImage);
		// Hidden until the background task finds an app to show.
		mView.setVisibility(View.GONE);
		
		//For animation
		mWobbleAnim = AnimationUtils.loadAnimation(context, R.anim.wobble);
		
		// Loading may hit the network, so it runs off the main thread.
		new FeaturedAppsDownloaderTask().execute();
	}
	
	/**
	 * Show the icon view.
	 */
	public void show() {
		mView.setVisibility(View.VISIBLE);
	}
	
	class FeaturedAppsDownloaderTask extends AsyncTask<Void, App, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// An empty featured list throws here. The exception is swallowed and mFeaturedApp
				// stays null, so the view is never shown.
				mFeaturedApp = mAdManager.getFeaturedApps().get(0);	
				// getApps never throws, so otherApps is always set whenever mFeaturedApp is.
				otherApps = mAdManager.getApps();
			}catch(Exception e){}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(App... currentApp) {
		}

		@Override
		protected void onPostExecute(Void result) {
			if(mFeaturedApp!=null){
				if(Utils.isAppInstalled(getContext(), mFeaturedApp.getPackageName())){
					// Featured app already installed: show the first other app that is not
					for(App app : otherApps){
						// If every other app is installed too, the view stays hidden.
						if(!Utils.isAppInstalled(getContext(), app.getPackageName())){
							mFeaturedApp = app;
							featuredAppLoaded();
							break;
						}
					}
				} else{
					featuredAppLoaded();
				}
			}
		}
	}
	
	/**
	 * Featured app loaded.
	 */
	private void featuredAppLoaded() {
		imageLoader.DisplayImage(mFeaturedApp.getIconPath(), mFeaturedImage);
		
		show();
		
		mWobbleAnim.reset();
        // Keeps the last animation frame after the wobble ends.
        mWobbleAnim.setFillAfter(true);
        mFeaturedImage.startAnimation(mWobbleAnim);
        
		mFeaturedLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mFeaturedApp is read at click time. It is not reassigned after display, so the
				// click opens the app whose icon is shown.
				mAdManager.increaseViewCount(mFeaturedApp.getId());
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + mFeaturedApp.getPackageName()));
				try{
						// A failure to open the market is ignored silently.
						mContext.startActivity(intent);
				}catch(Exception e){
				}
			}
		});
	}
}
