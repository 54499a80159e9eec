/*
 * Handles push-service callbacks for registration, messages, errors and unregistration. On
 * registration the device token and a fixed game id are sent to a web endpoint whose base comes
 * from the realfishing.web system property. A message's msg extra is decoded from space-separated
 * byte values into UTF-8 text and kept in the static strPushMsg. The text then always appears as a
 * vibrating status-bar notification, and also as a wake-up Activity when another app is in front
 * with the screen on.
 */
package com.ixdator.realfishingEnfree;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String tag = "GCMIntentService";
	public static String strPushMsg = new String();
	
	static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Passes the fixed sender id to the base class.
	 */
	public GCMIntentService(){
		super(PROJECT_ID);
	}
	
	public GCMIntentService(String project_id) {
		super(project_id);
	}

	@Override
	protected void onError(Context context, String errorID) {
		Log.d(tag,"onError. errorId : " + errorID);
	}

	// 메세지가 도착했을 때
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// Extras are scanned key by key and only msg is processed. Any decoding failure is caught
		// below, so the message is dropped with just a console line.
		Bundle bundle = intent.getExtras();
		Set<String> keys = bundle.keySet();
		Iterator<String> it = keys.iterator();
	
		try
		{
			while (it.hasNext()) 
			{
				String key = it.next();
				
				if( key.equals("msg") )
				{
					// 공백으로 구분된 바이트 값들을 utf-8 문자열로 변환
					String msgText = bundle.get(key).toString();
					// Example: "72 105" becomes bytes {72, 105} and decodes to "Hi".
					// Byte.parseByte accepts only -128 to 127, so UTF-8 bytes above 127 must
					// arrive as negative numbers. An empty msg splits into one empty token, which
					// fails to parse.
					String byteTexts[] = msgText.split(" ");
					byte msgBytes[] = new byte[byteTexts.length];
					
					for(int i=0; i<msgBytes.length; i++)
					{
						System.out.print(" " + byteTexts[i]);
						msgBytes[i] = Byte.parseByte(byteTexts[i]);
					}
					System.out.println("");
					
					// Stored statically before handleMessage because createNotification reads the
					// text from here, not from the intent.
					strPushMsg = new String(msgBytes,"utf-8");
					handleMessage(context, intent); 
				}
			}
		}catch(Exception ee)
		{
			System.out.println("siput EE = " + ee.toString());
		}
		
		
	}

	// 등록이 되었을 때 
	@Override
	protected void onRegistered(Context context, String regID) {
		Log.d(tag,"onRegistered. regID : " + regID);

		String GAME_ID = "00139";
		
		try{
				// The registration id and game id go as query parameters. Any exception from
				// building, sending or reading the request is ignored.
				URL url = new URL(System.getProperty("realfishing.web", "http://203.0.113.10") + "/programs/Android/c2dm/c2dm_ID_in.php?tokenid="+ regID +"&gameid=" + GAME_ID + "&os=android&nation=ko");

		    	HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    	
		    	conn.connect();
		    	// Reading the stream completes the GET request. Its lines are only echoed to the
		    	// console.
		    	readStream(conn.getInputStream());
		    	     
			}catch(Exception e)
			{}
	}
private void readStream(InputStream in) {
		
		BufferedReader reader = null;
        try { 
        	
        	reader = new BufferedReader(new InputStreamReader(in));
        	String line = "";
        	
        	while((line = reader.readLine()) != null)
        	{
        		System.out.println(line);
        	}
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
                // The finally block closes the reader even when reading fails, and close errors
                // are only printed.
                if(reader != null){
                        try {
                                reader.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
        }
	}
	// 등록이 해지 되었을 때 
	@Override
	protected void onUnregistered(Context context, String regID) {
		Log.d(tag,"onUnregistered. regID : " + regID);
	}    
	
	/**
	 * GCM으로 받은 메세지를 디바이스에 알려주는 핸들링 과정
	 */
	private void handleMessage(Context context, Intent intent) {  
		// checkRunningTop is false only when another app is in front and the screen is on, so the
		// wake-up screen appears only then. The notification is posted in every case.
		if(!checkRunningTop(context)) {
			createAlertDialog(context);
		}
		
		createNotification(context);
	}	
	
	/**
	 * 팝업 비슷한 형태로 등장하는 다이어로그 형태 
	 */
	private void createAlertDialog(Context context) {

		Intent i = new Intent(context, WakeUpActivity.class);
		
		// NEW_TASK is needed to start an Activity from a Service context. EXCLUDE_FROM_RECENTS
		// keeps the pop-up out of the recent-apps list.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		context.startActivity(i);
	}
	
	/**
	 *  진동 후 Notification바에 푸시 메세지를 표시
	 */
	private void createNotification(Context context) { 
		// The pattern waits 200 ms, vibrates 200 ms, pauses 200 ms and vibrates 200 ms. Repeat
		// index -1 plays it once.
		long[] pattern = new long[] {200, 200, 200, 200};
		final Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);
        // in this sample, we'll use the same text for the ticker and the expanded notification
        String title = context.getString(R.string.app_name);
        
        String notificationText = strPushMsg;

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.icon_72_f, notificationText,
                System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, RealFishingActivity.class), 0);
        
        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(context, title, notificationText,
                contentIntent);

        // Send the notification.
		int notificationId = 0;
		
		// With the fixed id 0, cancel then notify replaces any earlier push, so at most one shows.
		// AUTO_CANCEL removes it when tapped, and the tap opens RealFishingActivity.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);

    }
	
	/**
	 * 앱이 최상위에서 실행 중이거나 화면이 꺼져 있으면 true
	 */
	private boolean checkRunningTop(Context context) {
		String pkgName = context.getPackageName();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is fetched. The package of its top Activity decides whether this app
		// is in front.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName tp = list.get(0).topActivity;
		if(tp.getPackageName().equals(pkgName)) {
			return true;
		} else {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return !powerManager.isScreenOn();
		}
	}

}
