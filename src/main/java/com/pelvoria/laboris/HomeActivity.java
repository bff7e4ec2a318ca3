/*
 * Runs the home screen of a job-vacancy search app: a keyword box with suggestions and optional
 * voice input, a province spinner or a geolocation radius, and a list of vacancies served by a
 * shared adapter singleton. Search and item taps both write their inputs into the SearchFilter
 * singleton, then start an AsyncTask that calls Services off the main thread and opens
 * SearchActivity or DetailActivity on success, or an error dialog otherwise. Shared static flags
 * in Constants coordinate dialogs, geolocation and services across activities. onCreate wires
 * every view once, onResume refreshes the list and the location controls, and onDestroy stops the
 * background services and resets the flags.
 */
package com.pelvoria.laboris;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.IntentSingleton;
import com.pelvoria.laboris.base.LastSearchesHomeAdapter;
import com.pelvoria.laboris.base.Notifications;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.services.ConexionSingleton;
import com.taptap.sonata.SonataAdView;

public class HomeActivity extends CustomSlidingActivity {
	
	private Runnable Init = new Runnable() { public void run() {}};
	
	/**
	 * Stops the connection and location services through their singleton intents and clears the
	 * dialog and check flags. If the flags stayed set, those prompts could reappear when the home
	 * screen is created again.
	 */
	@Override
    public void onDestroy() {
		//para el servicio de conexion.
		ConexionSingleton conexion = ConexionSingleton.getInstance();
		conexion.setAction("com.pelvoria.laboris.services.Conexion");
		stopService(conexion);
		
		//para el servicio de localizacion.
		IntentSingleton localizacion = IntentSingleton.getInstance();
		localizacion.setAction("com.pelvoria.laboris.services.Localizacion");
		stopService(localizacion);
		
		Constants.ShowGPSDialog = false;
		Constants.CheckAlerts = false;
		Constants.CheckCheckVersion = false;
		Constants.ShowCheckVersionDialog = false;
		
		// Releases the last-searches adapter singleton, which otherwise lives on after this
		// activity.
		LastSearchesHomeAdapter.getInstance().Destroy();
		
		super.onDestroy();
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		Constants.HomeActiva = true;
		
		// The list title depends on login: an empty AppUserId picks the anonymous title, any other
		// value picks the logged-in one.
		TextView home_LastSearchesTitle = (TextView)findViewById(R.id.home_LastSearchesTitle);
		if (Constants.AppUserId().equalsIgnoreCase(""))
			home_LastSearchesTitle.setText(getString(R.string.homeVacancyListTitle));
		else
			home_LastSearchesTitle.setText(getString(R.string.homeVacancyListTitleLoggedIn));
		
		// Rebuilds the home list on every resume, so changes made in other screens, such as
		// visited marks, show up when returning.
		HomeVacanciesAdapter.getInstance().setHomeSearch(_context);
		HomeVacanciesAdapter.getInstance().notifyDataSetChanged();
		
		prepareGeolocation();
		
		setGeolocationViews();
	}
	
	/**
	 * Does nothing unless geolocation is switched on and GPSEnabled is still false. The location
	 * service starts only when no GPS dialog is pending and either the GPS or the network provider
	 * is on. In every other case the GPS dialog is shown, and that dialog clears the pending flag.
	 */
	private void prepareGeolocation() {
		//geo-localizacion
		if (Constants.Geolocation && !Constants.GPSEnabled){
			LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			if (!Constants.ShowGPSDialog && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
				//si no han sido lanzados los servicios de localizacion, los lanzo.
				IntentSingleton localizacion = IntentSingleton.getInstance();
				// IsStarted guards against starting the location service again on each resume or
				// toggle.
				if (!localizacion.IsStarted()) {
					localizacion.setAction("com.pelvoria.laboris.services.Localizacion");
					_context.startService(localizacion);
				}
			}
			else{
				ShowGPSDialog();
			}
		
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Constants.HomeActiva = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before onResume, so this count is taken before onResume calls
		// setHomeSearch. An empty adapter hides the whole last-searches block.
		LinearLayout home_LastSearches = (LinearLayout)findViewById(R.id.home_LastSearches);
		if (HomeVacanciesAdapter.getInstance().getCount() == 0)
			home_LastSearches.setVisibility(LinearLayout.GONE);
		else
			home_LastSearches.setVisibility(LinearLayout.VISIBLE);
	}
	
	/**
	 * Loads the tapped vacancy's detail. Its id and url are written to SearchFilter before
	 * LoadVacancy runs, because that task reads its inputs from the filter.
	 */
	protected void onListItemClick(View v, int pos, long id) {
		SearchFilter.getInstance().setPosition(pos);
		VacancyItem vItem = HomeVacanciesAdapter.getInstance().getItem(pos);
		
		// The first tap on a vacancy records it as visited and updates the item in place, so the
		// row redraws as visited. Later taps skip this step.
		if (!Utils.hasVacancyVisited(_context, vItem.VacancyId)) {
			Utils.addVacancyVisited(_context, vItem.VacancyId);
			HomeVacanciesAdapter.getInstance().getItem(pos).isVisited = true;
			HomeVacanciesAdapter.getInstance().notifyDataSetChanged();
		}
		SearchFilter.getInstance().setId(vItem.VacancyId);
		SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Home);
	    SearchFilter.getInstance().setUrl(vItem.Url);
		new LoadVacancy().execute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so they already hold their values while the
		// base class runs.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_HOME;
		_layoutId = R.layout.home;
		_context = this;
		_PageName = "Home";
		
		super.onCreate(savedInstanceState);
		
	    InitApp();
		
        //añadimos la publicidad
        if (Constants.AppEnableTAPTAP && Constants.AppEnableTAPTAPHome){
        	adTAPTAP = (SonataAdView)findViewById(R.id.home_taptap);
        	adTAPTAP.show();
        }
        
    	HomeVacanciesAdapter.getInstance().setContext(this);
    	
    	ListView home_list = (ListView)findViewById(R.id.home_list);
    	home_list.setAdapter(HomeVacanciesAdapter.getInstance());
    	
    	// The share button sends a plain-text intent with the app's market link through a chooser.
    	// It is disabled only while the chooser is built and launched, and startActivity does not
    	// block.
    	final ImageView action_share = (ImageView)findViewById(R.id.action_share);
    	action_share.setVisibility(ImageView.VISIBLE);
    	action_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action_share.setClickable(false);
				action_share.setEnabled(false);
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentTitle));
				StringBuilder strShareContent = new StringBuilder();
				sendIntent.setType("text/plain");
				strShareContent.append(getResources().getText(R.string.shareContentHome));
				strShareContent.append(String.format("\n\n%s",Constants.AppMarketURLWeb));
				sendIntent.putExtra(Intent.EXTRA_TEXT, strShareContent.toString());
				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));
				
				action_share.setClickable(true);
				action_share.setEnabled(true);
			};
		});
    	
    	final AutoCompleteTextView Keyword = (AutoCompleteTextView)findViewById(R.id.Keyword);
    	Keyword.clearFocus();
    	
    	// Enter on key-down only hides the soft keyboard and consumes the key. The search itself
    	// is started by the IME search action below.
    	Keyword.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					// Hide the keyboard
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Keyword.getWindowToken(), 0);
					handled = true;
	            }
	            return handled;
			}
    	});
    	
    	Keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	SetFiltersAndSearch();
	            	handled = true;
	            }
	            return handled;
	        }
	    });
    	
    	ImageView Keyword_btn_x = (ImageView)findViewById(R.id.Keyword_btn_x);
    	Keyword_btn_x.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Keyword.setText("");
    		}
    	});
    	
    	final ImageView Keyword_btn = (ImageView)findViewById(R.id.Keyword_btn);
    	// The voice button stays visible only if some installed activity handles the
    	// speech-recognition intent. An empty query result hides it.
    	PackageManager pm = _context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0){
        	Keyword_btn.setVisibility(ImageView.GONE);
        }
        else{
        	Keyword_btn.setVisibility(ImageView.VISIBLE);
        	Keyword_btn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				_clickType = Enumerators.TrackingClickType.Buscar_Home_Por_Voz;
    				_VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Home;
    				speakButtonClicked(arg0);
    			}
    		});
        }
        
        // The seek bar starts at the default distance, and its label shows the value as "N km".
        final SeekBar home_km = (SeekBar)findViewById(R.id.home_seekbar);
        home_km.setProgress(Constants.LocationDistanceDefault);
        final TextView home_km_text = (TextView)findViewById(R.id.home_km_text);
        home_km_text.setText(String.format("%s km",home_km.getProgress()));
        home_km.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sets a floor of 10 km when the thumb is released. For example, letting go at 4
				// resets progress to 10, and onProgressChanged then updates the label to "10 km".
				if (seekBar.getProgress() < 10){
					seekBar.setProgress(10);
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				home_km_text.setText(String.format("%s km",progress));
			}
		});
        
        final Button button = (Button) findViewById(R.id.btnSearch);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The search button records a tracking hit in the background and then searches;
            	// the voice and IME paths do not send this hit.
            	_clickType = Enumerators.TrackingClickType.Buscar_Home;
		    	new DoTrackingAction().execute();
            	SetFiltersAndSearch();
            }
        });
        
        final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.home);
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
	            // A tap anywhere on the layout removes focus from the keyword box and hides the
	            // keyboard. It returns false so the touch still reaches other handlers.
	            if (Keyword.isFocused()){
	            	Keyword.clearFocus();
	            	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	            return false;
        	}
    	});
        
    	// Add ClickListener
    	home_list.setOnItemClickListener(new OnItemClickListener() {
    		@SuppressWarnings("rawtypes")
			@Override
    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
    			onListItemClick(v, pos, id);
    		}
    	});
    	
    	ImageView action_location = (ImageView)findViewById(R.id.action_location);
    	action_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips geolocation on or off, then reruns the location setup and the view switch
				// so the services and the visible controls match the new state.
				Constants.Geolocation =  !Constants.Geolocation;
				prepareGeolocation();
				setGeolocationViews();
			}
		});
        
        new DoTracking().execute();
        
        // Without a network connection the only choice is Ok, which finishes the activity.
        if (!Utils.InternetAvailable(_context)){
    		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
    		alertbox.setMessage(_context.getResources().getText(R.string.appNoConection));
    		alertbox.setTitle(_context.getResources().getText(R.string.appNoConectionTitle));
    		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface arg0, int arg1) {
    		        finish();
    		    }
    		});
    		alertbox.show();
    	}
    	else{
    		//mostramos el mensaje que tenemos notificaciones no le´das
      		 if (Constants.ShowMessageNotifications){
      			 Notifications notifs = Utils.getNotifications(_context);
      			 if (notifs != null && notifs.UnreadNumber() > 0){
      				 Constants.ShowMessageNotifications = false;
   		    		 AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
   		    		 alertbox.setMessage(_context.getResources().getText(R.string.homeMsgNotifications));
   		    		 alertbox.setTitle(_context.getResources().getText(R.string.homeMsgNotificationsTitle));
   		    		 alertbox.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
   		    		     public void onClick(DialogInterface arg0, int arg1) {
  		    		        Intent intent = new Intent(_context, NotificationsActivity.class);
     					    intent.putExtra("PageOrigin", _PageName);
     					    startActivity(intent);
   		    		     }
   		    		 });
   		    		 alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
   		    		     public void onClick(DialogInterface dialog, int id) {
   		    		    	dialog.cancel();
   		    		    }
   		    		 });
   		    		 alertbox.show();
				 }
      		 }
    	}
        
    	// The rating popup needs a logged-in user. It must not have been shown in this run or
    	// recorded as shown, and AppUses must allow it. Setting RatingPopupShown before launching
    	// keeps it from opening again on the next onCreate. NO_HISTORY drops the popup from the
    	// back stack once the user leaves it.
    	if (Constants.AppUserId().length() > 0 && !Constants.RatingPopupShown && !Constants.AppUses().RatingPopupShown() && Constants.AppUses().ShowRatingPopup()) {
  		    Constants.RatingPopupShown = true;
  			Intent lintent = new Intent(_context, RatingAppPopupActivity.class);
  			lintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
  		    startActivity(lintent);
    	}
    	
    	Keyword.setAdapter(new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,getResources().getStringArray(R.array.LaborisSuggest)));
	}
	
	@Override
	public void onNewIntent (Intent intent) {
		if (!Constants.GPSEnabled && Constants.ShowGPSDialog){
			ShowGPSDialog();
		}
		if (Constants.AppVersionForUpdate && Constants.ShowCheckVersionDialog){
			ShowCheckVersionDialog();
		}
	}

	/**
	 * Clears both update flags before building the dialog, so the prompt is shown once per
	 * flagging. The dialog cannot be dismissed without a choice, and "Sí" opens the market URL
	 * with ACTION_VIEW.
	 */
	private void ShowCheckVersionDialog() {
		Constants.AppVersionForUpdate = false;
		Constants.ShowCheckVersionDialog = false;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Ya hay disponible una nueva versión de la aplicación en Google play. ¿Quieres actualizarla ahora?")
	       .setCancelable(false)
	       .setPositiveButton("Sí",   new DialogInterface.OnClickListener() {
	           		      public void onClick(DialogInterface dialog, int id){ 
	           		    	  Intent intent = new Intent(Intent.ACTION_VIEW);
	           		    	  intent.setData(Uri.parse(Constants.AppMarketURL));
	           		       	  startActivity(intent);
	           		      }
	       })
	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	   		      public void onClick(DialogInterface dialog, int id){
	    	   		    	  dialog.cancel();
	    	   		      }
	       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The location icon has three states: geo_on when geolocation is on and a location is known,
	 * geo_off when it is on but no location is known yet, and geo_off2 when it is off. When it is
	 * off, the province spinner replaces the distance controls.
	 */
	private void setGeolocationViews(){
		ImageView action_location = (ImageView)findViewById(R.id.action_location);	
		Spinner comboProvinces = (Spinner)findViewById(R.id.comboProvinces);
		RelativeLayout home_location = (RelativeLayout)findViewById(R.id.home_location);
		if (Constants.Geolocation){
			comboProvinces.setVisibility(Spinner.GONE);
			home_location.setVisibility(RelativeLayout.VISIBLE);
			if (Constants.hasLocation())
				action_location.setImageResource(R.drawable.geo_on);
			else
				action_location.setImageResource(R.drawable.geo_off);
		}
		else{
			comboProvinces.setVisibility(Spinner.VISIBLE);
			home_location.setVisibility(RelativeLayout.GONE);
			action_location.setImageResource(R.drawable.geo_off2);
		}
	}
	
	private void ShowGPSDialog() {
		// Clears the pending flag first so onNewIntent does not show the dialog twice. "No" turns
		// geolocation off and switches the screen back to the province spinner.
		Constants.ShowGPSDialog = false;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Para realizar búquedas por proximidad es necesario activar las opciones de ubicación 'Usar redes inalámbricas' y 'Usar satélites GPS'. ¿Quieres activarlos?")
	       .setCancelable(false)
	       .setPositiveButton("Sí",   new DialogInterface.OnClickListener() {
	           		      public void onClick(DialogInterface dialog, int id){
	           		    	  launchGPSOptions();
	           		      }
	       })
	       .setNegativeButton("No",  new DialogInterface.OnClickListener() {
	    	   		      public void onClick(DialogInterface dialog, int id){
	    	   		    	  dialog.cancel();
	    	   		    	  Constants.Geolocation = false;
	    	   		    	  setGeolocationViews();
	    	   		      }
	       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Opens the system location settings. Any exception thrown while starting that screen is
	 * caught and ignored, so the dialog simply closes.
	 */
	private void launchGPSOptions() {
		try{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
		catch(Exception e){}
	}
	
	/**
	 * Fills SearchFilter from the form, then runs DoSearch. With geolocation on, coordinates and
	 * the seek-bar distance are added only if a location is known. Otherwise the search runs with
	 * the keyword alone.
	 */
	private void SetFiltersAndSearch(){
		SearchFilter.getInstance(true, false).setKeyword("");
    	AutoCompleteTextView txtKeyword = (AutoCompleteTextView)findViewById(R.id.Keyword);
  		SearchFilter.getInstance(true, false).setKeyword(txtKeyword.getText().toString());
  		if (Constants.Geolocation){
  			if (Constants.hasLocation()) {
  				SearchFilter.getInstance().setLatitude(Constants.getLatitude());
  				SearchFilter.getInstance().setLongitude(Constants.getLongitude());
  				SeekBar home_km = (SeekBar)findViewById(R.id.home_seekbar);
  				SearchFilter.getInstance().setDistance(home_km.getProgress());
  			}
  		}
  		else{
  			Spinner comboProvinces = (Spinner)findViewById(R.id.comboProvinces);
		    String[] l_ProvincesValues = getResources().getStringArray(R.array.dicProvincesValues);
		    // Position 0 of the spinner is skipped, so no province is set for it. For position 3,
		    // the id comes from dicProvincesValues[3] and the name from the spinner's selected
		    // item, so both arrays must share the same order.
		    if (l_ProvincesValues != null && comboProvinces.getSelectedItemPosition() > 0){
		      String strProvincesValue = l_ProvincesValues[comboProvinces.getSelectedItemPosition()];
		      SearchFilter.getInstance().setProvince(comboProvinces.getSelectedItem().toString());
		      SearchFilter.getInstance().setProvinceId(strProvincesValue);
		    }
  		}
		new DoSearch().execute();
	}
	
	private void InitApp() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(Init, 1000);
	}
	
    /**
     * The result is true only if the service call succeeds and at least one vacancy was loaded. A
     * successful call with zero items is treated as a failure.
     */
    private class DoSearch extends AsyncTask<Void, Void, Boolean>{
    	@Override
    	protected void onPreExecute(){
    		_spinner.SetMessage(getString(R.string.msgLoading));
    		_spinner.Show();
    	}
    	@Override
    	protected Boolean doInBackground(Void... args) {
    		if (Services.getVacancies(_context) && VacancyItems.getInstance().getCount() > 0)
    			return true;
    		else
    			return false;
    	}
    	@Override
    	protected void onPostExecute(Boolean result) {
    		// Skips all UI work if the activity is finishing, so no spinner, dialog or new
    		// activity is touched after the screen is closed.
    		if (!isFinishing()){
    			_spinner.Hide();
    		
    			if (result){
    				// The search is saved to the recent lists only when it had query parameters,
    				// returned rows, and carries no grid message.
    				if (SearchFilter.getInstance().HasQueryParameters() && VacancyItems.getInstance().getTotalRows() > 0 && VacancyItems.getInstance().getMessageGrid().equals("")){
    					Utils.setLastSearch(_context);
    					Utils.setLastSearches(_context);
    				}
    				Intent intent = new Intent(_context, SearchActivity.class);
    				startActivity(intent);
    			}
    			else{
    				String message = VacancyItems.getInstance().getMessage();
    		    	// An empty service message falls back to the generic HTTP error text, so the
    		    	// dialog is never blank.
    		    	if (message.equalsIgnoreCase(""))
    		    		message = getString(R.string.msgHTTPgetError);
    		    	_dialog.SetMessage(message);
    		    	_dialog.show();
    		    }
    		}
    	}
    }
	
    /**
     * Sends the home page-view hits to the two tracking calls off the main thread. Its result is
     * never used.
     */
    private class DoTracking extends AsyncTask<Void, Void, Boolean>{
    	@Override
    	protected void onPreExecute(){}
    	@Override
    	protected Boolean doInBackground(Void... args) {
    		Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Home, false);
    		Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Home, false);
    		return true;
    	}
    	@Override
    	protected void onPostExecute(Boolean result) {}
    }
    
	/**
	 * Fetches one vacancy using the id and url already written into SearchFilter. On success it
	 * opens DetailActivity with this page as the origin, and on failure it shows the filter's
	 * message or the generic error.
	 */
	private class LoadVacancy extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute(){
			showProgressDialog(getString(R.string.msgLoading));
		}
		@Override
		protected Boolean doInBackground(Void... args) {
			return Services.getVacancy(_context);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()){
				_spinner.Hide();
			
				if (result){
					Intent intent = new Intent(_context, DetailActivity.class);
					intent.putExtra("PageOrigin", _PageName);
					startActivity(intent);
				}
				else{
					String message = SearchFilter.getInstance().getMessage();
	    			if (message.equalsIgnoreCase(""))
	    				message = getString(R.string.msgHTTPgetError);
	    			_dialog.SetMessage(message);
	    			_dialog.show();
	    		}
			}
		}
	}
}
