/*
 * Runs the consent check as a background polling loop and closes the screen when the server
 * answers. onCreate prepares a UI-thread Handler first. createThreadAndDialog then shows a
 * blocking progress dialog and starts a thread. The thread connects through the main activity's
 * netMgr and then polls onDrawNetProcess every 100 ms. A recognised result goes through Result,
 * which stores the outcome in bAppAgreement, messages the Handler to dismiss the dialog and
 * finish, and stops the loop.
 */
package com.ixdator.realfishingEnfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

public class AgreementView extends Activity{

	/**
	 * Loop step: 0 means connect next and 1 means poll. This class only ever sets it to 1, so a
	 * rerun from the agree button goes straight to polling.
	 */
	public int nNetworkStepSMS = 0;
	/**
	 * False by default and raised by Result to end the worker loop. The agree button lowers it
	 * again before a rerun.
	 */
	private boolean bThreadStop;
	private ProgressDialog loadingDialog;
	String resultMsg="";
	private Handler handler;
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);      
        // 풀스크린 설정 
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //화면 안 꺼지게 처리
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        //게임 시작시 window 기능 없애줌!
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android requires window features to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        // Created on the UI thread before the worker starts, so Result always has a Handler to
        // post to. Message 0 closes the progress dialog and the screen together.
        handler  = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			
    			switch(msg.what)
    			{
    				
    			case 0:	// 완료 했다.
    				loadingDialog.dismiss();
    				AgreementView.this.finish();
    				
    				break;
    			}
    		}	
    	};
    
    	createThreadAndDialog();
    	
    	Global.isShowAggreementWindow = true;
    }
    
    
	/**
	 * 수신동의 확인 버튼
	 */
	private void setButtons(){
				
		// 수신 동의 확인 버튼
		ImageButton agreebtn = findViewById(R.id.agreementImageButton02);
		// 수신 미동의 확인 버튼
		ImageButton disagreebtn = findViewById(R.id.agreementImageButton01);
		
		// 수신 버튼 동의
		agreebtn.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				// 네트워크 연결 확인
				ConnectivityManager connec = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				
				// A null network and one that is not connected both end in a toast, and no new
				// attempt starts.
				if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting())
				{
					// A finished run leaves the flag true. Without this reset the new thread would
					// exit on its first check.
					bThreadStop = false;
					createThreadAndDialog();
				}else
				{	
					Toast toast = Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인하세요.", Toast.LENGTH_SHORT);
					toast.show();
				}
			}				
		});
		
		// 수신 버튼 미동의
		disagreebtn.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				// Declining exits the whole app through the main activity.
				RealFishingActivity.mMainActivity.appExit();
			}				
		});
	}
	
	void createThreadAndDialog() {
		// Indeterminate and not cancelable, so the user waits until Result sends message 0.
		loadingDialog = ProgressDialog.show(AgreementView.this, "수신 동의 처리중", "네트워크 접속 중입니다.\n잠시만 기다려 주세요.", true,false);
		Thread thread = new Thread ( new Runnable() {
			public void run() {
					while(!bThreadStop)
					{	
						try{
							Thread.sleep(100);
						}catch(InterruptedException  e)
						{
							e.printStackTrace();
						}
						
						if(nNetworkStepSMS == 0) 
						{	
							 // 네트워크에 접속함.
							RealFishingActivity.mMainActivity.netMgr.nNetKind = 0;//검증 
							RealFishingActivity.mMainActivity.netMgr.connect();
							// Polling starts on the next 100 ms tick.
							nNetworkStepSMS =1;
						}
						else if(nNetworkStepSMS == 1) 	// 인증을 한다.
						{
							int netResult = RealFishingActivity.mMainActivity.netMgr.onDrawNetProcess();
							Log.d("myView", " netProcess = " + netResult + " state = " + RealFishingActivity.mMainActivity.netMgr.getState());
							// Codes 1, 2 and 99 store agreement as 1, and code 0 stores 2. Any
							// other value leaves the loop polling.
							switch(netResult)
							{
							case 0:	// 인증에 실패 했다.
								Log.d("realfishing", "agree 2--2");
								Result("인증에 실패 했습니다.", 2);
								RealFishingActivity.mMainActivity.bAppAgreement = 2;
								break;
							case 1: // 인증에 성공 했다.
								Log.d("realfishing", "agree 1");
								Result("인증에 성공 했습니다.", 1);
								break;
							case 2: // 이미 인증 되었다.
								Log.d("realfishing", "agree 1");
								Result("이미 인증되었습니다.", 1);
								break;

							case 99:
								// 블락리스트
								Log.d("realfishing", "agree 1");
								Result("블랙리스트에 등록된 단말기입니다. ACME 고객센터에 문의해주세요. ", 1);
								break;
							}
							
							// 네트워크 오류 (999) 이면서 연결이 끊긴 상태 (NETWORKERROR, DISCONNECT)
							if ( (netResult == 999) && 
								 (RealFishingActivity.mMainActivity.netMgr.getState() == NetworkMgr.NETWORKERROR
								 	|| RealFishingActivity.mMainActivity.netMgr.getState() == NetworkMgr.DISCONNECT) )
							{
								Log.d("realfishing", "agree 2--1");
								Result("네트워크에 연결이 되지 않습니다. 네트워크 상태를 확인하여 주십시오.", 2);
							}
							
							
						}
					}
			} 
		});
		thread.start();
	}
		
	private void ResultBox( ) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("인증 결과");
		builder.setMessage(resultMsg);
		builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		DialogSimple();
	}
	
	/**
	 * The value and message are set before the Handler is messaged. The stop flag is raised last,
	 * so the loop finishes the current pass and exits on its next check.
	 */
	private void Result(String result, int num)
	{
		
		RealFishingActivity.mMainActivity.bAppAgreement = num;
		
		resultMsg = result;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);

		bThreadStop = true;
	}
	
	private void DialogSimple( ) {
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    
	     alt_bld.setMessage("종료하시겠습니까?")
	     .setCancelable(false)
	     .setPositiveButton("예", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	 RealFishingActivity.mMainActivity.bAppAgreement = 2;	// 인증안받음..
	    	 finish();
	     }
	     })
	     .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	      //Action for 'NO' Button
	      dialog.cancel();
	     }
	     });
	     
	     AlertDialog alert = alt_bld.create();
	     alert.show();
	    }    
	
} // End Activity
