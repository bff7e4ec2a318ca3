/*
 * Supplies a ListView with the stored last searches, newest first, through one shared adapter
 * instance obtained from getInstance. setContext or setHomeLastSearches must run before the list
 * is drawn: they record the context, which must be a CustomSlidingActivity, copy the list returned
 * by Utils.getLastSearches and rebuild items in reverse order. The activity's _PageName picks the
 * mode. On "home" only the last three stored searches are kept and rows use the compact layout
 * with just a title; elsewhere rows also show date and offer count. Destroy drops the items and
 * the shared instance, so the next getInstance builds a fresh one.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.LastSearch;

import java.util.ArrayList;

public class LastSearchesHomeAdapter extends BaseAdapter{
	
	/**
	 * Rows in display order, index 0 being the last stored search; replaced whole by each load and
	 * read by getCount, getItem and getView.
	 */
	public ArrayList<LastSearch> items;
	
	/**
	 * The loaders, getCount, getItem and the Add methods read and write this instance's fields
	 * rather than this, so getInstance must have run before any of them.
	 */
	private static LastSearchesHomeAdapter instance;
	private Context _Context;

	public static LastSearchesHomeAdapter getInstance()
    {
        if (instance == null)
            instance = new LastSearchesHomeAdapter();
        
        return instance;
    }
	
	public void Destroy(){
		
		this.items = null;
		instance = null;
		
	}
	
	public void setContext(Context p_Context){
		
		LastSearchesHomeAdapter.instance._Context = p_Context;
				
		CustomSlidingActivity activity = (CustomSlidingActivity)instance._Context;
		
		// clone returns Object, hence the cast; working on the copy lets subList().clear() below
		// trim without altering the list Utils holds.
		ArrayList<LastSearch> itms = (ArrayList<LastSearch>)Utils.getLastSearches(instance._Context).get().clone();
		// Escribo los items en orden invertido
		int size = itms.size();
		instance.items = new ArrayList<LastSearch>();
		if (size > 0){
			if (activity._PageName.equalsIgnoreCase("home"))
			{
				// Cojo las últimas 3
				if (size > 3){
					// Keeps only the last three stored entries: with size 5, indices 0 and 1 are
					// cleared, and the loop then adds the old 4, 3, 2 in that order.
					itms.subList(0, size-3).clear();
				}
				for(int i = itms.size() - 1; i >= 0;i--)
				{
					instance.items.add(itms.get(i));
				}
			}
			else
			{
				for(int i = size - 1; i >= 0;i--)
				{
					instance.items.add(itms.get(i));
				}
			}
		}
		
		
	}
	
	/**
	 * Same load as setContext, except that off the home page items is left empty instead of
	 * holding every search.
	 */
	public void setHomeLastSearches(Context p_Context){
		
		LastSearchesHomeAdapter.instance._Context = p_Context;
				
		CustomSlidingActivity activity = (CustomSlidingActivity)instance._Context;
		
		ArrayList<LastSearch> itms = (ArrayList<LastSearch>)Utils.getLastSearches(instance._Context).get().clone();
		// Escribo los items en orden invertido
		int size = itms.size();
		instance.items = new ArrayList<LastSearch>();
		if (size > 0){
			if (activity._PageName.equalsIgnoreCase("home"))
			{
				// Cojo las últimas 3
				if (size > 3){
					itms.subList(0, size-3).clear();
				}
				for(int i = itms.size() - 1; i >= 0;i--)
				{
					instance.items.add(itms.get(i));
				}
			}
		}
		
		
	}
	
	public int getCount() {
        // Zero when no instance or no load has run yet, so the list shows no rows instead of
        // failing.
        return instance != null && instance.items != null ? instance.items.size() : 0;
    }
	
	@Override
	public LastSearch getItem(int position) {
		// Returns null instead of throwing when position is past the end of items.
		return instance != null && instance.items != null && instance.items.size() > position ? instance.items.get(position) : null;
	}
	
	

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The getView method is responsible for creating the views (or reusing recycled views) to display items in the list. 
		// The method is called on each item of the list.
		View v = convertView;
		// A recycled view comes from this same list and page, so it already has the layout this
		// mode needs.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)instance._Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			CustomSlidingActivity activity = (CustomSlidingActivity)instance._Context;
			
			if (activity._PageName.equalsIgnoreCase("home"))
			{
				v = vi.inflate(R.layout.row_history_home, null);
			}
			else
			{
				v = vi.inflate(R.layout.row_history, null);
			}
        }
		
		// Setting all values in listview
		LastSearch o = items.get(position);
		if (o != null) {
			
			TextView history_title = null;
			TextView history_date = null;
			TextView history_total_rows = null;
			
			CustomSlidingActivity activity = (CustomSlidingActivity)instance._Context;
			
			// Home rows only look up the title; date and count stay null and the checks below skip
			// them.
			if (activity._PageName.equalsIgnoreCase("home"))
			{
				history_title = (TextView) v.findViewById(R.id.home_history_title);
			}
			else
			{
				history_title = (TextView) v.findViewById(R.id.history_title);
				history_date = (TextView) v.findViewById(R.id.history_date);
				history_total_rows = (TextView) v.findViewById(R.id.history_total_rows);
			}
			
    		if (history_title != null)
    		{
    			history_title.setText(o.getText()); 
    		}
    		if (history_date != null)
    		{
    			history_date.setText(o.Date()); 
    		}
    		if (history_total_rows != null)
    		{
    			// A count of 1 gives "1 oferta", a count of 7 gives "7 ofertas".
    			history_total_rows.setText(String.format("%s %s", o.getTotalRows(), o.getTotalRows() == 1 ? "oferta" : "ofertas")); 
    		}
			
		}

		return v;
		
	}
	
	/**
	 * Appends after the oldest row in display order; needs a loader to have created items first.
	 */
	public void Add(LastSearch p_LastSearch)
	{
		instance.items.add(p_LastSearch);
	}
	
	public void AddAll(ArrayList<LastSearch> p_LastSearches)
	{
		instance.items.addAll(p_LastSearches);
	}

}
