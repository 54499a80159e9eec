/*
 * Shows a banner ad from TapjoyConnect over the Unity player view. onCreate registers a Handler
 * with TapjoyConnect. A non-null message empties the banner layout, and a direct call with a null
 * message places the banner. Placing the banner scales it to the screen width when it is too wide.
 * It then adds it to a fresh full-screen LinearLayout layered on the window.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayerActivity;

public class TapjoyPluginActivity extends UnityPlayerActivity {

	// UI handler 
	final Handler mHandler = new Handler();
	
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateResultsInUi();
	    }
	};
	
	/**
	 * Empties the banner layout but leaves that layout in the window; the next placement removes
	 * it.
	 */
	final Runnable removeBannerAd = new Runnable() {
		public void run(){
			if(linearLayout != null){
				linearLayout.removeAllViews();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Handler tapHandler = new Handler() {
			@Override
		    public void handleMessage(Message msg) {
		        Log.d("TapjoyPluginActivity", "removeBannerAd : " + removeBannerAd);
				
		        // Messages dispatched by a Looper are never null, so a posted message always
		        // removes the banner.
		        if(msg != null){
		        	post(removeBannerAd);
		        }else{
		        	// Fire runnable to update view 
			        post(mUpdateResults);
		        }
		    }
		};
		
        TapjoyConnect.setHandler(tapHandler);	
	}
	
	View bannerView;
	LinearLayout linearLayout = null;
	
	private void updateResultsInUi() {
        
        // Back in the UI thread -- place the banner ad view
		try {
			
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			
			
			bannerView = TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();
			
			
			Log.d("TapjoyPluginActivity", "bannerView : " + bannerView);
			
			if(bannerView != null) {
				
				int ad_width = bannerView.getLayoutParams().width;
				int ad_height = bannerView.getLayoutParams().height;

				Log.d("TapjoyPluginActivity", "ad_width : " + ad_width);
				Log.d("TapjoyPluginActivity", "ad_height : " + ad_height);

				// Keeps the aspect ratio; the multiply comes before the divide so integer math
				// loses little, e.g. a 640x100 ad on a 480-wide screen becomes
				// 480x(480*100/640)=480x75.
				if(screenWidth < ad_width){
					ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(screenWidth, screenWidth*ad_height/ad_width);
					bannerView.setLayoutParams(layout);
				}
				// The banner view can have only one parent, so the earlier layout must release it
				// before addView, and leaves the window so that layers don't pile up.
				if(linearLayout!= null){
					linearLayout.removeAllViews();
					((ViewGroup)linearLayout.getParent()).removeView(linearLayout);
				}
				
				linearLayout = new LinearLayout(this);				
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
				// The padding moves the banner to TapjoyConnect's X and Y offsets inside the
				// full-screen layout.
				linearLayout.setPadding(TapjoyConnect.getTapjoyConnectInstance().getBannerX(), TapjoyConnect.getTapjoyConnectInstance().getBannerY(), 0, 0);
				
			
				linearLayout.addView(bannerView);
				this.getWindow().addContentView(linearLayout, new ViewGroup.LayoutParams(screenWidth, screenHeight));
				
			}
			
		} catch(Exception e) {
			// Any failure, such as a banner without layout params, is only logged, so the Unity
			// view keeps running without the ad.
			Log.e("TapjoyPluginActivity", "exception adding banner: " + e.toString());
		}
        
	}
	
}
