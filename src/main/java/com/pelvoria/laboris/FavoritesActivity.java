/*
 * Shows the user's favorite vacancies from the shared FavoritesAdapter singleton and, on opening,
 * sends Favoritos page tracking hits from a background task. Tapping a row stores its position,
 * vacancy id, URL and origin in the SearchFilter singleton, then LoadVacancy fetches the vacancy
 * through Services and opens DetailActivity, showing a fixed error message when the fetch fails.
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
import com.pelvoria.laboris.base.FavoritesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.search.SearchFilter;

public class FavoritesActivity extends CustomSlidingActivity
{			
    protected void onListItemClick(View v, int pos, long id) 
    {  
    	// Position is saved through its own favorites setter, apart from the position the
    	// candidates screen uses.
    	SearchFilter.getInstance().setPositionFavorites(pos);
    	VacancyItem vItem = FavoritesAdapter.getInstance().getItem(pos);
    	
    	SearchFilter.getInstance().setId(vItem.VacancyId);
    	SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Favoritos); 
        
    	// Unlike the candidates screen, which empties the URL, the favorite's stored URL is passed
    	// along with its id.
    	SearchFilter.getInstance().setUrl(vItem.Url);
    	
    	new LoadVacancy().execute();
    } 

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_FAVORITES;
    	
        _layoutId = R.layout.favorites;
        _context = this;
        
        _PageName = "Favoritos";
        
        super.onCreate(savedInstanceState);

        TextView search_title = (TextView)findViewById(R.id.favs_title);              
    	search_title.setText(getString(R.string.menuFavorites));
        
        FavoritesAdapter.getInstance().setContext(this);	        
        ListView favorites_list = (ListView)findViewById(R.id.favorites_list);
        favorites_list.setAdapter(FavoritesAdapter.getInstance()); 
        
        favorites_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    		@Override
    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) 
    		{
    			onListItemClick(v, pos, id);
    		}
        });
        
        TextView favs_no_results = (TextView)findViewById(R.id.favs_no_results);    
        // The empty-state label shows when the adapter's list is null or empty.
        if (FavoritesAdapter.getInstance().items != null && FavoritesAdapter.getInstance().items.size() != 0)
	    	favs_no_results.setVisibility(View.GONE);
	    else
	    {
		    favs_no_results.setVisibility(View.VISIBLE);
		}

        _spinner.hide();
        
        // Both tracking hits run on a worker thread so they do not block onCreate; the result is
        // ignored.
        new DoTracking().execute();
    }
   
	public void Back()
	{
		finish();
	}
   	
	private class DoTracking extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{
	    }
		
		@Override
		protected Boolean doInBackground(Void... args)
		{
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Favoritos, false);
	        Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Favoritos, false);
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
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
			final boolean result = Services.getVacancy(_context);
			
			// DetailActivity opens only when the fetch succeeded and the screen is not finishing.
			if (!isFinishing() && result)
	    	{					
				Intent intent = new Intent(_context, DetailActivity.class);
				intent.putExtra("PageOrigin", "Favoritos");
		    	startActivity(intent);
	    	}
	    	
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			// The spinner is hidden in both branches; only a failure adds the error dialog.
			if (!isFinishing())
			{
				if (result)
					_spinner.Hide();
				else
				{
					_spinner.Hide();
					_dialog.SetMessage("No ha sido posible obtener la información.");
					_dialog.show();
				}
			}
		}
	}
}
