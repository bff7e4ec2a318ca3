/*
 * Shows a full-screen splash layout and runs app initialization on a background thread each time
 * the activity starts. When that task ends and the activity is not finishing, HomeActivity is
 * opened. The Boolean from Dictionaries.IsLoaded is passed to onPostExecute but does not change
 * where the app goes next.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Dictionaries;
import com.pelvoria.laboris.base.Enumerators;

public class SplashScreenActivity  extends ActivityBase  {

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Because the task starts in onStart, initialization runs again whenever the activity
		// becomes visible again.
		new DoAppInit().execute();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Set before super.onCreate so the base class sees the current activity and context.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_SPLASH;
		_context = this;
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
	}

	private class DoAppInit extends AsyncTask<Void, Void, Boolean> 
    {
        @Override
        protected void onPreExecute() 
        {
        }

		@Override
        protected Boolean doInBackground(Void... args) 
        {
			new AppInitSettings().Init(SplashScreenActivity.this, false);
			boolean result = Dictionaries.getInstance().IsLoaded();
			if (!isFinishing())
			{
				// Here we can use a pause thread.sleep for logo
			}
			return result;
        }

		@Override
        protected void onPostExecute(Boolean result) 
        {
			if (!isFinishing())
			{
				// Go to next screen
				goToNextScreen();
			}
        }
    }

	protected void goToNextScreen()
	{
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);     
	}

}
