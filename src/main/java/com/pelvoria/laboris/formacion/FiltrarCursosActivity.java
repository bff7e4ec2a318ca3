/*
 * Shows the advanced course filter screen: a keyword field with autocomplete and optional voice
 * input, plus province, category and subcategory spinners. On creation the fields are prefilled
 * from the shared SearchCoursesFilter singleton, and the province and category spinners write
 * their choice back into it as soon as it changes. Choosing a category disables the subcategory
 * spinner and runs LoadSubcategories, which loads that category's subcategory dictionary unless it
 * is already cached, then refills and re-enables the spinner. Searching copies every field into
 * the filter, shows the loading spinner and runs DoSearch, which opens ParrillaCursosActivity on
 * results or shows a no-results dialog.
 */
package com.pelvoria.laboris.formacion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.SpinAdapter;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.LectivaDictionaries;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.LectivaServices;

import java.util.Arrays;
import java.util.List;

public class FiltrarCursosActivity extends CustomSlidingActivity {
	
	/**
	 * Kept as a field because LoadSubcategories fills it and re-enables it after the category
	 * listener has disabled it.
	 */
	Spinner comboSubcategories = null;
	
	/**
	 * Holds the category adapter at first and is replaced by a new subcategory adapter on each
	 * successful subcategory load. The category spinner keeps its own reference, so replacing the
	 * field does not change that spinner.
	 */
	SpinAdapter adapter = null;
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
    	// As on the search screen, these globals are assigned before super.onCreate runs.
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_COURSES_SEARCH_FILTERS;
    	
    	_layoutId = R.layout.formacion_filters;
    	_context = this;
    	_PageName = "Formacion Filtros";
    	
        super.onCreate(savedInstanceState);
        
	    // Personalización xml.
	    RelativeLayout r = (RelativeLayout) findViewById(R.id.formacion_filters_header);
	    if (r != null){
	    	r.setBackgroundResource(R.layout.formacion_bg_bar_menu);
	    }
	    TextView tvTitle = (TextView) findViewById(R.id.menu_title);
	    tvTitle.setText(R.string.formacion_app_name);
	    
	    tvTitle = (TextView) findViewById(R.id.formacion_filters_title);
	    tvTitle.setText(R.string.filtersTitle);
	    
	    final AutoCompleteTextView Keyword = (AutoCompleteTextView) findViewById(R.id.formacion_filters_Key);
	    Keyword.clearFocus();
	    
	    // The keyword from an earlier filter is restored only when it is non-empty; an empty one
	    // leaves the field as the layout defines it.
	    if (!SearchCoursesFilter.getInstance().getKeyword().equals(""))
	    	Keyword.setText(SearchCoursesFilter.getInstance().getKeyword());
	    
	    // Al pulsar "Enter"...
	    Keyword.setOnKeyListener(new View.OnKeyListener() {
		    
	    	@Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
        		
	    		// Si se ha pulsado "Enter", ocultamos el teclado.
	    		boolean bSubmit = false;
	    		// A hardware Enter key-down only hides the keyboard and is consumed; it does not
	    		// search.
	    		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	    	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	    	imm.hideSoftInputFromWindow(Keyword.getWindowToken(), 0);
	    	    	bSubmit = true;
	    	    }
	    	  return bSubmit;
        	}
	    	});
		
	    Keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean bSubmit = false;				
			    // The keyboard's search action runs the full filter-and-search, the same as the
			    // button.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    			    	
			    	SetFiltersAndSearch();
			    	
			    	bSubmit = true;			        		    				    	
			    }			    	
			    return bSubmit;
			}
	    });

	    ImageView Keyword_btn_x = (ImageView) this.findViewById(R.id.formacion_filters_Keyword_btn_x);
	    Keyword_btn_x.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		
    			Keyword.setText("");
    		}
		});
	    
	    
	    /* Busqueda por voz, se comprueba si el terminal es capaz de soportar esta funcionalidad. 
	     * En caso de no soportarlo no aparecerá el icono asociado a la funcionalidad.
	     */
	    ImageView Keyword_btn = (ImageView) this.findViewById(R.id.formacion_filters_Keyword_btn);
	    List<ResolveInfo> activitiesRecognizer = _context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
	    if (activitiesRecognizer.size() == 0){
	    	Keyword_btn.setVisibility(View.GONE);
	    }
	    else {
	    	Keyword_btn.setVisibility(View.VISIBLE);
		    Keyword_btn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {					
		             // When speech recognition is available, a click stores this screen's own
		             // click type and voice origin before speakButtonClicked runs.
		             _clickType = Enumerators.TrackingClickType.Filtrar_Busqueda_Cursos_Por_Voz;					
		            _VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Formacion_Filters;
		            speakButtonClicked(arg0);
		        }
		    });
	    }
		

		Button button = (Button) findViewById(R.id.formacion_filters_btnSearch);

		// The button label is a string resource parsed as HTML, so any markup in it is rendered as
		// styled text.
		button.setText(Html.fromHtml(getString(R.string.formacion_btnFilterText)));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		            
				// Unlike the search screen, this button starts no click tracking before searching.
				SetFiltersAndSearch();
			}
		});
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.formacion_filters);
		mainLayout.setOnTouchListener(new RelativeLayout.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                
				if (Keyword.isFocused()) {
					
					Keyword.clearFocus();
					
	            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
	    	    
                // Returning false leaves the touch unconsumed. Focus and the keyboard are dropped
                // only when the keyword field had focus.
                return false;
			}
		});
		
		
		/* ~ Combo Provinces ~*/
        
        final Spinner comboProvinces = (Spinner) findViewById(R.id.formacion_filters_comboProvinces);

		// Province ids are read by spinner position, so this array must list one id per spinner
		// entry in the same order.
		final String[] l_ProvincesValues = getResources().getStringArray(R.array.dicFormacionProvincesValues);
        
        //Obtenemos la provincia seleccionada
        comboProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
			        
			        if ( l_ProvincesValues != null )
			        {
			        	// Position 0 writes nothing, so picking it keeps whatever province is
			        	// already in the filter. Position 2 stores the spinner's label as the
			        	// province and l_ProvincesValues[2] as its id.
			        	if (comboProvinces.getSelectedItemPosition()>0) {
			        		String strProvincesValue = l_ProvincesValues[comboProvinces.getSelectedItemPosition()];
			        		SearchCoursesFilter.getInstance().setProvince(comboProvinces.getSelectedItem().toString());
				        	SearchCoursesFilter.getInstance().setProvinceId(strProvincesValue);
				        	
			        	}
			        }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// No es posible no seleccionar provincia	
			}		        	
        });
        
        // The saved province id is mapped back to a position by searching the values array. The
        // listener is already attached, so when the spinner reports this restored selection it
        // goes through the listener as well.
        if ( !SearchCoursesFilter.getInstance().getProvinceId().equals("") && l_ProvincesValues != null )
        {
        	comboProvinces.setSelection(Arrays.asList(l_ProvincesValues).indexOf(SearchCoursesFilter.getInstance().getProvinceId()));
        }
        		
        /* ~ Combo Categories ~*/
        adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, LectivaDictionaries.getInstance().Categories());
        
        final Spinner comboCategories = (Spinner) findViewById(R.id.formacion_filters_comboCategories);
        comboSubcategories = (Spinner) findViewById(R.id.formacion_filters_comboSubcategories);

        comboCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

        	@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
			        // An item with an empty Key writes nothing and loads no subcategories.
			        // Otherwise only the category id is stored here; its display value is stored
			        // when a search starts.
			        SpinItem selected = (SpinItem) comboCategories.getSelectedItem();			        
			        if ( selected != null && !selected.Key.equals("") )
			        {
			        	SearchCoursesFilter.getInstance().setCategoryId(selected.Key);
			        	
			        	// Desactivación del combo mientras se actualizan las subcategorías.
			        	comboSubcategories.setEnabled(false);
						// The subcategory spinner stays disabled and unclickable until
						// LoadSubcategories succeeds, so the old list cannot be used while the new
						// one loads.
						comboSubcategories.setClickable(false);
			        	
			        	// Each qualifying selection starts a new task. The task skips the network
			        	// when this category's subcategories are already loaded.
			        	new LoadSubcategories().execute();
			        }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// No es posible no seleccionar categoría				
			}
        	
        });
        
        comboCategories.setAdapter(adapter);
        
        // With a saved category id, its position in the category dictionary is selected, and
        // through the listener this also loads its subcategories. Without a saved id, the
        // subcategory spinner starts disabled.
        if ( !SearchCoursesFilter.getInstance().getCategoryId().equals("") )
        	comboCategories.setSelection(LectivaDictionaries.getInstance().getPosition(Enumerators.Dictionary.Category, SearchCoursesFilter.getInstance().getCategoryId()));
        else
        {
        	// Sin categoría no hay subcategorías que elegir.
        	comboSubcategories.setEnabled(false);
			comboSubcategories.setClickable(false);
        }
		
		/* Le añadimos el autocompletado al campo de búsqueda */
		String[] array = getResources().getStringArray(R.array.LectivaSuggest);
		// Suggestions come from a fixed string array resource, not from the service.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, array);
		Keyword.setAdapter(arrayAdapter);
		
       	// Tracking for this screen is sent once per onCreate, in the background.
       	new DoTracking().execute();
	}
	
    /* ##############################################################################################
     * ##													                                           ##
     * ## 			PRIVATE - 										                               ##
     * ##													                                           ##
     * ##############################################################################################
     */
	
	private void SetFilters(String keyword) {
		
		// Keyword		
		SearchCoursesFilter.getInstance(true).setKeyword(keyword);
		
		// Provinces		
        Spinner comboProvinces = (Spinner) findViewById(R.id.formacion_filters_comboProvinces);

		// Same steps as SetFiltersAndSearch, except the keyword comes from the argument and no
		// search is started. Any spinner at position 0 writes nothing to the filter.
		String[] l_ProvincesValues = getResources().getStringArray(R.array.dicFormacionProvincesValues);
		
        if ( l_ProvincesValues != null )
        {
        	if (comboProvinces.getSelectedItemPosition()>0) {
        		String strProvincesValue = l_ProvincesValues[comboProvinces.getSelectedItemPosition()];
        		SearchCoursesFilter.getInstance().setProvince(comboProvinces.getSelectedItem().toString());
	        	SearchCoursesFilter.getInstance().setProvinceId(strProvincesValue);
        	}
        }		
		
		// Categories		
		Spinner comboCategories = (Spinner) findViewById(R.id.formacion_filters_comboCategories);
		// Category and subcategory also skip position 0. Otherwise the selected SpinItem's Value
		// is stored as the name and its Key as the id.
		if (comboCategories.getSelectedItemPosition()>0) {
    		SearchCoursesFilter.getInstance().setCategory(((SpinItem)comboCategories.getSelectedItem()).Value);
    		SearchCoursesFilter.getInstance().setCategoryId(((SpinItem)comboCategories.getSelectedItem()).Key);
		}
    		
    	// Subcategories
		Spinner comboSubcategories = (Spinner) findViewById(R.id.formacion_filters_comboSubcategories);
		if (comboSubcategories.getSelectedItemPosition()>0) {
    		SearchCoursesFilter.getInstance().setSubcategory(((SpinItem)comboSubcategories.getSelectedItem()).Value);
    		SearchCoursesFilter.getInstance().setSubcategoryId(((SpinItem)comboSubcategories.getSelectedItem()).Key);
        }
	}

	/**
	 * Copies every field into the filter singleton, then shows the loading spinner and starts
	 * DoSearch. The spinners are read the same way as in SetFilters.
	 */
	private void SetFiltersAndSearch() {

		// Keyword		
		EditText txtKeyword = (EditText) findViewById(R.id.formacion_filters_Key);
		// The field is read through its EditText supertype, and its text is stored even when
		// empty.
		SearchCoursesFilter.getInstance(true).setKeyword(txtKeyword.getText().toString());
		
		// Provinces		
        Spinner comboProvinces = (Spinner) findViewById(R.id.formacion_filters_comboProvinces);

		String[] l_ProvincesValues = getResources().getStringArray(R.array.dicFormacionProvincesValues);
		
        if ( l_ProvincesValues != null )
        {
        	if (comboProvinces.getSelectedItemPosition()>0) {
        		String strProvincesValue = l_ProvincesValues[comboProvinces.getSelectedItemPosition()];
        		SearchCoursesFilter.getInstance().setProvince(comboProvinces.getSelectedItem().toString());
	        	SearchCoursesFilter.getInstance().setProvinceId(strProvincesValue);
        	}
        }		
		
		// Categories		
		Spinner comboCategories = (Spinner) findViewById(R.id.formacion_filters_comboCategories);
		if (comboCategories.getSelectedItemPosition()>0) {
    		SearchCoursesFilter.getInstance().setCategory(((SpinItem)comboCategories.getSelectedItem()).Value);
    		SearchCoursesFilter.getInstance().setCategoryId(((SpinItem)comboCategories.getSelectedItem()).Key);
		}
    		
    	// Subcategories
		Spinner comboSubcategories = (Spinner) findViewById(R.id.formacion_filters_comboSubcategories);
		// A subcategory is stored only when an item past position 0 is selected. A spinner that
		// was never filled reports an invalid position of -1, so nothing is written for it.
		if (comboSubcategories.getSelectedItemPosition()>0) {
    		SearchCoursesFilter.getInstance().setSubcategory(((SpinItem)comboSubcategories.getSelectedItem()).Value);
    		SearchCoursesFilter.getInstance().setSubcategoryId(((SpinItem)comboSubcategories.getSelectedItem()).Key);
        }
		
        // The loading spinner stays up on success and is hidden only when no results come back.
        _spinner.SetMessage(getString(R.string.msgLoading));
        _spinner.Show();
		
		new FiltrarCursosActivity.DoSearch().execute();
	}
    
	
    /* ##############################################################################################
     * ##													                                           ##
     * ## 			ASYNC TASKS 							                                   		   ##
     * ##													                                           ##
     * ##############################################################################################
     */
	
    private class DoSearch extends AsyncTask<Void,Void,Boolean> {

    	@Override
    	protected void onPreExecute() {
    		
    	}

    	@Override
    	protected Boolean doInBackground(Void... Args) {

    		boolean result = false;

    		// As on the search screen, a successful call that returns no courses counts as
    		// failure.
    		result = LectivaServices.getCourses(FiltrarCursosActivity.this._context);

    		if (result && CourseItems.getInstance().getCount() > 0)
    			result = true;
    		else
    			result = false;
    		
    		if(!isFinishing()){
    		}
    		
    		return result;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		
    		// Unlike the search screen, navigation happens here on the main thread, after the
    		// result is known.
    		if (!isFinishing()){
    			if (result){
    			// Lanza actividad Parrilla de Cursos.
        			Intent intent = new Intent(_context, ParrillaCursosActivity.class);
        			// With FLAG_ACTIVITY_CLEAR_TOP, if ParrillaCursosActivity is already in the
        			// task's back stack, the activities above it (this filter screen included) are
        			// finished and it is brought to the front instead of a second copy being
        			// stacked.
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
            	}
            	else
    			{
	    			// On failure a fixed no-results text is shown, not the service message that
	    			// the search screen uses.
	    			_spinner.Hide();
	    	    	
	    	    	// En el caso de no haber resultados lo indicamos con mensaje congruente con la búsqueda.
	    			_dialog.SetMessage(getString(R.string.formacion_no_results_text));
	    			_dialog.show();
    			}
    		}    		
    	}
    }
    
    /* Agregamos tracking desde esta actividad
    */
    
    private class DoTracking extends AsyncTask<Void, Void, Boolean>
    {
    	@Override
    	protected void onPreExecute()
    	{
    		
    	}

    	@Override
    	protected Boolean doInBackground(Void... Args) {

    		// Both hits use the Busqueda_avanzada_cursos page type; the task always returns true
    		// and the result is ignored.
    		Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Busqueda_avanzada_cursos, false);
    		Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Busqueda_avanzada_cursos, false);

    		return true;
    	}

    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    	}
    }
    
    /**
     * Loads the subcategory dictionary for the category id stored in SearchCoursesFilter, then
     * refills the subcategory spinner from it on the main thread.
     */
    private class LoadSubcategories extends AsyncTask<Void,Void,Boolean> {

    	@Override
    	protected void onPreExecute() {
    		
    	}

    	@Override
    	protected Boolean doInBackground(Void... Args) {

    		// Cache check: when the last category whose subcategories were loaded equals the
    		// current one, the result is already true and no network call is made.
    		boolean result = LectivaDictionaries.getInstance().LastCategoryIdForSubcategories().equals(SearchCoursesFilter.getInstance().getCategoryId());

    		if ( ! result )
    		{
    			// Otherwise the dictionary is fetched with a URL built from the subcategories
    			// endpoint constant, the category id and two more string arguments; the load's
    			// boolean becomes the result.
    			result = LectivaServices.LoadDictionary(Enumerators.Dictionary.Subcategory, LectivaServices.GetDictionaryURL(Constants.LECTIVA_SERVICES_DIC_SUBCATEGORIES, SearchCoursesFilter.getInstance().getCategoryId(), "", "¿En que subcategoría?"), FiltrarCursosActivity.this._context);
    		}
    		    		
			// The cached category id is updated only after a successful load while the activity is
			// alive, so a failed load is attempted again the next time that category is selected.
			if (!isFinishing() && result)
				LectivaDictionaries.getInstance().setLastCategoryIdForSubcategories(SearchCoursesFilter.getInstance().getCategoryId());
			        	
    		return result;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		
    		// On failure nothing changes here, so the subcategory spinner stays disabled.
    		if (!isFinishing())
    		if (result) {    			
				// A new adapter is built each time from the dictionary's current subcategories,
				// and it replaces the adapter field.
				adapter = new SpinAdapter(FiltrarCursosActivity.this, android.R.layout.simple_spinner_item, LectivaDictionaries.getInstance().Subcategories());
	    		comboSubcategories.setAdapter(adapter);
		         
	    		// A saved subcategory id is reselected by its position in the subcategory
	    		// dictionary; an empty id leaves the spinner on its default selection.
	    		if ( !SearchCoursesFilter.getInstance().getSubcategoryId().equals("") )
	    			comboSubcategories.setSelection(LectivaDictionaries.getInstance().getPosition(Enumerators.Dictionary.Subcategory, SearchCoursesFilter.getInstance().getSubcategoryId()));
	    		
	    		// Activación del combo una vez actualizadas las subcategorías.
	    		comboSubcategories.setEnabled(true);
				comboSubcategories.setClickable(true);
    		}
    	}
    }    
}
