/*
 * Shows ads over an Activity: a banner or an interstitial from the Google AdMob SDK, the
 * MobileCore offer wall, or a banner image from local drawables. Every method that shows something
 * casts its Context to Activity, so callers must pass an Activity. The class acts as AdListener
 * only for the interstitial: ShowInsertScreenADS stores the ad in the interstitial field and
 * registers this object, and onReceiveAd shows that field once loading succeeds.
 */
package com.lornelio.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnotro.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

public class AdsUtil implements AdListener{
	
	/**
	 * Ad unit ids read when ShowCodeLayoutADS and ShowInsertScreenADS create their ads. Because
	 * they are static and not final, they can be set before those calls.
	 */
	public static String ADMobKey = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	public static String ADMobInterstitialKey = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	
	protected InterstitialAd interstitial;
		
	public void ShowXMLLayoutADS(int adLayout,Context mContext){

	}
	
	/***************************************************
	 * 代码方式动态创建广告
	 ***************************************************/  	
	public void ShowCodeLayoutADS(Context mContext){
		// The banner sits in its own LinearLayout, added as an extra content view and pinned to
		// the bottom centre over the existing content. Each call adds another such layout.
		LinearLayout layout = new LinearLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		((Activity) mContext).addContentView(layout, params);
		// Create an ad.
		AdView adView = new AdView((Activity) mContext, AdSize.BANNER, ADMobKey);
		layout.addView(adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}	
	
	public void ShowInsertScreenADS(Context mContext) {
		// Each call replaces the field with a new interstitial, and the listener later shows
		// whichever one is current.
		interstitial = new InterstitialAd((Activity) mContext, ADMobInterstitialKey);		
		AdRequest adRequest = new AdRequest();
		// 设置插页广告
		interstitial.setAdListener(this);
		interstitial.loadAd(adRequest);
	}
		
	@Override
	public void onDismissScreen(Ad ad) {
		Log.d("AdsUtil", "onDismissScreen");
	}
	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d("AdsUtil", "onLeaveApplication");
	}
	@Override
	public void onPresentScreen(Ad ad) {
		  Log.d("AdsUtil", "onPresentScreen");
	}
	@Override
	public void onReceiveAd(Ad ad) {
		  Log.d("AdsUtil", "Did Receive Ad");
		 // The interstitial appears as soon as it has loaded, with no further call needed.
		 interstitial.show();
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		Log.d("AdsUtil", "failed to receive ad (" + error + ")");
	}
	
	//Mobilecore Ad by Ironsource.
	public void ShowMobilecoreAds(Context context) {
        // No listener is passed, so this code is not told when the offer wall closes.
        MobileCore.showOfferWall((Activity)context, null);
	}
	
	//自定义Banner.
	public void ShowBanner(Context mContext){
		// Uses the same bottom-centre overlay as ShowCodeLayoutADS, but shows a local drawable
		// instead of an AdMob view and has no click handling.
		FrameLayout adLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams adItemParam = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		ImageView adItem = new ImageView(mContext);
		adItem.setImageResource(R.drawable.adc_arrow);
		adLayout.addView(adItem,adItemParam);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		((Activity) mContext).addContentView(adLayout, params);			
	}
	
}
