/*
 * Feeds the notifications list from the notifications stored by Utils, newest first, through a
 * single shared adapter from getInstance. setContext records the context and rebuilds items by
 * reversing a copy of the stored list; it must run before the list draws. getView binds each row
 * through a view holder kept in the row's tag, choosing title and subtitle text by alert type.
 * Each row also gets a delete button that removes the notification from storage, reloads the list
 * and shows the notifs_no_results view once nothing is left, which needs the context to be an
 * Activity whose layout holds that view.
 */
package com.pelvoria.laboris.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.laboris.R;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter{
	
	public ArrayList<NotificationItem> items;
	
	private static NotificationsAdapter instance;
	
	private Context _Context;

	/**
	 * Reassigned on every getView call and read only within that call; the click listener does not
	 * use it.
	 */
	private NotificationsViewHolder holder;
	
	public class NotificationsViewHolder {
		TextView date;
		TextView title;
		TextView subtitle;
		ImageView notifications_status;
		ImageView notifications_status_action; 
	}
	

	public static NotificationsAdapter getInstance()
    {
        if (instance == null)
            instance = new NotificationsAdapter();
        
        return instance;
    }
	
	public void Destroy(){
		
		this.items = null;
		instance = null;
		
	}
	
	public void setContext(Context p_Context){
		
		NotificationsAdapter.instance._Context = p_Context;
		
		instance.items = new ArrayList<NotificationItem>();
		
		// clone returns Object, hence the cast; items is filled from this copy rather than sharing
		// the stored list.
		ArrayList<NotificationItem> itms = (ArrayList<NotificationItem>)Utils.getNotifications(instance._Context).get().clone();
		// Escribo los items en orden invertido
		int size = itms.size();
		if (size > 0){
			
			
			// Stored [A, B, C] becomes items [C, B, A].
			for(int i = size - 1; i >= 0;i--)
			{
				instance.items.add(itms.get(i));
			}
		}
		
		
	}
	
	public int getCount() {
        return instance != null && instance.items != null ? instance.items.size() : 0;
    }
	
	@Override
	public NotificationItem getItem(int position) {
		return instance != null && instance.items != null && instance.items.size() > position ? instance.items.get(position) : null;
	}
	
	

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The getView method is responsible for creating the views (or reusing recycled views) to display items in the list. 
		// The method is called on each item of the list.
		
		// La vista se crea una vez pero los datos se cargan con cada llamada a la vista.
		View v = convertView;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_notifications, null);
            // Built once per inflated row and kept as the view's tag, so recycled rows skip the
            // findViewById lookups.
            holder = new NotificationsViewHolder();
            holder.date = (TextView) v.findViewById(R.id.notifications_date);
            holder.title = (TextView) v.findViewById(R.id.notifications_title);
            holder.subtitle = (TextView) v.findViewById(R.id.notifications_subtitle);
            holder.notifications_status = (ImageView) v.findViewById(R.id.notifications_status);
            holder.notifications_status_action = (ImageView) v.findViewById(R.id.notifications_status_action); 
            
            v.setTag( holder );
		}
		else
		{
            holder = (NotificationsViewHolder) v.getTag();
		}
		

		// Setting all values in listview
		NotificationItem o = items.get(position);
		if (o != null) {
    		
    		// A null or empty date leaves the TextView unchanged, so a recycled row keeps whatever
    		// date it showed before; the title and subtitle checks below behave the same way.
    		if ((holder.date != null) && (o.date != null) && (!o.date.equals("")))
    		{
    			holder.date.setText(o.date); 
    		}
    		
    		if (holder.notifications_status != null)
    		{
    			// Image() returns suscrip_open or suscrip depending on isVisited.
    			int idResource = o.Image();
				if (idResource == 0)
					idResource = R.drawable.suscrip;
    			holder.notifications_status.setImageResource(idResource);
    		}
    		
    		if (holder.notifications_status_action != null)
        	{
    			// The position is stored on the button and read back at click time; it is set
    			// again on each bind, so a recycled button points at its current row.
    			holder.notifications_status_action.setTag(position);
    			holder.notifications_status_action.setOnClickListener(new ImageView.OnClickListener() {
    				public void onClick(View v) {
    					int iNotif = Utils.ToInteger(v.getTag().toString());
    	    			// Skips a click whose stored position is no longer within the list.
    	    			if (items.size() > iNotif)
    	    			{
    	    				// The alert_id is read before items is cleared, since clearing would
    	    				// lose the clicked item.
    	    				Utils.removeNotification(instance._Context, items.get(iNotif).alert_id);
    	    				instance.items.clear();
    	    				setContext(instance._Context); // reloads newest first
    	    				
    	    				// Tells the ListView the rows changed so it rebinds them from the
    	    				// reloaded items.
    	    				notifyDataSetChanged();
    	    				
    	    				if (instance.items.size() == 0)
							{
								Activity activity = (Activity)instance._Context;
								TextView txt = (TextView) activity.findViewById(R.id.notifs_no_results);
								txt.setVisibility(View.VISIBLE);
							}
    	    			}
    				}   
    			});   
        	}
    		
    		// VacancyDetail rows show alert as title and vac_title as subtitle; every other type
    		// shows alert_title as title and alert as subtitle.
    		switch(o.alert_type)
    		{
	    		case Enumerators.NotificationType.VacancyDetail:
					{
			    		if ((holder.title != null) && (o.alert != null) && (!o.alert.equals("")))
			    		{
			    			holder.title.setText(o.alert); 
			    		}
			    		if ((holder.subtitle != null) && (o.vac_title != null) && (!o.vac_title.equals("")))
			    		{
			    			holder.subtitle.setText(o.vac_title); 
			    		}
					}
					break;
				default:
					{
						if ((holder.title != null) && (o.alert_title != null) && (!o.alert_title.equals("")))
			    		{
			    			holder.title.setText(o.alert_title); 
			    		}
						
						if ((holder.subtitle != null) && (o.alert != null) && (!o.alert.equals("")))
			    		{
			    			holder.subtitle.setText(o.alert); 
			    		}
					}
					break;
			}
			
		}

		return v;
		
	}
	
	/**
	 * Appends after the oldest row in display order; needs setContext to have created items first.
	 */
	public void Add(NotificationItem vacancyItem)
	{
		instance.items.add(vacancyItem);
	}
	
	public void AddAll(ArrayList<NotificationItem> notifItems)
	{
		instance.items.addAll(notifItems);
	}

}
