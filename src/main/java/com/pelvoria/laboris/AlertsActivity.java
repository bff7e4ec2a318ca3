/*
 * Lists the user's alerts through the shared AlertsAdapter singleton, loads more as the list nears
 * its end, and switches single alerts on or off. When the row one before the end comes into view
 * and AlertItems reports more total rows than are listed, loadingMore is set, the loading row
 * appears and LoadAlerts fetches the next page through AlertsActionFilter. LoadAlerts then appends
 * that page to the adapter. setAlertStatus records the tapped row and runs AlertStatus, which uses
 * AlertsActionFilter's IsProcessing flag to allow one change at a time. A successful change flips
 * the item's StatusId locally and sends a click tracking hit.
 */
package com.pelvoria.laboris;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.AlertItem;
import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.AlertsAdapter;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.at.ATParams;

public class AlertsActivity extends CustomSlidingActivity {
	
	ImageView image;
	TextView alerts_title;
	
	/**
	 * Set when a page load is triggered and cleared in LoadAlerts' onPostExecute. It stops
	 * onScroll from starting a second load, and LoadAlerts fetches nothing while it is false.
	 */
	boolean loadingMore = false;
	/**
	 * Adapter index of the alert being changed. AlertStatus reads it in both onPreExecute and
	 * onPostExecute, so it must point at the same row throughout.
	 */
	int currentPosition = 0;
	
	
	@Override
	public void onDestroy() {
		image = null;
		alerts_title = null;
		// The adapter is a singleton that onCreate gives this activity as its context, so it is
		// told to Destroy here.
		AlertsAdapter.getInstance().Destroy();
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_ALERTS;
		_layoutId = R.layout.alerts;
		_context = this;
		_PageName = "Alertas";
		super.onCreate(savedInstanceState);
		
		alerts_title = (TextView) findViewById(R.id.alerts_title);
		alerts_title.setText(getString(R.string.alertsTitle));
		
		AlertsAdapter.getInstance().setContext(this);

		ListView candidates_list = (ListView) findViewById(R.id.alerts_list);
		candidates_list.setAdapter(AlertsAdapter.getInstance());		
		candidates_list.setOnScrollListener(new AbsListView.OnScrollListener()
	    {
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) 
	        {
	        }
	  
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	        {
	            // Example: firstVisibleItem 10, visibleItemCount 9 and totalItemCount 20 give
	            // lastInScreen 19 and itemsNotShow 1, so a load is considered.
	            int lastInScreen = firstVisibleItem + visibleItemCount;
	            int itemsNotShow = totalItemCount - lastInScreen;
	            	 
	            if((lastInScreen > 0) && (itemsNotShow == 1) && !loadingMore){
	            	// lastInScreen + itemsNotShow equals totalItemCount. Loading goes on only
	            	// while TotalRows exceeds the rows already listed, which stops it after the
	            	// last page.
	            	if(AlertItems.getInstance().Alerts().size() > 0 && AlertItems.getInstance().TotalRows() > ((lastInScreen+itemsNotShow))){
	            		loadingMore = true;

		            	LinearLayout alerts_loading = (LinearLayout) findViewById(R.id.alerts_loading);
		            	alerts_loading.setVisibility(View.VISIBLE);
		            	new LoadAlerts().execute();
	            	}
	            }
	        }
	    });
		
		// A non-empty message title left in AlertItems is shown as a toast when the screen opens.
		if(!AlertItems.getInstance().MessageTitle().equals("")) Utils.ToastShow(_context, AlertItems.getInstance().MessageTitle());

		TextView alerts_no_results = (TextView) findViewById(R.id.alerts_no_results);
		// The empty-state label is decided once, from the adapter's items at creation: it is shown
		// when they are null or empty.
		if(AlertsAdapter.getInstance().items == null || AlertsAdapter.getInstance().items.size() == 0) alerts_no_results.setVisibility(View.VISIBLE);
		else alerts_no_results.setVisibility(View.GONE);
	}
	
	private class LoadAlerts extends AsyncTask<Void, Void, Boolean> {
	   	@Override
	    protected void onPreExecute() {}
	
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	
	    	boolean result = false;
	    	
	    	if(loadingMore){
	    		// a toggle leaves its step and alert id in the filter: list the next page
	    		AlertsActionFilter.getInstance().set_StepId(String.format("%d", 7));
	    		AlertsActionFilter.getInstance().setAlertId("");
	    		// The next page number comes from the rows already listed. With
	    		// SERVICES_ROW_NUMBER at 20 and 40 rows loaded, 40 / 20 + 1 asks for page 3.
	    		AlertsActionFilter.getInstance().setPageNumber(AlertsAdapter.getInstance().getCount() / Constants.SERVICES_ROW_NUMBER + 1);
	    		result = Services.getAlerts(_context);	
	    	}
	    	
	    	return result;
	    }
	     
	     @Override
	     protected void onPostExecute(final Boolean result) {	
	    	 // Rows are appended only when the call succeeded and returned alerts. Either way the
	    	 // loading row is hidden and loadingMore is cleared, so a later scroll can trigger the
	    	 // next page.
	    	 if (!isFinishing() && loadingMore) {
	    		 if(result){
	    			 if(AlertItems.getInstance().Alerts().size() > 0){
	    				 AlertsAdapter.getInstance().AddAll(AlertItems.getInstance().Alerts());
	    				 AlertsAdapter.getInstance().notifyDataSetChanged();
	    			 }
	    		 }
	    		
	    		 LinearLayout alerts_loading = (LinearLayout) findViewById(R.id.alerts_loading);
	    		 alerts_loading.setVisibility(View.GONE);	 
	    		 loadingMore = false;
		 	}
	     }
	}
	
	
	public void setAlertStatus(int position){
		// Taps are ignored while a change is in progress. The flag is set in onPreExecute and
		// cleared in onPostExecute.
		if(!AlertsActionFilter.getInstance().IsProcessing()){
			currentPosition = position;
			new AlertStatus().execute();
		}
	}
	
	
	private class AlertStatus extends AsyncTask<Void, Void, Boolean> {
		 
	   	@Override
	    protected void onPreExecute() {
	   		AlertsActionFilter.getInstance().setIsProcessing(true);
	   		
	   		AlertItem a = AlertsAdapter.getInstance().items.get(currentPosition);
	   		// The progress text follows the current state: an active alert gets the switching-off
	   		// message, an inactive one the switching-on message.
	   		String s = (a.IsActived() ? getString(R.string.alertsStatusChangingOff) : getString(R.string.alertsStatusChangingOn));

	   		showProgressDialog(s);
	   	}
	
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	 return Services.setAlertStatus(_context);
	    }       

	    @Override
	    protected void onPostExecute(final Boolean result) {	    	 
	    	if (!isFinishing()){
	    		_spinner.Hide();
	    		 
	    		AlertsActionFilter.getInstance().setIsProcessing(false);
	    		
	    		// The message starts from the service's title, or a default when that is empty. A
	    		// non-empty result message is added after ". ", so title "A" and message "B"
	    		// become "A. B".
	    		String msgTitle = AlertsActionFilter.getInstance().getMessageTitle();
	    		String msg = AlertsActionFilter.getInstance().getMessageResult();
	    		
	    		AlertItem a = AlertsAdapter.getInstance().items.get(currentPosition);
				if(result){
					if(msgTitle.equalsIgnoreCase("")) msgTitle = getString(R.string.alertsStatusChange);
					if(!msg.equalsIgnoreCase("")) msgTitle = String.format("%s. %s", msgTitle, msg);
					Utils.ToastShow(_context, msgTitle);
					
					// The click type is chosen from the state before the change. An active alert
					// then gets StatusId "1" and an inactive one "2", since %d formats the byte as
					// its decimal digits.
					if(a.IsActived()) {
						_clickType = Enumerators.TrackingClickType.Alerta_Desactivar;
						a.StatusId = String.format("%d", (byte) 1);
					}
					else {
						_clickType = Enumerators.TrackingClickType.Alerta_Activar;
						a.StatusId = String.format("%d", (byte) 2);
					}
					
					new DoTrackingAction().execute();
				}
				else{
					if(msgTitle.equalsIgnoreCase("")) msgTitle = getString(R.string.alertsStatusChangeError);
					if(!msg.equalsIgnoreCase("")) msgTitle = String.format("%s. %s", msgTitle, msg);
					_dialog.SetMessage(msgTitle);
					_dialog.show();
					// On failure the item is left unchanged and the list is redrawn.
					AlertsAdapter.getInstance().notifyDataSetChanged();
				}
		 	}
		}
	}
	
	
	/**
	 * Reads _clickType on the background thread; it is set just before execute in AlertStatus.
	 */
	public class DoTrackingAction extends AsyncTask<Void, Void, Boolean> {
	   	@Override
	    protected void onPreExecute() {}
	
	     @Override
	     protected Boolean doInBackground(Void... params) {
	    	 
	    	 Tracking.getInstance().XitiClickHit(_context, _clickType, ATParams.clicType.action);
	    	 Tracking.getInstance().GoogleAnalyticsClickHit(_context, "action", _clickType);
	    	 
	    	 return true;
	     }
	     
	     @Override
	     protected void onPostExecute(final Boolean result) {

	     }
	}

	public void Back(){
		finish();
	}
}
