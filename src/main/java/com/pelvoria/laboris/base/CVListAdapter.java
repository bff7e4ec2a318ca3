/*
 * Keeps one shared adapter that lists a copy of CVList's items as rows of the CV list screen.
 * getInstance makes the copy on first use and getInstance(true) replaces it. setContext must be
 * called first, because getView inflates rows from the stored context and the remove icon casts it
 * to CVListActivity. The row's text follows the CV type selected in CVFilter. Tapping a row's
 * status icon removes that item from the copy and asks the activity to refresh.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.laboris.CVListActivity;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.CVFilter;

import java.util.ArrayList;

public class CVListAdapter extends BaseAdapter {
	/**
	 * Members read and write through this field rather than through this, so work with the object
	 * getInstance returns.
	 */
	private static CVListAdapter instance;
	private Context _Context;
	public ArrayList<CVItem> items;
	/**
	 * Step id CVFilter held when the list was last copied from CVList.
	 */
	public int Step = 0;
	
	public static CVListAdapter getInstance() {
		if(instance == null) {
			instance = new CVListAdapter();
			instance.items = (ArrayList<CVItem>)CVList.getInstance().CVItems().clone(); 
			instance.Step = CVFilter.getInstance().getStepId();
		}
		return instance;
	}
	
	/**
	 * With clear false an existing instance comes back unchanged; with true its items are replaced
	 * by a new copy of CVList's list and Step is read again, so items added through Add or removed
	 * by the icon are lost.
	 */
	public static CVListAdapter getInstance(boolean clear) {
		if(instance == null) {
			instance = new CVListAdapter();
			instance.items = (ArrayList<CVItem>)CVList.getInstance().CVItems().clone(); 
			instance.Step = CVFilter.getInstance().getStepId();
		} else if(clear) {
			instance.items.clear();
			instance.items = (ArrayList<CVItem>)CVList.getInstance().CVItems().clone();
			instance.Step = CVFilter.getInstance().getStepId();
		}
		return instance;
	}
	
	/**
	 * Drops the shared instance, so the next getInstance call copies CVList again.
	 */
	public void Destroy() {
		instance.items = null;
		instance  = null;
	}	
		
	public void setContext(Context p_Context) {
		instance._Context = p_Context;
	}
	
	public int getCount() { 
    	return instance != null && instance.items != null? instance.items.size(): 0; 
    }

    public CVItem getItem(int position) {
    	// Returns null instead of throwing when position is past the end, e.g. position 3 with 3
    	// items.
    	return (instance.items != null? (instance.items.size() > position? instance.items.get(position): null): null);
    }

    public long getItemId(int position) { return 0; }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater
                    .from(instance._Context)
                    .inflate(R.layout.row_cv, null);

        CVItem row = instance.items.get(position);
        if (row != null)
        {        	
        	TextView text_title = null;   
        	TextView text_subtitle = null;
        	
        	// Driving licences and vehicles show only the value as title
        	switch(CVFilter.getInstance().CVType()) {
        		case Enumerators.MobileUserActions.CV_DrivingLicense:
	    		case Enumerators.MobileUserActions.CV_Vehicle:
	    			text_title = ((TextView)(convertView.findViewById(R.id.cv_title)));
	    			text_title.setText(instance.items.get(position).value);
	    			break;
	    		default:
	    			text_title = ((TextView)(convertView.findViewById(R.id.cv_title)));
	    			text_title.setText(instance.items.get(position).key);	    			
	    			text_subtitle = ((TextView)(convertView.findViewById(R.id.cv_subtitle)));
	    			text_subtitle.setText(instance.items.get(position).value);
	    			break; 
        	} 
        	
        	ImageView ctrl_status_action = (ImageView)convertView.findViewById(R.id.cv_status_action);
        	if(ctrl_status_action != null) {
        		// The position is stored on the icon at every bind, so an icon in a recycled row
        		// removes the item the row now shows.
        		ctrl_status_action.setTag(position);
	            ctrl_status_action.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				instance.items.remove(Utils.ToInteger(v.getTag().toString()));
	    				((CVListActivity)instance._Context).Refresh();
	    			}
	    		});
        	}            
        }
        return convertView;
    }
    
    public void Add(CVItem p_CVItem) {
		instance.items.add(p_CVItem);
	}
	
    public void AddAll(ArrayList<CVItem> p_CVItems) {
		instance.items.addAll(p_CVItems);
	}
}
