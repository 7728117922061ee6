/*
 * Loads a JSON app catalogue for the SDK key, caches it in SharedPreferences and reports view and
 * install counts to the server. The public list methods all go through getAppsData, which returns
 * the cached config or refreshes it. A refresh first asks the server for a profile-edit timestamp
 * and downloads the full config only when that timestamp is newer or nothing is cached. Count
 * reports are form-encoded POSTs, each sent on its own thread with the response ignored.
 */
package com.ixnotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixnotro.images.FileCache;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
	
	/**
	 * Process-wide single instance; only the context from the first getInstance call is kept.
	 */
	private static AdManager instance = null;
	private	static String TAG = "AdManager";
	private Context mContext ;
	/**
	 * Names the SharedPreferences file holding the cache, is appended to the server URLs, and is
	 * sent as the profile parameter in view reports.
	 */
	public String mSDKKey;
	/*
	 *get instance of ad manager 
	 */
	public static AdManager getInstance(Context context) {

		// Later calls return the existing instance and ignore their context argument.
		if(instance==null){
			Log.i(TAG, "Creating AdManager");
			instance = new AdManager(context);
		}

		return instance;
	}

	/*
	 *private constructor
	 *Reads the SDK key of the app.
	 */
	private AdManager(Context context) {
		this.mContext = context;
		mSDKKey = Utils.getSDKKey(mContext);
	}
	
	/*
	 *private constructor
	 */
	private AdManager() { }
	
	public ArrayList<App> getApps(){
			
		ArrayList<App> appList = new ArrayList<App>();
		
		// Any failure stops parsing, and the apps parsed so far are returned, so a missing or
		// broken config gives an empty list.
		try{
			
			String jsonString = getAppsData();
			JSONObject jObject = new JSONObject(jsonString);
			JSONArray jAppsArray = jObject.getJSONArray("apps");
			
			for(int i=0;i<jAppsArray.length();i++){
				JSONObject obj = new JSONObject(jAppsArray.get(i).toString());
				App app = Utils.jsonObjectToApp(obj);
				appList.add(app);
				APSLog.i(app.getTitle());
			}
					
		}catch(Exception e){
		}
		
		return appList;
	}
	/*
	 *return list of featured apps 
	 */
	public ArrayList<App> getFeaturedApps(){
		ArrayList<App> featuredAppList = new ArrayList<App>();
		try{
			String jsonString = getAppsData();
			
			JSONObject jObject = new JSONObject(jsonString);
			JSONArray jFeaturedAppsArray = jObject.getJSONArray("featured");
			for(int i=0;i<jFeaturedAppsArray.length();i++){
				JSONObject obj = new JSONObject(jFeaturedAppsArray.get(i).toString());
				App app = Utils.jsonObjectToApp(obj);
				featuredAppList.add(app);
				APSLog.i("Featured app is ",app.getTitle());
			}
					
		}catch(Exception e){
			APSLog.i(" No Featured app found");
		}
			
		return featuredAppList;
	}

	/**
	 * Featured apps come first, then the regular "apps" list. Each half calls getAppsData, so one
	 * call may reach the server twice.
	 */
	public ArrayList<App> getAllApps(){
		ArrayList<App> appsList = new ArrayList<App>();

		for(App app: getFeaturedApps()){
			appsList.add(app);
		}
		
		for(App app: getApps()){
			appsList.add(app);
		}
		
		return appsList;
	}
	
	
	/**
	 * Only the part of a stored package name before the first "&" is compared:
	 * "com.example.game&ref=1" matches "com.example.game". Each call rebuilds the whole list,
	 * which may hit the network.
	 */
	public boolean isOurApp(String packageName){
		boolean retVal=false;
		for(App app: getAllApps()){
			String tmp = app.getPackageName().split("&")[0];
			if(tmp.compareTo(packageName)==0){
				retVal = true;
				break;
			}
		}
		
		return retVal;
	}

	
	
	
	private String getAppsData() {
		String jsonString = null;

		SharedPreferences prefs = mContext.getSharedPreferences(mSDKKey, Context.MODE_PRIVATE);
		jsonString = prefs.getString(IConstants.ADC_PREFS_STRING_CONFIG, null);
		long timeout_timestamp = prefs.getLong(IConstants.ADC_PREFS_STRING_TIMEOUT_TIMESTAMP, -1);
		long localProfileEditTimeStamp = prefs.getLong(IConstants.ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP, -1);

		Log.i(IConstants.TAG, 
				 "sdkkey{"+this.mSDKKey+"}: " +
				 "{\""+IConstants.ADC_PREFS_STRING_CONFIG+"\": \""+jsonString+"\", " +
				 "\""+IConstants.ADC_PREFS_STRING_TIMEOUT_TIMESTAMP+"\": "+ timeout_timestamp + "\", " +
				 "\""+IConstants.ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP+"\": "+localProfileEditTimeStamp+"}");

		// Refreshes when nothing is cached, when the timeout is -1 (refresh on every call), or
		// when the interval has passed. With stored timestamp 1000 and timeout 500, a call at 1400
		// uses the cache and one at 1500 refreshes. A missing timestamp reads as -1, so it always
		// refreshes.
		if (jsonString == null || IConstants.configExpireTimeout == -1 || (System.currentTimeMillis() >= timeout_timestamp + IConstants.configExpireTimeout)) {
			Log.w(IConstants.TAG, "Config not present or expired, fetching fresh data"
					+ (System.currentTimeMillis() - timeout_timestamp + IConstants.configExpireTimeout));
			String timeStampURL = IConstants.ADC_PROFILE_LAST_UPDATE_PATH + mSDKKey;
			String dataFromServer = this.getDataFromServer(timeStampURL);
			long serverProfileEditTimeStamp =-1;
			
			try{
				// A null response makes trim throw, and that is caught like a parse error, so the
				// server timestamp stays -1.
				serverProfileEditTimeStamp = Long.parseLong(dataFromServer.trim());
			}catch(Exception e){
				Log.e("timestamp error","timestapm");
				e.printStackTrace();
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			// The check time is reset even if the server calls below fail, so the next refresh
			// waits a full interval.
			editor.putLong(IConstants.ADC_PREFS_STRING_TIMEOUT_TIMESTAMP, System.currentTimeMillis());
		
		// Downloads when the server timestamp is newer or nothing is cached. For example, server
		// 200 and local 150 fetch, while 150 and 150 keep the cached copy. If the download returns
		// null, the old config, possibly null, is kept and returned.
		if(!(serverProfileEditTimeStamp > localProfileEditTimeStamp) && jsonString != null) {
				Log.w(IConstants.TAG, "Nothing has changed on server, use local config");
			} else {
				Log.w(IConstants.TAG, "Data changed on server, fetching fresh data and deleting images");
				final String dataURL = IConstants.ADC_PROFILE_DATA_PATH + mSDKKey;
				String freshJson = getDataFromServer(dataURL);
				if (freshJson != null) {
					jsonString = freshJson;
					editor.putString(IConstants.ADC_PREFS_STRING_CONFIG, jsonString);
					editor.putLong(IConstants.ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP, serverProfileEditTimeStamp);
					// Cached images are dropped only when a new config is stored, since the icons
					// may have changed with it.
					FileCache fileCache = new FileCache(mContext);
					fileCache.clear();
				}
			}
			editor.commit();
		} else {
			Log.w(IConstants.TAG, "Local config available and valid");
		}
		return jsonString;
	}
	
	@SuppressWarnings("unused")
	private String getDataFromFile(){
		
		BufferedReader mBufferReader = new BufferedReader(
				new InputStreamReader(
						mContext
						.getResources()
						.openRawResource(R.raw.json)
						)
				);
		
		String first_line = "";
		try {
			first_line = mBufferReader.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return first_line;
	}
	
	/**
	 * Returns the response body whatever the HTTP status. It returns null when the request fails
	 * or the response has no entity.
	 */
	private String getDataFromServer(String url){
		String retValJson = null;
		try{
		
       		HttpClient httpClient = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet(url);
		    
		    try {
		        HttpResponse httpResponse = httpClient.execute(httpGet);
		        APSLog.i(IConstants.TAG,httpResponse.getStatusLine().toString());
		        HttpEntity httpEntity = httpResponse.getEntity();
		        if(httpEntity!=null){
		        	InputStream is = httpEntity.getContent();
		        	
		        	retValJson = Utils.convertStreamToString(is);
		        	
		        }

		    } catch (ClientProtocolException e) {
		    	Log.e(IConstants.TAG, "Caught ClientProtocolException in getDataFromServer()", e);
		    } catch (IOException e) {
		    	Log.e(IConstants.TAG, "Caught IOException in getDataFromServer()", e);
		    }
		    APSLog.i("App data recived is "+retValJson);
	 }catch(Exception e){
		
 	}

		return retValJson;
	}
	
	
	
	/**
	 * Runs on a new thread so the caller, typically a click handler, does not block on the
	 * network. The result is discarded.
	 */
	public void increaseViewCount(final int appId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NameValuePair app_id_param = new BasicNameValuePair(IConstants.ADC_PREFIX_APP_ID,String.valueOf(appId));
				NameValuePair key_param = new BasicNameValuePair(IConstants.ADC_PREFIX_PROFILE_ID,mSDKKey);
			
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(app_id_param);
				listParams.add(key_param);
				
				postRequest(listParams,IConstants.ADC_APP_VIEW_PATH);
			}
		}).start();
		
			
	}

	/**
	 * Static, taking the key explicitly, so it can be called without creating the singleton.
	 */
	public static void increaseInstallCount(final int appId,final String sdkKey) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NameValuePair app_id_param = new BasicNameValuePair(IConstants.ADC_PREFIX_APP_ID,String.valueOf(appId));
				NameValuePair key_param = new BasicNameValuePair(IConstants.ADC_PREFIX_PROFILE_ID,sdkKey);
			
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(app_id_param);
				listParams.add(key_param);
				
				postRequest(listParams,IConstants.ADC_APP_INSTALL_PATH);
			}
		}).start();
	}

	/**
	 * Sends the pairs as a UTF-8 form body and returns the response text, or null after an
	 * IOException.
	 */
	private static String postRequest (List<NameValuePair> listParams,String url){
		String retValJson = null;
		UrlEncodedFormEntity entity = null;
		
		try {
	        entity = new UrlEncodedFormEntity(listParams, "utf-8");
	    } catch (UnsupportedEncodingException e1) {
	        e1.printStackTrace();
	    }
	    
	    DefaultHttpClient httpClient = new DefaultHttpClient(); 

	    HttpPost postRequest = new HttpPost(url);
	    
	    HttpParams params = createParamsForPosting();
	    httpClient.setParams(params);

	    postRequest.setEntity(entity);

	    HttpResponse response = null;
	    try {
	        response = httpClient.execute(postRequest);
	        HttpEntity responseEntity = response.getEntity();

	        retValJson = EntityUtils.toString(responseEntity);
	        APSLog.i("Server response is "+retValJson);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    return retValJson;
	}
	
	/**
	 * HTTP/1.1 with UTF-8 content. Expect: 100-continue is turned off, so the body goes out with
	 * the headers instead of waiting for an interim reply.
	 */
	private static HttpParams createParamsForPosting() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		
		HttpProtocolParams.setUseExpectContinue(params, false);
		
		return params;
	}
}
