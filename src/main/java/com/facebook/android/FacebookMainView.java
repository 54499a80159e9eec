/*
 * Runs a Facebook login and an optional wall post from an Activity. onCreate builds the session
 * and an async runner on it, and it starts authorization when no valid session exists.
 * AuthorizeListener opens the feed dialog only when the static mType is FB_WALLFEED. Every other
 * result closes the screen through activityFinish, which also resets mType.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdator.realfishingEnfree.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMainView extends Activity {
	
	// Your Facebook Application ID must be set before running this example
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String PNJ_ID = "406470686085923";
	/**
	 * FQL query URL that asks whether the current user is a fan of page PNJ_ID. It ends with
	 * access_token= so a token can be appended directly.
	 */
	public static final String REQ_URL = "https://api.facebook.com/method/fql.query?query=" +
			"SELECT%20page_id%20FROM%20page_fan%20WHERE%20uid%3Dme()%20and%20page_id%3D" + PNJ_ID
			+ "&access_token=";
	
	public static final int FB_NONE = -1;
	public static final int FB_WALLFEED = 0;
	public static final int FB_LIKE = 1;
	/**
	 * Static, so the value outlives the Activity. It is read when authorization completes, so it
	 * must be set before then for the feed dialog to appear.
	 */
	public static int mType = FB_NONE;
	public static Activity mActivity = null;
	public static String mFacebookAccessToken;
	
	private TextView mText;
    private Button mRequestButton;
    private Button mPostButton;
    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (APP_ID == null) {
            Util.showAlert(this, "Warning", "Facebook Applicaton ID must be " +
                    "specified before running this example: see Example.java");
        }
        
        setContentView(R.layout.facebook);
        mActivity = this;
        // mAsyncRunner wraps this same Facebook instance, so it is created after it and shares its
        // session.
        mFacebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);

        // With a valid session nothing further is started here, and the screen stays open.
        if (!mFacebook.isSessionValid()) {
        	login();
        }
    }

    /**
     * Hands the login Activity result back to the SDK. Without it, authorizations that return
     * through another Activity never reach AuthorizeListener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    	activityFinish();
    }

    /**
     * Common exit for back press, errors, cancel and post completion. Clearing mType stops a later
     * login from reopening the feed dialog.
     */
    public void activityFinish() {
    	finish();
    	mType = FB_NONE;
    }

    public void login() {
        mFacebook.authorize(this,
                new String[] {"publish_stream, user_photos, email, read_stream"},
                new AuthorizeListener());
    }

    public void logout() {
        try {
            mFacebook.logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AuthorizeListener implements Facebook.DialogListener{

		@Override
		public void onComplete(Bundle values) {
			// Only wall-feed mode continues to the dialog. FB_NONE and FB_LIKE both just close.
			if (mType == FB_WALLFEED)
				CallFeedDialog();
			else
				activityFinish();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			activityFinish();
		}

		@Override
		public void onError(DialogError e) {
			activityFinish();
		}

		@Override
		public void onCancel() {
			activityFinish();
		}
    	
    }
    
    public class SampleDialogListener extends BaseDialogListener {

        @Override
        public void onComplete(Bundle values) {
            // Without a post_id the flow ends at once. With one, the post is fetched and
            // WallPostRequestListener closes the screen.
            final String postId = values.getString("post_id");
            if (postId != null) {
                mAsyncRunner.request(postId, new WallPostRequestListener());
            } else {
                activityFinish();
            }
        }
    }
    
	public void CallFeedDialog() {
	        mFacebook.dialog(FacebookMainView.this, "feed", new SampleDialogListener());
	        
	}
    
    public class WallPostRequestListener extends BaseRequestListener {

        @Override
        public void onComplete(final String response, final Object state) {
            // activity finish
            activityFinish();
        }
    }

    public class SampleAuthListener implements SessionEvents.AuthListener {

        /**
         * The request and post buttons become visible only after login succeeds. onLogoutFinish
         * hides them again.
         */
        public void onAuthSucceed() {
            mText.setText("You have logged in! ");
            mRequestButton.setVisibility(View.VISIBLE);
            mPostButton.setVisibility(View.VISIBLE);
        }

        public void onAuthFail(String error) {
            mText.setText("Login Failed: " + error);
        }
    }

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			mText.setText("Logging out...");
		}

		public void onLogoutFinish() {
			mText.setText("You have logged out! ");
			mRequestButton.setVisibility(View.INVISIBLE);
			mPostButton.setVisibility(View.INVISIBLE);
		}
	}

    public class SampleRequestListener extends BaseRequestListener {

        /**
         * The callback may run off the UI thread, so the parsed name reaches mText through
         * runOnUiThread. A response without name throws JSONException, which is only logged.
         */
        public void onComplete(final String response, final Object state) {
            try {
                Log.d("Facebook-Example", "Response: " + response.toString());
                JSONObject json = Util.parseJson(response);
                final String name = json.getString("name");
                FacebookMainView.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mText.setText("Hello there, " + name + "!");
                    }
                });
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
            }
        }
    }
}
