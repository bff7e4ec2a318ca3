/*
 * Shows the app's stored notifications through the shared NotificationsAdapter singleton and
 * handles taps by alert type. A tap marks the item visited, saves it, and then routes it. Vacancy
 * and status-change alerts rebuild a one-entry vacancy page list and set the SearchFilter, and
 * LoadVacancy then fetches the vacancy and opens DetailActivity. Link alerts open the browser, and
 * any other type opens MessageActivity. Opening the screen clears the app's status-bar
 * notifications, and Back goes to HomeActivity when this is the only activity in its task.
 */
package com.pelvoria.laboris;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.NotificationItem;
import com.pelvoria.laboris.base.NotificationsAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItemPage;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends CustomSlidingActivity {
	
	/**
	 * Alert id of the last tapped item; LoadVacancy passes it on to DetailActivity.
	 */
	private String _alertId="";
	
	@Override
	public void onDestroy()
	{
		// The singleton adapter was given this activity as its context in onCreate, so it is torn
		// down together with the activity.
		NotificationsAdapter.getInstance().Destroy();
		super.onDestroy();			
	}
	
	protected void onListItemClick(View v, int pos, long id) {
        NotificationItem nItem = NotificationsAdapter.getInstance().getItem(pos);
        // The visited flag is saved through Utils.setNotification and the list is redrawn so the
        // new state shows at once.
        nItem.isVisited = true;
        Utils.setNotification(_context, nItem);
        _alertId = nItem.alert_id;
        NotificationsAdapter.getInstance().notifyDataSetChanged();
        
        switch (nItem.alert_type){
        	case Enumerators.NotificationType.VacancyDetail:
        	case Enumerators.NotificationType.CandidateChangeStatus:
        		// The shared page list is cleared and replaced with an empty one, so the page
        		// added below is entry 0, which LoadVacancy reads back.
        		VacancyItems.getInstance().VacanciesPage().clear();
        		VacancyItems.getInstance().setVacanciesPage(new ArrayList<VacancyItemPage>());
        		VacancyItem itm = new VacancyItem();
        		itm.VacancyId = nItem.vac;
        		itm.Url = nItem.url;
        		itm.Title= nItem.vac_title;
        		
        		VacancyItemPage itmPg = new VacancyItemPage();
        		itmPg.vac = itm;
        		// Holds whatever vacancy VacancyItems has now; LoadVacancy overwrites it after a
        		// successful fetch.
        		itmPg.detail = VacancyItems.getInstance().getVacancy();
        		// The status is copied only for change-status alerts and travels on to
        		// DetailActivity as the "status" extra.
        		if (nItem.alert_type == Enumerators.NotificationType.CandidateChangeStatus)
        			itmPg.status = nItem.status;
        		
        		VacancyItems.getInstance().VacanciesPage().add(itmPg);
        			
        		// The filter is set before LoadVacancy runs; on failure its message is what the
        		// error dialog shows.
        		SearchFilter.getInstance().setId(nItem.vac);
        		SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Notificaciones);
        		SearchFilter.getInstance().setUrl(nItem.url);
        		new LoadVacancy().execute();
        		break;        	
        	case Enumerators.NotificationType.HttpLink: //url        		
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nItem.url)));
        		break;        		
        	// Any other alert type is treated as a plain text message.
        	default://message
        		Intent intent = new Intent(_context, MessageActivity.class);
        		// NO_HISTORY drops the message screen from the back stack once the user leaves it.
        		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            	intent.putExtra("PageOrigin", _PageName);
            	intent.putExtra("message_title", nItem.alert_title);
            	intent.putExtra("message", nItem.alert);
    			startActivity(intent);

    			break;
        }
        
        
     }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_NOTIFICATIONS;
		// Layout id and page name are set before super.onCreate, so the base class has them during
		// creation.
		_layoutId = R.layout.notifications;
		
		_context = this;
		_PageName = "Notificaciones";
		super.onCreate(savedInstanceState);		
		
		NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every status-bar notification this app has posted, because they are
		// all listed here.
		mNotificationManager.cancelAll();
		
		TextView search_title = (TextView) findViewById(R.id.notifs_title);
		search_title.setText(getString(R.string.menuAccountNotifications));
		
		NotificationsAdapter.getInstance().setContext(this);
		
		final ListView notifs_list = (ListView) findViewById(R.id.notifs_list);
		notifs_list.setAdapter(NotificationsAdapter.getInstance());
		notifs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				onListItemClick(v, pos, id);
			}
		});
		
		TextView notifs_no_results = (TextView) findViewById(R.id.notifs_no_results);
		// The empty-state label is chosen once at creation: it shows when the adapter's item list
		// is null or has no entries.
		if (NotificationsAdapter.getInstance().items == null || NotificationsAdapter.getInstance().items.size() == 0) 
			notifs_no_results.setVisibility(View.VISIBLE);
		else
			notifs_no_results.setVisibility(View.GONE);
		
		_spinner.hide();
		
		new DoTracking().execute();		
	}
	
	@Override
	public void onBackPressed() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// The top running task is checked. If this is its only activity, Back would leave the app,
		// so Home is opened with CLEAR_TOP|SINGLE_TOP and this screen finishes.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0 && tasks.get(0).numActivities == 1) {
			Intent lIntent = new Intent(_context, HomeActivity.class);
            lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                             | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            _context.startActivity(lIntent);             
			finish();
		} else {
			super.onBackPressed();		
		}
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
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Notificaciones, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Notificaciones, false);
			return true;			
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
		}		
	}
	
	
	//Carga vacante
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
				boolean result=false;	
				// On success the loaded detail is read from VacancyItems.getVacancy() and stored
				// into entry 0 built in onListItemClick. DetailActivity then gets the page origin,
				// the alert id and that entry's status.
				result = Services.getVacancy(_context);
				if (!isFinishing() && result){
					((VacancyItemPage)(VacancyItems.getInstance().VacanciesPage().get(0))).detail = VacancyItems.getInstance().getVacancy();	
					
					Intent intent = new Intent(_context, DetailActivity.class);
					intent.putExtra("PageOrigin", _PageName);
					intent.putExtra("alert_id", _alertId);
					intent.putExtra("status", ((VacancyItemPage)(VacancyItems.getInstance().VacanciesPage().get(0))).status);
	            	startActivity(intent);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				if (!isFinishing()){
					// Success only hides the spinner. Failure shows the filter's message, or the
					// generic HTTP error text when that message is empty.
					if (result)
						_spinner.Hide();
					else{
						String message;
						_spinner.Hide();
						
						message = SearchFilter.getInstance().getMessage();
						if (message.equalsIgnoreCase(""))
							message = getString(R.string.msgHTTPgetError);
						
						_dialog.SetMessage(message);
						
						_dialog.show();	
					}					
				}
			}	
		}
	
}
