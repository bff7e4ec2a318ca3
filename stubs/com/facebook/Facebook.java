// Stand-in for the old Facebook Android SDK (com.facebook.Facebook): signs in locally, no network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private static final long DAY_SECONDS = 24 * 60 * 60;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) { }

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String token) { accessToken = token; }
	public long getAccessExpires() { return accessExpires; }
	public void setAccessExpires(long time) { accessExpires = time; }

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	/**
	 * The Facebook SDK opens a login dialog here. This stub instead sets a random local token
	 * valid for one day and completes at once.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "local-" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + DAY_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(DAY_SECONDS));
		listener.onComplete(values);
	}

	/** Nothing is shown or sent: completes with no post_id. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onComplete(new Bundle());
	}
}
