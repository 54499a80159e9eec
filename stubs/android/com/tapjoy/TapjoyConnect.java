/*
 * Stand-in for the Tapjoy ad service: it holds one banner, a plain coloured view of the ad's size,
 * and signals the app's handler as the service would (null message: banner placed or refreshed;
 * any message: banner taken down).
 */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class TapjoyConnect {

	private static final TapjoyConnect instance = new TapjoyConnect();
	private static Handler handler;

	private View bannerView;
	private int bannerX;
	private int bannerY;

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public View getBannerAdView() {
		return bannerView;
	}

	public int getBannerX() {
		return bannerX;
	}

	public int getBannerY() {
		return bannerY;
	}

	/** The ad network's side: delivers a width x height banner to be shown at x, y. */
	public void showBannerAd(Context context, int width, int height, int x, int y) {
		View banner = new View(context);
		banner.setBackgroundColor(Color.rgb(240, 160, 30));
		banner.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		bannerView = banner;
		bannerX = x;
		bannerY = y;
		handler.handleMessage(null);
	}

	/** The ad network's side: takes the banner down. */
	public void removeBannerAd() {
		bannerView = null;
		handler.handleMessage(Message.obtain());
	}
}
