/*
 * Shows a list of vacancy search results built on shared singletons: SearchFilter holds the
 * current query, paging and selected vacancy, VacancyItems holds the last fetched page, and
 * VacanciesAdapter holds the rows the list displays. onCreate wires the list, the toolbar actions
 * and the alert button, then starts a background city dictionary load. Scrolling near the end runs
 * LoadVacancies, which asks for the next page and appends it to the adapter; the loadingMore flag
 * keeps only one page request in flight. Tapping a row marks it visited, stores its id and URL in
 * SearchFilter and runs LoadVacancy, which opens the detail screen or shows an error dialog.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Dictionaries;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacanciesAdapter;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.google.android.gcm.GCMRegistrar;
import com.taptap.sonata.SonataAdView;

import java.util.ArrayList;

public class SearchActivity extends CustomSlidingActivity {
	/**
	 * Set by the scroll listener just before LoadVacancies starts and cleared in its
	 * onPostExecute; while true, no further page load is started.
	 */
	boolean loadingMore=false;
	/**
	 * Set and cleared within the same scroll callback; while true, both bottom bar branches are
	 * skipped.
	 */
	boolean changingBarButtonVisibility = false;
	private String _regId="";
	RelativeLayout search_bar_bottom=null;
	/**
	 * Built in onCreate as categoryId_provinceId and matched against the AlertItems keys to tell
	 * whether an alert already exists for this search.
	 */
	private String _AlertKey="";

	@Override
	public void onDestroy() {
		_regId=null;
		search_bar_bottom=null;
		_AlertKey = null;
		super.onDestroy();
	}

	/**
	 * Called from the list's item click listener; the position is stored in SearchFilter and the
	 * row is read from the adapter at that same position.
	 */
	protected void onListItemClick(View v, int pos, long id) {
		SearchFilter.getInstance().setPosition(pos);
		VacancyItem vItem = VacanciesAdapter.getInstance().getItem(pos);
		// Only a first visit records the id and sets isVisited, so the list is redrawn only when a
		// row's state actually changes.
		if (!Utils.hasVacancyVisited(_context,vItem.VacancyId))
		{
			Utils.addVacancyVisited(_context,vItem.VacancyId);
			VacanciesAdapter.getInstance().getItem(pos).isVisited =true;
			VacanciesAdapter.getInstance().notifyDataSetChanged();
		}
        // LoadVacancy works from the SearchFilter singleton, so the id, origin and URL are all set
        // before the task starts.
        SearchFilter.getInstance().setId(vItem.VacancyId);
        SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Parrilla);
        SearchFilter.getInstance().setUrl(vItem.Url);
        new LoadVacancy().execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate so the base class sees them when it
		// builds the screen.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_SEARCH;
        _layoutId = R.layout.search;
		_context = this;
        _PageName = "Parrilla";
        super.onCreate(savedInstanceState);
		if (Constants.AppEnableTAPTAP && Constants.AppEnableTAPTAPGrid)
		{
			adTAPTAP = (SonataAdView) findViewById(R.id.search_taptap);
			adTAPTAP.show();
		}
		// Title
        TextView search_title = (TextView) findViewById(R.id.search_title);
        search_title.setText(SearchFilter.getInstance().getLastSearchTitle());
        VacanciesAdapter.getInstance(true).setContext(this);
        ListView search_list = (ListView)findViewById(R.id.search_list);
        search_list.setFadingEdgeLength(0);
        search_list.setAdapter(VacanciesAdapter.getInstance());
        _regId = GCMRegistrar.getRegistrationId(_context);
        // For example, category 12 and province 28 give the key 12_28.
        this._AlertKey = String.format("%s_%s", SearchFilter.getInstance().getCategoryId(), SearchFilter.getInstance().getProvinceId());
        setAlertStatus();
        search_bar_bottom = (RelativeLayout)findViewById(R.id.search_bar_bottom);
        Button search_action_more_vacancies = (Button)findViewById(R.id.search_action_more_vacancies);
        Button search_action_create_alert = (Button)findViewById(R.id.search_action_create_alert);
        search_action_create_alert.setText(Html.fromHtml(getString(R.string.searchCreateAlert)));
        search_action_more_vacancies.setText(Html.fromHtml(getString(R.string.searchMoreVacancies)));
        search_action_more_vacancies.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent (_context, HomeActivity.class); 
            	// CLEAR_TOP together with SINGLE_TOP returns to an existing HomeActivity in the
            	// back stack and finishes the screens above it, instead of stacking a new one.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	_context.startActivity(intent);
            }
        });
		// The alert button appears only when category and province are both set, results exist,
		// there is no grid message and the device has a non-empty GCM registration id.
		if (!SearchFilter.getInstance().getCategoryId().equalsIgnoreCase("") 
			&& !SearchFilter.getInstance().getProvinceId().equalsIgnoreCase("")
			&& VacancyItems.getInstance().getVacancies().size() > 0
			&& VacancyItems.getInstance().getMessageGrid().equals("") 
			&& !_regId.equalsIgnoreCase(""))
    	{
			// Alert add
			ImageView action_alertadd = (ImageView)findViewById(R.id.action_alertadd);
			action_alertadd.setVisibility(View.VISIBLE);
	        action_alertadd.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Once an alert exists for this key, taps do nothing; setAlertStatus shows the
	            	// on icon instead.
	            	if (!AlertItems.getInstance().Keys().contains(_AlertKey))
	            	{
	            		showConfimAlertDialog(2);
	            	}
	            }
	        });
			// With no alert yet for this search, the bottom bar offers creating one in place of
			// the more vacancies button.
			if (!AlertItems.getInstance().Keys().contains(_AlertKey))
			{   
				search_action_more_vacancies.setVisibility(View.GONE);
				search_action_create_alert.setVisibility(View.VISIBLE);
				search_action_create_alert.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
						showConfimAlertDialog(2);
				    }
				});
			}
    	}
        // Share
		ImageView action_share = (ImageView)findViewById(R.id.action_share);
		action_share.setVisibility(View.VISIBLE);
        action_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				Intent sendIntent = new Intent();
			    sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentTitle));
				StringBuilder strShareContent = new StringBuilder();
				sendIntent.setType("text/plain");
				strShareContent.append(getResources().getText(R.string.shareContentHome));
				// The shared text is the home share message, a blank line, then the current search
				// URL.
				strShareContent.append(String.format("\n\n%s", SearchFilter.getInstance().getSearchURL()));
				sendIntent.putExtra(Intent.EXTRA_TEXT, strShareContent.toString());  
			    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));
			    // The click type is set just before the tracking task starts.
			    _clickType = Enumerators.TrackingClickType.Compartir_Busqueda;
				new DoTrackingAction().execute();
            }
        });
		ImageView action_activity = (ImageView)findViewById(R.id.action_activity);
		action_activity.setVisibility(View.VISIBLE);
		action_activity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_clickType = Enumerators.TrackingClickType.Filtrar_Busqueda;
				new DoTrackingAction().execute();
                Intent intent = new Intent(_context, FiltersActivity.class);
                intent.putExtra("PantallaOrigen", "Parrilla");
                startActivity(intent);
            }
        });
	    search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				  onListItemClick(v, pos, id);
			  }
		});
	    search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        }

	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	        	// Example: firstVisibleItem 10, visibleItemCount 8, totalItemCount 19 gives
	        	// lastInScreen 18 and itemsNotShow 1, so a page load starts if the server reports
	        	// more than 19 rows and none is running.
	        	int lastInScreen = firstVisibleItem + visibleItemCount;
	        	int itemsNotShow = totalItemCount - lastInScreen;
	        	// lastInScreen plus itemsNotShow equals totalItemCount, so this loads only while
	        	// the server's total row count exceeds the rows already in the list.
	        	if (lastInScreen > 0 && itemsNotShow <= 1
	        		&& !loadingMore 
	        		&& VacancyItems.getInstance().getVacancies().size() > 0
	        		&& VacancyItems.getInstance().getTotalRows() > (lastInScreen + itemsNotShow))
	        	{
	    			loadingMore = true;
	            	// Loader
		    	    LinearLayout search_loading = (LinearLayout) findViewById(R.id.search_loading);
		    	    search_loading.setVisibility(View.VISIBLE);
		    	    new LoadVacancies().execute() ;
	        	}
	        	// When the last row is on screen and the total row count equals lastInScreen,
	        	// everything is loaded and the bottom bar is shown; when more than one row lies
	        	// below and more rows exist, it is hidden.
	        	if (itemsNotShow == 0 
	            	&& !loadingMore 
	            	&& !changingBarButtonVisibility
	        		&& VacancyItems.getInstance().getVacancies().size() > 0
	        		&& VacancyItems.getInstance().getTotalRows() == (lastInScreen))
	        	{
	        		changingBarButtonVisibility  = true;
	        		if (search_bar_bottom.getVisibility() == View.GONE)
	        				search_bar_bottom.setVisibility(View.VISIBLE);
	        		changingBarButtonVisibility  = false;
	        	}
	        	else if (itemsNotShow > 1 
	            	&& !loadingMore 
	            	&& !changingBarButtonVisibility
	        		&& VacancyItems.getInstance().getVacancies().size() > 0
	        		&& VacancyItems.getInstance().getTotalRows() > (lastInScreen))
	        	{
	        		changingBarButtonVisibility  = true;
	        		if (search_bar_bottom.getVisibility() == View.VISIBLE)
	        				search_bar_bottom.setVisibility(View.GONE);
	        		changingBarButtonVisibility  = false;
	        	}
	        }
	    });
    	new LoadCities().execute();
        TextView search_subtitle = (TextView) findViewById(R.id.search_subtitle);
    	// The subtitle is shown only when the results carry a non-empty grid message.
    	if (VacancyItems.getInstance().getMessageGrid().equals("") )
    		search_subtitle.setVisibility(View.GONE);
    	else
    	{
    		search_subtitle.setText(VacancyItems.getInstance().getMessageGrid());
            search_subtitle.setVisibility(View.VISIBLE);
    	}
	}

	/**
	 * Switches the alert icon to its on image when an alert already exists for this search's key.
	 */
	protected void setAlertStatus()
	{
		ImageView action_alertadd = (ImageView)findViewById(R.id.action_alertadd);
		int idResource = R.drawable.action_alertadd;
		if (AlertItems.getInstance().Keys().contains(_AlertKey))
			idResource = R.drawable.action_alertadd_on;
		action_alertadd.setImageResource(idResource);
	}

	public void Back()
	{
        finish();
	}

	private class LoadCities extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
        protected void onPreExecute() 
		{
        }

		@Override
		protected Boolean doInBackground(Void... args) 
		{
			boolean doload = false;
			// Nothing loads when no province is set; the else branches belong to the inner if: an
			// empty city array forces a load, otherwise a load happens only when the cached cities
			// came from another province, and a null array also falls to that comparison.
			if (!SearchFilter.getInstance().getProvinceId().equals(""))
				if (Dictionaries.getInstance().Cities() != null && Dictionaries.getInstance().Cities().length == 0)
				{
					doload = true;
				}
				else if (Dictionaries.getInstance().LastProvinceIdForCities().equals(SearchFilter.getInstance().getProvinceId()))
				{
					doload = false;
				}
				else
				{
					doload = true;
				}
			boolean result = false;
			if (doload)
			{
				result = Services.LoadDictionary(Enumerators.Dictionary.City,
		                Services.GetDictionaryURL(Constants.SERVICES_DIC_CITIES,SearchFilter.getInstance().getProvinceId(), "", "¿En qué población?"),_context);
			}
			// The cities' province is recorded only after a successful load while the activity is
			// alive, so a failed load is tried again next time.
			if (!isFinishing())
			{
				if (result)
				{
					Dictionaries.getInstance().setLastProvinceIdForCities(SearchFilter.getInstance().getProvinceId());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!isFinishing())
			{
			}
		}
	}		

	
	private class LoadVacancies extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
        protected void onPreExecute() 
		{
        }

		@Override
		protected Boolean doInBackground(Void... args) 
		{
			boolean result = false;
			if (loadingMore)
			{
				// The page number is advanced before the request and rolled back on failure, so
				// the next scroll asks for the same page again.
				SearchFilter.getInstance().setPageNumber(SearchFilter.getInstance().getPageNumber()+1);
				result = Services.getVacancies(_context);
				if (!result)
					SearchFilter.getInstance().setPageNumber(SearchFilter.getInstance().getPageNumber()-1);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// Hiding the loader and clearing loadingMore here lets the scroll listener start the
			// next page.
			if (!isFinishing() && loadingMore)
			{
	    	    LinearLayout search_loading = (LinearLayout) findViewById(R.id.search_loading);
	    	    search_loading.setVisibility(View.GONE);
				// Cargamos los items
				if (result && VacancyItems.getInstance().getVacancies().size() > 0)
				{
					// A shallow clone of the fetched list is appended, so the adapter receives its
					// own list object rather than the one held by VacancyItems.
					VacanciesAdapter.getInstance().AddAll((ArrayList<VacancyItem>)VacancyItems.getInstance().getVacancies().clone());
					// Actualizamos los items
					VacanciesAdapter.getInstance().notifyDataSetChanged();
				}
				loadingMore=false;
			}
		}
	}
		
	private class LoadVacancy extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
        protected void onPreExecute() 
		{
			showProgressDialog(getString(R.string.msgLoading));
		}

		@Override
		protected Boolean doInBackground(Void... args) 
		{
			// On success DetailActivity is started here with PageOrigin Parrilla, and
			// onPostExecute then only hides the spinner.
			boolean result = Services.getVacancy(_context);
			if (!isFinishing() && result)
			{
				Intent intent = new Intent(_context, DetailActivity.class);
	            intent.putExtra("PageOrigin", "Parrilla");
	            startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!isFinishing())
			{
	            if (result)
	            {
	            	_spinner.Hide();
	    		}
	            else
	            {
	            	_spinner.Hide();
					// On failure the message from SearchFilter is shown, or the generic HTTP error
					// string when that message is empty.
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
