/*
 * Hosts an ad poster from the imported SDK in a 480 by 480 window. The back key is swallowed, so
 * the activity is meant to close through its own close button. onCreate reads the "key" extra,
 * builds the poster and sets this activity as listener. onResume, which always follows onCreate,
 * starts an ad request each time the activity resumes. When the poster shows, its view replaces
 * the layout's content, an impression is reported and a close button drawn from a bundled image is
 * added on top. Clicks report through the same report manager, and errors call rotateThreadedPri
 * on the manager.
 */
package com.galribex.interstitial.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.util.Logger;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdPoster;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * mobisage插屏广告
 *
 */
public class MobiSageActivity extends Activity implements
        IMobiSageAdViewListener {

    private MobiSageAdPoster adPoster;
    FrameLayout layout;

    private AdInstlReportManager reportManager;
    WeakReference managerRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point by which
        // Android needs window features requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // Window sizes are in pixels, so the window is 480 by 480 pixels regardless of screen
        // size.
        windowParams.height = 480;
        windowParams.width = 480;
        getWindow().setAttributes(windowParams);
        layout = new FrameLayout(this);
        Bundle extras = getIntent().getExtras();
        String key = extras.getString("key");
        adPoster = new MobiSageAdPoster(this, 21, key, null, null);
        // Read from AdInstlReportManager's static accessor, like the Adwo activity. It feeds the
        // report managers and the error callback.
        managerRef = AdInstlReportManager.getAdInstlManager();
        adPoster.setMobiSageAdViewListener(this);
        setContentView(layout);
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it cannot leave the activity; other keys
            // get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMobiSageAdViewClick(Object adView) {
        if (reportManager == null) {
            reportManager = new AdInstlReportManager(managerRef);
        }
        reportManager.reportClick();

    }

    @Override
    public void onMobiSageAdViewClose(Object adView) {

    }

    @Override
    public void onMobiSageAdViewError(Object error) {
        Logger.log("onFailedToReceiveAd, error="
                + error);
        if (managerRef != null) {
            ((AdInstlManager) managerRef.get()).rotateThreadedPri();
        }
    }

    @Override
    public void onMobiSageAdViewHide(Object adView) {

    }

    @Override
    public void onMobiSageAdViewShow(Object adView) {
        // Earlier views are removed so each show leaves a single ad view. The close button is then
        // stacked above it in the FrameLayout.
        layout.removeAllViews();
        layout.addView((View) adView);
        layout.invalidate();
        if (reportManager == null) {
            reportManager = new AdInstlReportManager(managerRef);
        }
        reportManager.reportImpression();

        Button button = new Button(this);
        // try-with-resources closes the image stream. An IOException is ignored, so the button is
        // still added and wired.
        try (InputStream image = getClass()
                .getResourceAsStream(
                        "/com/galribex/interstitial/assets/webview_bar_close.png")) {
            button.setBackgroundDrawable(new BitmapDrawable(image));
        } catch (IOException e) {
        }
        button.setOnClickListener(new CloseButtonListener(this));
        layout.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.invalidate();
    }

    @Override
    public void onMobiSageAdViewUpdate(Object adView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPoster != null) {
            // Because the request is made here, returning to this activity starts another ad
            // request.
            adPoster.startRequestAd();
        }
    }
}
