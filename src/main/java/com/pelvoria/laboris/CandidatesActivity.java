/*
 * Shows the user's candidatures as a paged list held by the shared CandidatesAdapter singleton,
 * with results fetched by Services into the InscriptionItems singleton and request state kept in
 * the InscriptionFilter singleton. Scrolling to the last row runs LoadCandidates, which advances
 * the page number and appends the next page. An OK result from the filters screen, or a Refresh
 * action in the launch intent, runs UpdateCandidates, which replaces the whole list. Tapping a row
 * stores its id and origin in SearchFilter, then LoadVacancy fetches that vacancy, makes it the
 * only entry of VacancyItems' page list and opens DetailActivity.
 */
package com.pelvoria.laboris;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.CandidatesAdapter;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.InscriptionItems;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItemPage;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;

import java.util.ArrayList;

public class CandidatesActivity extends CustomSlidingActivity 
{	
	/**
	 * Request code passed to startActivityForResult for the filters screen and matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_TEXT = 0;
	
	/**
	 * Set by the scroll listener before LoadCandidates starts and cleared in its onPostExecute, so
	 * only one next-page request runs at a time; LoadCandidates does nothing while it is false.
	 */
	boolean loadingMore = false;	
	/**
	 * Row index of the last tap, read by LoadVacancy on its worker thread to build the detail
	 * entry, so it must be assigned before that task is executed.
	 */
	int position = 0;
	
	/**
	 * Nulled in onDestroy; UpdateCandidates checks it for null and skips all screen updates once
	 * the activity is destroyed.
	 */
	TextView search_title;
	ImageView image;
	
    @Override
    public void onDestroy()
    {
        image = null;
        search_title = null;
    	CandidatesAdapter.getInstance().Destroy();
    	super.onDestroy();
    }    
    
    protected void onListItemClick(View v, int pos, long id) 
    {  
    	position = pos;

    	// Favorites put a URL here, so it is emptied before this row's position, id and origin are
    	// stored in the shared SearchFilter for the vacancy load.
    	SearchFilter.getInstance().setUrl("");
    	SearchFilter.getInstance().setPosition(pos);
    	SearchFilter.getInstance().setId(CandidatesAdapter.getInstance().getItem(pos).Id);
    	SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Candidaturas); 
        
        SearchFilter.getInstance().setTrackingPageTypeDetail(Enumerators.TrackingPageType.Detalle_Oferta_Menu);

        new LoadVacancy().execute();
    } 

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CANDIDATES;
    	
    	_layoutId = R.layout.candidates;
        _context = this;
        
        _PageName = "Candidaturas";
    	
        super.onCreate(savedInstanceState);
        
        // A Refresh started here cannot post results before search_title is assigned below,
        // because onPostExecute runs on the main thread, which is still busy in onCreate.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
        	if (b.getInt("action") == Enumerators.ActivityAction.Refresh)
        		Refresh();
        }        

        search_title = (TextView) findViewById(R.id.candidates_title);
        search_title.setText(InscriptionFilter.getInstance().getTitle());
        
        CandidatesAdapter.getInstance().setContext(this);
        ListView candidates_list = (ListView)findViewById(R.id.candidates_list);
        candidates_list.setAdapter(CandidatesAdapter.getInstance());
        
        ImageView action_activity = (ImageView)findViewById(R.id.action_activity);
        action_activity.setImageResource(R.drawable.ic_action_filter);
        action_activity.setVisibility(View.VISIBLE);
        action_activity.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(_context, CandidatesFiltersActivity.class);
				// With NO_HISTORY the filters screen is not kept on the back stack; its outcome
				// comes back through onActivityResult with REQUEST_TEXT.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("PantallaOrigen", _PageName);
				startActivityForResult(intent, REQUEST_TEXT);
			}
        });
        
        candidates_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    		@Override
    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) 
    		{
    			onListItemClick(v, pos, id);
    		}
        });
        
        candidates_list.setOnScrollListener(new AbsListView.OnScrollListener() 
        {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// For example, first=10, visible=10 and total=20 gives lastInScreen=20, equal to
				// the total, so the bottom row is showing; a page is requested only if none is
				// loading, some candidates exist and TotalRows exceeds 20.
				final int lastInScreen = firstVisibleItem + visibleItemCount;
				
				if (lastInScreen > 0 && lastInScreen == totalItemCount)
				{
					if (!loadingMore && InscriptionItems.getInstance().Candidates().size() > 0 && InscriptionItems.getInstance().TotalRows() > lastInScreen)
					{
						// The flag is raised on the main thread before the task starts, so further
						// onScroll calls while the bottom row stays visible do not start a second
						// request.
						loadingMore = true;
				        LinearLayout search_loading = (LinearLayout) findViewById(R.id.candidates_loading);
				        search_loading.setVisibility(View.VISIBLE);
				        new LoadCandidates().execute();
					}
				}
			}
        });
        
        // Toast and empty-state label reflect whatever the shared singletons already hold when the
        // screen opens.
        if (!InscriptionItems.getInstance().MessageTitle().equals(""))
        	Utils.ToastShow(_context, InscriptionItems.getInstance().MessageTitle());
        
        TextView candidates_no_results = (TextView) findViewById(R.id.candidates_no_results);
        if (CandidatesAdapter.getInstance().items != null && CandidatesAdapter.getInstance().items.size() != 0)
        	candidates_no_results.setVisibility(View.GONE);
        else
        {
        	candidates_no_results.setVisibility(View.VISIBLE);
        }
    }
        
	/**
	 * Callback received when a sub-activity started with
	 * startActivityForResult(Intent, int) exits.
	 * 
	 * @param requestCode An integer used to identify which sub-activity is returning the result.
	 * @param resultCode The result code returned by the sub-activity.
	 * @param data Passed on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the filters request is handled; any result code other than RESULT_OK leaves the
		// list unchanged.
		switch (requestCode)
		{
		case REQUEST_TEXT: // came back from the filters screen
			if (RESULT_OK == resultCode)
				Refresh();
	        break;      
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
    
    protected void Refresh()
    {
    	// The filter is cleared before the request, and the progress dialog shown here is
    	// dismissed by UpdateCandidates through _spinner.Hide.
    	InscriptionFilter.getInstance().ClearForRefresh();
    	showProgressDialog(getString(R.string.msgLoading));
    	new UpdateCandidates().execute();
    }
    
    /**
     * The Yes button reuses UpdateCandidates, so what is sent is whatever Services.getCandidates
     * builds from the current InscriptionFilter state; No only clears that state.
     */
    public void showDialogDelete()
    {
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
    	 
        alertbox.setMessage(getString(R.string.candidatesDeleteConfirm));
 
        // Set a positive button and its click listener on alert dialog
        alertbox.setPositiveButton("Sí", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface arg0, int arg1)
            {
            	new UpdateCandidates().execute();
            }
        });
 
        // Set a negative/no button and create a listener
        alertbox.setNegativeButton("No",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1)
            {
            	InscriptionFilter.getInstance().ClearForRefresh();
            }
        });
 
        // Display a alert dialog
        alertbox.show();
    }
   
    public void Back()
    {
    	finish();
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
			// Runs on a worker thread; the isFinishing check keeps DetailActivity from opening
			// after the user has left this screen.
			final boolean result = Services.getVacancy(_context);
			
			if (!isFinishing())
			{
				if (result)
		    	{
					// The page list is cleared and replaced, so it ends up holding exactly one
					// entry: the tapped candidature with its fetched detail and status.
					VacancyItems.getInstance().VacanciesPage().clear();
	                VacancyItems.getInstance().setVacanciesPage(new ArrayList<VacancyItemPage>());
	                
	                VacancyItem itm = new VacancyItem();
	                itm.VacancyId = CandidatesAdapter.getInstance().getItem(position).Id;
	                itm.Url = "";
	                itm.Title = CandidatesAdapter.getInstance().getItem(position).Title;
	                
	                VacancyItemPage itmPg = new VacancyItemPage();
	                itmPg.vac = itm;
	                itmPg.detail = VacancyItems.getInstance().getVacancy();
	                itmPg.status = CandidatesAdapter.getInstance().getItem(position).Status();
	                
	                VacancyItems.getInstance().VacanciesPage().add(itmPg);
					
					Intent intent = new Intent(_context, DetailActivity.class);
					intent.putExtra("PageOrigin", _PageName);
			    	startActivity(intent);
		    	}
			}
	    	
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!isFinishing())
			{
				_spinner.Hide();
		    	
				if (!result)
				{
					// On failure the message is taken from SearchFilter rather than
					// InscriptionItems.
					_dialog.SetMessage(SearchFilter.getInstance().getMessage());
					_dialog.show();
				}
			}
		}
	}
    
    private class LoadCandidates extends AsyncTask<Void, Void, Boolean> 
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
				// The page is advanced before the request and stepped back if it fails, e.g. page
				// 2 becomes 3 and returns to 2, so the next scroll retries the same page.
				InscriptionFilter.getInstance().setPageNumber(InscriptionFilter.getInstance().getPageNumber() + 1);
				result = Services.getCandidates(_context);
				if (!result)
					InscriptionFilter.getInstance().setPageNumber(InscriptionFilter.getInstance().getPageNumber() - 1);
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!isFinishing() && loadingMore)
			{				
				if (result)
				{
					// Rows are appended only on success with a non-empty page; the loading footer
					// is hidden and the flag cleared either way, letting a later scroll try again.
					if (InscriptionItems.getInstance().Candidates().size() > 0)
					{
						CandidatesAdapter.getInstance().AddAll(InscriptionItems.getInstance().Candidates());
						CandidatesAdapter.getInstance().notifyDataSetChanged();
					}
				}
		        
		        LinearLayout search_loading = (LinearLayout) findViewById(R.id.candidates_loading);
		        search_loading.setVisibility(View.GONE);    
		        
		        loadingMore = false;
			}
		}
    }    
    
    private class UpdateCandidates extends AsyncTask<Void, Void, Boolean> 
    {
    	@Override
		protected void onPreExecute() 
		{
    		
        }
		
		@Override
		protected Boolean doInBackground(Void... args)
		{
			// Fetches the first page from scratch, unlike LoadCandidates, which appends.
			final boolean result = Services.getCandidates(_context);
			InscriptionFilter.getInstance().ClearForRefresh(); // paging lists, not the withdrawal again
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!isFinishing() && search_title != null)
			{			
				if (result)
		    	{
					// The adapter's rows are replaced rather than appended, so a filter change or
					// deletion shows only the new result set.
					CandidatesAdapter.getInstance().items.clear();
					CandidatesAdapter.getInstance().AddAll(InscriptionItems.getInstance().Candidates());
					CandidatesAdapter.getInstance().notifyDataSetChanged();
					
		        	search_title.setText(InscriptionFilter.getInstance().getTitle());
		        	
		        	if (!InscriptionItems.getInstance().MessageTitle().equalsIgnoreCase(""))
		        		Utils.ToastShow(_context, InscriptionItems.getInstance().MessageTitle());
		        	
				    TextView candidates_no_results = (TextView) findViewById(R.id.candidates_no_results);
				    TextView candidates_subtitle = (TextView) findViewById(R.id.candidates_subtitle);

				    // The subtitle joins a fixed prefix with the filter's own subtitle and is
				    // shown only while a filter is active.
				    if (InscriptionFilter.getInstance().HasFilter()) 
				    {
				    	candidates_subtitle.setText(String.format("%s %s",getString(R.string.candidatesNoResultFilteredSubtitle), InscriptionFilter.getInstance().getSubTitle()));				    	
				    	candidates_subtitle.setVisibility(View.VISIBLE);
				    } 
				    else 
				    {
				    	candidates_subtitle.setVisibility(View.GONE);
				    }
	
				    if (CandidatesAdapter.getInstance().items != null && CandidatesAdapter.getInstance().items.size() != 0)
				    	candidates_no_results.setVisibility(View.GONE);
				    else 
				    {
					    candidates_no_results.setVisibility(View.VISIBLE);
					    
					    // The empty-state text tells a filtered empty result apart from having no
					    // candidatures at all.
					    if (InscriptionFilter.getInstance().HasFilter()) 
					    	candidates_no_results.setText(R.string.candidatesNoResultFiltered);
					    else 
					    	candidates_no_results.setText(R.string.candidatesNoResult);
					}
		    	}
				else
				{
					// Falls back to the generic action error when the service left no message.
					if (InscriptionItems.getInstance().Message().equalsIgnoreCase(""))
						_dialog.SetMessage(getString(R.string.msgActionError));
					else
						_dialog.SetMessage(InscriptionItems.getInstance().Message());
					
					_dialog.show();
				}
				
				// The spinner is hidden after both success and failure, but only while the
				// activity is still alive.
				_spinner.Hide();
			}
		}
    }
}
