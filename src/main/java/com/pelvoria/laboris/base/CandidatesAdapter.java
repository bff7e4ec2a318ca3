/*
 * Keeps one shared adapter over a copy of the candidate matches from InscriptionItems and draws
 * each as a row. The row shows the match date, status text and colour, a status image, the title
 * and the company. getBackItemId and getNextItemId step one row back or forward for callers that
 * page through records. They also record the new position in InscriptionFilter. The row's action
 * icon loads that match's ids into InscriptionFilter and then opens the activity's delete dialog,
 * so the filter must be filled before the dialog reads it.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.laboris.CandidatesActivity;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.InscriptionFilter;

import java.util.ArrayList;

public class CandidatesAdapter extends BaseAdapter {
	private static CandidatesAdapter instance;
	private Context _Context;
	public ArrayList<MatchView> items;
	/**
	 * Single holder field reassigned on each getView call; the holder kept in each row's tag is
	 * what survives between binds.
	 */
	private CandidatesViewHolder holder;
	
	public static CandidatesAdapter getInstance() {
		if(instance == null) {
			instance = new CandidatesAdapter();
			instance.items = (ArrayList<MatchView>)InscriptionItems.getInstance().Candidates().clone(); 
		}
		return instance;
	}
	
	/**
	 * Safe to call twice: the null check makes a second call do nothing.
	 */
	public void Destroy() {
		if(instance != null) {
			instance.items = null;
			instance  = null;
		}
	}	
		
	public void setContext(Context p_Context) {
		// Sets this object's field while getView reads instance._Context, so call it on the object
		// getInstance returns.
		_Context = p_Context;
	}
	
	public int getCount() { 
    	return instance != null && instance.items != null? instance.items.size(): 0; 
    }
	
	/**
	 * Moves one row up and stores that position in InscriptionFilter; e.g. position 0 becomes -1,
	 * so "" is returned and the filter is left unchanged.
	 */
	public String getBackItemId(int position) {
		String itemId = "";
		position -=1;
    	if(instance.items != null && position >=0) { 
        	 InscriptionFilter.getInstance().setPosition(position);
     		itemId = instance.items.get(position).Id;
    	} 
    	return itemId;
    }
     
	/**
	 * Moves one row down; with 3 items, position 2 becomes 3, which is not below the size, so ""
	 * is returned and the filter position is not touched.
	 */
	public String getNextItemId(int position) {
		String itemId = "";
		position +=1;
    	if(instance.items != null && instance.items.size() > position) {
    		InscriptionFilter.getInstance().setPosition(position);
    		itemId = instance.items.get(position).Id;
    	} 
    	return itemId;
    }	
    
    public MatchView getItem(int position) {
    	return (instance.items != null? (instance.items.size() > position? instance.items.get(position): null): null);
    }

    public long getItemId(int position) { return 0; }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row looks up its child views once and keeps them in a holder stored as the view's
        // tag; a recycled row reuses that holder.
        if(v == null) {
            LayoutInflater li = (LayoutInflater)instance._Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.row_candidate, null);
            holder = new CandidatesViewHolder();
            holder.date_renew = (TextView)v.findViewById(R.id.candidate_date_renew);
            holder.title = (TextView)v.findViewById(R.id.candidate_title);
            holder.company = (TextView)v.findViewById(R.id.candidate_company);
            holder.candidate_status_text = (TextView)v.findViewById(R.id.candidate_status_text);
        	holder.candidate_status = (ImageView)v.findViewById(R.id.candidate_status);
        	holder.candidate_status_action = (ImageView)v.findViewById(R.id.candidate_status_action);
            v.setTag(holder);
        }else { 
        	holder = (CandidatesViewHolder)v.getTag();
        }
	

        MatchView o = instance.items.get(position);
        if (o == null) return v;
        if (holder.date_renew != null) {
        	holder.date_renew.setText(o.MatchDate);
        }
        if (holder.candidate_status_text != null) {
        	holder.candidate_status_text.setText(o.Status());
        	holder.candidate_status_text.setTextColor(instance._Context.getResources().getColor(o.StatusColor()));
        }
        if (holder.candidate_status != null) {
        	// An Image value of 0 means no status image, so the next-item arrow is shown instead.
        	int idResource = o.Image();
        	if(idResource == 0) {
        		idResource =  R.drawable.navigation_next_item;
        	}
        	holder.candidate_status.setImageResource(idResource);
        }
        if (holder.candidate_status_action != null) {
			holder.candidate_status_action.setTag(position);
			holder.candidate_status_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MatchView m = instance.items.get(Utils.ToInteger(v.getTag().toString()));
					
					// The filter is reset first so values from an earlier search don't leak in;
					// then the step, vacancy id and page origin of the tapped match are set before
					// the dialog opens.
					InscriptionFilter.getInstance().ClearForRefresh();
					InscriptionFilter.getInstance().set_StepId("4");
					InscriptionFilter.getInstance().setVacancyId(m.Id);
					InscriptionFilter.getInstance().set_PageOriginId(m.CandidatureTypeId);
					
					((CandidatesActivity)instance._Context).showDialogDelete();
				}
			});
        }
        if (holder.title != null) {
        	holder.title.setText(o.Title);
        }
        
        if (holder.company != null) {
        	holder.company.setText(o.Company);
        }
        
        return v;
    }
    
    public void Add(MatchView vacancyItem) {
		instance.items.add(vacancyItem);
	}
    
    public void AddAll(ArrayList<MatchView> vacancyItems) {
		instance.items.addAll(vacancyItems);
	}

	public class CandidatesViewHolder {
    	TextView date_renew;
    	TextView candidate_status_text;
    	TextView title;
    	TextView company;
    	ImageView candidate_status;
    	ImageView candidate_status_action;
    }   
}
