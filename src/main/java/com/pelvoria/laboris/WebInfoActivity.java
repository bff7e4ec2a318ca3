/*
 * Shows the web page named by the "url" extra in a WebView with JavaScript enabled, then records a
 * page hit. The tracking page type is read from the "TrackingPageType" extra before
 * super.onCreate. Only "Aviso_Legal", matched case-insensitively, is recognized; any other value
 * leaves the undefined type.
 */
package com.pelvoria.laboris;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Tracking;

public class WebInfoActivity extends CustomSlidingActivity {

	/**
	 * Stays undefined unless the launching intent names the legal-notice page.
	 */
	private Enumerators.TrackingPageType mTrackingPageType = Enumerators.TrackingPageType.Indefinida;

	/*********************************************** LIFECYCLE *************************************/

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		_layoutId = R.layout.webinfo;
		_context = this;
		_PageName = "Web info";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if ("Aviso_Legal".equalsIgnoreCase(extras.getString("TrackingPageType"))) {
				mTrackingPageType = Enumerators.TrackingPageType.Aviso_Legal;
			}
		}

		super.onCreate(savedInstanceState);

		LoadData();
	}

	/*********************************************** SERVICES **************************************/

	@SuppressLint("SetJavaScriptEnabled")
	private void LoadData() {
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded, but the page hit is still sent.
		if (extras != null) {
			String url = extras.getString("url");

			WebView detail_content = (WebView) this.findViewById(R.id.webinfo_html);

			// scroll ancho total
			detail_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			detail_content.getSettings().setJavaScriptEnabled(true);
			// Links clicked in the page load in this same WebView; returning true marks the
			// navigation as handled here.
			detail_content.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					view.requestFocus();
					return true;
				}
			});
			detail_content.loadUrl(url);
			detail_content.requestFocus();
		}

		// TRACKING DO PAGE HIT
		new DoTracking().execute();
	}

	// TRACKING DO PAGE HIT
	private class DoTracking extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Sends the hit with the page type chosen in onCreate.
			Tracking.getInstance().XitiAPIHit(_context, mTrackingPageType,
					false);
			Tracking.getInstance().GoogleAnalyticsHit(_context,
					mTrackingPageType, false);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
