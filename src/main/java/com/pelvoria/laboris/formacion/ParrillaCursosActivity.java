/*
 * Shows a paged list of course search results, using the shared SearchCoursesFilter, CourseItems
 * and CoursesAdapter singletons for its data. Tapping a row saves the selection in the filter and
 * runs LoadCourse, which fetches that course in the background and opens DetalleCursoActivity.
 * Scrolling near the end runs LoadCourses, which moves the filter to the next page, fetches it and
 * appends a copy of the results to the adapter. The loadingMore flag stops page loads from
 * overlapping, and a bottom bar is shown or hidden depending on whether the last row is on screen.
 */
package com.pelvoria.laboris.formacion;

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

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.CoursesAdapter;
import com.pelvoria.laboris.formacion.data.LectivaServices;

import java.util.ArrayList;

public class ParrillaCursosActivity extends CustomSlidingActivity {

	/**
	 * Set to true by the scroll listener just before LoadCourses starts, and cleared in its
	 * onPostExecute. While it is true, no other page load starts and the bottom bar is left alone.
	 */
	boolean loadingMore = false;
	/**
	 * Set and cleared within the same scroll callback around each bar visibility change, so it is
	 * only true during that change.
	 */
	boolean changingBarButtonVisibility = false;
	RelativeLayout search_bar_bottom = null;
    /**
     * Built in onCreate as "category_province" (for example "12_28") and looked up among
     * AlertItems keys by setAlertStatus.
     */
    private String _AlertKey = "";

	public void onDestroy(){
		this.search_bar_bottom = null;
        this._AlertKey = null;
		super.onDestroy();
	}
	
	/**
	 * The detail activity is started from doInBackground right after a successful fetch, not from
	 * onPostExecute. The post step only hides the spinner and reports failures.
	 */
	private class LoadCourse extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.msgLoading));
		}
	
		@Override
		protected Boolean doInBackground(Void... args) {
			boolean result = LectivaServices.getCourse(_context);
			// The detail screen opens only when the fetch succeeded and this activity is not
			// finishing.
			if (!isFinishing() && result) {
				Intent intent = new Intent(_context, DetalleCursoActivity.class);
				intent.putExtra("PageOrigin", _PageName);
				startActivity(intent);
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {
				_spinner.Hide();
	
				if (!result) {
					// An empty message from CourseItems falls back to the generic HTTP error
					// string before the dialog is shown.
					String message = CourseItems.getInstance().getMessage();
					if (message.equalsIgnoreCase("")) {
						message = getString(R.string.msgHTTPgetError);
					}
		
					_dialog.SetMessage(message);
					_dialog.show();
				}
			}
		}
	}

	/**
	 * Does work only while loadingMore is true. Otherwise doInBackground returns false and
	 * onPostExecute does nothing.
	 */
	private class LoadCourses extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
		}
	
		@Override
		protected Boolean doInBackground(Void... args) {
			boolean result = false;
	
			if(loadingMore) {	
				// Search new results
				SearchCoursesFilter.getInstance().setPageNumber(SearchCoursesFilter.getInstance().getPageNumber()+1);
				result = LectivaServices.getCourses(_context);
				if (!result)
					SearchCoursesFilter.getInstance().setPageNumber(SearchCoursesFilter.getInstance().getPageNumber()-1);
			} 
			
			return result;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {
				if (loadingMore) {
					// Results are appended only on success with a non-empty list. A clone is
					// added, so the adapter gets its own list object rather than the one
					// CourseItems holds.
					if(result && CourseItems.getInstance().getCourses().size()>0) {
						CoursesAdapter.getInstance().AddAll((ArrayList<CourseItem>)CourseItems.getInstance().getCourses().clone());
		    			CoursesAdapter.getInstance().notifyDataSetChanged();
					}
					 
					LinearLayout search_loading = (LinearLayout)findViewById(R.id.formacion_search_loading);
					search_loading.setVisibility(View.GONE);
				    
				    // Cleared whether or not the fetch succeeded, so scrolling can start a new
				    // load either way.
				    loadingMore = false;
				}
			}
		}
	}
	
	/**
	 * Saves the tapped row's position, id, url and the Parrilla origin in the shared filter, then
	 * starts LoadCourse.
	 */
	protected void onListItemClick(View v, int pos, long id) {

		SearchCoursesFilter.getInstance().setPosition( pos );	
	   
		CourseItem vItem = CoursesAdapter.getInstance().getItem( pos );
		
		SearchCoursesFilter.getInstance().setId(vItem.id);
		SearchCoursesFilter.getInstance().setInnerOriginId( Enumerators.InnerOrigin.Parrilla );
		
		SearchCoursesFilter.getInstance().setUrl(vItem.url);
	
		new LoadCourse().execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_COURSES_SEARCH;
		_layoutId =  R.layout.formacion_search;

		_context = this;
		this._PageName = "Parrilla cursos";

		super.onCreate(savedInstanceState);
		
		RelativeLayout r = (RelativeLayout) findViewById(R.id.formacion_search_header);
		
		if (r != null) {
			r.setBackgroundResource(R.layout.formacion_bg_bar_menu);
		}

		TextView title = (TextView) findViewById(R.id.menu_title);
		title.setText(R.string.formacion_app_name);

		TextView search_title = (TextView) findViewById(R.id.formacion_search_title);
		search_title.setText(SearchCoursesFilter.getInstance().getLastSearchTitle());

		// The adapter gets this activity as its context before the list is bound to it.
		CoursesAdapter.getInstance(true).setContext(this);

		final ListView search_list = (ListView)findViewById(R.id.formacion_search_list);
		search_list.setAdapter(CoursesAdapter.getInstance());
		
		this._AlertKey = String.format("%s_%s", SearchCoursesFilter.getInstance().getCategoryId(), SearchCoursesFilter.getInstance().getProvinceId());
		
		this.search_bar_bottom = (RelativeLayout)findViewById(R.id.formacion_search_bar_bottom);
		
		Button formacion_search_action_more_courses = (Button)findViewById(R.id.formacion_search_action_more_courses);
		formacion_search_action_more_courses.setText(Html.fromHtml(getString(R.string.formacion_searchMoreCourses)));
		formacion_search_action_more_courses.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Intent lIntent = new Intent(_context, BuscarCursosActivity.class);
					// If BuscarCursosActivity is already in the back stack, the activities above
					// it, this one included, are finished and the existing instance receives the
					// intent.
					lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					_context.startActivity(lIntent);
				}
			}
		);
		
		ImageView action_share = (ImageView)findViewById(R.id.action_share);
		action_share.setVisibility(View.VISIBLE);
		action_share.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);	
						
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentFormacionTitle));
					StringBuilder strShareContent = new StringBuilder();
					sendIntent.setType("text/plain");
					strShareContent.append(getResources().getText(R.string.shareContentFormacionHome));
					// The shared text is the home text, then a blank line, then the current search
					// URL.
					strShareContent.append(String.format("\n\n%s", SearchCoursesFilter.getInstance().getSearchURL()));
		
					sendIntent.putExtra(Intent.EXTRA_TEXT,strShareContent.toString());	    
					startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));
					
					// The tracking type is stored in the shared field before DoTrackingAction
					// runs.
					_clickType = Enumerators.TrackingClickType.Compartir_Busqueda_Formacion;
					new DoTrackingAction().execute();
				}
			}
		);
		
		ImageView action_activity = (ImageView)findViewById(R.id.action_activity);
		action_activity.setVisibility(View.VISIBLE);
		action_activity.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					
		    		_clickType = Enumerators.TrackingClickType.Filtrar_Busqueda_Cursos;
		      		new DoTrackingAction().execute();
		    		
					Intent intent = new Intent(_context, FiltrarCursosActivity.class);
					intent.putExtra("PantallaOrigen", _PageName);
					startActivity(intent);
				}
			}
		);
		
		search_list.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
					onListItemClick(v, pos, id);
				}			
			}
		);

		search_list.setOnScrollListener(
			new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
			
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {					
					// lastInScreen plus itemsNotShow equals totalItemCount. For example, first 10
					// plus 8 visible gives 18; with a total of 19, itemsNotShow is 1. A load then
					// starts only if the server reports more than 19 rows.
					int lastInScreen = firstVisibleItem + visibleItemCount;					
					int itemsNotShow = (totalItemCount - lastInScreen);
					
					if(lastInScreen > 0 && itemsNotShow <= 1 && !loadingMore && CourseItems.getInstance().getCourses().size() > 0
						&& (CourseItems.getInstance().getTotalRows() > (lastInScreen + itemsNotShow))){
				        
						loadingMore = true;
		
				        LinearLayout search_loading = (LinearLayout)findViewById(R.id.formacion_search_loading);
				        search_loading.setVisibility(View.VISIBLE);
						
						new LoadCourses().execute();
					}
					// The bar is shown when the last row is visible and the list holds exactly the
					// total rows the server reports. It is hidden when more than one row lies
					// below and more rows remain. With exactly one row below, neither branch runs
					// and the bar keeps its state.
					if(itemsNotShow == 0 && !loadingMore && !changingBarButtonVisibility && CourseItems.getInstance().getCourses().size() > 0
						&& CourseItems.getInstance().getTotalRows() == (lastInScreen)) {
						changingBarButtonVisibility = true;
						if(search_bar_bottom.getVisibility() == View.GONE) {
							search_bar_bottom.setVisibility(View.VISIBLE);
						}
						changingBarButtonVisibility = false;
					} else if (itemsNotShow > 1 && !loadingMore && !changingBarButtonVisibility && CourseItems.getInstance().getCourses().size() > 0
							&& CourseItems.getInstance().getTotalRows() > (lastInScreen)) {
						changingBarButtonVisibility = true;
						if(search_bar_bottom.getVisibility() == View.VISIBLE) {
							search_bar_bottom.setVisibility(View.GONE);
						}
						changingBarButtonVisibility = false;
					}
				}
			}
		);

		TextView search_subtitle = (TextView) findViewById(R.id.formacion_search_subtitle);
		
		// The subtitle is hidden when the grid message is empty, and shown with that text
		// otherwise.
		if (CourseItems.getInstance().getMessageGrid().equals("")) {
			search_subtitle.setVisibility(View.GONE);
		} else {
			search_subtitle.setText(CourseItems.getInstance().getMessageGrid());
			search_subtitle.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Uses the "on" icon when the key built from the category and province ids is already among
     * the stored alert keys, and the plain icon otherwise.
     */
    protected void setAlertStatus(){
        ImageView action_alertadd = (ImageView) findViewById(R.id.action_alertadd);
        
        int idResource = R.drawable.action_alertadd;
        
        if (AlertItems.getInstance().Keys().contains(_AlertKey)) {
        	idResource = R.drawable.action_alertadd_on;
        }
        
        action_alertadd.setImageResource(idResource);
    }

    /**
     * Closes this screen by finishing the activity.
     */
    public void Back(){
    	this.finish();
	}
}
