/*
 * Shows the account screen: a login form when no stored session is logged in, otherwise the
 * signed-in email with a logout button. The stored LoginResult is read from preferences under key
 * "u" when the screen is created, and again after each login call. The `login` field is shared
 * between UI callbacks and DoLogin's background work. A login starts from the button or the
 * keyboard's Send action: it shows the spinner and runs DoLogin, which calls WSHandler, rereads
 * the stored result, sets the app user and inscription filter, and preloads home vacancies. On
 * success it opens HomeActivity and finishes this screen. The login page tracking hits are sent in
 * the background each time the screen is created.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.WSHandler;

import java.util.ArrayList;

public class AccountActivity extends ActivityBase {

	/**
	 * Holds the last LoginResult read from preferences, or one built to carry a validation error,
	 * and is null until either exists. DoLogin writes it off the UI thread and onPostExecute reads
	 * it, so its value after an attempt decides which dialog appears.
	 */
	private LoginResult login = null;

	@Override
	public void onDestroy() {
		login = null;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {		
		super.onStart();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so they already hold this screen's
		// values while the base onCreate runs.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_ACCOUNT;
		_context = this;
		_PageName = "Mi cuenta";
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account);
		
		// DoLogin rereads the same key "u" after the web login. Any non-null value stored there is
		// cast to LoginResult, so it must be of that type.
		SerializableObject usuPref = Utils.getPreferences(_context, "u");
		if(usuPref != null){login = (LoginResult)usuPref;}
		
		final EditText login_username = (EditText) findViewById(R.id.account_login_username);		
		// Enter on the username field only hides the keyboard and consumes the key-down event.
		// Every other key returns false, so normal handling goes on.
		login_username.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean r = false;
		        if (event.getAction() == KeyEvent.ACTION_DOWN &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		            // Perform action on key press
		        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(login_username.getWindowToken(), 0);
		        	r = true;
		        }
		        return r;
		    }
		});
		
		login_username.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Next action, an empty or whitespace-only username is marked with an
                // error. False is still returned, so the default Next handling runs anyway.
                if (actionId == EditorInfo.IME_ACTION_NEXT && login_username.getText().toString().trim().equalsIgnoreCase("")) {
                	login_username.setError(getApplicationContext().getResources().getString(R.string.valEmpty));
                }
                return false;
            }
        });
		
		final EditText login_password = (EditText) findViewById(R.id.account_login_password);		
		login_password.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean r = false;
                // Only the Send action is consumed. An empty password is flagged instead of
                // starting a login, and a non-empty one shows the spinner and starts DoLogin. The
                // username is not checked here, but DoLogin checks both fields.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                	if(login_password.getText().toString().trim().equalsIgnoreCase("")){
                		login_password.setError(getString(R.string.valEmpty));
                	}
                	else {
                		_spinner.SetMessage(getString(R.string.AccountLogging));
                		_spinner.Show();
                		new DoLogin().execute();
                	}
                	r =true;
                }
                return r;
            }
        });
		
		Button btnLogin = (Button)findViewById(R.id.account_btnLogin);
		// The button skips the password check done on Send and always starts DoLogin. DoLogin
		// builds an error result itself when either field is blank.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_spinner.SetMessage("Conectando");
        		_spinner.Show();
	   	  		new DoLogin().execute();
	   	   	}
		});
		
		Button btnLogout = (Button)findViewById(R.id.account_btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After Utils.Logout, the panels are swapped back here: row1 (the form) is shown,
				// row2 is hidden and the email label is cleared. Both logout tracking hits are
				// then sent on the UI thread.
				Utils.Logout(_context);
				LinearLayout login_row1 = (LinearLayout)findViewById(R.id.account_login_row1);
	        	login_row1.setVisibility(View.VISIBLE);
	        	LinearLayout login_row2 = (LinearLayout)findViewById(R.id.account_login_row2);
		   	 	login_row2.setVisibility(View.GONE);
		   	 	
		   	 	TextView user_email = (TextView) findViewById(R.id.account_user_email);
	        	user_email.setText("");
		   	 	
	   		 	Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Logout_candidato, false);
	   		 	Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Logout_candidato, false);
	   	  	}
		});
		
		// Chooses the starting panel. A logged-in stored result hides row1 and shows row2 with the
		// user's email; otherwise the layout's own visibility is kept.
		if(login != null && login.isLoggedIn()){
			LinearLayout login_row1 = (LinearLayout)findViewById(R.id.account_login_row1);
    	 	login_row1.setVisibility(View.GONE);
    	 	LinearLayout login_row2 = (LinearLayout)findViewById(R.id.account_login_row2);
    	 	login_row2.setVisibility(View.VISIBLE);
    	 	TextView user_email = (TextView) findViewById(R.id.account_user_email);
        	user_email.setText(login.get_User().getUserEmail());
		}
		
		TextView loginRemember = (TextView) findViewById(R.id.account_loginRemember);
        loginRemember.setOnClickListener(new View.OnClickListener(){
	   	  	@Override
	   	  	public void onClick(View v) {
	   	   		// Both this link and the web registration link open the candidates site in the
	   	   		// browser, using a page path passed to Constants.getCandidatesUrl.
	   	   		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getCandidatesUrl("/recordar_clave.aspx")));
	   	   		startActivity(browserIntent);
	   	  	}
	   	 });
        
        TextView loginNewUser = (TextView) findViewById(R.id.account_loginNewUser);
        loginNewUser.setOnClickListener(new View.OnClickListener(){
	   	  	@Override
	   	  	public void onClick(View v) {
	   	  		// With AppEnableNewCV set, the in-app flow Step1Activity starts. NO_HISTORY keeps
	   	  		// it off the back stack once it is left, and CLEAR_TOP removes activities above an
	   	  		// existing instance. Otherwise the web registration page opens.
	   	  		if(Constants.AppEnableNewCV){
	   	  	 		//Show Control Activity Registro Usuario.
					Intent lIntent = new Intent(_context, Step1Activity.class);
					lIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(lIntent);
				}else{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getCandidatesUrl("/Candidato-Registrar.aspx")));
	   	   			startActivity(browserIntent);
				}
	   	  	}
	   	 });
        
        new DoTracking().execute();
	}
	
	/**
	 * Runs inside DoLogin's background work and fills VacancyItems through Services.getVacancies
	 * before it returns. A known app user is searched by user id first. If that finds nothing, or
	 * there is no app user, getInstance(true, false) is called again, the filter loads the last
	 * saved search and the query is repeated. A non-empty result reaches the home adapter as a
	 * shallow copy of the list.
	 */
	private void LoadHomeVacancies(Context context){	
		SearchFilter.getInstance(true, false).setKeyword("");

		if(Constants.AppUser() != null){
			SearchFilter.getInstance().setUserId(Constants.AppUser().getUserId());			
			Services.getVacancies(context, false);
			if(VacancyItems.getInstance().getCount() == 0){
				SearchFilter.getInstance(true, false);
				SearchFilter.getInstance().setFromLastSearch(context);
				Services.getVacancies(context, false);
			}
		}
		else {
			SearchFilter.getInstance(true, false);
			SearchFilter.getInstance().setFromLastSearch(context);
			Services.getVacancies(context, false);
		}

		if(VacancyItems.getInstance().getCount() >0) HomeVacanciesAdapter.getInstance().setHomeSearch((ArrayList) VacancyItems.getInstance().getVacancies().clone());
	}
		
	private class DoLogin extends AsyncTask<Void, Void, Boolean> {
   	 	@Override
	     protected void onPreExecute() {}
	
	     @SuppressWarnings("null")
		@Override
	     protected Boolean doInBackground(Void... params) {
	    	 boolean result = false;
	    	 
	    	 EditText login_username = (EditText) findViewById(R.id.account_login_username);
	    	 EditText login_password = (EditText) findViewById(R.id.account_login_password);
	    	 // If either field is blank after trimming, the service call is skipped. `login`
	    	 // becomes a result carrying only the required-fields error, so the method returns
	    	 // false and onPostExecute shows that text.
	    	 if ((login_username.getText().toString().trim().length() == 0) || (login_password.getText().toString().trim().length() == 0)){
	    		 login = new LoginResult();
	    		 login.setError(getString(R.string.AccountRequiredFields));
	    	 }
	    	 else {

		    	 // The return value of Login is not used; the outcome is read back from
		    	 // preferences key "u". If nothing is stored there, `login` keeps whatever value
		    	 // it held before.
		    	 WSHandler.getInstance().Login(_context, login_username.getText().toString(), login_password.getText().toString());
		    	 
		    	 SerializableObject usuPref = Utils.getPreferences(_context, "u");
		    	 if(usuPref != null){login = (LoginResult)usuPref;}
	
		    	 result = login != null && login.isLoggedIn();
	
		    	// When the activity is not finishing, a successful login sets the global app user
		    	// and a fresh InscriptionFilter for that user id. It then preloads the home
		    	// vacancies, all before the task returns.
		    	if (!isFinishing())
		    	{
			    	if (result){
			    		Constants.setAppUser(login.get_User());
			    		InscriptionFilter.getInstance(true);
			    		InscriptionFilter.getInstance().setUserId(login.get_User().getUserId());
			    		
			    		LoadHomeVacancies(_context);
			    	}
		    	}
	    	 }
	    	 return result;
	     }
	     
	     @Override
	     protected void onPostExecute(final Boolean result) {	    	 
	    	 
	    	 if (!isFinishing()){
	    		 _spinner.Hide();
		    	 
		    	 // A dialog appears when there is no result, no user, or a non-empty error text.
		    	 // It shows the result's own error when there is one, else the generic logging
		    	 // error. For example, blank fields give the required-fields text and a false
		    	 // result. getError() is dereferenced here, so it must not be null.
		    	 if (login == null || login.get_User() == null || !login.getError().equals("")) {
					 if(login == null || login.getError().equals(""))	 _dialog.SetMessage(getString(R.string.AccountLoggingError));
					 else _dialog.SetMessage(login.getError());
					 _dialog.show();
				 }
		    	 
		    	 // On success, the email label is filled from the username field. HomeActivity is
		    	 // then started with CLEAR_TOP | SINGLE_TOP, which reuses an existing instance and
		    	 // drops the activities above it, and this screen finishes.
		    	 if (result) {
		    		((TextView) findViewById(R.id.account_user_email)).setText(((EditText) findViewById(R.id.account_login_username)).getText());
		    		//Show Control Activity Home.
					Intent lIntent = new Intent(_context, HomeActivity.class);
					lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					_context.startActivity(lIntent);
					
					finish();
				 }
			}
		}
	 }
	 
	 /**
	  * Sends the login-page tracking hits off the UI thread; the returned value is not used.
	  */
	 private class DoTracking extends AsyncTask<Void, Void, Boolean> {
	   	@Override
	    protected void onPreExecute() {}
	
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Login_candidato, false);
	    	Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Login_candidato, false);
	    	return true;
	    }
	     
	     @Override
	     protected void onPostExecute(final Boolean result) {
		 	
	     }
	 }
}
