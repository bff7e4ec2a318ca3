/*
 * Shows the saved search history in a list and reruns a chosen search. onCreate fills shared state
 * before super.onCreate, binds the LastSearchesAdapter singleton to the list and sends page
 * tracking hits on a background task. A tap loads the entry into the SearchFilter singleton and
 * starts DoSearch. DoSearch fetches vacancies and opens SearchActivity when at least one is
 * returned, then either stores the search in history or shows an error dialog.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.LastSearchesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;

public class HistoryActivity extends CustomSlidingActivity {
		
	ListView history_list;
	
	/**
	 * Sends the history page hit to two tracking services off the main thread; its result is not
	 * used.
	 */
	private class DoTracking extends AsyncTask<Void, Void, Boolean> {
				
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
						
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Historial_Busquedas, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Historial_Busquedas, false);						
				
			return true;
		}	
		
		@Override
		protected void onPostExecute(Boolean result) {
			
		}	
	}
	
	private class DoSearch extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			
		}
		
		/**
		 * Runs the selected search and opens the results screen
		 */
		@Override
		protected Boolean doInBackground(Void... args) {
			
			Boolean bResultado = false;
			Intent i;
			
			// Success needs both a successful fetch and a non-empty vacancy list; a fetch that
			// succeeds with zero items counts as failure and leads to the error dialog.
			bResultado = Services.getVacancies(_context)
					&& VacancyItems.getInstance().getCount() > 0;
			
			// SearchActivity is started here, before onPostExecute runs, unless the activity is
			// already finishing.
			if(!isFinishing() && bResultado) {
				 i = new Intent(_context, SearchActivity.class);
		         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					        
		         startActivity(i);
		    }
			
			return bResultado;
		}
		
		/**
		 * Loading processing results
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(!isFinishing()) {
				if(result) {				
					// If there is search parameters then is successful
					if(SearchFilter.getInstance().HasQueryParameters()) {
						if(VacancyItems.getInstance().getTotalRows() > 0) {
							if(VacancyItems.getInstance().getMessageGrid().equals("")) {
								// Save search on history if it have parameters and not message
								Utils.setLastSearch(_context);
								Utils.setLastSearches(_context);
							}
						}
					}				
				}
				else {
					// The spinner is hidden only on failure; on success this task does not hide
					// it.
					_spinner.Hide();
					
					// An empty service message falls back to the generic no-results text.
					if(VacancyItems.getInstance().getMessage().equalsIgnoreCase("")) {
						_dialog.SetMessage(getString(R.string.msgNoVacanciesResult));
					}
					else {
						_dialog.SetMessage(VacancyItems.getInstance().getMessage());
					}
					
					_dialog.show();
				}
			}
		}
	}
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	// These fields are set before super.onCreate, so they already hold this screen's values
    	// when the base class's onCreate runs.
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_HISTORY;
    	_layoutId = R.layout.history;   
        _context = this;
    	_PageName = "History";
    	
    	super.onCreate(savedInstanceState);
    	
    	TextView search_title = (TextView) findViewById(R.id.history_title);
        search_title.setText(getString(R.string.historyTitle));
        
    	// The shared adapter gets this activity as its context before it is attached to the list.
    	LastSearchesAdapter.getInstance().setContext(this);
        
    	// Show search results
        history_list = (ListView) findViewById(R.id.history_list);
		history_list.setAdapter(LastSearchesAdapter.getInstance());
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
					
				onListItemClick(v, pos, id);
			}
		});

		_spinner.Hide();
		
		new DoTracking().execute();
    }
    
    /**
     * Call to get last search and does the query
     * Recover the search from parameters and 
     * shows results in new Search activity.
     */
	protected void onListItemClick(View v, int pos, long id) {
		
		// The filter singleton is filled from the tapped entry before DoSearch starts, so it is
		// already set when Services.getVacancies runs.
		SearchFilter.getInstance().setFromSearch(_context, LastSearchesAdapter.getInstance().getItem(pos));
		
		_spinner.SetMessage(getString(R.string.msgLoading));
		_spinner.Show();
		
		new DoSearch().execute();
	}
}
