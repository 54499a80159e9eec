/*
 * Shows a push message over the lock screen and wakes the display. onCreate sets window flags,
 * then builds a non-cancelable dialog whose text is the static GCMIntentService.strPushMsg; OK
 * brings RealFishingActivity to the front and Cancel just closes this screen. The shown dialog is
 * kept in mDialog so onStop can dismiss it before finishing. The Handler mh can build the same
 * dialog again from a message.
 */
package com.ixdator.realfishingEnfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class WakeUpActivity extends Activity {
	private Context mContext;
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("WakeUpActivity", "onCreate...................");
		
		mContext = this;
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Window features must be requested before any content is set, and this activity never
		// calls setContentView, so these requests are still accepted here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		// These flags let the screen appear over the keyguard and switch the display on, so the
		// message can be seen on a locked, sleeping device.
		int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED    // 잠금화면 위에 표시
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON      // screen on 
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;     // screen on
		
		win.addFlags(flags);
		
		AlarmWakeLock.wakeLock(mContext);
		
		Log.d("WakeUpActivity", 
				"context = " + this + 
				"appName = " + R.string.app_name + 
				 " pushMsg = " + GCMIntentService.strPushMsg);
		
		AlertDialog.Builder	notify = new AlertDialog.Builder(this);
		// Non-cancelable means Back or a tap outside does not close it; the user must pick OK or
		// Cancel, and both paths call finish().
		notify.setCancelable(false);
		notify.setTitle(R.string.app_name);
		notify.setMessage(GCMIntentService.strPushMsg);
		// Inside the anonymous listener, this would be the listener, so the activity is captured
		// here to build the Intent and start it.
		final WakeUpActivity con = this;
		notify.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// With CLEAR_TOP and SINGLE_TOP, a RealFishingActivity already in its task
						// is reused and the activities above it are removed, instead of a second
						// copy being stacked.
						Intent intent = new Intent(con, RealFishingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_SINGLE_TOP |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
						con.startActivity(intent);
						dialog.dismiss();
						finish();
					}
				});
		notify.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
		// show() returns the dialog that onStop later dismisses.
		mDialog = notify.show();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Finishing on stop keeps this screen out of the back stack, so each push starts a fresh
		// instance. The dialog goes with it rather than leak its window.
		mDialog.dismiss();
		finish();
	}

	// 메시지를 받으면 푸시 메시지 다이얼로그를 띄운다
	Handler mh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mContext is set in onCreate, so a message handled before onCreate would leave con
			// null.
			final Context con = mContext;
			
			Log.d("WakeUpActivity", 
					"context = " + con + 
					"appName = " + R.string.app_name + 
					 " pushMsg = " + GCMIntentService.strPushMsg);
			
			AlertDialog.Builder	notify = new AlertDialog.Builder(WakeUpActivity.this);
			notify.setCancelable(false);
			notify.setTitle(R.string.app_name);
			notify.setMessage(GCMIntentService.strPushMsg);
			notify.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(con, RealFishingActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_SINGLE_TOP |
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
							con.startActivity(intent);
							dialog.dismiss();
							finish();
						}
					});
			notify.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							finish();
						}
					});
			notify.show();
		}
	};
	
}
