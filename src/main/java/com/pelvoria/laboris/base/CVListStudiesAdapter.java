/*
 * Feeds a list view with one row per study from the shared CV record, showing the study's date
 * range and name. A single static adapter works on a shallow clone of CVList's study list, taken
 * when it is created or on getInstance(true), so removing rows here leaves CVList's own list as it
 * was. It also records the current filter step. setContext must be called before rows are drawn,
 * because getView inflates with that context and the remove button casts it to CVListActivity to
 * refresh. Destroy drops the instance so the next getInstance builds a new one.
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

public class CVListStudiesAdapter extends BaseAdapter {
	private static CVListStudiesAdapter instance;
	private Context _Context;
	public ArrayList<CVStudy> items;
	public int Step = 0;
	
	public static CVListStudiesAdapter getInstance() {
		if(instance == null) {
			instance = new CVListStudiesAdapter();
			instance.items = (ArrayList<CVStudy>)CVList.getInstance().CVStudies().clone(); 
			instance.Step = CVFilter.getInstance().getStepId();
		}
		return instance;
	}
	
	public static CVListStudiesAdapter getInstance(boolean clear) {
		if(instance == null) {
			instance = new CVListStudiesAdapter();
			instance.items = (ArrayList<CVStudy>)CVList.getInstance().CVStudies().clone(); 
			instance.Step = CVFilter.getInstance().getStepId();
		} else if(clear) {
			instance.items.clear();
			instance.items = (ArrayList<CVStudy>)CVList.getInstance().CVStudies().clone();
			instance.Step = CVFilter.getInstance().getStepId();
		}
		return instance;
	}
	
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

    public CVStudy getItem(int position) {
    	// Returns null for positions past the end instead of throwing; a negative position still
    	// reaches get and throws.
    	return (instance.items != null? (instance.items.size() > position? instance.items.get(position): null): null);
    }

    public long getItemId(int position) { return 0; }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater
                    .from(instance._Context)
                    .inflate(R.layout.row_cv, null);

        CVStudy row = instance.items.get(position);
        if (row != null)
        {
    		CVStudy h = instance.items.get(position);
        	TextView text_title = ((TextView)(convertView.findViewById(R.id.cv_title)));   
        	// An empty end month marks an ongoing study, shown as "actualidad" instead of an end
        	// date. For example, a study with a start date and no end month renders as the
        	// formatted start, then " - actualidad".
        	text_title.setText(String.format("%s - %s", Utils.getMonthYearDate(h.InitDateYear, h.InitDateMonth), h.EndDateMonth.equalsIgnoreCase("")? "actualidad": Utils.getMonthYearDate(h.EndDateYear, h.EndDateMonth)));	    			
    			
    		TextView text_subtitle = ((TextView)(convertView.findViewById(R.id.cv_subtitle)));
    		text_subtitle.setText(h.Study);
        	
        	ImageView ctrl_status_action = (ImageView)convertView.findViewById(R.id.cv_status_action);
        	if(ctrl_status_action != null) {
        		// The tag carries the row position, which onClick reads back to choose the study
        		// to delete. getView sets it on every draw, so a reused view gets its new
        		// position.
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
    
    public void Add(CVStudy p_CVItem) {
		instance.items.add(p_CVItem);
	}
	
    public void AddAll(ArrayList<CVStudy> p_CVItems) {
		instance.items.addAll(p_CVItems);
	}
}
