/*
 * Runs the login screen. It checks that username and password are not blank, calls the web-service
 * login on a background thread, and reads the outcome back as a LoginResult stored in preferences
 * under "u". Optional launch extras supply a message to show at once and a "returnActivity" code.
 * That code decides what a successful login does: send RESULT_OK back to the caller, or point
 * InscriptionFilter at the user and open CandidatesActivity with a Refresh action. The button and
 * the keyboard Send action start the same DoLogin task. The two links open web pages, or
 * Step1Activity when the new CV flow is enabled.
 */
package com.pelvoria.laboris;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.WSHandler;

public class LoginActivity extends ActivityBase{
	/**
	 * Result of the latest attempt, shared by DoLogin's background and post-execute steps. It
	 * becomes a fresh error-only result when a field is blank, or the stored preference object
	 * after the service call.
	 */
	private LoginResult login = null;	

	/**
	 * Activity code to continue to after login, read from the "returnActivity" extra. It stays 0
	 * without extras, so the switch in DoLogin takes its empty default branch.
	 */
	int returnActivity = 0;

	@Override
	public void onDestroy()
	{
		login = null;
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
    protected void onStart(){
        super.onStart();
        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate is called, so they are already in place while the base class
		// creates the activity.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_LOGIN;
		_context = this;
		_PageName = "Login";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);	
		 // getExtras returns null when the activity was started with no extras at all, hence the
		 // check below.
		 Bundle b = getIntent().getExtras();
   	  
		  if (b != null){
			  String msg = b.getString("msg");
		   	  if (msg != null){
					_dialog.SetMessage(msg);
					_dialog.show();
		   	  }
		   	  // Bundle.getInt yields 0 when the key is absent.
		   	  returnActivity = b.getInt("returnActivity");
		  }
		
		final EditText login_username = (EditText)findViewById(R.id.login_username);
		login_username.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// Only the ACTION_DOWN of Enter is handled. Returning true consumes it, so Enter
				// just hides the keyboard on the username field.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		            case KeyEvent.KEYCODE_ENTER:
		            	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                 imm.hideSoftInputFromWindow(login_username.getWindowToken(), 0);
		                 res = true;
		                break;
		            default:
		                break;
		            }
		        }
		        return res;
			}
		});		
		
		EditText login_password = (EditText)findViewById(R.id.login_password);
		login_password.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				// Only the IME Send action starts a login, taking the same path as the login
				// button.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
		            _spinner.SetMessage(getString(R.string.loginLoading));
					_spinner.Show();					
					// A new task is built each time because an AsyncTask instance can be executed
					// only once.
					new DoLogin().execute();		
					res = true;	
				}
				return res;
			}
		});				
		
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				_spinner.SetMessage(getString(R.string.loginLoading));
				_spinner.Show();					
				new DoLogin().execute();
			}
		});
		
		TextView loginRemember = (TextView) findViewById(R.id.loginRemember);
		loginRemember.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getCandidatesUrl("/recordar_clave.aspx")));
			    startActivity(browserIntent);
			}
		});	
		
		
		TextView loginNewUser = (TextView) findViewById(R.id.loginNewUser);
		loginNewUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Constants.AppEnableNewCV){
                    Intent lIntent = new Intent(_context, Step1Activity.class);
                    // NO_HISTORY keeps the registration step off the back stack once it is left,
                    // and returnActivity is forwarded so that flow knows where to go back.
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle b = new Bundle();
                    b.putInt("returnActivity", returnActivity);
                    lIntent.putExtras(b);
                    startActivity(lIntent);				
                }else{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getCandidatesUrl("/Candidato-Registrar.aspx")));
                    startActivity(browserIntent);
                }
			}
		});		
		new DoTracking().execute();
	}
	
	private class DoLogin extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Boolean doInBackground(Void... args)
		{
			boolean result = false;
			// Fields are looked up again here and read at run time, so the values sent are
			// whatever is typed when the task runs.
			final EditText login_username = (EditText)findViewById(R.id.login_username);
			final EditText login_password = (EditText)findViewById(R.id.login_password);
			
			// Blank or whitespace-only input gives an error result with no service call and result
			// false. The service itself receives the untrimmed text.
			if (login_username.getText().toString().trim().length() == 0 || login_password.getText().toString().trim().length() == 0){					
				login = new LoginResult();
				login.setError(getString(R.string.AccountRequiredFields));
			} else {				
				// The call's outcome is not taken from its return value; it is read back from
				// preferences key "u". If nothing is stored, login keeps whatever value it already
				// had.
				WSHandler.getInstance().Login(_context, login_username.getText().toString(), login_password.getText().toString());				
				SerializableObject usuPref = Utils.getPreferences(_context, "u");
				if (usuPref != null)
					login = (LoginResult)usuPref;				
				if (login != null && login.isLoggedIn())
					result = true;
				else				
					result = false;
				
				// Navigation only happens while the activity is not finishing and the stored
				// result reports logged in.
				if (!isFinishing() && result){
					Constants.setAppUser(login.get_User());
					
					switch(returnActivity){
		       		case Enumerators.ActivityType.ACTIVITY_INSCRIPTION:				
	    				// ACTIVITY_INSCRIPTION: a caller waiting for a result gets RESULT_OK and
	    				// this screen closes.
	    				Intent i = new Intent(LoginActivity.this, LoginActivity.class);
	    				setResult(RESULT_OK, i);
	    				finish();
		       			break;
		       		case Enumerators.ActivityType.ACTIVITY_CANDIDATES:					
						// The filter is first obtained with true, then given the logged-in user's
						// id before CandidatesActivity is opened with the Refresh action.
						InscriptionFilter.getInstance(true);
						InscriptionFilter.getInstance().setUserId(login.get_User().getUserId());
						final Intent intent = new Intent(_context, CandidatesActivity.class);
						
						Bundle bndl = new Bundle();
						bndl.putInt("action", Enumerators.ActivityAction.Refresh);
						intent.putExtras(bndl);
						startActivity(intent);
		       			break;
		       		default:
		       			
		       			break;
					}
				}
			}			
			
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (!isFinishing()){
				// The dialog shows when there is no result, no user, or a non-empty error. With an
				// empty error the generic loginError text is used; for example, a blank field
				// shows AccountRequiredFields instead.
				if (login == null || login.get_User()==null || !login.getError().equals("")){
					_spinner.Hide();
					if (login == null || login.getError().equals(""))						
						_dialog.SetMessage(getString(R.string.loginError));
					else
						_dialog.SetMessage(login.getError());					
					_dialog.show();
				}					
				// Success closes the screen. In the inscription case finish was already called in
				// the background step.
				if (result){
					finish();					
				}				
			}
		}		
	}
	
	private class DoTracking extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Boolean doInBackground(Void... args)
		{			
			// Both page hits are sent off the UI thread, once per creation of the screen.
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Login_candidato, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Login_candidato, false);
			return true;			
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
		}		
	}
}
