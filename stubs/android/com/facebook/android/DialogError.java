/* Stand-in for the Facebook SDK's error from a dialog. */
package com.facebook.android;

public class DialogError extends RuntimeException {
	public DialogError(String message) {
		super(message);
	}
}
