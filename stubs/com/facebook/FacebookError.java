// Stand-in for the old Facebook Android SDK (com.facebook.FacebookError).
package com.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) { super(message); }
}
