/*
 * Shows and saves one section of the user's CV (studies, work experience, languages, computer
 * skills, driving licences or vehicles), picked by the CVType stored in the shared CVFilter
 * singleton. onCreate binds that type's singleton adapter to the list, shows the empty panel when
 * there are no rows, and starts a tracking task. The add controls and row clicks open
 * CVFormActivity for a result, and on RESULT_OK Refresh re-notifies the same adapter. Save turns
 * the adapter's items into one delimited string, stores it on CVFilter and runs DoSave, which
 * calls Services.getCVList off the UI thread and then either closes with RESULT_OK or shows an
 * error dialog.
 */
package com.pelvoria.laboris;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.CV;
import com.pelvoria.laboris.base.CVList;
import com.pelvoria.laboris.base.CVListAdapter;
import com.pelvoria.laboris.base.CVListJobsAdapter;
import com.pelvoria.laboris.base.CVListStudiesAdapter;
import com.pelvoria.laboris.base.CVStudy;
import com.pelvoria.laboris.base.CVWorkExperience;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.SearchFilter;

import java.net.URLEncoder;

public class CVListActivity extends ActivityBase {
	/**
	 * Request code used for every CVFormActivity launch from this screen; onActivityResult only
	 * reacts to this code.
	 */
	private static final int REQUEST_TEXT = 0;
	
	public CVListActivity() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so they are already set when the base
		// class's onCreate runs.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CV_LIST;
		super._setDefaultTheme = false;
		super._PageName = "CVList";
		super._context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cv_list);
			
		// setFinishOnTouchOutside only exists from API level 11, so the guard keeps older devices
		// from calling it; with false, a touch outside the window does not close the screen.
		if (Build.VERSION.SDK_INT >= 11) {
			this.setFinishOnTouchOutside(false); 
		}
		
		TextView cv_list_text = (TextView) findViewById(R.id.cv_list_text);
		LinearLayout cv_list_no_results = (LinearLayout) findViewById(R.id.cv_list_no_results);
		TextView cv_list_no_results_text = (TextView) findViewById(R.id.cv_list_no_results_text);

		Button cv_list_btn_cancel = (Button) findViewById(R.id.cv_list_btn_cancel);
		cv_list_btn_cancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button cv_list_btn_save = (Button) findViewById(R.id.cv_list_btn_save);
		cv_list_btn_save.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Each case reads the type, calls getInstance(true), then writes the same type
				// back with a step id one higher (4→5, 6→7, 8→9, 10→11, 21→22, 23→24). The type is
				// written back explicitly, so the branch keeps it whatever getInstance(true) does
				// to the filter. Any other type makes Save do nothing.
				switch (CVFilter.getInstance().CVType()) {
				case 4:		// Estudios
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(4);
					CVFilter.getInstance().set_StepId(5);	// Step_Studies
					SetFilterItemsIdsAndSave();
					break;
				case 6:		// Experiencias Laborales
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(6);
					CVFilter.getInstance().set_StepId(7);	// Step_ExpJobs
					SetFilterItemsIdsAndSave();
					break;
				case 8:		// Idiomas
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(8);
					CVFilter.getInstance().set_StepId(9);	// Step_Language
					SetFilterItemsIdsAndSave();
					break;
				case 10:	// Informática
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(10);
					CVFilter.getInstance().set_StepId(11);
					SetFilterItemsIdsAndSave();
					break;
				case 21:	// Carné de Conducir
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(21);
					CVFilter.getInstance().set_StepId(22);	// Step_DrivingLicences
					SetFilterItemsIdsAndSave();
					break;
				case 23:	// Vehículos
					CVFilter.getInstance(true);
					CVFilter.getInstance().CVType(23);
					CVFilter.getInstance().set_StepId(24);
					SetFilterItemsIdsAndSave();
					break;
				}
			}

			// Builds the ItemId string for the current type, stores it on the filter, and starts
			// DoSave only when the rules at the end of this method allow it.
			private void SetFilterItemsIdsAndSave() {
				StringBuilder strItms = new StringBuilder();
				CVStudy cvst;
				CheckBox cv_list_studies_cb;
				CheckBox cv_list_ExpLab_cb;

				switch (CVFilter.getInstance().CVType()) {
				case 4:		// Estudios
					cv_list_studies_cb = (CheckBox) findViewById(R.id.cv_list_studies_cb);
					// With no studies and the checkbox unticked, the string stays empty. Because
					// type 4 is below 8, no save is started and the screen stays open.
					if (CVListStudiesAdapter.getInstance().isEmpty() && !cv_list_studies_cb.isChecked()) {
						break;
					}
					
					// A size of 0 here means the checkbox was ticked, so the string is just "0".
					// Otherwise it starts with "1" and one "|" record follows per study. Two
					// studies give "1|rec1|rec2", where each record has twelve fields joined by
					// "[]".
					if (CVListStudiesAdapter.getInstance().items.size() == 0) {
						strItms.append("0");
					} else {
						strItms.append("1");
					}					
					for (int i = 0; i < CVListStudiesAdapter.getInstance().items.size(); i++) {
						cvst = CVListStudiesAdapter.getInstance().items.get(i);
						// Free-text fields go through URLEncoder.encode, which escapes "|", "["
						// and "]", so user text cannot break the record or field separators.
						// Numeric ids are written as they are.
						strItms.append(String.format("|%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s", cvst.Id, cvst.StudyLevelId, cvst.StudyId, 
								URLEncoder.encode(cvst.Study), URLEncoder.encode(cvst.Center), 
								cvst.CountryId, cvst.ProvinceId,
								cvst.InitDateYear, cvst.InitDateMonth,
								cvst.EndDateYear, cvst.EndDateMonth, URLEncoder.encode(cvst.Details)));
					}				
					break;
				case 6:		// Experiencias Laborales
					cv_list_ExpLab_cb = (CheckBox) findViewById(R.id.cv_list_ExpLab_cb);
					// Same rule as studies: no items and an unticked checkbox leave the string
					// empty, so nothing is saved.
					if (CVListJobsAdapter.getInstance().isEmpty() && !cv_list_ExpLab_cb.isChecked()) {
						break;
					}

					if (CVListJobsAdapter.getInstance().items.size() == 0) {
						strItms.append("0");
					} else {
						strItms.append("1");
					}					
					for (int i = 0; i < CVListJobsAdapter.getInstance().items.size(); i++) {
						// Each job record has twelve "[]"-separated fields. The field order
						// differs from the study record, with Company, JobTitle and Description
						// URL-encoded.
						strItms.append(String.format("|%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s[]%s",
								CVListJobsAdapter.getInstance().items.get(i).Id, URLEncoder.encode(CVListJobsAdapter.getInstance().items.get(i).Company),
								URLEncoder.encode(CVListJobsAdapter.getInstance().items.get(i).JobTitle), URLEncoder.encode(CVListJobsAdapter.getInstance().items.get(i).Description),
								CVListJobsAdapter.getInstance().items.get(i).CategoryId, CVListJobsAdapter.getInstance().items.get(i).SubcategoryId,
								CVListJobsAdapter.getInstance().items.get(i).CountryId, CVListJobsAdapter.getInstance().items.get(i).ProvinceId,
								CVListJobsAdapter.getInstance().items.get(i).InitDateYear, CVListJobsAdapter.getInstance().items.get(i).InitDateMonth,
								CVListJobsAdapter.getInstance().items.get(i).EndDateYear, CVListJobsAdapter.getInstance().items.get(i).EndDateMonth));
					}				
					break;
				case 8:		// Idiomas
				case 10:	// Informática
					// Languages and computer skills become "keyid-valueid" pairs joined by "|",
					// with no leading flag. Items (3,2) and (5,1) give "3-2|5-1", and an empty
					// list gives "".
					if (!CVListAdapter.getInstance().isEmpty()) {
						for (int i = 0; i < CVListAdapter.getInstance().items.size(); i++) {
							if (strItms.length() == 0) {
								strItms.append(String.format("%s-%s", 
										CVListAdapter.getInstance().items.get(i).keyid, CVListAdapter.getInstance().items.get(i).valueid));
							} else {
								strItms.append(String.format("|%s-%s",  
										CVListAdapter.getInstance().items.get(i).keyid, CVListAdapter.getInstance().items.get(i).valueid));
							}
						}
					}				
					break;
				case 21:	// Carné de Conducir
				case 23:	// Vehículos
					// Driving licences and vehicles send only each item's key, joined by "|". Keys
					// A and B give "A|B".
					if (!CVListAdapter.getInstance().isEmpty()) {
						for (int i = 0; i < CVListAdapter.getInstance().items.size(); i++) {
							if (strItms.length() == 0) {
								strItms.append(CVListAdapter.getInstance().items.get(i).key);
							} else {
								strItms.append(String.format("|%s",  CVListAdapter.getInstance().items.get(i).key));
							}
						}
					}
					break;
				}
				// The filter's ItemId is set before the save task starts. For types 4 and 6 it is
				// set even when empty and no save follows.
				CVFilter.getInstance().setItemId(strItms.toString());
				
				// For types 8, 10, 21 and 23, an empty string still saves, so removing every item
				// clears that section. For types 4 and 6, an empty string (no items, checkbox off)
				// skips the save.
				if (strItms.length() > 0 || CVFilter.getInstance().CVType() >= 8) {
					new DoSave().execute();
				}
			}
		});

		// The icon and the panel below both open the form with no "id" extra, which is the add
		// path. Row clicks add an "id" to edit an entry.
		ImageView cv_list_add = (ImageView) findViewById(R.id.cv_list_add);
		cv_list_add.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, CVFormActivity.class);				
				intent.addFlags(0x40000000); 
				// The form gets this screen's page name under "PantallaOrigen" as its origin.
				intent.putExtra("PantallaOrigen", _PageName);
				startActivityForResult(intent, REQUEST_TEXT);		
			}
		});

		LinearLayout cv_list_add_pnl = (LinearLayout) findViewById(R.id.cv_list_add_pnl);
		cv_list_add_pnl.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, CVFormActivity.class);				
				intent.addFlags(0x40000000); 
				intent.putExtra("PantallaOrigen", _PageName);
				startActivityForResult(intent, REQUEST_TEXT);		
			}
		});
		
		ListView cv_list_grid = (ListView) findViewById(R.id.cv_list_grid);				
		switch (CVFilter.getInstance().CVType()) {
		case 4:		// Estudios
			cv_list_text.setText(getString(R.string.cvListTitleStudy));
			// getInstance(true) is called on the adapter singleton and given this activity as
			// context before the list is bound. Refresh later uses the same instance through
			// getInstance().
			CVListStudiesAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListStudiesAdapter.getInstance());
			
			// When there are no rows, the empty panel and the "no studies" checkbox appear,
			// pre-ticked when the CV's HasSt value equals "2".
			if (CVListStudiesAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);

				CheckBox cv_list_studies_cb = (CheckBox) findViewById(R.id.cv_list_studies_cb);
				cv_list_studies_cb.setChecked(CV.getInstance().HasSt().equals("2"));
				cv_list_studies_cb.setVisibility(View.VISIBLE);
			}
		   
		    // Only the studies and work experience lists get a row click handler. Rows in the
		    // other four types have no edit action.
		    cv_list_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
		    	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		    		onListItemClick(v, pos, id);
		    	}
		    });
		    
		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Estudios).execute();
			break;
		case 6:		// Experiencias Laborales
			cv_list_text.setText(getString(R.string.cvListTitleJobExperiences));
			CVListJobsAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListJobsAdapter.getInstance());
			
			if (CVListJobsAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);

				CheckBox cv_list_ExpLab_cb = (CheckBox) findViewById(R.id.cv_list_ExpLab_cb);
				// Same pattern as studies, but the checkbox is pre-ticked from the CV's HasExp
				// value.
				cv_list_ExpLab_cb.setChecked(CV.getInstance().HasExp().equals("2"));
				cv_list_ExpLab_cb.setVisibility(View.VISIBLE);
			}
		   
		    cv_list_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
		    	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		    		onListItemClick(v, pos, id);
		    	}
		    });
		    
		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Experiencias).execute();
			break;
		case 8:		// Idiomas
			// The four simple list types share CVListAdapter and differ only in the empty-list
			// text, the title and the tracking page. They have no checkbox.
			cv_list_no_results_text.setText(getString(R.string.cvListEmptyLang));
			cv_list_text.setText(getString(R.string.cvListTitleLang));
			CVListAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListAdapter.getInstance());
			
			if (CVListAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);
			}

		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Idiomas).execute();
			break;
		case 10:	// Informática
			cv_list_no_results_text.setText(getString(R.string.cvListEmptyComputerSkills));
			cv_list_text.setText(getString(R.string.cvListTitleComputerSkills));
			CVListAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListAdapter.getInstance());
			
			if (CVListAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);
			}

		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Informática).execute();
			break;
		case 21:	// Carné de Conducir
			cv_list_no_results_text.setText(getString(R.string.cvListEmptyDrivingLicences));
			cv_list_text.setText(getString(R.string.cvListTitleDrivingLicences));
			CVListAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListAdapter.getInstance());
			
			if (CVListAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);
			}

		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Carnet_Conducir).execute();
			break;
		case 23:	// Vehículos
			cv_list_no_results_text.setText(getString(R.string.cvListEmptyVehicles));
			cv_list_text.setText(getString(R.string.cvListTitleVehicles));
			CVListAdapter.getInstance(true).setContext(this);
			cv_list_grid.setAdapter(CVListAdapter.getInstance());
			
			if (CVListAdapter.getInstance().getCount() == 0) {
				cv_list_no_results.setVisibility(View.VISIBLE);
			}

		    new DoTracking(Enumerators.TrackingPageType.CV_Listado_Vehiculos).execute();
			break;
		// Any other CVType closes the screen at once, so no adapter is bound and no tracking is
		// sent.
		default:
			finish();
			break;
		}
	}
	
	/*
	 * Click en los items del listado
	 */
	protected void onListItemClick(View v, int pos, long id) {
		// Stores the clicked position on SearchFilter, marks the adapter's item with its Position
		// and IsOnEdit, and passes its Id as "id". Types other than 4 and 6 fall through the
		// switch, so the form would open without an id.
		SearchFilter.getInstance().setPosition(pos);
		Intent intent = new Intent(_context, CVFormActivity.class);
		intent.addFlags(0x40000000); 
		intent.putExtra("PantallaOrigen", _PageName);
	    
        switch (CVFilter.getInstance().CVType()) {
        case 4:		// Estudios
        	CVStudy _CVStudy = CVListStudiesAdapter.getInstance().getItem(pos);
        	_CVStudy.Position = pos;
        	_CVStudy.IsOnEdit = true;
        	intent.putExtra("id", _CVStudy.Id);
        	break;
        case 6:		// Experiencias Laborales
        	CVWorkExperience _CVWorkExperience = CVListJobsAdapter.getInstance().getItem(pos);
        	_CVWorkExperience.Position = pos;
        	_CVWorkExperience.IsOnEdit = true;
        	intent.putExtra("id", _CVWorkExperience.Id);
        	break;
		}

		startActivityForResult(intent, REQUEST_TEXT);		
    }
    
	/*
	 * Vuelta del formulario
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only RESULT_OK for REQUEST_TEXT triggers Refresh, so a cancelled form leaves the list as
	    // it was. The base class still receives every result.
	    if (requestCode == REQUEST_TEXT) {
	        if (resultCode == RESULT_OK) {
	            Refresh();
	        }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * Actualiza la pantalla 
	 */
	public void Refresh() {
		LinearLayout cv_list_no_results = (LinearLayout) findViewById(R.id.cv_list_no_results);				
		
	    // Refresh reloads nothing itself. It re-notifies the shared adapter for the current type
	    // and shows or hides the empty panel from the new count.
	    switch (CVFilter.getInstance().CVType()) {
        case 4:		// Estudios
   		   	CVListStudiesAdapter.getInstance().notifyDataSetChanged();   		   	   		
    	   	cv_list_no_results.setVisibility(CVListStudiesAdapter.getInstance().getCount() == 0 ? View.VISIBLE : View.GONE);

    	   	CheckBox cv_list_studies_cb = (CheckBox) findViewById(R.id.cv_list_studies_cb);				
	    	// Here the checkbox is ticked whenever the list is empty, while onCreate ticks it from
	    	// the CV's HasSt value. Both hide it once rows exist.
	    	cv_list_studies_cb.setChecked(CVListStudiesAdapter.getInstance().isEmpty());
	    	cv_list_studies_cb.setVisibility(CVListStudiesAdapter.getInstance().isEmpty() ?  View.VISIBLE : View.GONE);        	
        	break;
        case 6:		// Experiencias Laborales
   		   	CVListJobsAdapter.getInstance().notifyDataSetChanged();   		   	   		
    	   	cv_list_no_results.setVisibility(CVListJobsAdapter.getInstance().getCount() == 0 ? View.VISIBLE : View.GONE);

    	   	CheckBox cv_list_ExpLab_cb = (CheckBox) findViewById(R.id.cv_list_ExpLab_cb);				
	    	// Same as studies: the work experience checkbox is ticked and shown only while the
	    	// list is empty.
	    	cv_list_ExpLab_cb.setChecked(CVListJobsAdapter.getInstance().isEmpty());
	    	cv_list_ExpLab_cb.setVisibility(CVListJobsAdapter.getInstance().isEmpty() ?  View.VISIBLE : View.GONE);        	
        	break;
        case 8:		// Idiomas
        case 10:	// Informática
        case 21:	// Carné de Conducir
        case 23:	// Vehículos
   		   	CVListAdapter.getInstance().notifyDataSetChanged();   		   	   		
    	   	cv_list_no_results.setVisibility(CVListAdapter.getInstance().getCount() == 0 ? View.VISIBLE : View.GONE);
        	break;
        }
	}

	/**
	 * Runs the save after SetFilterItemsIdsAndSave has put the ItemId on CVFilter. doInBackground
	 * passes only the context to Services.getCVList, and its boolean decides between the success
	 * and error paths.
	 */
	private class DoSave extends AsyncTask<Void,Void,Boolean> {
		
		protected void onPreExecute() { }

		@Override    
		protected Boolean doInBackground(Void... args) {
			boolean result = Services.getCVList(_context);
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The result is dropped if the screen is already closing, for example after a back
			// press, so no toast, dialog or result is produced for a closing activity.
			if (CVListActivity.this.isFinishing()) {
				// Si la activity está en proceso de ser cerrada (por un press botón de vuelta atrás por ejemplo) no continuamos.
				return;
			}

			if (result) {
				// msg stays empty for any type outside the six cases. In that case success shows
				// nothing and the screen stays open.
				String msg = "";
	            switch (CVFilter.getInstance().CVType()) {
	            case 4:		// Estudios
	            	msg = getString(R.string.msgStudiesUpdate);
	            	break;
	            case 6:		// Experiencias Laborales
	            	msg = getString(R.string.msgJobExperiencesUpdate);
	            	break;
	            case 8:		// Idiomas
	            	msg = getString(R.string.msgLanguagesUpdate);
                	break;
	            case 10:	// Informática
	            	msg = getString(R.string.msgComputerSkillsUpdate);
	            	break;
	            case 21:	// Carné de Conducir
	            	msg = getString(R.string.msgDrivingLicenceUpdate);
	            	break;
	            case 23:	// Vehículos
	            	msg = getString(R.string.msgVehicleUpdate);
	            	break;
				}
	            if (!msg.equals("")) {
	            	Utils.ToastShow(_context, msg);
	            	// The toast uses the application-wide _context, then this screen returns
	            	// RESULT_OK to whoever started it and closes.
	            	Intent i = new Intent(CVListActivity.this, CVListActivity.class);				
		            CVListActivity.this.setResult(RESULT_OK, i);
	        	    CVListActivity.this.finish();
	            }
			} else {
				// Only the failure path hides _spinner. The dialog text comes from the CVList
				// singleton's MessageTitle, and the per-type default message is used only when
				// that title is empty.
				_spinner.Hide();
				String message = CVList.getInstance().MessageTitle();

				if (message.equalsIgnoreCase("")) {
		            switch (CVFilter.getInstance().CVType()) {
		            case 4:		// Estudios
		            	message = getString(R.string.msgStudiesUpdateError);
		            	break;
		            case 6:		// Experiencias Laborales
		            	message = getString(R.string.msgJobExperiencesUpdateError);
		            	break;
		            case 8:		// Idiomas
	                	message = getString(R.string.msgLanguagesUpdateError);
	                	break;
		            case 10:	// Informática
		            	message = getString(R.string.msgComputerSkillsUpdateError);
		            	break;
		            case 21:	// Carné de Conducir
		            	message = getString(R.string.msgDrivingLicenceUpdateError);
		            	break;
		            case 23:	// Vehículos
		            	message = getString(R.string.msgVehicleUpdateError);
		            	break;
					}
				}
				// If MessageTitle is empty and the type matches no case, the dialog is shown with
				// an empty message.
				_dialog.SetMessage(message);
				_dialog.show();
			}
		}
	}	
	
	/**
	 * Sends a page-view hit for the list type chosen in onCreate. The Indefinida default is
	 * replaced by the constructor argument before execute runs.
	 */
	private class DoTracking extends AsyncTask<Void,Void,Boolean> {
		
		private Enumerators.TrackingPageType _TrackingType = Enumerators.TrackingPageType.Indefinida;
		
		public DoTracking(Enumerators.TrackingPageType p_TrackingType) {
			super();
			_TrackingType = p_TrackingType;
		}	
		
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Both hits run on the background thread in this order, and the task always reports
			// true, since onPostExecute ignores the result.
			Tracking.getInstance().XitiAPIHit(_context, _TrackingType, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, _TrackingType, false);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}	
}
