/*
 * Runs the first step of account creation: a form with an email, a repeated email, a password and
 * a conditions checkbox. Listeners on each field give early feedback as the user moves between
 * fields, and the shared focus listener also starts a background check of whether the email is
 * already registered. Submitting, from the button or the keyboard Send action on the password,
 * runs DoStep1. DoStep1 validates on the UI thread, creates the user in the background and, on
 * success, chains DoLogin. DoLogin stores the logged-in user app-wide and opens Step2Activity.
 * These tasks hand state to each other through _IsValidForm, _Email, _PWD and login.
 */
package com.pelvoria.laboris;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.WSHandler;

import java.util.ArrayList;

public class Step1Activity extends CustomSlidingActivity {

	/**
	 * Filled only after Services.setNewUser succeeds; DoLogin then logs in with exactly these
	 * trimmed values.
	 */
	String _Email = "", _PWD = "";
	/**
	 * Holds the login result that DoLogin reads back from stored preferences under key "u". It
	 * stays null if nothing was stored, and DoLogin then treats the login as failed.
	 */
	private LoginResult login = null;
	/**
	 * Set by DoStep1.onPreExecute and read in its doInBackground. When false, the background step
	 * skips user creation and returns false.
	 */
	boolean _IsValidForm = true;
	/**
	 * Passed on unchanged to Step2Activity as the "returnActivity" extra. It is 0 when the
	 * launching intent carries no such value.
	 */
	int returnActivity = 0;

	/*********************************************** LIFECYCLE ************************************************/

	@Override
	public void onDestroy() {
		super.onDestroy();
		myEditTextFocus = null;
		login = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This current-activity marker is later sent to Step2Activity as "PageOrigin" by DoLogin.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_ACCOUNT_STEP1;
		_layoutId = R.layout.step1;
		_context = this;
		_PageName = "Step1";
		super.onCreate(savedInstanceState);

		// GET PREVIOUS ACTIVITY
		Bundle b = getIntent().getExtras();
		if (b != null) {
			returnActivity = b.getInt("returnActivity");
		}

		// PANEL LOGIN
		final EditText login_username = (EditText) findViewById(R.id.step1_login_username);
		// All three fields share myEditTextFocus, so leaving any of them validates it.
		login_username.setOnFocusChangeListener(myEditTextFocus);
		login_username.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				boolean handled = false;
				// Enter only hides the keyboard; returning true consumes the key event.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(login_username.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		login_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// On the Next action, an empty email is flagged and true is returned, which keeps
				// the action from being handled by default. A non-empty value falls through with
				// false.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// keyboard event
					if (login_username.getText().toString().trim().equalsIgnoreCase("")) {
						// required field
						Utils.setError(login_username, getString(R.string.valEmpty));
						handled = true;
					}
				}
				return handled;
			}
		});

		ImageView step1_username_btn_x = (ImageView) findViewById(R.id.step1_username_btn_x);
		step1_username_btn_x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login_username.setText("");
			}
		});

		// PANEL LOGIN REPEAT
		final EditText step1_login_username_repeat = (EditText) findViewById(R.id.step1_login_username_repeat);
		step1_login_username_repeat.setOnFocusChangeListener(myEditTextFocus);
		step1_login_username_repeat.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(step1_login_username_repeat.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		step1_login_username_repeat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// keyboard event
					if (step1_login_username_repeat.getText().toString().trim().equalsIgnoreCase("")) {
						// required field
						Utils.setError(step1_login_username_repeat, getString(R.string.valEmpty));
						return true;
					}
					if (!login_username.getText().toString().trim().equals(step1_login_username_repeat.getText().toString().trim())) {
						Utils.setError(step1_login_username_repeat, getString(R.string.valEmailBadRepeat));
						return true;
					}
				}
				return false;
			}
		});

		ImageView step1_username_repeat_btn_x = (ImageView) findViewById(R.id.step1_username_repeat_btn_x);
		step1_username_repeat_btn_x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				step1_login_username_repeat.setText("");
			}
		});

		// PANEL PWD
		final EditText login_password = (EditText) findViewById(R.id.step1_login_password);
		login_password.setOnFocusChangeListener(myEditTextFocus);
		login_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send on the password field checks only the password locally before submitting.
				// DoStep1 then repeats the full validation of all fields.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// keyboard event
					int pwd_lenght = login_password.getText().toString().trim().length();
					if (pwd_lenght == 0) {
						// required field
						Utils.setError(login_password, getString(R.string.valEmpty));
						return true;
					}
					else if (pwd_lenght < 4) {
						// minim caracters
						Utils.setError(login_password, getString(R.string.valPwdMinChars));
						return true;
					}

					// SUBMIT FORM
					new DoStep1().execute();
				}
				// Returns false even after submitting, so the Send action is not marked as
				// handled.
				return false;
			}
		});
		ImageView step1_password_btn_x = (ImageView) findViewById(R.id.step1_password_btn_x);
		step1_password_btn_x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login_password.setText("");
			}
		});

		// PRIVACY LINK
		TextView step1_cb_text = (TextView) findViewById(R.id.step1_cb_text);
		step1_cb_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_context, WebInfoActivity.class);
				// NO_HISTORY keeps the privacy page off the back stack once the user leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				Bundle b = new Bundle();
				b.putString("url", Constants.getWebInfoURL(Enumerators.WebInfo.Privacity));
				// WebInfoActivity matches this string case-insensitively to choose its tracking
				// page type.
				b.putString("TrackingPageType", Enumerators.TrackingPageType.Aviso_Legal.toString());
				intent.putExtras(b);

				startActivity(intent);

				_clickType = Enumerators.TrackingClickType.Menu_Privacidad;
				new DoTrackingAction().execute();
			}
		});

		// boton step1
		Button button = (Button) findViewById(R.id.step1_btnGo);
		// The button label is HTML-formatted text taken from resources.
		button.setText(Html.fromHtml(getString(R.string.Step1btnGo)));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DoStep1().execute();
			}
		});

		// HIDE KEYBOARD
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.step1);
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the background clears focus from all three fields. This fires
				// myEditTextFocus, which validates the field that was focused, and then the
				// keyboard is hidden. Returning false lets the touch continue to other handlers.
				if (login_username.isFocused() || step1_login_username_repeat.isFocused() || login_password.isFocused()) {
					login_username.clearFocus();
					step1_login_username_repeat.clearFocus();
					login_password.clearFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});

		// TRACKING PAGE HIT
		new DoTracking().execute();
	}

	/*********************************************** SERVICES ************************************************/

	private void LoadHomeVacancies(Context context) {
		SearchFilter.getInstance(true, false).setKeyword("");
		if (Constants.AppUser() != null) {

			SearchFilter.getInstance().setUserId(Constants.AppUser().getUserId());
			Services.getVacancies(context, false);

			// IF EMPTY last search
			if (VacancyItems.getInstance().getCount() == 0) {
				SearchFilter.getInstance(true, false);
				SearchFilter.getInstance().setFromLastSearch(context);
				Services.getVacancies(context, false);
			}
		}
		else {
			// NO USER: last search
			SearchFilter.getInstance(true, false);
			SearchFilter.getInstance().setFromLastSearch(context);
			Services.getVacancies(context, false);
		}

		// POPULATE VACANCIES
		if (VacancyItems.getInstance().getCount() > 0) {
			HomeVacanciesAdapter.getInstance().setHomeSearch((ArrayList) VacancyItems.getInstance().getVacancies().clone());
		}
	}

	/*********************************************** WEBSERVICE ************************************************/

	// LOGIN WITH THE NEW USER AND GO TO STEP 2
	private class DoLogin extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Shows the login spinner, and starts LoadCVDictionaries from here when the CV
		 * dictionaries are not loaded yet.
		 */
		@Override
		protected void onPreExecute() {
			_spinner.SetMessage(getString(R.string.AccountLogging));
			_spinner.Show();

			// CV DICTIONARIES
			if (!Constants.AppCVDictionariesLoaded) {
				new LoadCVDictionaries().execute();
			}
		}

		/**
		 * Runs the login web call, but takes the outcome from the LoginResult stored in
		 * preferences under "u" rather than from the call's return value.
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			// WS LOGIN (email, pwd)
			WSHandler.getInstance().Login(_context, _Email, _PWD);
			
			// RETRIEVE USER PREFERENCES FOR SESSION
			SerializableObject usuPref = Utils.getPreferences(_context, "u");
			// If nothing is stored, login keeps its previous value, which is null unless an
			// earlier attempt set it.
			if (usuPref != null) {
				login = (LoginResult) usuPref;
			}			
			
			// VALIDATE LOGIN
			boolean result = (login != null && login.isLoggedIn() == true) ? true : false;
			// Only on success, and only while the activity is still alive, the user becomes the
			// app-wide user and the inscription filter is reset and bound to that user's id.
			if (!isFinishing() && result) {
				Constants.setAppUser(login.get_User());

				// establecemos el id de usuario en el filtro de inscripciones
				InscriptionFilter.getInstance(true);
				InscriptionFilter.getInstance().setUserId(login.get_User().getUserId());
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {
				_spinner.Hide();

				// ERROR LOGIN
				// mostrar error si el login no ha ido bien
				if (login == null || login.get_User() == null || !(login.getError().equals("")) ) {
					String errorMessage = "";
					if (login == null || login.getError().equals("")) {
						errorMessage = getString(R.string.AccountLoggingError);
					} else {
						errorMessage = login.getError();
					}
					_dialog.SetMessage(errorMessage);
					_dialog.show();
				}

				// SUCCESS LOGIN
				// si el login ha ido bien, ir al step2
				if (result) {
					Intent lIntent = new Intent(_context, Step2Activity.class);
					// Step 2 receives returnActivity unchanged. PageOrigin is read from the global
					// current-activity marker at this moment.
					lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					Bundle b = new Bundle();
					b.putInt("returnActivity",returnActivity);
					b.putInt("PageOrigin", Constants.AppCurrentActivity);
					lIntent.putExtras(b);

					_context.startActivity(lIntent);
				}
			}
		}
	}

	private class DoCheckEmail extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Reads the email field from the background thread and asks the service whether it is
		 * registered; true means the email is already taken.
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			EditText username =	(EditText) findViewById(R.id.step1_login_username);
			return Services.CheckEmail(_context, username.getText().toString().trim()); 
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {
				EditText username =	(EditText) findViewById(R.id.step1_login_username);
				// A taken email gets a field error plus a toast; otherwise the field's error is
				// cleared.
				if (result) {
					Utils.setError(username, getString(R.string.valEmailExist));
					Utils.ToastShow(_context, getString(R.string.valEmailExist));
				}
				else {
					// email does not exist
					username.setError(null);
				}
			}
		}
	}

	// STEP 1
	// CHECK INFORMATION
	// ADD NEW USER
	// IF ADD OK DO LOGIN
	// IF ERROR SHOW MESSAGE
	private class DoStep1 extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Validation runs here on the UI thread, before the background step. It records the
		 * outcome in _IsValidForm and the message in CVFilter's MessageTitle, which onPostExecute
		 * shows as a toast on failure.
		 */
		@Override
		protected void onPreExecute() {
			_spinner.SetMessage(getString(R.string.Step1GoMessage));
			_spinner.Show();

			// Reset on every submit, because the same activity field is reused by each DoStep1
			// run.
			_IsValidForm = true;
			EditText step1_login_username = (EditText) findViewById(R.id.step1_login_username);
			EditText step1_login_username_repeat = (EditText) findViewById(R.id.step1_login_username_repeat);
			EditText step1_login_password = (EditText) findViewById(R.id.step1_login_password);
			
			// reset errors
			step1_login_username.setError(null);
			step1_login_username_repeat.setError(null);
			step1_login_password.setError(null);

			CheckBox step1_cb = (CheckBox) findViewById(R.id.step1_cb);
			// When any field is empty, each empty field gets its own error. The format, match,
			// length and checkbox checks are then skipped.
			if (step1_login_username.getText().toString().trim().length() == 0
					|| step1_login_username_repeat.getText().toString().trim().length() == 0
					|| step1_login_password.getText().toString().trim().length() == 0) {
				// EMPTY FIELDS
				if (step1_login_username.getText().toString().trim().length() == 0) {
					Utils.setError(step1_login_username, getString(R.string.valEmpty));
					_IsValidForm=false;
				}
				if (step1_login_username_repeat.getText().toString().trim().length() == 0) {
					Utils.setError(step1_login_username_repeat, getString(R.string.valEmpty));
					_IsValidForm=false;
				}
				if (step1_login_password.getText().toString().trim().length() == 0) {
					Utils.setError(step1_login_password, getString(R.string.valEmpty));
					_IsValidForm=false;
				}

				CVFilter.getInstance().MessageTitle(getString(R.string.Step1RequiredFields));
			} else {
				// ALL FIELDS FILLED
				// IF EMAIL != REPEAT EMAIL abortar peticion
				if (!Utils.validateEmailAddress(step1_login_username.getText().toString().trim())) {
					Utils.setError(step1_login_username, getString(R.string.valEmailFormat));
					_IsValidForm = false;
					CVFilter.getInstance().MessageTitle(getString(R.string.valEmailFormat));
				} else if (!step1_login_username.getText().toString().trim().equals(step1_login_username_repeat.getText().toString().trim())) {
					Utils.setError(step1_login_username, getString(R.string.valEmailBadRepeat));
					_IsValidForm = false;
					CVFilter.getInstance().MessageTitle(getString(R.string.valEmailBadRepeat));
				} else if (step1_login_password.getText().toString().trim().length() < 4) {
					Utils.setError(step1_login_password, getString(R.string.valPwdMinChars));
					_IsValidForm = false;
					CVFilter.getInstance().MessageTitle(getString(R.string.valPwdMinChars));
				} else if (!step1_cb.isChecked()) {
					_IsValidForm = false;
					CVFilter.getInstance().MessageTitle(getString(R.string.valCondiciones));
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			boolean result = false;

			EditText step1_login_username = (EditText) findViewById(R.id.step1_login_username);
			EditText step1_login_password = (EditText) findViewById(R.id.step1_login_password);

			// An invalid form returns false without any service call.
			if (_IsValidForm) {
				// The shared CVFilter is cleared and filled with the trimmed email and password.
				// setNewUser, which receives only the context, relies on this filter.
				CVFilter.getInstance().Clear();
				CVFilter.getInstance().setEmail(step1_login_username.getText().toString().trim());
				CVFilter.getInstance().setPWD(step1_login_password.getText().toString().trim());

				result = Services.setNewUser(_context);

				// ADD OK
				if (result) {
					// Credentials are kept only after the account is created, so that DoLogin can
					// use them.
					_Email = step1_login_username.getText().toString().trim();
					_PWD = step1_login_password.getText().toString().trim();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {
				// This spinner is hidden before DoLogin shows its own.
				_spinner.Hide();

				// LOGIN
				if (result) {
					new DoLogin().execute();
				} else {
					// Falls back to the generic step-1 error when no message was set.
					String message = CVFilter.getInstance().MessageTitle();
					if (message.equalsIgnoreCase(""))
						message = getString(R.string.msgStep1Error);

					Utils.ToastShow(_context, message);
				}
			}
		}
	}

	/*********************************************** EVENT LISTENERS ************************************************/

	private View.OnFocusChangeListener myEditTextFocus = new View.OnFocusChangeListener() {

		// On losing focus, an empty field gets the empty error. A filled email starts the
		// taken-email check, the repeat field is compared with the email, and the password needs
		// at least 4 trimmed characters. On gaining focus with text present, errors that no longer
		// apply are cleared; an empty field keeps its error.
		public void onFocusChange(View v, boolean hasFocus) {
			EditText myEditText = (EditText) v;

			String mensaje = myEditText.getText().toString().trim();

			if (!hasFocus) {
				// empty
				if (mensaje.equalsIgnoreCase("")) {
					Utils.setError(v, getString(R.string.valEmpty));
				} else {
					// no empty && lost focus

					switch (v.getId()) {
					case R.id.step1_login_username:
						// user email exist ?

						// User typed
						if (!((EditText) v).getText().toString().trim().equals("")) {
							new DoCheckEmail().execute();
						}
						break;

					case R.id.step1_login_username_repeat:
						// "valEmailBadRepeat" || clear
						EditText username = (EditText) findViewById(R.id.step1_login_username);
						if (!((EditText) v).getText().toString().trim().equals(username.getText().toString().trim())) {
							Utils.setError(v, getString(R.string.valEmailBadRepeat));
						}
						else {
							myEditText.setError(null);
						}
						break;
					case R.id.step1_login_password:
						// minim caracters 4
						int pwd_lenght = ((EditText) v).getText().toString().trim().length(); 
						if (pwd_lenght == 0) {
							// required
							Utils.setError(v, getString(R.string.valEmpty));
						}
						else if (pwd_lenght < 4) {
							// minim caracters 4
							Utils.setError(v, getString(R.string.valPwdMinChars));
						}
						else {
							myEditText.setError(null);
						}
						break;

					default:
						myEditText.setError(null);
						break;
					}
				}
			} else if (!myEditText.getText().toString().trim().equalsIgnoreCase("")) {
				//no empty && gain focus: clear errors that no longer apply

				switch (v.getId()) {
				// While the repeat still differs from the email, its error stays. The email field
				// itself falls to the default case and is cleared.
				case R.id.step1_login_username_repeat:
					EditText username = (EditText) findViewById(R.id.step1_login_username);
					if (((EditText) v).getText().toString().trim().equals(username.getText().toString().trim())) {
						myEditText.setError(null);
					}
					break;
				case R.id.step1_login_password:
					// minim caracters 4
					int pwd_lenght = ((EditText) v).getText().toString().trim().length(); 
					// For example, "abc" (3 characters) keeps its error, while "abcd" clears it.
					if (pwd_lenght >= 4) {
						myEditText.setError(null);
					}
					break;
				default:
					myEditText.setError(null);
					break;
				}
			}
		}
	};

	/*********************************************** TRACKING ************************************************/

	private class DoTracking extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Records the step-1 page hit through both tracking calls.
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Alta_Paso1, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Alta_Paso1, false);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
