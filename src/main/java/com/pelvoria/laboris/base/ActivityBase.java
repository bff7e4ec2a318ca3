/*
 * Base activity for the app's screens: it applies the default theme and drops the title bar unless
 * told otherwise, then makes one spinner and dialog per instance. When static Constants flags show
 * the basics unloaded while a current activity is recorded, it loads local settings on the main
 * thread, loads extras in the background and opens HomeActivity. Other lifecycle calls report
 * foreground changes to analytics when enabled, hide an active spinner and drop references.
 */
package com.pelvoria.laboris.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.pelvoria.laboris.AppInitSettings;
import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.utilities.Dialog;
import com.pelvoria.laboris.utilities.Spinner;
import com.comscore.analytics.comScore;

public class ActivityBase extends Activity {

	protected Context _context;
	protected Spinner _spinner;
	protected Dialog _dialog;
	protected String _PageName;
	private boolean _ShowActivityTitle = false;
	/**
	 * Subclasses set this to false before calling super.onCreate to keep a theme of their own.
	 */
	protected boolean _setDefaultTheme = true;

	public void setShowActivityTitle(boolean ShowActivityTitle) {
		_ShowActivityTitle = ShowActivityTitle;
	}
	
	protected void hideKeyboard(){
		// Hides the Keyboard
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (_setDefaultTheme) {
			// setTheme has to come before super.onCreate and any content view, or the theme does
			// not apply.
			this.setTheme(R.style.AppTheme);
		}
		super.onCreate(savedInstanceState);

		if (!_ShowActivityTitle){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		if (_spinner == null) {
			_spinner = new Spinner(this, "");
			_spinner.setCancelable(true);
		}
		if (_dialog == null) {
			_dialog = new Dialog(this);
		}
		
		if (!Constants.AppInitializedBasics && Constants.AppCurrentActivity != 0 ) {
			//We load the app settings and basics
			AppInitSettings appInitSettings = new AppInitSettings();
			appInitSettings.InitLocal(this,false);
			//We load the appExtras in background
			new DoAppInit().execute();
			
			Intent lIntent = new Intent(_context, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing HomeActivity and
            // hands it the intent instead of creating a new one.
            lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            _context.startActivity(lIntent);
		}
		
	}

	/**
	 * Runs the extras init off the main thread; its result and both UI callbacks are unused.
	 */
	private class DoAppInit extends AsyncTask<Void, Void, Boolean> {

		protected  void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			AppInitSettings appInitSettings = new AppInitSettings();
			appInitSettings.InitExtras(ActivityBase.this);
			return true; 
		}
		
 

		protected void onPostExecute(Boolean result) {
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
    	if (Constants.COMSCORE_TRACKING_ENABLED){
    		comScore.onEnterForeground();
    	}
    }
	
	@Override
    public void onPause() {
        super.onPause();
        
    	if (Constants.COMSCORE_TRACKING_ENABLED){
    		comScore.onExitForeground();
    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (_spinner.IsActive()) {
			_spinner.Hide();
		}
	}

	@Override
	public void onDestroy() {
		this._context = null;
		this._spinner = null;
		this._dialog = null;
		this._PageName = null;
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On the CV list screen the back key skips super.onKeyDown, so the default back handling
    	// does not start from here.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (Constants.AppCurrentActivity == Enumerators.ActivityType.ACTIVITY_CV_LIST )){
    		return false;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    }

}
