/*
 * Shows the course search screen: a keyword box with autocomplete suggestions, optional voice
 * input and a province spinner. A search starts from the search button or from the keyboard's
 * search action. It copies the keyword and the chosen province into the shared SearchCoursesFilter
 * singleton, shows the loading spinner and runs DoSearch in the background. DoSearch fetches
 * courses through LectivaServices and opens ParrillaCursosActivity when at least one course comes
 * back; otherwise it hides the spinner and shows a dialog with the service message. A page-view
 * tracking task runs once when the screen is created.
 */
package com.pelvoria.laboris.formacion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.LectivaServices;

import java.util.List;

public class BuscarCursosActivity extends CustomSlidingActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Records this screen as the current activity in a global. This, the layout id, the
    	// context and the page name are all assigned before super.onCreate is called, so they are
    	// already set while it runs.
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_COURSES_SEARCHER;
    	
    	_layoutId = R.layout.formacion_buscador;
    	_context = this;
    	_PageName = "Buscador Cursos";
    	
        super.onCreate(savedInstanceState);
        
	    // Personalización xml.
	    RelativeLayout r = (RelativeLayout) findViewById(R.id.formacion_buscador_cursos_header);
	    // The header is looked up and only restyled when the layout contains it; a missing header
	    // is skipped without error.
	    if (r != null){
	    	r.setBackgroundResource(R.layout.formacion_bg_bar_menu);
	    }
	    TextView tvTitle = (TextView) findViewById(R.id.menu_title);
	    tvTitle.setText(R.string.formacion_app_name);
    	
	    final AutoCompleteTextView Keyword = (AutoCompleteTextView) findViewById(R.id.formacion_buscador_cursos_Keyword);
	    Keyword.clearFocus();
	    
	    // Al pulsar "Enter"...
	    Keyword.setOnKeyListener(new View.OnKeyListener() {
		    
	    	@Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
        		
	    		// Si se ha pulsado "Enter", ocultamos el teclado.
	    		boolean bSubmit = false;
	    		// Only a hardware Enter key-down is handled: it hides the soft keyboard and
	    		// returns true to consume the event, but it does not start a search. Every other
	    		// key returns false and reaches the text view normally.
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
			    // The keyboard's search action runs the same search as the button, but without the
			    // click tracking that the button sends first.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    			    	
			    	SetFiltersAndSearch();
			    	
			    	bSubmit = true;			        		    				    	
			    }			    	
			    return bSubmit;
			}
	    });

	    ImageView Keyword_btn_x = (ImageView) this.findViewById(R.id.formacion_buscador_cursos_Keyword_btn_x);
	    Keyword_btn_x.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		
    			// Clearing the text does not touch SearchCoursesFilter; the keyword is read from
    			// this field only when a search starts.
    			Keyword.setText("");
    		}
		});
	    
	    
	    /* Busqueda por voz, se comprueba si el terminal es capaz de soportar esta funcionalidad. 
	     * En caso de no soportarlo no aparecerá el icono asociado a la funcionalidad.
	     */
	    ImageView Keyword_btn = (ImageView) this.findViewById(R.id.formacion_buscador_cursos_Keyword_btn);
	    // Asks the package manager for any activity able to handle a speech recognition intent.
	    // With an empty list the voice button is hidden and never gets a click listener.
	    List<ResolveInfo> activitiesRecognizer = _context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
	    if (activitiesRecognizer.size() == 0){
	    	Keyword_btn.setVisibility(View.GONE);
	    }
	    else {
	    	Keyword_btn.setVisibility(View.VISIBLE);
		    Keyword_btn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {					
		             // The inherited click type and voice search origin are set before
		             // speakButtonClicked, so both are in place when it runs.
		             _clickType = Enumerators.TrackingClickType.Buscar_cursos_Por_Voz;					
		            _VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Home_Formacion;
		            speakButtonClicked(arg0);
		        }
		    });
	    }
		

		Button button = (Button) findViewById(R.id.formacion_buscador_cursos_btnSearch);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The click type is assigned before the tracking task starts. The search runs
				// right after it without waiting for tracking to finish, since execute returns at
				// once.
				_clickType = Enumerators.TrackingClickType.Buscar_cursos;
				new DoTrackingAction().execute();
		            
				SetFiltersAndSearch();
			}
		});
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.formacion_buscador_cursos);
		mainLayout.setOnTouchListener(new RelativeLayout.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                
				if (Keyword.isFocused()) {
					
					Keyword.clearFocus();
					
	            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
	    	    
                // Returning false leaves the touch unconsumed, so it still reaches other handlers.
                // Focus and the keyboard are dropped only when the keyword field had focus.
                return false;
			}
		});
		
		/* Le añadimos el autocompletado al campo de búsqueda */
		String[] array = getResources().getStringArray(R.array.LectivaSuggest);
		// Suggestions come from a fixed string array resource, not from the service.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, array);
		Keyword.setAdapter(arrayAdapter);
		
        // Page-view tracking is sent once per onCreate, off the main thread.
        new DoTracking().execute();
	}
	
    /* ##############################################################################################
     * ##													                                           ##
     * ## 			PRIVATE - 										                               ##
     * ##													                                           ##
     * ##############################################################################################
     */
	
	private void SetFiltersAndSearch() {

		// Keyword		
		SearchCoursesFilter.getInstance(true).setKeyword("");
		// The keyword field's text is stored in the filter exactly as typed, including an empty
		// string.
		AutoCompleteTextView txtKeyword = (AutoCompleteTextView) findViewById(R.id.formacion_buscador_cursos_Keyword);
		SearchCoursesFilter.getInstance(true).setKeyword(txtKeyword.getText().toString());
		
		// Provinces		
        Spinner comboProvinces = (Spinner) findViewById(R.id.formacion_buscador_cursos_comboProvinces);

		// Province ids are read by spinner position, so this array must list one id per spinner
		// entry in the same order. Position 0 sets no province. Choosing position 3 stores the
		// spinner's label as the province and l_ProvincesValues[3] as its id.
		String[] l_ProvincesValues = getResources().getStringArray(R.array.dicFormacionProvincesValues);
		
        if ( l_ProvincesValues != null )
        {
        	if (comboProvinces.getSelectedItemPosition()>0) {
        		String strProvincesValue = l_ProvincesValues[comboProvinces.getSelectedItemPosition()];
        		SearchCoursesFilter.getInstance().setProvince(comboProvinces.getSelectedItem().toString());
	        	SearchCoursesFilter.getInstance().setProvinceId(strProvincesValue);
        	}
        }
	
        // The loading spinner is shown here and hidden by DoSearch only on failure; on success it
        // stays up while ParrillaCursosActivity opens.
        _spinner.SetMessage(getString(R.string.msgLoading));
        _spinner.Show();
		
		new BuscarCursosActivity.DoSearch().execute();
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
    		
    		// Network call run on the background thread. Its boolean is combined below with the
    		// course count, so a successful call that returns zero courses still counts as a
    		// failure.
    		result = LectivaServices.getCourses(BuscarCursosActivity.this._context);
    		
    		if (result && CourseItems.getInstance().getCount() > 0)
    			result = true;
    		else
    			result = false;
    		
    		// Lanza actividad Parrilla de Cursos.
    		if(!isFinishing() && result){
    			// The next activity is started from doInBackground, before onPostExecute runs, and
    			// only when this activity is not finishing.
    			Intent intent = new Intent(BuscarCursosActivity.this._context, ParrillaCursosActivity.class);
    			startActivity(intent);
    		}
    		
    		return result;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		
    		// Nothing is done once the activity is finishing, so no dialog appears on a closing
    		// screen.
    		if (!isFinishing())
    			if (!result){
    			
    			_spinner.Hide();
    				
    			// The dialog text is the service message followed by the grid message. If both are
    			// empty, a generic HTTP error string is shown instead.
    			String message = CourseItems.getInstance().getMessage() + CourseItems.getInstance().getMessageGrid();
    			
    			if (message.equalsIgnoreCase(""))
    				message = getString(R.string.msgHTTPgetError);		
    			
    			_dialog.SetMessage(message);
    			_dialog.show();					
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

    		// Both hits use the Buscador_Cursos page type; the task always returns true and
    		// onPostExecute ignores the result.
    		Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Buscador_Cursos, false);
    		Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Buscador_Cursos, false);

    		return true;
    	}

    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    	}
    }
}
