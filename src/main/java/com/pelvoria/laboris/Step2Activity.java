/*
 * Runs the second account step, a personal-data form that is prefilled from the shared user object
 * Constants.AppUser() and writes back to it. Picking a country starts LoadProvinces, and picking a
 * province starts LoadCities. Each task fills the next spinner in the background and then enables
 * it, so the three spinners form a cascade. The go button runs DoStep2. Its onPreExecute validates
 * on the UI thread and records the outcome in _IsValidForm. Its doInBackground sends a pipe-joined
 * record through CVFilter and Services.setUser, and its onPostExecute either returns to the caller
 * or opens CVMenuActivity. The birth date is exchanged with DatePickerActivity through the
 * CVFilter singleton.
 */
package com.pelvoria.laboris;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Dictionaries;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Enumerators.Dictionary;
import com.pelvoria.laboris.base.Enumerators.TrackingPageType;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.SpinAdapter;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.utilities.LoginResult;

public class Step2Activity extends CustomSlidingActivity {

	/**
	 * Request code for DatePickerActivity; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int REQUEST_TEXT = 0;
	
	/**
	 * Kept as fields rather than locals because the LoadProvinces and LoadCities callbacks and
	 * DoStep2 reach these spinners. onDestroy nulls them, and the onPostExecute methods test for
	 * null.
	 */
	Spinner comboProvinces = null;
	SpinAdapter adapterProvinces = null;
	
	Spinner comboCities = null;
	SpinAdapter adapterCities = null;
	/**
	 * Read from the "PageOrigin" extra; it selects the button label, the title, the tracking page
	 * and what happens after a successful save. _returnActivity is only forwarded to
	 * CVMenuActivity.
	 */
	int _PageOriginId = 0;
	int _returnActivity = 0;
	
	/**
	 * Written by DoStep2.onPreExecute and read by its doInBackground. AsyncTask runs onPreExecute
	 * before doInBackground, so each run sees the flag its own validation produced.
	 */
	boolean _IsValidForm = true;
	
	@Override
	public void onDestroy() {		
    	// Dropping these references lets tasks that finish after destruction skip their spinner
    	// updates through their null checks.
    	super.onDestroy();
    	myEditTextFocus = null;
    	comboProvinces = null;
    	adapterProvinces = null;
    	comboCities = null;
    	adapterCities = null;
	}

	
	// Data Picker vuelta
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Intent's data is not read. The chosen date is taken from the CVFilter
        // singleton, which the click and focus handlers seed with the field's current text before
        // launching the picker, and any error on the field is cleared.
        if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
        	EditText step2_BornDate = (EditText) findViewById(R.id.step2_BornDate);
        	step2_BornDate.setText(CVFilter.getInstance().getDate());
			Utils.setError(step2_BornDate, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
	} 
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// These fields are assigned before super.onCreate so they already hold this page's values
    	// when the base class's onCreate runs.
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_ACCOUNT_STEP2;
    	_layoutId = R.layout.step2;
    	_context = this;
    	_PageName = "Step2";
        super.onCreate(savedInstanceState);  
        
        // Without extras both values stay 0, so the default branches apply: the Go label,
        // Alta_Paso2 tracking and navigation to CVMenuActivity.
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			_PageOriginId = extras.getInt("PageOrigin");
			_returnActivity = extras.getInt("returnActivity");
		}
		
		//Set Title    	
        TextView filters_title = (TextView) findViewById(R.id.step2_title);
        filters_title.setText(R.string.Step2Title);
        
        //Edit Text
        final EditText step2_cp = (EditText)findViewById(R.id.step2_cp); 
        
        // Spinners
        final Spinner step2_comboCountry = (Spinner) findViewById(R.id.step2_comboCountry);
        // Being focusable in touch mode lets requestFocus, from the surname editor action and from
        // validation, land on the spinner.
        step2_comboCountry.setFocusable(true);
        step2_comboCountry.setFocusableInTouchMode(true);
		
		// Radio buttons
        RadioButton step2_radio_ok = (RadioButton) findViewById(R.id.step2_radio_ok);
		// A stored privacy level of 1 checks the ok radio and 2 checks the ko radio; a level of 0
		// or less leaves the layout defaults. Saving writes back 1 when ok is checked and 2
		// otherwise.
		if (Constants.AppUser().getPrivacityLevelId() > 0) {
			step2_radio_ok.setChecked(Constants.AppUser().getPrivacityLevelId() == 1);
		}	
		RadioButton step2_radio_ko = (RadioButton) findViewById(R.id.step2_radio_ko);
		if (Constants.AppUser().getPrivacityLevelId() > 0) {
			step2_radio_ko.setChecked(Constants.AppUser().getPrivacityLevelId() == 2);
		}		
		
		//step2_username
		final EditText step2_username = (EditText)findViewById(R.id.step2_username);
		step2_username.setText(Constants.AppUser().getName());
		step2_username.setOnFocusChangeListener(myEditTextFocus);
		// Enter on key-down hides the soft keyboard and consumes the key; other keys return false
		// and get default handling. The other text fields repeat this pattern.
		step2_username.setOnKeyListener( new OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                        imm.hideSoftInputFromWindow(step2_username.getWindowToken(), 0);
		                        return true;
		            }
		        }
		        return false;
		    }
		});
		// On the Next action a blank value (after trim) gets the valEmpty error, and returning
		// true consumes the action so focus stays put. A non-blank value returns false and the
		// default Next navigation runs.
		step2_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_NEXT) {	
	            	if (step2_username.getText().toString().trim().equalsIgnoreCase("")) {
	            	    Utils.setError(step2_username, getString(R.string.valEmpty));
	            		return true;	
	            	}
	            }
	            return false;
	        }
	    });
		ImageView step2_username_btn_x = (ImageView) findViewById(R.id.step2_username_btn_x);
		// The clear button only empties the text; the empty error appears when the field loses
		// focus through myEditTextFocus.
		step2_username_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_username.setText("");
			}
		});
		
		//step2_usersurname
		final EditText step2_usersurname = (EditText)findViewById(R.id.step2_usersurname);
		step2_usersurname.setText(Constants.AppUser().getSurname());
		step2_usersurname.setOnFocusChangeListener(myEditTextFocus);
		step2_usersurname.setOnKeyListener( new OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
	                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                        imm.hideSoftInputFromWindow(step2_usersurname.getWindowToken(), 0);
                            return true;
		            }
		        }
		        return false;
		    }
		});
		step2_usersurname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Unlike the other fields, a non-blank surname on Next explicitly moves focus to
	            // the country spinner. It still returns false afterwards, so default Next handling
	            // also runs.
	            if(actionId == EditorInfo.IME_ACTION_NEXT) {	      
	            	if (step2_usersurname.getText().toString().trim().equalsIgnoreCase("")) {
	            	    Utils.setError(step2_usersurname, getString(R.string.valEmpty));
	            		return true;
	            	} else {
	            		hideKeyboard();
	            		step2_usersurname.clearFocus();
	            		step2_comboCountry.requestFocus();
	            		
	            		// Open the country list straight away when nothing is selected yet
	            		if (step2_comboCountry.getSelectedItemPosition() <= 0) {
	            			step2_comboCountry.performClick();
	            		}
	            		            			            		
	            	}
	            }	            
	            return false;
	        }
	    });
		ImageView step2_usersurname_btn_x = (ImageView) findViewById(R.id.step2_usersurname_btn_x);
		step2_usersurname_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_usersurname.setText("");
			}
		});
		
		//ProvinceCity /////////////////////////////////////////////////////////////////////////		
		if (Dictionaries.getInstance().Countries() != null) {
			step2_comboCountry.setAdapter(
			new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Countries()));
		}		

		comboProvinces = (Spinner) findViewById(R.id.step2_comboProvince);
		comboProvinces.setFocusable(true);
		comboProvinces.setFocusableInTouchMode(true);
		
		comboCities = (Spinner) findViewById(R.id.step2_comboCities);
		comboCities.setFocusable(true);
		comboCities.setFocusableInTouchMode(true);
		
		// Choosing a city with a non-empty key moves focus on to the zip code field; the empty-key
		// entry leaves focus where it is.
		comboCities.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	SpinItem item = (SpinItem) comboCities.getSelectedItem();
		    	if (item != null && !item.Key.equals("")) {
		    		step2_cp.requestFocus();
		    	}
		    }
		
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		
		// A real country choice is written straight into the shared user so that LoadProvinces can
		// read the id. The province spinner stays disabled until that task's onPostExecute
		// re-enables it. Entries with an empty key start nothing.
		step2_comboCountry.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	SpinItem item = (SpinItem) step2_comboCountry.getSelectedItem();
		    	if (item != null && !item.Key.equals("")) {		    	
			    	Constants.AppUser().setCountryId(Utils.ToInteger(item.Key));
			    	
			    	comboProvinces.setEnabled(false);	    		
			    	comboProvinces.setClickable(false);	   
			    	
			    	LoadProvinces backgroundLoadProvinces = new LoadProvinces();
	    			backgroundLoadProvinces.execute();
		    	}
		    }
		
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		// Initial country: the saved id, converted to a decimal string to look up its adapter
		// position, or the key "57" when none is saved. Because the listener is already attached,
		// this selection reaches onItemSelected and starts the province load.
		if (Constants.AppUser().getCountryId() > 0) {
			step2_comboCountry.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Country, String.format("%d", Constants.AppUser().getCountryId())));
		} else {
			step2_comboCountry.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Country, "57"));
		}
		
			// The province listener mirrors the country one: it stores the province id in the
			// shared user, disables the city spinner and starts LoadCities.
			comboProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			    	SpinItem item = (SpinItem) comboProvinces.getSelectedItem();
			    	if (item != null && !item.Key.equals("")) {
				    	Constants.AppUser().setProvinceId(Utils.ToInteger(item.Key));
				    	
				    	comboCities.setEnabled(false);	    		
				    	comboCities.setClickable(false);	   
				    	
				    	LoadCities backgroundLoadCities = new LoadCities();
				    	backgroundLoadCities.execute();		
			    	}		    	
			    }
			
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			});
			// A saved province is selected from the CountryProvinces dictionary as currently
			// loaded. LoadProvinces.onPostExecute applies the same selection again after its
			// adapter is set. With no saved province, cities stay disabled until a province is
			// picked.
			if (Constants.AppUser().getProvinceId() > 0) {
				comboProvinces.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.CountryProvinces, String.format("%d", Constants.AppUser().getProvinceId())));
			} else {
				comboCities.setEnabled(false);	    		
		    	comboCities.setClickable(false);
			}
			
		//step2_cp		
		step2_cp.setText(Constants.AppUser().getZipCode());
		step2_cp.setOnFocusChangeListener(myEditTextFocus);
		step2_cp.setOnKeyListener( new OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                        imm.hideSoftInputFromWindow(step2_cp.getWindowToken(), 0);
		                        return true;
		            }
		        }
		        return false;
		    }
		});
		step2_cp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_NEXT) {
	            	if (step2_cp.getText().toString().trim().equalsIgnoreCase("")) {
	            		Utils.setError(step2_cp, getString(R.string.valEmpty));
	                  	return true;
	            	}
	            }
	            return false;
	        }
	    });
		ImageView step2_cp_btn_x = (ImageView) findViewById(R.id.step2_cp_btn_x);
		step2_cp_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_cp.setText("");
			}
		});
		
		//step2_address
		final EditText step2_address = (EditText)findViewById(R.id.step2_address);	
		step2_address.setText(Constants.AppUser().getAddress());
		step2_address.setOnFocusChangeListener(myEditTextFocus);
		step2_address.setOnKeyListener( new OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                        imm.hideSoftInputFromWindow(step2_address.getWindowToken(), 0);
		                        return true;
		            }
		        }
		        return false;
		    }
		});
		step2_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_NEXT) {
	            	if (step2_address.getText().toString().trim().equalsIgnoreCase("")) {
	            		Utils.setError(step2_address, getString(R.string.valEmpty));
	            		return true;
	            	}
	            }
	            return false;
	        }
	    });
		ImageView step2_address_btn_x = (ImageView) findViewById(R.id.step2_address_btn_x);
		step2_address_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_address.setText("");
			}
		});
		
		//step2_tlf
		final EditText step2_tlf = (EditText)findViewById(R.id.step2_tlf);	
		step2_tlf.setText(Constants.AppUser().getPhone());
		step2_tlf.setOnFocusChangeListener(myEditTextFocus);
		step2_tlf.setOnKeyListener( new OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                        imm.hideSoftInputFromWindow(step2_tlf.getWindowToken(), 0);
		                        return true;
		            }
		        }
		        return false;
		    }
		});
		step2_tlf.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_NEXT) {
	            	if (step2_tlf.getText().toString().trim().equalsIgnoreCase("")) {
	            		Utils.setError(step2_tlf, getString(R.string.valEmpty));
	                  	return true;
	            	}
	            }	            
	            return false;
	        }
	    });
		ImageView step2_tlf_btn_x = (ImageView) findViewById(R.id.step2_tlf_btn_x);
		step2_tlf_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_tlf.setText("");
			}
		});
		
		// Borndate
		final EditText step2_BornDate = (EditText)findViewById(R.id.step2_BornDate);		
		step2_BornDate.setText(Utils.getStringFromDate(Constants.AppUser().getBirthDate()));
		step2_BornDate.setOnFocusChangeListener(myEditTextFocus);
		// TYPE_NULL stops keyboard entry, so the date can only be changed through the picker.
		step2_BornDate.setInputType(InputType.TYPE_NULL);
		// A tap seeds CVFilter with the current text so the picker can start from it. NO_HISTORY
		// keeps the picker out of the back stack once it is left.
		step2_BornDate.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick (View v){
		    	CVFilter.getInstance().setDate(step2_BornDate.getText().toString().trim());
        		Intent intent = new Intent(_context, DatePickerActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
        		startActivityForResult(intent, REQUEST_TEXT);
		    }
		});
		ImageView step2_BornDate_btn_x = (ImageView) findViewById(R.id.step2_BornDate_btn_x);
		step2_BornDate_btn_x.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				step2_BornDate.setText("");
				// The error is cleared here directly because myEditTextFocus never sets or clears
				// errors for a blank birth date on focus loss.
				Utils.setError(step2_BornDate, null);
			}
		});
		
		
		// Button
		final Button button = (Button) findViewById(R.id.step2_btnGo);
		if (_PageOriginId == Enumerators.ActivityType.ACTIVITY_ACCOUNT_STEP1) {
        	button.setText(Html.fromHtml(getString(R.string.Step2btnGo)));
		}
		// A CV_MENU origin gets the Save label and the alternate title; every other origin,
		// including 0 when no extras were passed, gets the Go label.
		switch (_PageOriginId) {
		case Enumerators.ActivityType.ACTIVITY_CV_MENU:
			button.setText(Html.fromHtml(getString(R.string.Step2btnSave)));
			filters_title.setText(R.string.Step2Title2);
			break;
		default:
			button.setText(Html.fromHtml(getString(R.string.Step2btnGo)));
			break;
		}
		
		// Each tap creates a fresh DoStep2, since an AsyncTask instance can only be executed once.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoStep2 backgroundDoStep2 = new DoStep2();
				backgroundDoStep2.execute();								
			}
		});

		final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.step2);
		// Touching the background clears focus and hides the keyboard only when the username field
		// holds focus. Returning false lets the touch continue to other handlers.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {            
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (step2_username.isFocused()) {
		    		step2_username.clearFocus();
		    	    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);		
		    	}
		    	
		    	return false; // Allow for further processing of touch event
		    }
		});
		
		// Sends one tracking hit for each creation of this activity.
		DoTracking backgroundDoTracking = new DoTracking();
		backgroundDoTracking.execute();
    } 

    /**
     * Shared by all six text fields. When the birth date gains focus it opens the picker, as a tap
     * does. When another field gains focus with text, its error is cleared. When any field loses
     * focus, a blank value sets valEmpty, except on the birth date, and a non-blank value clears
     * the error. Example: leaving the address empty shows the error; typing text and then
     * refocusing or leaving the field clears it.
     */
    private OnFocusChangeListener myEditTextFocus = new OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View v, boolean hasFocus) {
	    	int id = v.getId();
	    	
	    	 // Text is trimmed before every blank check, so a value of only spaces counts as
	    	 // empty.
	    	 if (hasFocus) {
	    		 if (id == R.id.step2_BornDate) {
	     			CVFilter.getInstance().setDate(((EditText) v).getText().toString().trim());
	        		Intent intent = new Intent(_context, DatePickerActivity.class);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
	        		startActivityForResult(intent, REQUEST_TEXT);
	        		
	        		// After launching the picker, any error on a non-blank birth date is cleared.
	        		if (!((EditText) v).getText().toString().trim().equalsIgnoreCase("")) {
		        		((EditText) v).setError(null);		      		
	        		}
	        	} else if (!((EditText) v).getText().toString().trim().equalsIgnoreCase("")) {
		    		// The default branch and the listed field ids both end in the same
		    		// setError(null), so any EditText using this listener gets the same treatment.
		    		switch (id) {
		    		default:
		    			((EditText) v).setError(null);	
		    			break;
		    		case R.id.step2_username:
		    		case R.id.step2_usersurname:
		    		case R.id.step2_cp:
		    		case R.id.step2_address:
		    		case R.id.step2_tlf:
		    			((EditText) v).setError(null);	    			    			
		    			break;
		    		}
	    		}
	    	 } else {
	    		// Losing focus while blank: the birth date is exempt and every other field gets
	    		// valEmpty through Utils.setError.
	    		if (((EditText) v).getText().toString().trim().equalsIgnoreCase("")) {
		    		switch (id) {
		    		case R.id.step2_BornDate:
		    			break;
		    		default:
		    			Utils.setError(v, getString(R.string.valEmpty));	    			   			
		    			break;
		    		case R.id.step2_username:
		    		case R.id.step2_usersurname:
		    		case R.id.step2_cp:
		    		case R.id.step2_address:
		    		case R.id.step2_tlf:
		    			Utils.setError(v, getString(R.string.valEmpty));
		    			break;
		    		}
	    		} else {
		    		// Losing focus with text: the error is cleared whichever field it is.
		    		switch (id) {
		    		default:
		    			((EditText) v).setError(null);	
		    			break;
		    		case R.id.step2_username:
		    		case R.id.step2_usersurname:
		    		case R.id.step2_cp:
		    		case R.id.step2_address:
		    		case R.id.step2_tlf:
		    			((EditText) v).setError(null);	    			    			
		    			break;
		    		}
	    		}
	    	 }
	    }
	};
    
    /**
     * Sends an XiTi hit and a Google Analytics hit off the UI thread. The page type is
     * Modificar_Datos for a CV_MENU origin and Alta_Paso2 for any other origin. The pre and post
     * hooks are empty.
     */
    private class DoTracking extends AsyncTask<Void, Void, Boolean> {
    	@Override
    	protected void onPreExecute() {   		
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... params) {  
		    switch(_PageOriginId) {  
		    case Enumerators.ActivityType.ACTIVITY_CV_MENU:
				Tracking.getInstance().XitiAPIHit(_context, TrackingPageType.Modificar_Datos, false);
				Tracking.getInstance().GoogleAnalyticsHit(_context, TrackingPageType.Modificar_Datos, false);
				break;
		    default:
				Tracking.getInstance().XitiAPIHit(_context, TrackingPageType.Alta_Paso2, false);
				Tracking.getInstance().GoogleAnalyticsHit(_context, TrackingPageType.Alta_Paso2, false);
				break;
		    }
	    	
    		return true;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean ret) {  	 	
    	} 
    }
    
 // Backgroud task to load provinces depending on country selection
    private class LoadProvinces extends AsyncTask<Void, Void, Boolean> {
    	@Override
    	protected void onPreExecute() {
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... params) {  
    		// Cache check: the country id is formatted as a decimal string (id 12 becomes "12")
    		// and compared with the id whose provinces were last loaded. A match yields true
    		// without a network call. Otherwise LoadDictionary fetches provinces from a URL built
    		// from SERVICES_DIC_PROVINCES, that id, an empty string and a prompt text.
    		boolean result = Dictionaries.getInstance().LastCountryIdForProvinces().equals(String.format("%d", Constants.AppUser().getCountryId())); //Do not load if already loaded !!!
    		if (result == false) {
    			result = Services.LoadDictionary(Dictionary.CountryProvinces,Services.GetDictionaryURL(Constants.SERVICES_DIC_PROVINCES, String.format("%d", Constants.AppUser().getCountryId()), "", "¿En qué provincia?"), _context);
    		}
    		// The cache key is recorded only after a successful load while the activity is alive,
    		// so a failed load is retried on the next country selection.
    		if (!isFinishing() && result) {
    			Dictionaries.getInstance().LastCountryIdForProvinces(String.format("%d", Constants.AppUser().getCountryId()));
    		}
    		
    		return result;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {  	 	
    		// A false result, a finishing activity or a spinner nulled by onDestroy leaves the
    		// province spinner disabled. On success the adapter is rebuilt from the dictionary
    		// even on a cache hit. The saved province is restored, and through the province
    		// listener that starts LoadCities. The spinner is then re-enabled.
    		if (!isFinishing() && result && comboProvinces != null) {
    			if (Dictionaries.getInstance().CountryProvinces() != null) {					
	    			adapterProvinces = new SpinAdapter(Step2Activity.this, android.R.layout.simple_spinner_item,Dictionaries.getInstance().CountryProvinces());
	    			comboProvinces.setAdapter(adapterProvinces);
	    			if (Constants.AppUser().getProvinceId() > 0) {
	    				comboProvinces.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.CountryProvinces, String.format("%d", Constants.AppUser().getProvinceId())));
	    			}
	    			comboProvinces.setEnabled(true);
	    			comboProvinces.setClickable(true);
    			}
    		}
    	} 
    }

    // Backgroud task to load cities depending on province selection
    private class LoadCities extends AsyncTask<Void, Void, Boolean> {
    	@Override
    	protected void onPreExecute() {
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... params) {  
    		// Same caching scheme as LoadProvinces, keyed on the province id: the City dictionary
    		// is fetched from SERVICES_DIC_CITIES only when the provinces' last-loaded id differs.
    		boolean result = Dictionaries.getInstance().LastProvinceIdForCities().equals(String.format("%d", Constants.AppUser().getProvinceId())); //Do not load if already loaded !!!
    		if (result == false) {
    			result = Services.LoadDictionary(Dictionary.City,Services.GetDictionaryURL(Constants.SERVICES_DIC_CITIES, String.format("%d", Constants.AppUser().getProvinceId()), "", "¿En qué población?"), _context);
    		}
    		
    		// Like the province key, this is stored only on success and while the activity is
    		// alive.
    		if (!isFinishing() && result) {
    			Dictionaries.getInstance().setLastProvinceIdForCities(String.format("%d", Constants.AppUser().getProvinceId()));
    		}
    		return result;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) { 
    		// Same guards as for provinces. On success the city adapter is rebuilt, the saved city
    		// is restored if its id is positive, and the spinner is re-enabled.
    		if (!isFinishing() && result && comboCities != null) {		
    			if (Dictionaries.getInstance().Cities() != null) {
	    			adapterCities = new SpinAdapter(Step2Activity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Cities());
	    			
	    			comboCities.setAdapter(adapterCities);
	    			if (Constants.AppUser().getCityId() > 0) {
	    				comboCities.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.City, String.format("%d", Constants.AppUser().getCityId())));
	    			}	    			
	    			comboCities.setEnabled(true);
	    			comboCities.setClickable(true);
    			}
    		}
    	} 
    }

    /**
     * Saves the form. onPreExecute validates on the UI thread and leaves the result in
     * _IsValidForm plus a message in CVFilter. doInBackground sends the data only when the form is
     * valid, and onPostExecute routes success or shows the failure message.
     */
    private class DoStep2 extends AsyncTask<Void, Void, Boolean> {
    	@Override
    	protected void onPreExecute() {
    		// The progress spinner appears before validation; onPostExecute hides it for both
    		// outcomes as long as the activity is not finishing.
    		_spinner.SetMessage(getString(R.string.Step2GoMessage));
			_spinner.Show();	    	    			
									
			//Validate form
			_IsValidForm = true;
			
			// Edit texts
			EditText step2_username = (EditText)findViewById(R.id.step2_username);			
			EditText step2_usersurname = (EditText)findViewById(R.id.step2_usersurname);
			EditText step2_cp = (EditText)findViewById(R.id.step2_cp);
			EditText step2_address = (EditText)findViewById(R.id.step2_address);
			EditText step2_tlf = (EditText)findViewById(R.id.step2_tlf);
			EditText step2_BornDate = (EditText) findViewById(R.id.step2_BornDate);
			
			// The fields are checked in screen order and only the first failure takes focus,
			// because focus is requested only while the flag is still true. Example: with surname
			// and address blank, both show errors and the surname gets focus.
			if (step2_username.getText().toString().trim().length() == 0) {
				Utils.setError(step2_username, getString(R.string.valEmpty));
				if (_IsValidForm) {
					step2_username.requestFocus();	
				}					        						
				_IsValidForm = false;
			} else {
				Utils.setError(step2_username, null);
			}
			if (step2_usersurname.getText().toString().trim().length() == 0) {
				Utils.setError(step2_usersurname, getString(R.string.valEmpty));
				if (_IsValidForm) {
					step2_usersurname.requestFocus();	
				}		    	
				_IsValidForm = false;
			} else {
				Utils.setError(step2_usersurname, null);
			}
			if (step2_cp.getText().toString().trim().length() == 0) {
				Utils.setError(step2_cp, getString(R.string.valEmpty));
				if (_IsValidForm) {
					step2_cp.requestFocus();	
				}						
				_IsValidForm = false;
			} else {
				Utils.setError(step2_cp, null);
			}
			if (step2_address.getText().toString().trim().length() == 0) {
		    	Utils.setError(step2_address, getString(R.string.valEmpty));
		    	if (_IsValidForm) {
		    		step2_address.requestFocus();	
				}						
				_IsValidForm = false;
			} else {
				Utils.setError(step2_address, null);
			}
			if (step2_tlf.getText().toString().trim().length() == 0) {
		    	Utils.setError(step2_tlf, getString(R.string.valEmpty));
		    	if (_IsValidForm) {
		    		step2_tlf.requestFocus();
		    	}			
				_IsValidForm = false;
			} else {
				Utils.setError(step2_tlf, null);
			}
			// No focus is requested here; focusing this field would launch the date picker through
			// myEditTextFocus.
			if (step2_BornDate.getText().toString().trim().length() == 0) {
		    	Utils.setError(step2_BornDate, getString(R.string.valEmpty));
				_IsValidForm = false;
			} else {
				Utils.setError(step2_BornDate, null);
			}
			// The message stored in CVFilter is what onPostExecute toasts when the save does not
			// succeed.
			if (!_IsValidForm) {
				CVFilter.getInstance().MessageTitle(getString(R.string.Step2RequiredFields));
			}
			
			// ComboCountry
			if (_IsValidForm) {
				Spinner step2_comboCountry = (Spinner) findViewById(R.id.step2_comboCountry);				
				SpinItem item = (SpinItem) step2_comboCountry.getSelectedItem();		
				String Country = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0")) {
					Country = item.Key;
				}
			
				item = (SpinItem) comboProvinces.getSelectedItem();		
				String Province = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0")) {
					Province = item.Key;
				}
				
				item = (SpinItem) comboCities.getSelectedItem();		
				String City = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0") ) {
					City = item.Key;
				}

					// Only the first missing level among country, province and city is reported,
					// with its own message.
					if (Country.equals("")) {
						if (_IsValidForm) {
							step2_comboCountry.requestFocus();
						}
						CVFilter.getInstance().MessageTitle(getString(R.string.valCountryEmpty));
						_IsValidForm = false;
					} else if (Province.equals("")) {
						if (_IsValidForm) {
							comboProvinces.requestFocus();
						}
						_IsValidForm = false;
						CVFilter.getInstance().MessageTitle(getString(R.string.valProvinceEmpty));
					} else if (City.equals("")) {
						if (_IsValidForm) {
							comboCities.requestFocus();
						}
						_IsValidForm = false;
						CVFilter.getInstance().MessageTitle(getString(R.string.valCityEmpty));
					}
				
				// The phone format is checked first; the birth-date format is checked only when
				// the phone passes, so at most one format message is set.
				if (_IsValidForm) {
					if (!Utils.validateTelephone(step2_tlf.getText().toString().trim())) {
						Utils.setError(step2_tlf, getString(R.string.valTlfFormat));
						_IsValidForm = false;
						CVFilter.getInstance().MessageTitle(getString(R.string.valTlfFormat));
					} else {
						Utils.setError(step2_tlf, null);
						if (!Utils.isValidDate(step2_BornDate.getText().toString().trim())) {
					    	Utils.setError(step2_BornDate, getString(R.string.valBornDateFormat));
							_IsValidForm = false;
							CVFilter.getInstance().MessageTitle(getString(R.string.valBornDateFormat));
						} else {
							Utils.setError(step2_BornDate, null);
						}
					}
				}
			}
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... params) {  
    		// An invalid form returns false without calling the service; onPostExecute then toasts
    		// the message set during validation.
    		Boolean retValue = false;

    		if (_IsValidForm) {
    			// Get values
				// Radio button
				RadioButton step2_radio_ok = (RadioButton)findViewById(R.id.step2_radio_ok);
				// Edit texts
				EditText step2_username = (EditText)findViewById(R.id.step2_username);			
				EditText step2_usersurname = (EditText)findViewById(R.id.step2_usersurname);
				EditText step2_cp = (EditText)findViewById(R.id.step2_cp);
				EditText step2_address = (EditText)findViewById(R.id.step2_address);
				EditText step2_tlf = (EditText)findViewById(R.id.step2_tlf);
				EditText step2_BornDate = (EditText)findViewById(R.id.step2_BornDate);
			
				Spinner step2_comboCountry = (Spinner) findViewById(R.id.step2_comboCountry);
	
				// The spinner keys are read again with the same "" and "0" rules used in
				// validation.
				SpinItem item = (SpinItem) step2_comboCountry.getSelectedItem();		
				String Country = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0") ) {
					Country = item.Key;
				}
				
				item = (SpinItem) comboProvinces.getSelectedItem();		
				String Province = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0") ) {
					Province = item.Key;
				}
				
				item = (SpinItem) comboCities.getSelectedItem();		
				String City = "";
				if (item != null && !item.Key.equals("") && !item.Key.equals("0") ) {
					City = item.Key;
				}
				
				// Call service
				CVFilter.getInstance().Clear();
				StringBuilder settings = new StringBuilder();
				
				// Record layout: privacy flag (1 when ok is checked, else 0), then name, surname,
				// country key, province key, city key, zip code, address, phone and birth-date
				// text, joined with "|". Example: "1|Ana|Ruiz|12|34|56|zip|address|phone|date".
				settings.append(step2_radio_ok.isChecked() ? "1" : "0");
				settings.append(String.format("|%s", step2_username.getText().toString().trim()));
				settings.append(String.format("|%s", step2_usersurname.getText().toString().trim()));
				settings.append(String.format("|%s", Country));
				settings.append(String.format("|%s", Province));
				settings.append(String.format("|%s", City));
				
				settings.append(String.format("|%s", step2_cp.getText().toString().trim()));
				settings.append(String.format("|%s", step2_address.getText().toString().trim()));
				settings.append(String.format("|%s", step2_tlf.getText().toString().trim()));
				settings.append(String.format("|%s", step2_BornDate.getText().toString().trim()));
																			
				CVFilter.getInstance().setItemId(settings.toString());
    			retValue = Services.setUser(_context);
    			// On success the shared user takes the same values. The keys are converted with
    			// Utils.ToInteger, the date is parsed back from its text, and privacy is mapped to
    			// 1 or 2. A STEP1 origin also marks the CV Incomplete. The user is then wrapped in
    			// a LoginResult and saved to preferences under "u".
    			if (retValue) { //Save and populate user object
    				Constants.AppUser().setName(step2_username.getText().toString().trim());
    				Constants.AppUser().setSurname(step2_usersurname.getText().toString().trim());
    				Constants.AppUser().setCountryId(Utils.ToInteger(Country));
    				Constants.AppUser().setProvinceId(Utils.ToInteger(Province));
    				Constants.AppUser().setCityId(Utils.ToInteger(City));
    				
    				Constants.AppUser().setZipCode(step2_cp.getText().toString().trim());
    				Constants.AppUser().setAddress(step2_address.getText().toString().trim());
    				Constants.AppUser().setPhone(step2_tlf.getText().toString().trim());    				
    				Constants.AppUser().setBirthDate(Utils.getDateFromString(step2_BornDate.getText().toString().trim()));
    				
    				Constants.AppUser().setPrivacityLevelId((short) (step2_radio_ok.isChecked() ? 1 : 2));  
    				
    				if (_PageOriginId == Enumerators.ActivityType.ACTIVITY_ACCOUNT_STEP1) {
    					Constants.AppUser().setCVStatus(Enumerators.CVStatus.Incomplete);
    				}
    				
					LoginResult result = new LoginResult();						
					result.set_User(Constants.AppUser());
					
					Utils.setPreferences(_context, "u", result);
    			}
				
    		}
    		return retValue;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean ret) {  
    		// When the activity is already finishing, nothing is done, including hiding the
    		// progress spinner.
    		if (!isFinishing()) {
	    		_spinner.Hide();
	    		
	    		if (ret) {
	    			// From the CV menu, the activity returns RESULT_OK to its caller and closes.
	    			// From any other origin it starts LoadCVDictionaries, closes, and opens
	    			// CVMenuActivity with returnActivity forwarded. PageOrigin is set to
	    			// Constants.AppCurrentActivity, which onCreate set to ACTIVITY_ACCOUNT_STEP2.
	    			switch(_PageOriginId) {  
	    			case Enumerators.ActivityType.ACTIVITY_CV_MENU:
	    				Intent intent = new Intent(Step2Activity.this, Step2Activity.class);		
	    				setResult(RESULT_OK, intent);
	    				finish();
	    			    break;
	    			default:
	    				//Load the CV dictionaries in background
	    				LoadCVDictionaries backgroundDoStudyLevel = new LoadCVDictionaries();
	    				backgroundDoStudyLevel.execute();
	        			
	    				//Move to Menu
	    				finish();
	    				intent = new Intent(_context, CVMenuActivity.class);
	    				Bundle bundle = new Bundle();
	    				bundle.putInt("returnActivity", _returnActivity);	
	    				bundle.putInt("PageOrigin", Constants.AppCurrentActivity);	    			
	    				intent.putExtras(bundle);
	    				startActivity(intent); 
	    			    break;
	    			}    			
	    		} else {
	    			// On failure the toast shows the message stored in CVFilter, or msgStep2Error
	    			// when that message is blank.
	    			String mError = CVFilter.getInstance().MessageTitle();
	    			if (mError.equalsIgnoreCase("")) {
	    				mError = getString(R.string.msgStep2Error);
	    			}
	    			Utils.ToastShow(_context, mError);
	    		}
    		}
    	} 
    }
}
