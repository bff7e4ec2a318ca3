/*
 * Builds the advanced search filter screen: a keyword box with suggestions and optional voice
 * input, either a location panel with a distance slider or province and city pickers, category and
 * subcategory pickers, and journal and salary pickers, all filled from the shared SearchFilter
 * singleton. Picking a province or category starts a background task that loads the dependent city
 * or subcategory dictionary, and the dependent spinner stays disabled until that task succeeds. On
 * search, the chosen values are copied into SearchFilter, and DoSearch fetches vacancies off the
 * main thread. It then opens SearchActivity or shows a no-results dialog. Whether coordinates and
 * distance or province and city go into the filter depends on the visibility that
 * setGeolocationViews gives the location panel.
 */
package com.pelvoria.laboris;

import java.util.List;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Dictionaries;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Enumerators.Dictionary;
import com.pelvoria.laboris.base.Enumerators.TrackingClickType;
import com.pelvoria.laboris.base.Enumerators.TrackingPageType;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.SpinAdapter;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;

public class FiltersActivity extends CustomSlidingActivity{

	/**
	 * Kept as fields rather than locals so the LoadSubcategories and LoadCities tasks can fill and
	 * re-enable these spinners in their onPostExecute.
	 */
	Spinner comboSubcategories = null;
	Spinner comboCities = null;
	/**
	 * One adapter field is reassigned for each spinner in turn. Each spinner keeps the adapter it
	 * was handed, so overwriting the field later does not affect spinners already set up.
	 */
	SpinAdapter adapter = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Marks this screen as the current one in the shared Constants field before anything else
		// in onCreate runs.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_SEARCH_FILTERS;

		// These base-class fields are assigned before super.onCreate is called, so they are
		// already in place when it runs.
		_layoutId = R.layout.filters;
		_context = this;
		_PageName = "Filters";
        super.onCreate(savedInstanceState);		
        
        // Filters Title
        TextView filters_title = (TextView) this.findViewById(R.id.filters_title); 
        filters_title.setText(R.string.filtersTitle);
        
		// Key Word
        final AutoCompleteTextView Keyword = (AutoCompleteTextView) findViewById(R.id.filters_Key);
        // Clearing focus at start keeps the keyboard from being the first thing the user sees. A
        // saved keyword is written back only when it is non-empty.
        Keyword.clearFocus();
        if (!SearchFilter.getInstance().getKeyword().equals(""))
        	Keyword.setText(SearchFilter.getInstance().getKeyword());
        
        // The Enter key only hides the soft keyboard and consumes the event. It does not start a
        // search; that is left to the IME search action handled below.
        Keyword.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRes = false;
				// The check is on ACTION_DOWN only, so the matching key-up is not consumed here.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Keyword.getWindowToken(), 0);
					bRes = true;
				}
				return bRes;
			}
		});
        Keyword.setOnEditorActionListener(new OnEditorActionListener() {
        	
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only IME_ACTION_SEARCH triggers a search. Any other editor action returns false,
                // so the system default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	SetFiltersAndSearch();                	
                    handled = true;
                }
                return handled;
            }
        });
        
        // Button X
        ImageView Keyword_btn_x = (ImageView) findViewById(R.id.filters_Keyword_btn_x);
        Keyword_btn_x.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the text box. SearchFilter keeps its old keyword until the next
				// search copies the box into it.
				Keyword.setText("");
			}
		});
        // Voice Search button - Check if it's available
		ImageView Keyword_btn = (ImageView) findViewById(R.id.filters_Keyword_btn);
		PackageManager pm = _context.getPackageManager();
		// Asks the package manager for activities that can handle a speech recognition intent.
		// With none installed, the microphone button is hidden, so speakButtonClicked is never
		// reachable without a recogniser.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			Keyword_btn.setVisibility(View.GONE);
		}
		else {
			Keyword_btn.setVisibility(View.VISIBLE);
			Keyword_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The tracking click type and the voice search origin are set before
					// speakButtonClicked, so they are already in place when the voice request is
					// made.
					_clickType = TrackingClickType.Filtrar_Busqueda_Por_Voz;
					_VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Filters;
					speakButtonClicked(arg0);
				}				
			});
		}
		
		//Km
        final SeekBar filters_seekbar = (SeekBar) findViewById(R.id.filters_seekbar);
        // The slider starts at Constants.LocationDistanceDefault each time the screen opens, not
        // at the distance last stored in SearchFilter. The label is filled from the slider so both
        // begin in agreement.
        filters_seekbar.setProgress(Constants.LocationDistanceDefault);
        final TextView filters_km_text = (TextView) findViewById(R.id.filters_km_text);   
        filters_km_text.setText(String.format("%s km", filters_seekbar.getProgress())); 
        filters_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// This also runs for the programmatic setProgress in onStopTrackingTouch, so the
            	// label always shows the value that will be searched.
            	filters_km_text.setText(String.format("%s km", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Enforces a 10 km floor once the user lets go. For example, a drag released at 4
            	// sets progress to 10, and the label then reads "10 km". The floor is not applied
            	// to the starting default or during the drag.
            	if (seekBar.getProgress() < 10)
        			seekBar.setProgress(10);            	
            }
        });
		
		// Search
		Button button = (Button) this.findViewById(R.id.filters_btnSearch);
		// The button text goes through Html.fromHtml, so the string resource may carry markup.
		button.setText(Html.fromHtml(this.getString(R.string.btnFilterText)));
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetFiltersAndSearch();
			}
		});
		
        // Main Layout
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.filters);        
        // Touching empty space drops keyword focus and hides the keyboard. Returning false lets
        // the touch continue to other handlers.
        mainLayout.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				if (Keyword.isFocused()) {
					Keyword.clearFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);      
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
        
        // Provinces    	
        if (Dictionaries.getInstance().Provinces() != null)
        	adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Provinces());
        final Spinner comboProvinces = (Spinner) findViewById(R.id.filters_comboProvinces);
        comboCities = (Spinner) findViewById(R.id.filters_comboCities);
        // The listener is attached before the adapter and the restored selection. When the spinner
        // fires its selection callback for that restored province, the city list gets loaded too.
        comboProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
				SpinItem selected = (SpinItem) comboProvinces.getSelectedItem();
				// An item with an empty Key is ignored, so it neither changes the province nor
				// triggers a city load.
				if (selected != null && !selected.Key.equals("")) {
					// SetProvinces
					SearchFilter.getInstance().setProvinceId(selected.Key);
					// Disable comboCities to choose until dictionary has finished
					comboCities.setEnabled(false);
					comboCities.setClickable(false);
					// Launch thread to obtain cities for this province
					new LoadCities().execute();
				}
			}			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        // If the provinces dictionary is null, the spinner gets no adapter and stays empty.
        if (Dictionaries.getInstance().Provinces() != null)
        	comboProvinces.setAdapter(adapter);
        // Restore the selected province
        if (!(SearchFilter.getInstance().getProvinceId().equals("")))
    		comboProvinces.setSelection(Dictionaries.getInstance().getPosition(Dictionary.Province, SearchFilter.getInstance().getProvinceId()));
        else {
        	// Disable comboCities to choose until a combo has been selected
    		comboCities.setEnabled(false);
			comboCities.setClickable(false);
        }
        
        // Category 
        if(Dictionaries.getInstance().Categories() != null)
        	adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Categories());
        final Spinner comboCategories = (Spinner) findViewById(R.id.filters_comboCategories);
        comboSubcategories = (Spinner) findViewById(R.id.filters_comboSubcategories);
        // Works the same way as the province listener: a non-empty Key stores the category id,
        // locks the subcategories spinner, and starts LoadSubcategories.
        comboCategories.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
		        SpinItem selected = (SpinItem) comboCategories.getSelectedItem();
				if (selected != null && !selected.Key.equals("")) {
					// Set category
					SearchFilter.getInstance().setCategoryId(selected.Key);
					// Disable comboSubcategories until dictionary has been finished 
					comboSubcategories.setEnabled(false);
					comboSubcategories.setClickable(false);
					// Launch thread to obtain subcategories for this category
					new LoadSubcategories().execute();
				}
		    }			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        if (Dictionaries.getInstance().Categories() != null)
        	comboCategories.setAdapter(adapter);
        // Restore the selected category
        if (!(SearchFilter.getInstance().getCategoryId().equals("")))
    		comboCategories.setSelection(Dictionaries.getInstance().getPosition(Dictionary.Category, SearchFilter.getInstance().getCategoryId()));
        else {
        	// Disable comboSubcategories until a category has been selected 
    		comboSubcategories.setEnabled(false);
    		comboSubcategories.setClickable(false);
        }
        
        // Journals 
        if (Dictionaries.getInstance().Journals() != null) {
        	adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Journals());
            Spinner comboJournals = (Spinner) findViewById(R.id.filters_comboJournals);
            comboJournals.setAdapter(adapter);
            if (!(SearchFilter.getInstance().getJourney().equals("")))
        		comboJournals.setSelection(Dictionaries.getInstance().getPosition(Dictionary.Journal, SearchFilter.getInstance().getJourney()));        	
        }
        
        // Salaries 
        if (Dictionaries.getInstance().Salaries() != null) {
        	adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Salaries());
            Spinner comboSalaries = (Spinner) findViewById(R.id.filters_comboSalaries);
            comboSalaries.setAdapter(adapter);
            if (!(SearchFilter.getInstance().getSalary().equals("")))
        		comboSalaries.setSelection(Dictionaries.getInstance().getPosition(Dictionary.Salary, SearchFilter.getInstance().getSalary()));
        }
        
        // Geolocation
        setGeolocationViews();
		
        // Suggestions
        Keyword.setAdapter(new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, this.getResources().getStringArray(R.array.LaborisSuggest)));
        
        // Do Tracking
        new DoTracking().execute();
    }
	
	/**
	 * Shows Geolocation view options. Location mode and distance
	 */
	private void setGeolocationViews() {
		
		ImageView filters_action_location = (ImageView) findViewById(R.id.filters_action_location);
        final Spinner filters_comboProvinces = (Spinner) findViewById(R.id.filters_comboProvinces);
        final Spinner filters_comboCities = (Spinner) findViewById(R.id.filters_comboCities);
        RelativeLayout filters_location = (RelativeLayout) findViewById(R.id.filters_location);
        
        // Geolocation
        if (Constants.Geolocation && (SearchFilter.getInstance().getProvinceId().equals(""))) {
        	filters_comboProvinces.setVisibility(View.GONE);
        	filters_comboCities.setVisibility(View.GONE);
        	filters_location.setVisibility(View.VISIBLE);
        	
        	// The icon shows whether a location fix is currently available.
        	if (Constants.hasLocation())
        		filters_action_location.setImageResource(R.drawable.geo_on);
        	else 
        		filters_action_location.setImageResource(R.drawable.geo_off);
        }
        else {
        	filters_comboProvinces.setVisibility(View.VISIBLE);
        	filters_comboCities.setVisibility(View.VISIBLE);
        	filters_location.setVisibility(View.GONE);
        	filters_action_location.setImageResource(R.drawable.geo_off2);
        	filters_action_location.setVisibility(View.GONE);
        }        
	}

	/**
	 * Set filters
	 */
	private void SetFilters(String keyword) {
		// Get Filters
		SearchFilter.getInstance(true, false).setKeyword(keyword);
		RelativeLayout filters_location = (RelativeLayout) findViewById(R.id.filters_location);
		// In location mode, latitude, longitude and the slider distance are written only when
		// geolocation is on and a fix exists. Otherwise no location fields are set.
		if (filters_location.getVisibility() == View.VISIBLE) {
			if (Constants.Geolocation && Constants.hasLocation()) {
				SearchFilter.getInstance().setLatitude(Constants.getLatitude());
				SearchFilter.getInstance().setLongitude(Constants.getLongitude());
				SeekBar filters_seekbar = (SeekBar) findViewById(R.id.filters_seekbar);
				SearchFilter.getInstance().setDistance(filters_seekbar.getProgress());
			}
		}
		else {
			Spinner comboProvinces = (Spinner) findViewById(R.id.filters_comboProvinces);
			// Position 0 counts as no choice. Only items at position 1 or later overwrite the
			// filter, and both the display Value and the Key are stored.
			if (comboProvinces.getSelectedItemPosition() > 0) {
				SearchFilter.getInstance().setProvince(((SpinItem) comboProvinces.getSelectedItem()).Value);
				SearchFilter.getInstance().setProvinceId(((SpinItem) comboProvinces.getSelectedItem()).Key);			
			}
			Spinner comboCities = (Spinner) findViewById(R.id.filters_comboCities);
			if (comboCities.getSelectedItemPosition() > 0) {
				SearchFilter.getInstance().setCity(((SpinItem) comboCities.getSelectedItem()).Value);
				SearchFilter.getInstance().setCityId(((SpinItem) comboCities.getSelectedItem()).Key);
			}
		}
		Spinner comboCategories = (Spinner) findViewById(R.id.filters_comboCategories);
		if (comboCategories.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setCategory(((SpinItem) comboCategories.getSelectedItem()).Value);
			SearchFilter.getInstance().setCategoryId(((SpinItem) comboCategories.getSelectedItem()).Key);
		}
		Spinner comboSubcategories = (Spinner) findViewById(R.id.filters_comboSubcategories);
		if (comboSubcategories.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setSubcategory(((SpinItem) comboSubcategories.getSelectedItem()).Value);
			SearchFilter.getInstance().setSubcategoryId(((SpinItem) comboSubcategories.getSelectedItem()).Key);
		}
		Spinner comboJournals = (Spinner) findViewById(R.id.filters_comboJournals);
		if (comboJournals.getSelectedItemPosition() > 0) {
			// Journal and salary store only the Key, unlike the other pickers, which also store
			// the Value.
			SearchFilter.getInstance().setJourney(((SpinItem) comboJournals.getSelectedItem()).Key);
		}
		Spinner comboSalaries = (Spinner) findViewById(R.id.filters_comboSalaries);
		if (comboSalaries.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setSalary(((SpinItem) comboSalaries.getSelectedItem()).Key);
		}
	}
	
	/**
	 * Search
	 */
	private void Search() {
		// Shows the busy indicator before the background search starts. DoSearch either leaves the
		// screen or hides the indicator.
		_spinner.SetMessage("Buscando ofertas");
		_spinner.Show();
		new DoSearch().execute();
	}
	
	/**
	 * Set filters and search
	 */
	private void SetFiltersAndSearch() {
		// Get Filters
		AutoCompleteTextView txtKeyword = (AutoCompleteTextView) findViewById(R.id.filters_Key); 
		// The filter is obtained with getInstance(true, false) before the keyword is set. Every
		// later call uses plain getInstance().
		SearchFilter.getInstance(true, false).setKeyword(txtKeyword.getText().toString());
		RelativeLayout filters_location = (RelativeLayout) findViewById(R.id.filters_location);
		// Which location data is sent follows the panel's visibility set by setGeolocationViews.
		// If the panel is visible but there is no fix, neither coordinates nor province and city
		// are written.
		if (filters_location.getVisibility() == View.VISIBLE) {
			if (Constants.Geolocation && Constants.hasLocation()) {
				SearchFilter.getInstance().setLatitude(Constants.getLatitude());
				SearchFilter.getInstance().setLongitude(Constants.getLongitude());
				SeekBar filters_seekbar = (SeekBar) findViewById(R.id.filters_seekbar);
				SearchFilter.getInstance().setDistance(filters_seekbar.getProgress());
			}
		}
		else {
			Spinner comboProvinces = (Spinner) findViewById(R.id.filters_comboProvinces);
			// A spinner left at position 0 writes nothing. For example, salary at position 0
			// leaves the salary as it stands in SearchFilter.
			if (comboProvinces.getSelectedItemPosition() > 0) {
				SearchFilter.getInstance().setProvince(((SpinItem) comboProvinces.getSelectedItem()).Value);
				SearchFilter.getInstance().setProvinceId(((SpinItem) comboProvinces.getSelectedItem()).Key);			
			}
			Spinner comboCities = (Spinner) findViewById(R.id.filters_comboCities);
			if (comboCities.getSelectedItemPosition() > 0) {
				SearchFilter.getInstance().setCity(((SpinItem) comboCities.getSelectedItem()).Value);
				SearchFilter.getInstance().setCityId(((SpinItem) comboCities.getSelectedItem()).Key);
			}
		}
		Spinner comboCategories = (Spinner) findViewById(R.id.filters_comboCategories);
		if (comboCategories.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setCategory(((SpinItem) comboCategories.getSelectedItem()).Value);
			SearchFilter.getInstance().setCategoryId(((SpinItem) comboCategories.getSelectedItem()).Key);
		}
		Spinner comboSubcategories = (Spinner) findViewById(R.id.filters_comboSubcategories);
		if (comboSubcategories.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setSubcategory(((SpinItem) comboSubcategories.getSelectedItem()).Value);
			SearchFilter.getInstance().setSubcategoryId(((SpinItem) comboSubcategories.getSelectedItem()).Key);
		}
		Spinner comboJournals = (Spinner) findViewById(R.id.filters_comboJournals);
		if (comboJournals.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setJourney(((SpinItem) comboJournals.getSelectedItem()).Key);
		}
		Spinner comboSalaries = (Spinner) findViewById(R.id.filters_comboSalaries);
		if (comboSalaries.getSelectedItemPosition() > 0) {
			SearchFilter.getInstance().setSalary(((SpinItem) comboSalaries.getSelectedItem()).Key);
		}
		// Do search
		_spinner.SetMessage("Buscando ofertas");
		_spinner.Show();
		new DoSearch().execute();
	}
	
	/**
	 * Loads the cities of the province stored in SearchFilter in the background, then fills and
	 * unlocks the cities spinner.
	 */
	private class LoadCities extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Pre-execute
		 */
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Do in background
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			// The province id is read from SearchFilter, where the province listener stored it
			// before starting this task.
			String provinceId = SearchFilter.getInstance().getProvinceId();
			// If the cached city list already belongs to this province, the task succeeds without
			// a network load. For example, choosing province 28 again after 28 was loaded returns
			// true straight away.
			boolean result = (Dictionaries.getInstance().LastProvinceIdForCities().equals(provinceId)); 
			if (!result) {
				// Load Cities
				String urlCities = Services.GetDictionaryURL(Constants.SERVICES_DIC_CITIES, provinceId, "", "¿En qué población?");
				// Builds the dictionary URL for this province and loads the result into the City
				// dictionary. Its boolean result decides whether the spinner is refreshed.
				result = Services.LoadDictionary(Dictionary.City, urlCities, _context);
			}
			
			// Remember the loaded province so its cities are not loaded again
			if (!isFinishing() && result)
				Dictionaries.getInstance().setLastProvinceIdForCities(provinceId);
	
			// The cache key is updated only after a successful load while the activity is alive,
			// so a failed load is retried next time.
			return result;
		}
		
		/**
		 * Post-execute
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// This runs on the main thread. On failure or while finishing, the cities spinner
			// stays disabled.
			if (!isFinishing()) {
				if (result) {
					// A new adapter over the freshly loaded cities replaces the spinner's list.
					// The saved city is then restored by position.
					adapter = new SpinAdapter(FiltersActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Cities());
					comboCities.setAdapter(adapter);
					
					// Restore the selected city
			        if (!(SearchFilter.getInstance().getCityId().equals("")))
			    		comboCities.setSelection(Dictionaries.getInstance().getPosition(Dictionary.City, SearchFilter.getInstance().getCityId()));
			        
			        // Enable comboCities
					comboCities.setEnabled(true);
					// The spinner is unlocked only here, after a successful load.
					comboCities.setClickable(true);	
				}
			}
		}
	}
	
	/**
	 * Works like LoadCities, but for the subcategories of the category stored in SearchFilter.
	 */
	private class LoadSubcategories extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Pre-execute
		 */
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Do in background
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			String categoryId = SearchFilter.getInstance().getCategoryId();
			// A subcategory list already loaded for this category id is reused without a network
			// call.
			boolean result = (Dictionaries.getInstance().LastCategoryIdForSubcategories().equals(categoryId)); 
			if (!result) {
				// Load Subcategories
				String urlSubcategories = Services.GetDictionaryURL(Constants.SERVICES_DIC_SUBCATEGORIES, categoryId, "", "¿En que subcategoría?");
				// The result from loading the Subcategory dictionary becomes the task result.
				result = Services.LoadDictionary(Dictionary.Subcategory, urlSubcategories, _context);
			}
			
			// Remember the loaded category so its subcategories are not loaded again
			if (!isFinishing() && result)
				Dictionaries.getInstance().setLastCategoryIdForSubcategories(categoryId);			
			
			// The category id was recorded as loaded only on success and while the activity was
			// alive.
			return result;
		}
		
		/**
		 * Post-execute
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the subcategories spinner keeps the disabled state set by the category
			// listener.
			if (!isFinishing()) {
				if (result) {
					// The subcategory list replaces the spinner's adapter, and any saved
					// subcategory is selected again.
					adapter = new SpinAdapter(FiltersActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Subcategories());
					comboSubcategories.setAdapter(adapter);
					
					// Restore the selected subcategory
			        if (!(SearchFilter.getInstance().getSubcategoryId().equals("")))
			    		comboSubcategories.setSelection(Dictionaries.getInstance().getPosition(Dictionary.Subcategory, SearchFilter.getInstance().getSubcategoryId()));
			        
			        // The spinner is re-enabled only after a successful load.
			        comboSubcategories.setEnabled(true);
			        comboSubcategories.setClickable(true);
				}
			}
		}

	}
	
	/**
	 * Sends two page-view hits for the advanced search page type. The task always returns true and
	 * does nothing afterwards.
	 */
	private class DoTracking extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Pre-execute
		 */
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Do in background
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			// The result is fixed at true; nothing depends on the outcome of the tracking calls.
			boolean result = true;
			
			//Tracking
			Tracking.getInstance().XitiAPIHit(_context, TrackingPageType.Busqueda_avanzada, false);
			// Both hits pass the same page type and false flag, so the two reports stay
			// consistent.
			Tracking.getInstance().GoogleAnalyticsHit(_context, TrackingPageType.Busqueda_avanzada, false);
			
			return result;
		}
		
		/**
		 * Post-execute
		 */
		@Override
		protected void onPostExecute(Boolean result) {
		}

	}
	
	/**
	 * Runs the vacancy search in the background using whatever SearchFilter holds, then opens the
	 * results or shows a no-results message.
	 */
	private class DoSearch extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Pre-execute
		 */
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Do in background
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			// Get the vacancy list matching the filters criteria
			boolean result = Services.getVacancies(_context);
			// Success needs both a successful service call and at least one vacancy. A successful
			// call with zero vacancies counts as failure.
			if (result && VacancyItems.getInstance().getCount() > 0)
				result = true;
			else
				result = false;
			
			// Remember the last search
			if (!isFinishing() && result) {
				// The search is saved only when the filter has query parameters, the total row
				// count is above zero, and the message grid is empty.
				if (SearchFilter.getInstance().HasQueryParameters() && VacancyItems.getInstance().getTotalRows() > 0 && VacancyItems.getInstance().getMessageGrid().equals("")) {
					Utils.setLastSearch(_context);
					Utils.setLastSearches(_context);
				}
			}
					
			return result;
		}
		
		/**
		 * Post-execute
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing is shown if the activity is finishing, which avoids starting screens or
			// dialogs for a closing activity.
			if (!isFinishing()) {
				if (result) {
					Intent intent = new Intent(_context, SearchActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses a SearchActivity already in the task and
					// closes the activities above it, including this one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else {
					// On failure the busy indicator is hidden and the user stays on the filter
					// screen with the message dialog.
					_spinner.Hide();
					_dialog.SetMessage("No existen ofertas que coincidan con la búsqueda.");
					_dialog.show();
				}
			}
		}
	}
}
