/* Stand-in for the Facebook SDK's request listener base: onComplete is left to subclasses. */
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
