/*
 * Shows the current CV, read from the `CV` singleton, on one scrolling page, and lets the volume
 * keys jump to the top or bottom of it. `onCreate` fills the fixed header and contact fields,
 * hiding each panel whose value is empty. It then calls the `Set*` helpers, which add one
 * `TextView` row per non-empty entry in each section or hide the section heading. Two buttons act
 * on the CV, and `Constants.AppEnableModifyCV` decides which one is visible: update re-stamps the
 * CV date on a background task, and edit opens `CVMenuActivity`. A second background task records
 * a page-view hit once the page is built.
 */
package com.pelvoria.laboris;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvoria.laboris.base.CV;
import com.pelvoria.laboris.base.ComputerSkill;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Experience;
import com.pelvoria.laboris.base.KeyValue;
import com.pelvoria.laboris.base.Language;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Study;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;

public class CVActivity extends CustomSlidingActivity {
	// called when a KeyEvent occurs
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starting from true means both volume keys are consumed for `ACTION_DOWN` and `ACTION_UP`
		// alike, so they never change the volume on this screen; only the down event scrolls.
		boolean result = true;
	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    // The `ScrollView` is looked up on every key event from the layout that was inflated
	    // during `onCreate`.
	    ScrollView cv_scroll = (ScrollView) findViewById(R.id.cv_scroll);
	 
	    switch (keyCode) {
	    	case KeyEvent.KEYCODE_VOLUME_UP:
	    		if (action == KeyEvent.ACTION_DOWN) {
	    			// `fullScroll` jumps all the way to the top edge rather than scrolling one
	    			// step.
	    			cv_scroll.fullScroll(ScrollView.FOCUS_UP);
		        }
		        break;
	    	case KeyEvent.KEYCODE_VOLUME_DOWN:
		        if (action == KeyEvent.ACTION_DOWN) {
		        	cv_scroll.fullScroll(ScrollView.FOCUS_DOWN);
		        }
		        break;
	        default:
	            // Every other key keeps its normal handling, so back and menu still work.
	            result = super.dispatchKeyEvent(event); 
	            break;
	    }
	 
	    return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}      

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These assignments come before `super.onCreate`, and this class never calls
		// `setContentView` itself. The `findViewById` calls below therefore depend on
		// `R.layout.cv` having been set up by the base class from `_layoutId`.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CV_DETAIL;
		_layoutId = R.layout.cv;
		_context = this;
		_PageName = "CV";
		super.onCreate(savedInstanceState);
	
		// Add a title for the page
		TextView search_title = (TextView) findViewById(R.id.cv_title);
		search_title.setText(getString(R.string.cvTitle));
		
		TextView cv_name = (TextView) findViewById(R.id.cv_name);
		// The header joins name and surname with one space; the same pair is repeated below with a
		// leading space, like every detail value.
		cv_name.setText(String.format("%s %s", CV.getInstance().Name(), CV.getInstance().Surname()));
		
		TextView cv_date = (TextView) findViewById(R.id.cv_date);
		cv_date.setText(String.format("%s: %s", getString(R.string.cvLastDate), CV.getInstance().CVdate()));
		
		// Set the Basic Info
		TextView cv_detail_name = (TextView) findViewById(R.id.cv_detail_name);
		cv_detail_name.setText(String.format(" %s %s", CV.getInstance().Name(), CV.getInstance().Surname()));
		
		/* Birthday */
		TextView cv_detail_birthday = (TextView) findViewById(R.id.cv_detail_birthday);
		// The same pattern repeats for each contact field. An empty value hides the whole
		// `RelativeLayout` panel, label included; otherwise the value is shown after a leading
		// space. The getter must not return null, since `equalsIgnoreCase` is called on its
		// result.
		if (CV.getInstance().Birthday().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_birthday_pnl = (RelativeLayout) findViewById(R.id.cv_detail_birthday_pnl);
			cv_detail_birthday_pnl.setVisibility(View.GONE);
		}
		else cv_detail_birthday.setText(String.format(" %s", CV.getInstance().Birthday()));
		
		/* Address */
		TextView cv_detail_address = (TextView) findViewById(R.id.cv_detail_address);
		if (CV.getInstance().Address().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_address_pnl = (RelativeLayout) findViewById(R.id.cv_detail_address_pnl);
			cv_detail_address_pnl.setVisibility(View.GONE);
		}
		else cv_detail_address.setText(String.format(" %s", CV.getInstance().Address()));
		
		/* CP */
		TextView cv_detail_cp = (TextView) findViewById(R.id.cv_detail_cp);
		if (CV.getInstance().CP().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_cp_pnl = (RelativeLayout) findViewById(R.id.cv_detail_cp_pnl);
			cv_detail_cp_pnl.setVisibility(View.GONE);
		}
		else cv_detail_cp.setText(String.format(" %s", CV.getInstance().CP()));
		
		/* City */
		TextView cv_detail_city = (TextView) findViewById(R.id.cv_detail_city);
		if (CV.getInstance().City().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_city_pnl = (RelativeLayout) findViewById(R.id.cv_detail_city_pnl);
			cv_detail_city_pnl.setVisibility(View.GONE);
		}
		else cv_detail_city.setText(String.format(" %s", CV.getInstance().City()));
		
		/* Prov */
		TextView cv_detail_prov = (TextView) findViewById(R.id.cv_detail_prov);
		if (CV.getInstance().Province().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_prov_pnl = (RelativeLayout) findViewById(R.id.cv_detail_prov_pnl);
			cv_detail_prov_pnl.setVisibility(View.GONE);
		}
		else cv_detail_prov.setText(String.format(" %s", CV.getInstance().Province()));
		
		/* Phone */
		TextView cv_detail_tlf = (TextView) findViewById(R.id.cv_detail_tlf);
		if (CV.getInstance().Phone().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_tlf_pnl = (RelativeLayout) findViewById(R.id.cv_detail_tlf_pnl);
			cv_detail_tlf_pnl.setVisibility(View.GONE);
		}
		else cv_detail_tlf.setText(String.format(" %s", CV.getInstance().Phone()));
		
		/* Movile */
		TextView cv_detail_tlf2 = (TextView) findViewById(R.id.cv_detail_tlf2);
		if (CV.getInstance().Movile().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_tlf2_pnl = (RelativeLayout) findViewById(R.id.cv_detail_tlf2_pnl);
			cv_detail_tlf2_pnl.setVisibility(View.GONE);
		}
		else cv_detail_tlf2.setText(String.format(" %s", CV.getInstance().Movile()));
		
		/* EMail */
		TextView cv_detail_email = (TextView) findViewById(R.id.cv_detail_email);
		if (CV.getInstance().Email().equalsIgnoreCase("")) {
			RelativeLayout cv_detail_email_pnl = (RelativeLayout) findViewById(R.id.cv_detail_email_pnl);
			cv_detail_email_pnl.setVisibility(View.GONE);
		}
		else cv_detail_email.setText(String.format(" %s", CV.getInstance().Email()));
		
		/* Studies */
		SetStudies();
		
		/* Experiences */ 
		SetExperiences();
		
		/* Languages */
		SetLanguages();
		
		/* Computer Skills */
		SetComputerSkills();
		
		/* Skills */
		TextView cv_skills_detail = (TextView) findViewById(R.id.cv_skills_detail);
		TextView cv_skills = (TextView) findViewById(R.id.cv_skills);
		// Unlike the other sections, Skills is a single text block, so an empty value hides both
		// the heading and the detail view.
		if (CV.getInstance().Skills().equalsIgnoreCase("")) {
			cv_skills_detail.setVisibility(View.GONE);
			cv_skills.setVisibility(View.GONE);
		}
		else cv_skills_detail.setText(CV.getInstance().Skills());
		
		
		/* Others */
		SetOthers();
		
		/* Empleos */
		SetFuturoEmpleo();
		
		/* Picture */
		if (CV.getInstance().HasPic()) {
			ImageView _image_view = (ImageView) findViewById(R.id.cv_pic);
			Constants.imageLoader.displayImage(Services.getImageCVUrl(), _image_view, Constants.imageLoaderOptions);
		}
		
		/* Set the UPD */
		Button cv_btn_upd = (Button) findViewById(R.id.cv_btn_upd);
		// The two buttons are mutually exclusive: update shows when modifying is disabled, edit
		// shows when it is enabled.
		cv_btn_upd.setVisibility(Constants.AppEnableModifyCV ? View.GONE : View.VISIBLE);
		cv_btn_upd.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				// A fresh task is created on every click because an `AsyncTask` instance can only
				// be executed once.
				new SetCVDate().execute();	
			}
		});
		
		/* Set the Edit */
		Button cv_btn_menu = (Button) findViewById(R.id.cv_btn_menu);
		cv_btn_menu.setVisibility(Constants.AppEnableModifyCV ? View.VISIBLE : View.GONE);
		cv_btn_menu.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				// `LoadCVDictionaries` is started and the menu opens immediately, without waiting
				// for that task to finish.
				new LoadCVDictionaries().execute();
				Intent settingsActivity = new Intent(_context, CVMenuActivity.class);
				Bundle b = new Bundle();
				// `PageOrigin` carries the activity value assigned at the top of `onCreate`.
				b.putInt("PageOrigin", Constants.AppCurrentActivity);
				settingsActivity.putExtras(b);
				startActivity(settingsActivity);
			}			
		});
		
		/* Close the spinner */
		_spinner.hide();
		
		/* Add tracking effect */
		new DoTracking().execute();
	}
	
	/* Add the estudios */
	private void SetStudies() {
		// For each study this adds up to four rows in order: date (bold grey), name, labelled
		// centre, and detail, skipping empty parts. For example, a study with only a date and a
		// name yields two rows.
		if (CV.getInstance().HasStudies()) {
			LinearLayout cv_estudios_pnl = (LinearLayout) findViewById(R.id.cv_estudios_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// One `LayoutParams` object is shared by every row in this section, so changing it
			// after rows are added would affect them all. The margins are 2 pixels above and
			// below.
			params.setMargins(0, 2, 0, 2);
			
			for (Study s : CV.getInstance().Studies()) {
				// Date
				if (!s.date.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(s.date);
	   		    	block.setTextColor(_context.getResources().getColor(R.color.grey4));
	   		    	block.setTypeface(Typeface.DEFAULT_BOLD);
	   		    	cv_estudios_pnl.addView(block);
				}
				
				// Name
				if (!s.name.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(s.name);
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_estudios_pnl.addView(block);
				}
				
				// Centro
				if (!s.centre.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvCentro), s.centre));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_estudios_pnl.addView(block);
				}
				
				// Detail
				if (!s.detail.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(s.detail);
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_estudios_pnl.addView(block);
				}				
			}
		} else {
			// With no studies only the heading is hidden; the empty panel stays in the layout.
			TextView cv_estudios = (TextView) findViewById(R.id.cv_estudios);
			cv_estudios.setVisibility(View.GONE);
		}
	}
	
	/* Add the experiences */
	private void SetExperiences() {
		// This mirrors `SetStudies`: date, job title, then company and description, each prefixed
		// by its label, one row per non-empty field.
		if (CV.getInstance().HasExperiences()) {
			LinearLayout cv_experiences_pnl = (LinearLayout) findViewById(R.id.cv_experiences_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 2);
			
			for (Experience s : CV.getInstance().Experiences()) {
				// Date
				if (!s.date.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(s.date);
	   		    	block.setTextColor(_context.getResources().getColor(R.color.grey4));
	   		    	block.setTypeface(Typeface.DEFAULT_BOLD);
	   		    	cv_experiences_pnl.addView(block);
				}
				
				// Jobtitle
				if (!s.jobtitle.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(s.jobtitle);
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_experiences_pnl.addView(block);
				}
				
				// Company
				if (!s.company.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvExperienceCompany), s.company));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_experiences_pnl.addView(block);
				}
				
				// Description
				if (!s.description.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", getString(R.string.cvExperienceDesc), s.description));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_experiences_pnl.addView(block);
				}			
			}
		} else {
			TextView cv_experiences = (TextView) findViewById(R.id.cv_experiences);
			cv_experiences.setVisibility(View.GONE);
		}
	}

	/* Add the languages */
	private void SetLanguages() {
		// A row needs only a non-empty language name. The level is printed as-is, so an empty
		// level gives text such as "English: ".
		if (CV.getInstance().HasLanguages()) {
			LinearLayout cv_lang_pnl = (LinearLayout) findViewById(R.id.cv_lang_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 2);
			
			for (Language s : CV.getInstance().Languages()) {
				// Language & Level
				if (!s.lang.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", 	s.lang, s.level));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_lang_pnl.addView(block);
				}
			}
		} else {
			TextView cv_lang = (TextView) findViewById(R.id.cv_lang);
			cv_lang.setVisibility(View.GONE);
		}
	}

	/* Add the ComputerSkills */
	private void SetComputerSkills() {
		if (CV.getInstance().HasComputerSkills()) {
			LinearLayout cv_computer_skills_pnl = (LinearLayout) findViewById(R.id.cv_computer_skills_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 2);
			
			for (ComputerSkill s : CV.getInstance().ComputerSkills()) {
				// ComputerSkill
				if (!s.subcat.equalsIgnoreCase("") && !s.values.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", 	s.subcat, s.values));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_computer_skills_pnl.addView(block);
				}			
			}
		} else {
			TextView cv_computer_skills = (TextView) findViewById(R.id.cv_computer_skills);
			cv_computer_skills.setVisibility(View.GONE);
		}
	}

	/* Add the others */
	private void SetOthers() {
		// The five fields below are optional rows under one heading; each non-empty field becomes
		// one "label: value" row. If `HasOthersCVVisualizar` returns false, the heading is hidden
		// even when some of these fields are non-empty.
		if (CV.getInstance().HasOthersCVVisualizar()) {
			LinearLayout cv_others_pnl = (LinearLayout) findViewById(R.id.cv_others_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 2);
			
			if (!CV.getInstance().DrivingLicense().equalsIgnoreCase("")) {
				TextView block = new TextView(_context);
   		    	block.setLayoutParams(params);
   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvOthersDrivingLicense), CV.getInstance().DrivingLicense()));
   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
   		    	cv_others_pnl.addView(block);
			}
			
			if (!CV.getInstance().Vehicle().equalsIgnoreCase("")) {
				TextView block = new TextView(_context);
   		    	block.setLayoutParams(params);
   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvOthersVehicle), CV.getInstance().Vehicle()));
   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
   		    	cv_others_pnl.addView(block);
			}
			
			if (!CV.getInstance().TravelWillingness().equalsIgnoreCase("")) {
				TextView block = new TextView(_context);
   		    	block.setLayoutParams(params);
   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvOthersTravelWillingness), CV.getInstance().TravelWillingness()));
   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
   		    	cv_others_pnl.addView(block);
			}
			
			if (!CV.getInstance().ChangeResidenceWillingness().equalsIgnoreCase("")) {
				TextView block = new TextView(_context);
   		    	block.setLayoutParams(params);
   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvOthersChangeResidenceWillingness), CV.getInstance().ChangeResidenceWillingness()));
   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
   		    	cv_others_pnl.addView(block);
			}
			
			if (!CV.getInstance().Minusvalia().equalsIgnoreCase("")) {
				TextView block = new TextView(_context);
   		    	block.setLayoutParams(params);
   		    	block.setText(String.format("%s: %s", 	getString(R.string.cvMinusvalia), CV.getInstance().Minusvalia()));
   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
   		    	cv_others_pnl.addView(block);
			}
		} else {
			TextView cv_others = (TextView) findViewById(R.id.cv_others);
			cv_others.setVisibility(View.GONE);
		}
	}
	
	/* Add the future job preferences */
	private void SetFuturoEmpleo() {
		if (CV.getInstance().HasFuturoEmpleo()) {
			LinearLayout cv_futuro_empleo_pnl = (LinearLayout) findViewById(R.id.cv_futuro_empleo_pnl);
			
			// Adding Data Row Layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These rows get 4-pixel vertical margins, twice the spacing used by the other
			// sections.
			params.setMargins(0, 4, 0, 4);
			
			for (KeyValue s : CV.getInstance().FuturoEmpleo()) {
				// Pair value
				if (!s.key.equalsIgnoreCase("") && !s.value.equalsIgnoreCase("")) {
					TextView block = new TextView(_context);
	   		    	block.setLayoutParams(params);
	   		    	block.setText(String.format("%s: %s", 	s.key, s.value));
	   		    	block.setTextColor(_context.getResources().getColor(R.color.black));
	   		    	cv_futuro_empleo_pnl.addView(block);
				}			
			}
		} else {
			TextView cv_futuro_empleo = (TextView) findViewById(R.id.cv_futuro_empleo);
			cv_futuro_empleo.setVisibility(View.GONE);
		}
	}
	
	// Go back to the previous view
	public void Back() {
		// This closes the activity, returning to whichever screen started it.
		finish();
	}

 
	// Do tracking
	private class DoTracking extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Both UI-thread callbacks are empty; all work happens in `doInBackground`.
		 */
		@Override
		protected void onPreExecute() {
		
		}
	
		@Override
		protected Boolean doInBackground(Void... args) {
			/* Do xiti */
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.CV_detalle, false);
			
			/* Do Google Analytics */
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.CV_detalle, false);

			/* Return transaction result */
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {											
		}
	}
	
	// Update the CV date
	private class SetCVDate extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// The spinner is shown on the UI thread before the service call starts, and every
			// branch of `onPostExecute` hides it unless the activity is finishing.
			_spinner.SetMessage(getString(R.string.msgCVUpdating));
			_spinner.Show();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			/* Update the CV date */
			return Services.getInstance().setCVDate(_context);
		}

		/**
		 * The suppression covers the locale-less `String.format("%d", 4)` below, which yields the
		 * digits "4".
		 */
		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(Boolean result) {
			// If the activity is already finishing, nothing is touched, so no toast, view update
			// or dialog goes to a closing screen.
			if ( !isFinishing() ) {
				if (result) {
					_spinner.Hide(); 
					// The toast text comes from the `CV` singleton's message title, not from a
					// string resource.
					Utils.ToastShow(_context, CV.getInstance().MessageTitle());
					
					// We need to validate if the last date have to be updated
					if (CV.getInstance().MessageType().equalsIgnoreCase(String.format("%d", 4)) && !CV.getInstance().Message().equalsIgnoreCase("")) {
						CV.getInstance().CVdate(CV.getInstance().Message());
						
						// Update the date
						TextView cv_date = (TextView) findViewById(R.id.cv_date);
						cv_date.setText(String.format("%s: %s", getString(R.string.cvLastDate), CV.getInstance().CVdate()));
					}
				} else {
					_spinner.Hide();
					// On failure the spinner is closed and the base class's dialog shows a generic
					// update error.
					_dialog.SetMessage(getString(R.string.msgCVUpdateError));
					_dialog.show();
				}
			}
		}
	}
}
