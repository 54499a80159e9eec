package com.ixdator.realfishingEnfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.tapjoy.TapjoyPluginActivity;

/**
 * The game's launcher activity: the Unity view with the Tapjoy banner over it, and the state that
 * the Unity scripts, NetworkMgr and the consent screen share.
 */
public class RealFishingActivity extends TapjoyPluginActivity {

	public static RealFishingActivity mMainActivity;
	public static String strPhoneNumber = "";
	public static int purchaseState1 = 0;				// 3 paid, 4 not paid
	// product id of each bucks item, in the order of NetworkMgr.makeBuyItem's SKUs
	public static String[] PID = {"bucks_20", "bucks_110", "bucks_375", "bucks_1600"};

	public NetworkMgr netMgr;
	public int bAppAgreement = 0;						// 0 not asked, 1 agreed, 2 not agreed
	public int bucksIndex = 0;
	public int logNumber = 0;
	public int presentBucks = 0;						// bucks received as presents, read by the game

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = this;

		String number = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		strPhoneNumber = (number == null) ? "" : number;

		netMgr = new NetworkMgr(this);
		GCMRegistrar.register(this, GCMIntentService.PROJECT_ID);

		// the consent check runs once each time the process starts
		if (!Global.bLaunch) {
			Global.bLaunch = true;
			startActivity(new Intent(this, AgreementView.class));
		}
	}

	public void addPresentBucks(int bucks) {
		presentBucks += bucks;
	}

	public void appExit() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
