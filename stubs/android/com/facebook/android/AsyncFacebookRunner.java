/*
 * Stand-in for the Facebook SDK's request runner: answers each request with a small JSON text
 * naming the path asked for.
 */
package com.facebook.android;

import org.json.JSONObject;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, RequestListener listener) {
		listener.onComplete("{\"id\":" + JSONObject.quote(graphPath) + "}", null);
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
