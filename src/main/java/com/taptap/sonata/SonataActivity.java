/*
 * An Android activity that shows a URL passed in through an intent extra inside an in-app WebView,
 * with a footer bar of back, forward, reload, share and cancel buttons. onCreate reads the extra,
 * builds the view tree with createBrowserView (which calls initWebView), and then loads the URL;
 * if the extra is missing, the activity finishes instead. One shared click listener matches view
 * ids to the navigation methods. The WebViewClient keeps the forward button's enabled state and
 * the reload/spinner swap in step with page loads. The hardware back key uses the same back()
 * path, which closes the activity once there is no history left.
 */
package com.taptap.sonata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

/**
 * Silences the lint warning caused by setJavaScriptEnabled(true) in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SonataActivity extends Activity {
	
	/* View IDs */
	private static final int BTN_ID_BACK = 1984;
	/**
	 * These ids are given to the footer buttons with setId and matched in
	 * WebViewClickListener.onClick, so they must stay distinct from one another.
	 */
	private static final int BTN_ID_FORWARD = 1986;
	private static final int BTN_ID_RELOAD = 1989;
	private static final int BTN_ID_SHARE = 1955;
	private static final int BTN_ID_CANCEL = 2013;
	
	/* WebView Layout */
	private RelativeLayout mFooter;
	/**
	 * Null until createBrowserView runs initWebView; the navigation methods and the client
	 * callbacks all assume it is set.
	 */
	private WebView mWeb;

	/* Buttons */
	private ImageView mBtnBack;
	private ImageView mBtnForward;
	private ImageView mBtnReload;
	private ImageView mBtnShare;
	private ImageView mBtnCancel;
	private ProgressBar mSpinner;
	
	/* Landing URL */
	private String mLandingUrl = "";

	/* Constants */
	private static final int FOOTER_BTN_PADDING = 5;
	/**
	 * Heights are in dp and converted with Utils.dpTopx; the 40 value is used whenever
	 * Utils.isInPortraitMode returns false.
	 */
	private static final int FOOTER_HEIGHT = 48;
	private static final int FOOTER_HEIGHT_landscape = 40;
	/**
	 * Callers must put the URL under this key; without it onCreate finishes without building any
	 * views.
	 */
	protected static final String EXTERNAL_WEBVIEW_EXTRA_KEY = "sonata_url_landing";
	/**
	 * One instance serves all five buttons and chooses the action from the clicked view's id.
	 */
	private final WebViewClickListener mBtnOnClickListener = new WebViewClickListener();

	/* String Resource */
	private static final String FILENAME_FOOTER_BG = "bg_footer.png";
	/**
	 * Each normal image name goes to Utils.getSelector together with its pressed variant, and the
	 * pressed name is passed twice.
	 */
	private static final String BTN_NAME_BACK = "btn_sonata_back.png";
	private static final String BTN_NAME_FORWARD = "btn_sonata_forward.png";
	private static final String BTN_NAME_RELOAD = "btn_sonata_reload.png";
	private static final String BTN_NAME_SHARE = "btn_sonata_share.png";
	private static final String BTN_NAME_CANCEL = "btn_sonata_cancel.png";
	private static final String BTN_NAME_PRESSED_BACK = "btn_sonata_back_pressed.png";
	private static final String BTN_NAME_PRESSED_FORWARD = "btn_sonata_forward_pressed.png";
	private static final String BTN_NAME_PRESSED_RELOAD = "btn_sonata_reload_pressed.png";
	private static final String BTN_NAME_PRESSED_SHARE = "btn_sonata_share_pressed.png";
	private static final String BTN_NAME_PRESSED_CANCEL = "btn_sonata_cancel_pressed.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before any content view is added.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		// Get passed intent info (URL)
		Bundle extras = getIntent().getExtras();
		// A null extras bundle and a bundle without the key both take the else branch.
		if (extras != null && extras.containsKey(EXTERNAL_WEBVIEW_EXTRA_KEY)) {
			// Retrieve info
			mLandingUrl = extras.getString(EXTERNAL_WEBVIEW_EXTRA_KEY);
			// This reads the same extra again to get the URL to load; mLandingUrl keeps that first
			// value for share() even after the user navigates away.
			String inputURL = getIntent().getStringExtra(EXTERNAL_WEBVIEW_EXTRA_KEY);
			// Build Webview
			View v = createBrowserView();
			addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Load Data
			mWeb.loadUrl(inputURL);
		} else {
			Logger.w("Error calling the Activity");
			// Finishing here leaves mWeb and the buttons null, so no other method should run on
			// this path.
			finish();
		}
	}

	/**
	 * Create the Browser View
	 */
	private View createBrowserView() {
		LinearLayout browser = new LinearLayout(this);
		browser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		browser.setOrientation(LinearLayout.VERTICAL);
		// WebView First
		initWebView();
		// A height of 0 with weight 1 gives the WebView all the vertical space the fixed-height
		// footer leaves free.
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
		browser.addView(mWeb, webViewLayoutParams);
		// Create Footer
		mFooter = new RelativeLayout(this);
		int footerHeight = FOOTER_HEIGHT;
		if (!Utils.isInPortraitMode(this)) {
			footerHeight = FOOTER_HEIGHT_landscape;
		}
		// The footer gets weight 0 so it keeps its dp height, for example 40 dp in landscape, and
		// does not compete with the WebView.
		mFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.dpTopx(this, footerHeight), 0));
		// Create the footer background using linear layout
		LinearLayout mFooterLinear = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mFooterLinear.setLayoutParams(linearLayoutParams);
		// Get the Drawable
		BitmapDrawable bg = (BitmapDrawable) Utils.getDrawable(this, FILENAME_FOOTER_BG);
		bg.setTileModeX(Shader.TileMode.REPEAT);
		mFooterLinear.setBackgroundDrawable(bg);

		// Add Action Buttons
		int btnPadding = Utils.dpTopx(this, FOOTER_BTN_PADDING);
		LinearLayout.LayoutParams params;
		// Create Back Button
		mBtnBack = new ImageView(this);
		mBtnBack.setId(BTN_ID_BACK);
		mBtnBack.setImageDrawable(Utils.getSelector(this, BTN_NAME_BACK, BTN_NAME_PRESSED_BACK, BTN_NAME_PRESSED_BACK));
		mBtnBack.setPadding(0, btnPadding, 0, btnPadding);
		mBtnBack.setOnClickListener(mBtnOnClickListener);
		// Width 0 with weight 1 on each of the five buttons splits the footer into equal fifths.
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		mFooterLinear.addView(mBtnBack, params);
		// Create Forward Button
		mBtnForward = new ImageView(this);
		mBtnForward.setId(BTN_ID_FORWARD);
		mBtnForward.setImageDrawable(Utils.getSelector(this, 
																	BTN_NAME_FORWARD,																	
																	BTN_NAME_PRESSED_FORWARD,
																	BTN_NAME_PRESSED_FORWARD));
		mBtnForward.setPadding(0, btnPadding, 0, btnPadding);
		mBtnForward.setOnClickListener(mBtnOnClickListener);
		// Starts disabled because a fresh WebView has no forward history; onPageFinished
		// re-evaluates it after each load.
		mBtnForward.setEnabled(false);
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		mFooterLinear.addView(mBtnForward, params);
		// Create Reload Button
		mBtnReload = new ImageView(this);
		mBtnReload.setId(BTN_ID_RELOAD);
		mBtnReload.setImageDrawable(Utils.getSelector(this,
														BTN_NAME_RELOAD,														
														BTN_NAME_PRESSED_RELOAD,
														BTN_NAME_PRESSED_RELOAD));
		mBtnReload.setPadding(0, btnPadding, 0, btnPadding);
		mBtnReload.setOnClickListener(mBtnOnClickListener);
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		mFooterLinear.addView(mBtnReload, params);
		// Create Share Button
		mBtnShare = new ImageView(this);
		mBtnShare.setId(BTN_ID_SHARE);
		mBtnShare.setImageDrawable(Utils.getSelector(this, BTN_NAME_SHARE,														
																BTN_NAME_PRESSED_SHARE,
																BTN_NAME_PRESSED_SHARE));
		mBtnShare.setPadding(0, btnPadding, 0, btnPadding);
		mBtnShare.setOnClickListener(mBtnOnClickListener);
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		mFooterLinear.addView(mBtnShare, params);
		// Create Cancel Button
		mBtnCancel = new ImageView(this);
		mBtnCancel.setId(BTN_ID_CANCEL);
		mBtnCancel.setImageDrawable(Utils.getSelector(this, 
															BTN_NAME_CANCEL,														
															BTN_NAME_PRESSED_CANCEL, 
															BTN_NAME_PRESSED_CANCEL));
		mBtnCancel.setPadding(0, btnPadding, 0, btnPadding);
		mBtnCancel.setOnClickListener(mBtnOnClickListener);
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		mFooterLinear.addView(mBtnCancel, params);
		// Add footer data to linear layout
		mFooter.addView(mFooterLinear);
		// Add the Progress Spinner
		mSpinner = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		// Centred in the footer, the spinner sits over the middle slot, which is the reload
		// button, the third of five.
		RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		paramsRelative.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Added after mFooterLinear so it is drawn on top of the button row.
		mFooter.addView(mSpinner, paramsRelative);
		// Add footer to browser
		browser.addView(mFooter);
		return browser;
	}

	/**
	 * Goes back through the history list
	 */
	private void back() {
		// After goBack there is always a page ahead, so forward is enabled; with no history, back
		// closes the activity.
		if (mWeb.canGoBack()) {
			mWeb.goBack();
			mBtnForward.setEnabled(true);
		} else {
			finish();
		}
	}

	/**
	 * Goes forward through the history list
	 */
	private void forward() {
		if (mWeb.canGoForward()) {
			mWeb.goForward();
			// The check is repeated after moving. With history A, B, C and the view on A, going
			// forward to B leaves C ahead, so the button stays enabled.
			if (mWeb.canGoForward()) {
				mBtnForward.setEnabled(true);
			} else {
				mBtnForward.setEnabled(false);
			}
		}
	}

	/**
	 * Reloads the current page
	 */
	private void reload() {
		mWeb.reload();
	}

	/**
	 * Shares the landing URL
	 */
	private void share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Looks for activities that handle ACTION_SEND with text/plain. If none exist, a toast is
		// shown and the share button is disabled for the rest of this activity's life.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
		if (resInfo.size() > 0) {
			share.setType("text/plain");
			// The shared text is the original landing URL, not the page currently shown.
			share.putExtra(Intent.EXTRA_TEXT, mLandingUrl);
			startActivity(Intent.createChooser(share, "Share ..."));
		} else {
			Toast.makeText(this, "There are no apps for sharing this link", Toast.LENGTH_LONG).show();
			mBtnShare.setEnabled(false);
		}
	}

	/**
	 * Cancels the activity finishing it
	 */
	private void cancel() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Get Footer Height
		int footerHeight = FOOTER_HEIGHT;
		if (!Utils.isInPortraitMode(this)) {
			footerHeight = FOOTER_HEIGHT_landscape;
		}
		// set new params
		ViewGroup.LayoutParams params;
		params = mFooter.getLayoutParams();
		// The existing params object is changed in place, with height set from the orientation
		// just like in createBrowserView.
		params.height = Utils.dpTopx(this, footerHeight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, and back() decides between history navigation and
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// sets the webview parameters
	@SuppressLint("NewApi")
	private void initWebView() {
		mWeb = new WebView(this);
		WebSettings webSettings = mWeb.getSettings();
		// Pages are never served from the cache, so each load and reload goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(true);
		webSettings.setBuiltInZoomControls(true);
		// On API 11 and later, pinch zoom stays on while the on-screen zoom controls are hidden;
		// older versions keep the built-in controls visible.
		if (Build.VERSION.SDK_INT >= 11) { // Honeycomb
			webSettings.setDisplayZoomControls(false);
		} else {
			webSettings.setBuiltInZoomControls(true);
		}
		// The client's callbacks touch the button fields, which do not exist yet at this point.
		// They are set by the time loadUrl runs in onCreate, after createBrowserView returns.
		mWeb.setWebViewClient(new SonataExternalWebViewClient());
	}

	// Browser Click Listener Class
	protected class WebViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Views with any other id are ignored.
			switch (v.getId()) {
			case BTN_ID_BACK:
				back();
				break;
			case BTN_ID_FORWARD:
				forward();
				break;
			case BTN_ID_RELOAD:
				reload();
				break;
			case BTN_ID_SHARE:
				share();
				break;
			case BTN_ID_CANCEL:
				cancel();
				break;
			default:
				break;
			}
		}
	}
	
	// WebViewClient class
	private class SonataExternalWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true stops the system from
			// handing the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Reload and the spinner share the centre slot, so only one of them is visible at a
			// time.
			mBtnReload.setVisibility(View.INVISIBLE);
			mSpinner.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Forward state is refreshed after each load because a new navigation can clear the
			// forward history.
			if (view.canGoForward()) {
				mBtnForward.setEnabled(true);
			} else {
				mBtnForward.setEnabled(false);
			}
			super.onPageFinished(view, url);
			mBtnReload.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(SonataActivity.this, "Problem loading the page url", Toast.LENGTH_SHORT).show();
			// After the toast, back() either returns to the previous page or, if the failing page
			// was the first one (such as the landing URL itself), finishes the activity.
			back();
		}
	}

}
