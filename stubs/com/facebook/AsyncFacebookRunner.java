// Stand-in for the old Facebook Android SDK (com.facebook.AsyncFacebookRunner): answers on a background thread, no network.
package com.facebook;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response);
		void onIOException(IOException e);
		void onFileNotFoundException(FileNotFoundException e);
		void onMalformedURLException(MalformedURLException e);
		void onFacebookError(FacebookError e);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) { this.facebook = facebook; }

	/**
	 * Always completes with "{}" on a new thread and contacts no one, whereas the Facebook SDK
	 * makes a Graph API request.
	 */
	public void request(String graphPath, final RequestListener listener) {
		new Thread() {
			public void run() { listener.onComplete("{}"); }
		}.start();
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			public void run() {
				facebook.setAccessToken(null);
				facebook.setAccessExpires(0);
				listener.onComplete("true");
			}
		}.start();
	}
}
