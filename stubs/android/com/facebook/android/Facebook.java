/*
 * Stand-in for the Facebook SDK's session and dialogs (a sign-in service, not rebuilt here). Login
 * asks for a login screen for result and takes the access_token it returns; the feed dialog is a
 * plain dialog whose Share numbers its own post ids.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class Facebook {

	private static final String ACTION_LOGIN = "com.facebook.android.LOGIN";
	private static final int AUTHORIZE_REQUEST = 1;

	private final String appId;
	private String accessToken;
	private DialogListener authorizeListener;
	private int postCount = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorizeListener = listener;
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", TextUtils.join(",", permissions));
		activity.startActivityForResult(intent, AUTHORIZE_REQUEST);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_REQUEST || authorizeListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			accessToken = data.getStringExtra("access_token");
			authorizeListener.onComplete(data.getExtras());
		} else {
			authorizeListener.onCancel();
		}
	}

	public void logout(Context context) {
		accessToken = null;
	}

	public void dialog(Context context, String action, final DialogListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(action)
				.setCancelable(false)
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", appId + "_" + (++postCount));
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// a skipped dialog completes without a post id
						listener.onComplete(new Bundle());
					}
				})
				.show();
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
