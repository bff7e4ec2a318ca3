/*
 * Shows one section of a CV form and saves it. The section is chosen by CVFilter's CVType: photo,
 * other data, vehicles, languages, computer skills, studies, work experience, job preferences or
 * driving licences; any other value closes the activity at once. onCreate makes the matching
 * layout visible, fills its spinners from the Dictionaries singleton and wires validation into the
 * save button. A child spinner (provinces, subcategories, studies, skill subcategories) stays
 * disabled until an inner AsyncTask loads its dictionary for the parent key and re-enables it.
 * Saving either edits the shared adapter lists in place through the SetFilterAndReturn overloads,
 * or sends the data through Services in a background task; both paths end with RESULT_OK and
 * finish.
 */
package com.pelvoria.laboris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.CVItem;
import com.pelvoria.laboris.base.CVList;
import com.pelvoria.laboris.base.CVListAdapter;
import com.pelvoria.laboris.base.CVListJobsAdapter;
import com.pelvoria.laboris.base.CVListStudiesAdapter;
import com.pelvoria.laboris.base.CVOthers;
import com.pelvoria.laboris.base.CVPreferences;
import com.pelvoria.laboris.base.CVStudy;
import com.pelvoria.laboris.base.CVWorkExperience;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Dictionaries;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.SpinAdapter;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.Base64;
import com.pelvoria.laboris.utilities.SerializableString;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class CVFormActivity extends ActivityBase {
	// data
	private static final int SELECT_PICTURE_ACTIVITY_RESULT_CODE = 1;
	/**
	 * Bitmap decoded from the gallery pick. It is non-null only after onActivityResult got a
	 * usable image. DoSavePhoto uploads it only when set, and both photo tasks read it on failure
	 * to decide whether the form stays open.
	 */
	Bitmap _ImageChanged = null;
	/**
	 * Child spinners are kept as fields because the inner load tasks fill and re-enable them after
	 * the dictionaries arrive. comboProvinces is shared by the studies and work experience
	 * sections; only one section is built per activity.
	 */
	Spinner comboSkillsSubcat = null;
	Spinner comboSubcats = null;
	Spinner comboStudies = null;
	Spinner comboProvinces = null;
	/**
	 * Adapters are reassigned by whichever section or load task runs last. Nothing below reads
	 * them back, so they only hold the adapter currently attached to a spinner.
	 */
	SpinAdapter adapter = null;
	SpinAdapter adapterProvinces = null;
	/**
	 * The study being added or edited. Listeners and the save button write into this object, and
	 * LoadProvinces and LoadStudies capture it when they are constructed.
	 */
	CVStudy _CVStudy = null;
	CVPreferences _CVPreferences = null;
	CVOthers _CVOthers = null;
	/**
	 * Taken from the "id" intent extra. When it is non-empty, the studies and work experience
	 * sections load the existing item at SearchFilter's position instead of starting a blank one.
	 */
	String _Id = "";
	CVWorkExperience _CVWorkExperience = null;

	// destructor
	@Override
	public void onDestroy () {
		// Drops references to bitmaps, spinners, adapters and CV objects once the base class has
		// run its own teardown. Load and save tasks check isFinishing() before they touch views in
		// onPostExecute.
		super.onDestroy();
		
		_ImageChanged = null;
		comboSkillsSubcat = null;
		comboSubcats = null;
		comboStudies = null;
		comboProvinces = null;
		adapter = null;
		adapterProvinces = null;
		_CVStudy = null;
		_CVPreferences = null;
		_CVOthers = null;
		_CVWorkExperience = null;
	}

	// photo
	private String getRealPathFromURI (Uri contentURI) {
		// Asks the content resolver for the file system path behind a gallery URI by reading the
		// DATA column of the first row. It returns null when the cursor is null or empty, or when
		// the provider has no such column, and the caller then falls back to the URI string. The
		// finally block closes the cursor on every return path.
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		try {
			// getColumnIndex returns -1 when the column is absent, so the index is checked before
			// getString is called with it.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) < 0)
				return null;
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			return cursor.getString(idx);
		}
		finally {
			if (cursor != null) 
				cursor.close();
		}
	}
	
	/**
	 * Handles only successful results. For the picture request it decodes the chosen image into a
	 * Bitmap, shows a preview through the shared image loader, and stores the bitmap in
	 * _ImageChanged for a later save. A cancelled pick leaves the previous state untouched.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri;
			Bitmap bitmap = null;
			switch (requestCode) {
				case SELECT_PICTURE_ACTIVITY_RESULT_CODE:
					// A picker may return no intent or no URI; in either case nothing changes and
					// the previous photo stays shown.
					if (data != null) { 
						ImageView cv_form_photo_img = (ImageView) findViewById(R.id.cv_form_photo_img);
						selectedImageUri = data.getData();
						if (selectedImageUri != null) { 
							// MEDIA GALLERY
							try {
								// getBitmap decodes the full image. On either exception bitmap
								// stays null, and the preview and _ImageChanged are left as they
								// were.
								bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
							} 
							catch (FileNotFoundException e) {
								e.printStackTrace();
							} 
							catch (IOException e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								// Set the Image in ImageView
								Constants.imageLoader.clearMemoryCache();
								Constants.imageLoader.clearDiscCache();
								// The preview is capped at 261 dip on each side, converted to
								// pixels for the current screen by Utils.getDip; onCreate applies
								// the same limit.
								cv_form_photo_img.setMaxWidth(Utils.getDip(261, _context));
								cv_form_photo_img.setMaxHeight(Utils.getDip(261, _context));
								String path = getRealPathFromURI(selectedImageUri);
								Constants.imageLoader.displayImage(path != null ? "file://" + path : selectedImageUri.toString(), cv_form_photo_img, Constants.imageLoaderOptionsNoScale);
								// change image
								_ImageChanged = bitmap;
							}
						} 
					}
					break;
			}
			// Runs for every RESULT_OK, whatever the request, so the soft keyboard stays hidden
			// when the picker closes.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	// create
	@Override
	public void onCreate (Bundle savedInstanceState) {
		// The current activity type, the theme flag, the page name and _context are set before
		// super.onCreate. _context is used by every listener and task below.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CV_FORM;
		_setDefaultTheme = false;
		_PageName = "CVForm";
		_context = this;
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cv_form);
		// setFinishOnTouchOutside exists only from API 11. Passing false keeps the activity open
		// when a touch lands outside its window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        setFinishOnTouchOutside(false);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// A missing "id" extra keeps _Id at "", which marks the form as adding a new item.
		Bundle extras = getIntent().getExtras();
		if (extras != null) { 
			String value = extras.getString("id");
			if (value != null) 
				_Id = value;
		}
		
		// controls
		TextView cv_form_text = (TextView) findViewById(R.id.cv_form_text);
		// The save button is shared by all sections; each case gives it its own click listener
		// and, in some cases, its own label.
		Button cv_list_btn_save = (Button) findViewById(R.id.cv_form_btn_save);
		Button cv_form_btn_cancel = (Button) findViewById(R.id.cv_form_btn_cancel);
		// Cancel finishes without setResult, so the caller gets no RESULT_OK and no list is
		// changed.
		cv_form_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
		
		// The form section is chosen by the numeric CV type that CVFilter holds. Each case shows
		// one hidden layout block and sends one tracking hit; the default case closes the
		// activity.
		switch (CVFilter.getInstance().CVType()) {
			case 16: // photo
				LinearLayout cv_form_photo = (LinearLayout) findViewById(R.id.cv_form_photo);
				cv_form_photo.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitlePhoto));
				cv_list_btn_save.setText(R.string.btnSave);
				
				ImageView cv_form_photo_img = (ImageView) findViewById(R.id.cv_form_photo_img);
				// The caches are cleared only once the app is initialized. The current photo is
				// then loaded from the URL that Services builds.
				if (Constants.AppInitialized) {
					Constants.imageLoader.clearMemoryCache();
					Constants.imageLoader.clearDiscCache();
				}
				cv_form_photo_img.setMaxWidth(Utils.getDip(261, _context));
				cv_form_photo_img.setMaxHeight(Utils.getDip(261, _context));
				Constants.imageLoader.displayImage(Services.getImageCVUrl(), cv_form_photo_img, Constants.imageLoaderOptionsNoScale);
				// The image and the add button start the same ACTION_PICK chooser for images. The
				// result comes back to onActivityResult under SELECT_PICTURE_ACTIVITY_RESULT_CODE.
				cv_form_photo_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
					    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					    intent.setType("image/*");
					    startActivityForResult(Intent.createChooser(intent, "Selecciona una foto"), SELECT_PICTURE_ACTIVITY_RESULT_CODE);
					}
				});
				
				Button cv_form_photo_add = (Button) findViewById(R.id.cv_form_photo_add);
				cv_form_photo_add.setText(getString(R.string.cvFormPhotoGet));
				cv_form_photo_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
					    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					    intent.setType("image/*");
					    startActivityForResult(Intent.createChooser(intent, "Selecciona una foto"), SELECT_PICTURE_ACTIVITY_RESULT_CODE);
					}
				});
				
				Button cv_form_photo_remove = (Button) findViewById(R.id.cv_form_photo_remove);
				// The remove label is rendered from HTML markup in the string resource.
				cv_form_photo_remove.setText(Html.fromHtml(getString(R.string.cvFormPhotoRemove)));
				// Removing goes through a confirmation dialog before DoDeletePhoto runs.
				cv_form_photo_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						showConfimRemovePhoto();
					}
				});
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						// Saving without a new pick makes DoSavePhoto return false, and its
						// failure branch then closes the form.
						new DoSavePhoto().execute();
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Foto).execute();
				
				break;
				
			case 12: // others
				// The other-data values come from the loaded CV list. A fresh CVOthers is used
				// when the list has none, so the radio setup below always has an object to read.
				_CVOthers = CVList.getInstance().getCVOthers();
				if (_CVOthers == null)
					_CVOthers = new CVOthers();
				
				LinearLayout cv_form_Others = (LinearLayout) findViewById(R.id.cv_form_Others);
				cv_form_Others.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleOthers));
				cv_list_btn_save.setText(R.string.btnSave);
				
				final RadioButton cv_form_radioTravelWillingness_ok = (RadioButton) findViewById(R.id.cv_form_radioTravelWillingness_ok);
				RadioButton cv_form_radioTravelWillingness_ko = (RadioButton) findViewById(R.id.cv_form_radioTravelWillingness_ko);
				// TravelWillingness and ChangeResidenceWillingness are stored as "1" or "0". Any
				// other value leaves both radio buttons of the pair unchecked.
				cv_form_radioTravelWillingness_ok.setChecked(_CVOthers.TravelWillingness.equalsIgnoreCase("1"));
				cv_form_radioTravelWillingness_ko.setChecked(_CVOthers.TravelWillingness.equalsIgnoreCase("0"));
				
				final RadioButton cv_form_radioChangeResidenceWillingness_ok = (RadioButton) findViewById(R.id.cv_form_radioChangeResidenceWillingness_ok);
				final RadioButton cv_form_radioChangeResidenceWillingness_ko = (RadioButton) findViewById(R.id.cv_form_radioChangeResidenceWillingness_ko);
				cv_form_radioChangeResidenceWillingness_ok.setChecked(_CVOthers.ChangeResidenceWillingness.equalsIgnoreCase("1"));
				cv_form_radioChangeResidenceWillingness_ko.setChecked(_CVOthers.ChangeResidenceWillingness.equalsIgnoreCase("0"));
				
				final RadioButton cv_form_radioMinus_ok = (RadioButton) findViewById(R.id.cv_form_radioMinus_ok);
				RadioButton cv_form_radioMinus_ko = (RadioButton) findViewById(R.id.cv_form_radioMinus_ko);
				// Minusvalia holds free text. An empty string means "no"; any non-empty text
				// checks the yes button and fills the description, which is enabled only in that
				// case.
				cv_form_radioMinus_ok.setChecked(!_CVOthers.Minusvalia.equalsIgnoreCase(""));
				cv_form_radioMinus_ko.setChecked(_CVOthers.Minusvalia.equalsIgnoreCase(""));
				
				final EditText cv_form_Minus_desc = (EditText) findViewById(R.id.cv_form_Minus_desc);
				cv_form_Minus_desc.setText(_CVOthers.Minusvalia);
				cv_form_Minus_desc.setEnabled(!_CVOthers.Minusvalia.equalsIgnoreCase(""));
				
				final RadioGroup cv_form_radioMinus_group = (RadioGroup) findViewById(R.id.cv_form_radioMinus_group);
				// Choosing yes enables the description. Choosing no wipes Minusvalia both in the
				// model and in the field and disables the field, so a later save sends an empty
				// value.
				cv_form_radioMinus_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.cv_form_radioMinus_ok)
							cv_form_Minus_desc.setEnabled(true);
						else {
							_CVOthers.Minusvalia = "";
							cv_form_Minus_desc.setText(_CVOthers.Minusvalia);
							cv_form_Minus_desc.setEnabled(false);
						}
					}
					
				});
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						// A radio pair with neither button checked saves as "0", because only the
						// ok button is tested. The description text is copied as typed, without
						// trimming.
						_CVOthers.TravelWillingness = cv_form_radioTravelWillingness_ok.isChecked() ? "1" : "0";
						_CVOthers.ChangeResidenceWillingness = cv_form_radioChangeResidenceWillingness_ok.isChecked() ? "1" : "0";
			        	_CVOthers.Minusvalia = cv_form_Minus_desc.getText().toString();
			        	new DoSaveOthers().execute();
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Otros_Datos).execute();
				
				break;
				
			case 23: // vehicles
				LinearLayout cv_form_Vehicles = (LinearLayout) findViewById(R.id.cv_form_Vehicles);
				cv_form_Vehicles.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleVehicles));
				
				final Spinner cv_form_comboVehicles = (Spinner) findViewById(R.id.cv_form_comboVehicles);
				// When the vehicle dictionary is not loaded, the spinner has no adapter and save
				// does nothing, because getSelectedItem returns null.
				if (Dictionaries.getInstance().Vehicles() != null) {
					cv_form_comboVehicles.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Vehicles()));
					// An existing vehicle id in SearchFilter selects the matching entry, using the
					// position that the Dictionaries lookup returns.
					if (! SearchFilter.getInstance().VehicleId().equals("")) 
						cv_form_comboVehicles.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Vehicle, SearchFilter.getInstance().VehicleId()));
				}
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						SpinItem selectedVehicles = (SpinItem) cv_form_comboVehicles.getSelectedItem();
						// An entry with an empty Key counts as no choice, so save does nothing
						// until a real vehicle is picked.
						if (selectedVehicles != null && ! selectedVehicles.Key.equals("")) 
					        SetFilterAndReturn(selectedVehicles);
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Vehiculos).execute();
				
				break;

			case 8: // languages
				LinearLayout cv_form_Lang = (LinearLayout) findViewById(R.id.cv_form_Lang);
				cv_form_Lang.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleLang));
				
				final Spinner comboIdiomas = (Spinner) findViewById(R.id.cv_form_comboLang);
				// The language spinner is preselected from SearchFilter's language id. The level
				// spinner is filled but never preselected.
				if (Dictionaries.getInstance().Idiomas() != null) {
					comboIdiomas.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Idiomas()));
					if (! SearchFilter.getInstance().getLangId().equals("")) 
						comboIdiomas.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Idioma, SearchFilter.getInstance().getLangId()));
				}
				
				final Spinner comboNivelIdiomas = (Spinner) findViewById(R.id.cv_form_comboLangLevel);
				if (Dictionaries.getInstance().NivelIdiomas() != null) 
				 comboNivelIdiomas.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().NivelIdiomas()));
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						SpinItem selectedIdioma = (SpinItem) comboIdiomas.getSelectedItem();
						SpinItem selectedNivelIdioma = (SpinItem) comboNivelIdiomas.getSelectedItem();
						// Both a language and a level with non-empty keys are needed. The pair
						// overload then updates the level of a language already in the list or
						// appends a new entry.
						if (selectedIdioma != null && ! selectedIdioma.Key.equals("") && selectedNivelIdioma != null && ! selectedNivelIdioma.Key.equals("")) 
					        SetFilterAndReturn(selectedIdioma, selectedNivelIdioma);
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Idioma).execute();
				
				break;

			case 10: // computer skills
				LinearLayout cv_form_ComputerSkills = (LinearLayout) findViewById(R.id.cv_form_ComputerSkills);
				cv_form_ComputerSkills.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleComputerSkills));
				
				final Spinner cv_form_comboComputerSkills = (Spinner) findViewById(R.id.cv_form_comboComputerSkills);
				// Selecting a skill stores its key in SearchFilter, disables the subcategory
				// spinner and starts LoadSkillsSubcat. That task reads the key back from
				// SearchFilter and enables the spinner again once the list is loaded.
				if (Dictionaries.getInstance().Skills() != null) {
					adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Skills());
					cv_form_comboComputerSkills.setAdapter(adapter);
				}
				comboSkillsSubcat = (Spinner) findViewById(R.id.cv_form_comboComputerSkillsSubcat);
				cv_form_comboComputerSkills.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) cv_form_comboComputerSkills.getSelectedItem();
						// Empty keys are ignored, so an entry without a key does not start a load.
						if (selected != null && ! selected.Key.equals("")) {
							SearchFilter.getInstance().setComputerSkillId(selected.Key);
							comboSkillsSubcat.setEnabled(false);
							comboSkillsSubcat.setClickable(false);
							(new LoadSkillsSubcat()).execute();
						}
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
						
					}
				});
				// When a skill id is already stored, the spinner is moved to it and the selection
				// callback starts the subcategory load. Otherwise the subcategory spinner stays
				// disabled until the user picks a skill.
				if (! SearchFilter.getInstance().getComputerSkillId().equals("")) 
					cv_form_comboComputerSkills.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Skills, SearchFilter.getInstance().getComputerSkillId()));
				else {
					comboSkillsSubcat.setEnabled(false);
					comboSkillsSubcat.setClickable(false);
				}
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						// The local names are reused from the language case; here they hold the
						// skill and its subcategory, and both need non-empty keys.
						SpinItem selectedIdioma = (SpinItem) cv_form_comboComputerSkills.getSelectedItem();
						SpinItem selectedNivelIdioma = (SpinItem) comboSkillsSubcat.getSelectedItem();
						if (selectedIdioma != null && ! selectedIdioma.Key.equals("") && selectedNivelIdioma != null && ! selectedNivelIdioma.Key.equals("")) 
					        SetFilterAndReturn(selectedIdioma, selectedNivelIdioma);
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Informática).execute();
				
				break;

			case 4: // studies
				// Editing reads the study at SearchFilter's position from the studies adapter.
				// With no id, or when that lookup returns null, a blank CVStudy is used instead.
				if (! _Id.equalsIgnoreCase(""))
					_CVStudy = CVListStudiesAdapter.getInstance().getItem(SearchFilter.getInstance().getPosition());
				if (_CVStudy == null)
					_CVStudy = new CVStudy();
				
				final LinearLayout cv_form_studies = (LinearLayout) findViewById(R.id.cv_form_studies);
				cv_form_studies.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleStudies));
				
				final EditText cv_form_center = (EditText) findViewById(R.id.cv_form_center);
				final EditText cv_form_details = (EditText) findViewById(R.id.cv_form_details);
				final EditText cv_form_study = (EditText) findViewById(R.id.cv_form_study);
				final Spinner cv_form_comboStudiesLevel = (Spinner) findViewById(R.id.cv_form_comboStudiesLevel);
				// Spinners are made focusable in touch mode so that requestFocus calls from the
				// text fields' Next actions can land on them.
				cv_form_comboStudiesLevel.setFocusable(true);
				cv_form_comboStudiesLevel.setFocusableInTouchMode(true);
				if (Dictionaries.getInstance().StudyLevels() != null) {
					adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().StudyLevels());
					cv_form_comboStudiesLevel.setAdapter(adapter);
				}
				comboStudies = (Spinner) findViewById(R.id.cv_form_comboStudies);
				comboStudies.setFocusable(true);
				comboStudies.setFocusableInTouchMode(true);
				// The chosen level decides how the study is entered. Curso, Doctorado, Postgrado
				// and Master show the free-text field with a hint for that level and hide the
				// studies spinner. Every other level hides the text field, disables the studies
				// spinner and loads its list for that level.
				cv_form_comboStudiesLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) cv_form_comboStudiesLevel.getSelectedItem();
						if (selected != null && ! selected.Key.equals("")) {
							_CVStudy.StudyLevelId = selected.Key;
							// The level key is converted to an int to match the StydyLevelId
							// constants. A key that does not match one of the four named levels
							// takes the default branch.
							int slevel = Utils.ToInteger(_CVStudy.StudyLevelId); 
							switch (slevel) {
								case Enumerators.StydyLevelId.Curso:
									cv_form_study.setText(_CVStudy.Study);
									cv_form_study.setHint(getString(R.string.cvFormCourse));
									cv_form_study.setVisibility(View.VISIBLE);
									comboStudies.setVisibility(View.GONE);
									break;

								case Enumerators.StydyLevelId.Doctorado:
									cv_form_study.setText(_CVStudy.Study);
									cv_form_study.setHint(getString(R.string.cvFormDoctorado));
									cv_form_study.setVisibility(View.VISIBLE);
									comboStudies.setVisibility(View.GONE);
									break;

								case Enumerators.StydyLevelId.Postgrado:
									cv_form_study.setText(_CVStudy.Study);
									cv_form_study.setHint(getString(R.string.cvFormPostgrado));
									cv_form_study.setVisibility(View.VISIBLE);
									comboStudies.setVisibility(View.GONE);
									break;

								case Enumerators.StydyLevelId.Master:
									cv_form_study.setText(_CVStudy.Study);
									cv_form_study.setHint(getString(R.string.cvFormMaster));
									cv_form_study.setVisibility(View.VISIBLE);
									comboStudies.setVisibility(View.GONE);
									break;

								// The studies spinner stays disabled until LoadStudies succeeds,
								// so the user cannot pick from the previous level's list.
								default: // Studies
									cv_form_study.setVisibility(View.GONE);
									comboStudies.setVisibility(View.VISIBLE);
									comboStudies.setEnabled(false);
									comboStudies.setClickable(false);
									(new LoadStudies()).execute();
									break;
							}
						}
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
					}
				});
				// Picking a real study moves focus on to the centre field.
				comboStudies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) comboStudies.getSelectedItem();
						if (selected != null && ! selected.Key.equals("")) 
							cv_form_center.requestFocus();
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
						
					}
				});
				// An edited study's level is preselected, which runs the level listener above and
				// sets up the study input. A new study leaves the studies spinner disabled.
				if (! _CVStudy.StudyLevelId.equals("")) 
					cv_form_comboStudiesLevel.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.StudyLevels, _CVStudy.StudyLevelId));
				else {
					comboStudies.setEnabled(false);
					comboStudies.setClickable(false);
				}
				
				final Spinner cv_form_comboCountry = (Spinner) findViewById(R.id.cv_form_comboCountry);
				cv_form_comboCountry.setFocusable(true);
				cv_form_comboCountry.setFocusableInTouchMode(true);
				if (Dictionaries.getInstance().Countries() != null) {
					// adapterProvinces first holds the countries adapter here. LoadProvinces later
					// replaces it with the provinces adapter for the province spinner.
					adapterProvinces = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Countries());
					cv_form_comboCountry.setAdapter(adapterProvinces);
				}
				comboProvinces = (Spinner) findViewById(R.id.cv_form_comboProvince);
				comboProvinces.setFocusable(true);
				comboProvinces.setFocusableInTouchMode(true);
				// Picking a real province moves focus on to the details field.
				comboProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) comboProvinces.getSelectedItem();
						if (selected != null && ! selected.Key.equals("")) 
							cv_form_details.requestFocus();
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
						
					}
				});
				// Picking a country writes its key into _CVStudy before LoadProvinces is created,
				// because the task captures _CVStudy and reads CountryId from it. The province
				// spinner stays disabled until that load succeeds.
				cv_form_comboCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) cv_form_comboCountry.getSelectedItem();
						if (selected != null && ! selected.Key.equals("")) {
							_CVStudy.CountryId = selected.Key;
							comboProvinces.setEnabled(false);
							comboProvinces.setClickable(false);
							(new LoadProvinces()).execute();
						}
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
						
					}
				});
				// An edited study's country is preselected, which starts the province load through
				// the listener above. A new study leaves provinces disabled.
				if (! _CVStudy.CountryId.equals("")) 
					cv_form_comboCountry.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Country, _CVStudy.CountryId));
				else {
					comboProvinces.setEnabled(false);
					comboProvinces.setClickable(false);
				}
				
				// Each date field is prefilled only when the model has a value. Each gets the same
				// pair of handlers: Enter hides the keyboard, and Next is blocked while the field
				// is empty.
				final EditText cv_form_date_init_mm = (EditText) findViewById(R.id.cv_form_date_init_mm);
				if (! _CVStudy.InitDateMonth.equals(""))
					cv_form_date_init_mm.setText(_CVStudy.InitDateMonth);
				cv_form_date_init_mm.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						// Only the key-down of Enter is handled. Returning true consumes the key,
						// so Enter never moves focus or adds a line.
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_date_init_mm.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_date_init_mm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						// Returning true on an empty Next consumes the action, so focus stays in
						// the field with the empty-value error shown. A filled field returns false
						// and the default focus move happens.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_date_init_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_init_mm.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});

				final EditText cv_form_date_init_yyyy = (EditText) findViewById(R.id.cv_form_date_init_yyyy);
				if (! _CVStudy.InitDateYear.equals(""))
					cv_form_date_init_yyyy.setText(_CVStudy.InitDateYear);
				cv_form_date_init_yyyy.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_date_init_yyyy.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_date_init_yyyy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_date_init_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_init_yyyy.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				final EditText cv_form_date_end_mm = (EditText) findViewById(R.id.cv_form_date_end_mm);
				if (! _CVStudy.EndDateMonth.equals(""))
					cv_form_date_end_mm.setText(_CVStudy.EndDateMonth);
				cv_form_date_end_mm.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_date_end_mm.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_date_end_mm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_date_end_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_end_mm.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				final EditText cv_form_date_end_yyyy = (EditText) findViewById(R.id.cv_form_date_end_yyyy);
				if (! _CVStudy.EndDateYear.equals(""))
					cv_form_date_end_yyyy.setText(_CVStudy.EndDateYear);
				cv_form_date_end_yyyy.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_date_end_yyyy.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_date_end_yyyy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_date_end_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_end_yyyy.setError(getString(R.string.valEmpty));
								result = true;
							}
							else {
								// The last date field hands over to the level spinner. It hides
								// the keyboard and moves focus, and opens the spinner's list when
								// nothing meaningful is selected: position 0 or -1.
								hideKeyboard();
								cv_form_date_end_yyyy.clearFocus();
								cv_form_comboStudiesLevel.requestFocus();
								if (cv_form_comboStudiesLevel.getSelectedItemPosition() <= 0) 
									cv_form_comboStudiesLevel.performClick();
							}
						}
						return result;
					}
				});
				// The checkbox marks the end date as open. Checking it clears both end fields and
				// their errors and disables them, and the save handler then skips the end date
				// checks. Unchecking enables them again.
				final CheckBox cv_form_date_studies_cb = (CheckBox) findViewById(R.id.cv_form_date_studies_cb);
				cv_form_date_studies_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						if(buttonView.isChecked()) {
							cv_form_date_end_yyyy.setText("");
							cv_form_date_end_yyyy.setError(null);
							cv_form_date_end_yyyy.setEnabled(false);
							cv_form_date_end_yyyy.setClickable(false);
							
							cv_form_date_end_mm.setText("");
							cv_form_date_end_mm.setError(null);
							cv_form_date_end_mm.setEnabled(false);
							cv_form_date_end_mm.setClickable(false);
						}
						else {
							// Only enabled state is restored here; clickability is set to false in
							// both branches.
							cv_form_date_end_yyyy.setEnabled(true);
							cv_form_date_end_mm.setEnabled(true);
							cv_form_date_end_mm.setClickable(false);
							cv_form_date_end_yyyy.setClickable(false);
						}
					}
				});
				// An edited study with no end year opens with the box already checked, which runs
				// the listener above and disables the end fields.
				if (_CVStudy.IsOnEdit && _CVStudy.EndDateYear.equals("")) 
					cv_form_date_studies_cb.setChecked(true);
				// Focusing either end field unchecks the box, so starting to type an end date
				// turns off the open-end state.
				cv_form_date_end_mm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange (View v, boolean hasFocus) {
						if (hasFocus) 
							cv_form_date_studies_cb.setChecked(false);
					}
				});
				cv_form_date_end_yyyy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange (View v, boolean hasFocus) {
						if (hasFocus)
							cv_form_date_studies_cb.setChecked(false);
					}
				});
				cv_form_study.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_study.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				// A non-empty study text clears any error through Utils.setError and moves focus
				// to the centre field. An empty one keeps focus, just like the date fields.
				cv_form_study.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_study.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_study.setError(getString(R.string.valEmpty));
								result = true;
							}
							else {
								Utils.setError(cv_form_study, null);
								cv_form_center.requestFocus();
							}
						}
						return result;
					}
				});
				// Details has no handlers of its own; it is only prefilled and then read when the
				// study is saved.
				if (! _CVStudy.Details.equals(""))
					cv_form_details.setText(_CVStudy.Details);
				if (! _CVStudy.Center.equals(""))
					cv_form_center.setText(_CVStudy.Center);
				cv_form_center.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_center.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_center.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_center.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_center.setError(getString(R.string.valEmpty));
								result = true;
							}
							else {
								// When the centre is filled, Next moves on to the country spinner
								// and opens it when no real country is selected yet.
								hideKeyboard();
								cv_form_center.clearFocus();
								cv_form_comboCountry.requestFocus();
								if (cv_form_comboCountry.getSelectedItemPosition() <= 0) 
									cv_form_comboCountry.performClick();
							}
						}
						return result;
					}
				});
				// An item that already has an Id gets the save label.
				if (! _CVStudy.Id.equals("")) 
					cv_list_btn_save.setText(R.string.btnSave);
				// Validation runs in stages. First every empty text field is flagged at once, with
				// a single toast. Then level, study, country and province are each checked only
				// while no earlier error exists, so at most one more toast appears. The dates are
				// parsed last, and the model is written only when every check passes.
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						// A boxed Boolean that only the checks below assign, so it is never null.
						Boolean hasErrors = false;
						if (cv_form_date_init_mm.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_date_init_mm.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (cv_form_date_init_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_date_init_yyyy.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						// The end date is required only when the study is not marked as open.
						if (! cv_form_date_studies_cb.isChecked()) {
							if (cv_form_date_end_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_end_mm.setError(getString(R.string.valEmpty));
								hasErrors = true;
							}
							if (cv_form_date_end_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_date_end_yyyy.setError(getString(R.string.valEmpty));
								hasErrors = true;
							}
						}
						if (cv_form_center.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_center.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (hasErrors) {
							Utils.ToastShow(_context, getString(R.string.valAllEmpty));
							hasErrors = true;
						}
						SpinItem selectedStudyLevel = (SpinItem) cv_form_comboStudiesLevel.getSelectedItem();
						SpinItem selectedStudy = (SpinItem) comboStudies.getSelectedItem();
						SpinItem selectedCountry = (SpinItem) cv_form_comboCountry.getSelectedItem();
						SpinItem selectedProvince = (SpinItem) comboProvinces.getSelectedItem();
						if (! hasErrors && (selectedStudyLevel == null || selectedStudyLevel.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valStudyLevelEmpty));
							hasErrors = true;
						}
						// The study is checked the same way it was chosen. A text-entry level
						// needs non-empty text, flagged on the field without a toast. Any other
						// level needs a real entry in the studies spinner.
						if (! hasErrors && selectedStudyLevel != null && ! selectedStudyLevel.Key.equals("")) {
							switch (Utils.ToInteger(selectedStudyLevel.Key))  {
								case Enumerators.StydyLevelId.Curso:
								case Enumerators.StydyLevelId.Doctorado:
								case Enumerators.StydyLevelId.Postgrado:
								case Enumerators.StydyLevelId.Master:
									if (cv_form_study.getText().toString().trim().equalsIgnoreCase("")) {
										cv_form_study.setError(getString(R.string.valEmpty));
										hasErrors = true;
									}
									break;
									
								default:
									if (! hasErrors && (selectedStudy == null || selectedStudy.Key.equals(""))) {
										Utils.ToastShow(_context, getString(R.string.valStudyEmpty));
										hasErrors = true;
									}
									break;
							}
						}
						if (! hasErrors && (selectedCountry == null || selectedCountry.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valCountryEmpty));
							hasErrors = true;
						}
						if (! hasErrors && (selectedProvince == null || selectedProvince.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valProvinceEmpty));
							hasErrors = true;
						}
						if (! hasErrors) {
							// The start date is joined as "month/year", for example "3" and "2015"
							// give "3/2015". It must pass both IsDateMMyyyy and
							// IsValidCurrentDateMMyyyy, and the end date is checked only when it
							// is required and the start date passed.
							if (! Utils.IsDateMMyyyy(String.format("%s/%s", cv_form_date_init_mm.getText().toString().trim(), cv_form_date_init_yyyy.getText().toString().trim())) || ! Utils.IsValidCurrentDateMMyyyy(cv_form_date_init_mm.getText().toString().trim(), cv_form_date_init_yyyy.getText().toString().trim())) {
								Utils.ToastShow(_context, getString(R.string.valInitDate));
								hasErrors = true;
							} 
							else if (! cv_form_date_studies_cb.isChecked() && (! Utils.IsDateMMyyyy(String.format("%s/%s", cv_form_date_end_mm.getText().toString().trim(), cv_form_date_end_yyyy.getText().toString().trim())) || ! Utils.IsValidCurrentDateMMyyyy(cv_form_date_end_mm.getText().toString().trim(), cv_form_date_end_yyyy.getText().toString().trim()))) {
								Utils.ToastShow(_context, getString(R.string.valEndDate));
								hasErrors = true;
							}
						}
						// Values are trimmed before they are stored. When the box is checked, the
						// end fields were cleared, so EndDateMonth and EndDateYear are saved as
						// empty strings.
						if (! hasErrors) {
							_CVStudy.InitDateMonth = cv_form_date_init_mm.getText().toString().trim();
							_CVStudy.InitDateYear = cv_form_date_init_yyyy.getText().toString().trim();
							_CVStudy.EndDateMonth = cv_form_date_end_mm.getText().toString().trim();
							_CVStudy.EndDateYear = cv_form_date_end_yyyy.getText().toString().trim();
							_CVStudy.CountryId = selectedCountry.Key;
							_CVStudy.ProvinceId = selectedProvince.Key;
							_CVStudy.StudyLevelId = selectedStudyLevel.Key;
							_CVStudy.StudyLevel = selectedStudyLevel.Value;
							// Text-entry levels store the typed title and clear StudyId. Other
							// levels take the key and label from the studies spinner, which the
							// earlier check has shown is non-null.
							switch (Utils.ToInteger(selectedStudyLevel.Key))  {
								case Enumerators.StydyLevelId.Curso:
								case Enumerators.StydyLevelId.Doctorado:
								case Enumerators.StydyLevelId.Postgrado:
								case Enumerators.StydyLevelId.Master:
									_CVStudy.StudyId = "";
									_CVStudy.Study = cv_form_study.getText().toString().trim();
									break;
									
								default:
									_CVStudy.StudyId = selectedStudy.Key;
									_CVStudy.Study = selectedStudy.Value;
									break;
							}
							_CVStudy.Center = cv_form_center.getText().toString().trim();
							_CVStudy.Details = cv_form_details.getText().toString().trim();
					        // SetFilterAndReturn either updates the matching entry in the studies
					        // list or appends this object, then finishes with RESULT_OK.
					        SetFilterAndReturn(_CVStudy);
						}
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Estudios).execute();
				
				break;

			case 6: // work experience
				// The same load rule as studies: editing reads the job at SearchFilter's position,
				// and a blank CVWorkExperience is used when there is no id or no item there.
				if (! _Id.equalsIgnoreCase(""))
					_CVWorkExperience = CVListJobsAdapter.getInstance().getItem(SearchFilter.getInstance().getPosition());
				if (_CVWorkExperience == null) 
					_CVWorkExperience = new CVWorkExperience();
				
				final LinearLayout cv_form_jobs = (LinearLayout) findViewById(R.id.cv_form_jobs);
				cv_form_jobs.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleJobs));
				
				final Spinner cv_form_jobs_comboCat = (Spinner) findViewById(R.id.cv_form_jobs_comboCat);
				cv_form_jobs_comboCat.setFocusable(true);
				cv_form_jobs_comboCat.setFocusableInTouchMode(true);
				// The category spinner lists the allowed categories. Its selection drives the
				// subcategory spinner the same way the study level drives the studies spinner.
				if (Dictionaries.getInstance().CategoriesAllowed() != null) {
					adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().CategoriesAllowed());
					cv_form_jobs_comboCat.setAdapter(adapter);
				}
				comboSubcats = (Spinner) findViewById(R.id.cv_form_jobs_comboSubcat);
				comboSubcats.setFocusable(true);
				comboSubcats.setFocusableInTouchMode(true);
				cv_form_jobs_comboCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						SpinItem selected = (SpinItem) cv_form_jobs_comboCat.getSelectedItem();
						// The category key is written into _CVWorkExperience before
						// LoadSubcategories is constructed, because the task captures that object
						// and reads CategoryId from it.
						if (selected != null && ! selected.Key.equals("")) {
							_CVWorkExperience.CategoryId = selected.Key;
							comboSubcats.setEnabled(false);
							comboSubcats.setClickable(false);
							(new LoadSubcategories()).execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				// An edited job's category is preselected, which starts the subcategory load. A
				// new job leaves subcategories disabled.
				if (! _CVWorkExperience.CategoryId.equals("")) 
					cv_form_jobs_comboCat.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.CategoryAllowed, _CVWorkExperience.CategoryId));
				else {
					comboSubcats.setEnabled(false);
					comboSubcats.setClickable(false);
				}
				
				final Spinner cv_form_jobs_comboCountry = (Spinner) findViewById(R.id.cv_form_jobs_comboCountry);
				cv_form_jobs_comboCountry.setFocusable(true);
				cv_form_jobs_comboCountry.setFocusableInTouchMode(true);
				if (Dictionaries.getInstance().Countries() != null) {
					adapterProvinces = new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Countries());
					cv_form_jobs_comboCountry.setAdapter(adapterProvinces);
				}
				comboProvinces = (Spinner) findViewById(R.id.cv_form_jobs_comboProvince);
				comboProvinces.setFocusable(true);
				comboProvinces.setFocusableInTouchMode(true);
				// The same country-to-province chain as in studies, with the province list loaded
				// through LoadJobsProvinces for the job's CountryId.
				cv_form_jobs_comboCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected (AdapterView<?> arg0, View v, int arg2, long arg3) {
						SpinItem selected = (SpinItem) cv_form_jobs_comboCountry.getSelectedItem();
						if (selected != null && ! selected.Key.equals("")) {
							_CVWorkExperience.CountryId = selected.Key;
							comboProvinces.setEnabled(false);
							comboProvinces.setClickable(false);
							(new LoadJobsProvinces()).execute();
						}
					}
					
					@Override
					public void onNothingSelected (AdapterView<?> arg0) {
						
					}
				});
				if (! _CVWorkExperience.CountryId.equals("")) 
					cv_form_jobs_comboCountry.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Country, _CVWorkExperience.CountryId));
				else {
					comboProvinces.setEnabled(false);
					comboProvinces.setClickable(false);
				}
				
				// The job date fields repeat the studies pattern: prefill when set, Enter hides
				// the keyboard, and Next is blocked while empty. Here the end year does not move
				// focus onward.
				final EditText cv_form_jobs_date_init_mm = (EditText) findViewById(R.id.cv_form_jobs_date_init_mm);
				if (! _CVWorkExperience.InitDateMonth.equals(""))
					cv_form_jobs_date_init_mm.setText(_CVWorkExperience.InitDateMonth);
				cv_form_jobs_date_init_mm.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_date_init_mm.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_date_init_mm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_date_init_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_init_mm.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});

				final EditText cv_form_jobs_date_init_yyyy = (EditText) findViewById(R.id.cv_form_jobs_date_init_yyyy);
				if (! _CVWorkExperience.InitDateYear.equals(""))
					cv_form_jobs_date_init_yyyy.setText(_CVWorkExperience.InitDateYear);
				cv_form_jobs_date_init_yyyy.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_date_init_yyyy.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_date_init_yyyy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_date_init_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_init_yyyy.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				final EditText cv_form_jobs_date_end_mm = (EditText) findViewById(R.id.cv_form_jobs_date_end_mm);
				if (! _CVWorkExperience.EndDateMonth.equals(""))
					cv_form_jobs_date_end_mm.setText(_CVWorkExperience.EndDateMonth);
				cv_form_jobs_date_end_mm.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_date_end_mm.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_date_end_mm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_date_end_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_end_mm.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				final EditText cv_form_jobs_date_end_yyyy = (EditText) findViewById(R.id.cv_form_jobs_date_end_yyyy);
				if (! _CVWorkExperience.EndDateYear.equals(""))
					cv_form_jobs_date_end_yyyy.setText(_CVWorkExperience.EndDateYear);
				cv_form_jobs_date_end_yyyy.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_date_end_yyyy.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_date_end_yyyy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_date_end_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_end_yyyy.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				
				// Checking the box clears and disables both end date fields so the job is saved
				// without an end date; unchecking enables them again.
				final CheckBox cv_form_jobs_date_cb = (CheckBox) findViewById(R.id.cv_form_jobs_date_cb);
				cv_form_jobs_date_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						if(buttonView.isChecked()) {
							cv_form_jobs_date_end_yyyy.setText("");
							cv_form_jobs_date_end_yyyy.setError(null);
							cv_form_jobs_date_end_yyyy.setEnabled(false);
							cv_form_jobs_date_end_yyyy.setClickable(false);
							
							cv_form_jobs_date_end_mm.setText("");
							cv_form_jobs_date_end_mm.setError(null);
							cv_form_jobs_date_end_mm.setEnabled(false);
							cv_form_jobs_date_end_mm.setClickable(false);
						}
						else {
							cv_form_jobs_date_end_yyyy.setEnabled(true);
							cv_form_jobs_date_end_mm.setEnabled(true);
							cv_form_jobs_date_end_mm.setClickable(false);
							cv_form_jobs_date_end_yyyy.setClickable(false);
						}
					}
				});
				// An edited job with an empty end year opens with the box checked.
				if (_CVWorkExperience.IsOnEdit && _CVWorkExperience.EndDateYear.equals("")) 
					cv_form_jobs_date_cb.setChecked(true);
				// Focusing an end field turns the open-end box off.
				cv_form_jobs_date_end_mm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange (View v, boolean hasFocus) {
						if (hasFocus) 
							cv_form_jobs_date_cb.setChecked(false);
					}
				});
				cv_form_jobs_date_end_yyyy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange (View v, boolean hasFocus) {
						if (hasFocus)
							cv_form_jobs_date_cb.setChecked(false);
					}
				});
				// Company and job title are required: Next is blocked while they are empty, and
				// the save handler flags them too.
				final EditText cv_form_jobs_company = (EditText) findViewById(R.id.cv_form_jobs_company);
				if (! _CVWorkExperience.Company.equals(""))
					cv_form_jobs_company.setText(_CVWorkExperience.Company);
				cv_form_jobs_company.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_company.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_company.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_company.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_company.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				final EditText cv_form_jobs_jobtitle = (EditText) findViewById(R.id.cv_form_jobs_jobtitle);
				if (! _CVWorkExperience.JobTitle.equals(""))
					cv_form_jobs_jobtitle.setText(_CVWorkExperience.JobTitle);
				cv_form_jobs_jobtitle.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey (View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cv_form_jobs_jobtitle.getWindowToken(), 0);
							result = true;
						}
						return result;
					}
				});
				cv_form_jobs_jobtitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_jobtitle.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_jobtitle.setError(getString(R.string.valEmpty));
								result = true;
							}
						}
						return result;
					}
				});
				// The description has no Enter handler. On Next with text it hides the keyboard,
				// moves focus to the category spinner and opens it when no real category is
				// selected.
				final EditText cv_form_jobs_desc = (EditText) findViewById(R.id.cv_form_jobs_desc);
				cv_form_jobs_desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (cv_form_jobs_desc.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_desc.setError(getString(R.string.valEmpty));
								result = true;
							}
							else {
								hideKeyboard();
								cv_form_jobs_desc.clearFocus();
								cv_form_jobs_comboCat.requestFocus();
								if (cv_form_jobs_comboCat.getSelectedItemPosition() <= 0) 
									cv_form_jobs_comboCat.performClick();
							}
						}
						return result;
					}
				});
				if (! _CVWorkExperience.Description.equals("")) 
					cv_form_jobs_desc.setText(_CVWorkExperience.Description);
				if (! _CVWorkExperience.Id.equals("")) 
					cv_list_btn_save.setText(R.string.btnSave);
				// The stages match the study save. Empty dates, company and title are flagged
				// together, then category, subcategory, country and province are checked one at a
				// time, then the dates are parsed. The description is optional and saved trimmed.
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						Boolean hasErrors = false;
						if (cv_form_jobs_date_init_mm.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_jobs_date_init_mm.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (cv_form_jobs_date_init_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_jobs_date_init_yyyy.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (! cv_form_jobs_date_cb.isChecked()) {
							if (cv_form_jobs_date_end_mm.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_end_mm.setError(getString(R.string.valEmpty));
								hasErrors = true;
							}
							if (cv_form_jobs_date_end_yyyy.getText().toString().trim().equalsIgnoreCase("")) {
								cv_form_jobs_date_end_yyyy.setError(getString(R.string.valEmpty));
								hasErrors = true;
							}
						}
						if (cv_form_jobs_company.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_jobs_company.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (cv_form_jobs_jobtitle.getText().toString().trim().equalsIgnoreCase("")) {
							cv_form_jobs_jobtitle.setError(getString(R.string.valEmpty));
							hasErrors = true;
						}
						if (hasErrors) {
							Utils.ToastShow(_context, getString(R.string.valAllEmpty));
							hasErrors = true;
						}
						// Each selection is read once and reused both by the checks and by the
						// copy into the model.
						SpinItem selectedCategory = (SpinItem) cv_form_jobs_comboCat.getSelectedItem();
						SpinItem selectedSubcat = (SpinItem) comboSubcats.getSelectedItem();
						SpinItem selectedCountry = (SpinItem) cv_form_jobs_comboCountry.getSelectedItem();
						SpinItem selectedProvince = (SpinItem) comboProvinces.getSelectedItem();
						if (! hasErrors && (selectedCategory == null || selectedCategory.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valCatEmpty));
							hasErrors = true;
						}
						if (! hasErrors && (selectedSubcat == null || selectedSubcat.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valSubcatEmpty));
							hasErrors = true;
						}
						if (! hasErrors && (selectedCountry == null || selectedCountry.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valCountryEmpty));
							hasErrors = true;
						}
						if (! hasErrors && (selectedProvince == null || selectedProvince.Key.equals(""))) {
							Utils.ToastShow(_context, getString(R.string.valProvinceEmpty));
							hasErrors = true;
						}
						// The start date must form a valid, acceptable "month/year"; the end date
						// is tested only when the box is unchecked.
						if (! hasErrors) {
							if (! Utils.IsDateMMyyyy(String.format("%s/%s", cv_form_jobs_date_init_mm.getText().toString().trim(), cv_form_jobs_date_init_yyyy.getText().toString().trim())) || ! Utils.IsValidCurrentDateMMyyyy(cv_form_jobs_date_init_mm.getText().toString().trim(), cv_form_jobs_date_init_yyyy.getText().toString().trim())) {
								Utils.ToastShow(_context, getString(R.string.valInitDate));
								hasErrors = true;
							} 
							else if (! cv_form_jobs_date_cb.isChecked() && (! Utils.IsDateMMyyyy(String.format("%s/%s", cv_form_jobs_date_end_mm.getText().toString().trim(), cv_form_jobs_date_end_yyyy.getText().toString().trim())) || ! Utils.IsValidCurrentDateMMyyyy(cv_form_jobs_date_end_mm.getText().toString().trim(), cv_form_jobs_date_end_yyyy.getText().toString().trim()))) {
								Utils.ToastShow(_context, getString(R.string.valEndDate));
								hasErrors = true;
							}
						}
						if (! hasErrors) {
							_CVWorkExperience.InitDateMonth = cv_form_jobs_date_init_mm.getText().toString().trim();
							_CVWorkExperience.InitDateYear = cv_form_jobs_date_init_yyyy.getText().toString().trim();
							// With the box checked, both end values are stored as empty strings
							// because the listener cleared the fields.
							_CVWorkExperience.EndDateMonth = cv_form_jobs_date_end_mm.getText().toString().trim();
							_CVWorkExperience.EndDateYear = cv_form_jobs_date_end_yyyy.getText().toString().trim();
							_CVWorkExperience.CountryId = selectedCountry.Key;
							_CVWorkExperience.ProvinceId = selectedProvince.Key;
							_CVWorkExperience.CategoryId = selectedCategory.Key;
							_CVWorkExperience.SubcategoryId = selectedSubcat.Key;
							_CVWorkExperience.Company = cv_form_jobs_company.getText().toString().trim();
							_CVWorkExperience.JobTitle = cv_form_jobs_jobtitle.getText().toString().trim();
							_CVWorkExperience.Description = cv_form_jobs_desc.getText().toString().trim();
					        // Updates the job in the jobs list or appends it, then returns
					        // RESULT_OK to the caller.
					        SetFilterAndReturn(_CVWorkExperience);
						}
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Experiencias).execute();
				
				break;
				
			case 14: // job preferences
				// Preferences come from the loaded CV list, or start blank when it has none.
				_CVPreferences = CVList.getInstance().CVPreferences();
				if (_CVPreferences == null) 
					_CVPreferences = new CVPreferences();
				LinearLayout cv_form_preferences = (LinearLayout) findViewById(R.id.cv_form_preferences);
				cv_form_preferences.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitlePreferences));
				cv_list_btn_save.setText(R.string.btnSave);

				final Spinner cv_form_pref_comboJourney = (Spinner) findViewById(R.id.cv_form_pref_comboJourney);
				// Each of the four spinners is filled only when its dictionary is loaded, and it
				// is preselected from the stored id when one exists.
				if (Dictionaries.getInstance().Journals() != null) {
					cv_form_pref_comboJourney.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Journals()));
					if (! _CVPreferences.JournalId.equals("")) 
						cv_form_pref_comboJourney.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Journal, _CVPreferences.JournalId));
				}
				
				final Spinner cv_form_pref_comboContract = (Spinner) findViewById(R.id.cv_form_pref_comboContract);
				if (Dictionaries.getInstance().ContractTypes() != null) {
					cv_form_pref_comboContract.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().ContractTypes()));
					if (! _CVPreferences.ContractId.equals("")) 
						cv_form_pref_comboContract.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.ContractType, _CVPreferences.ContractId));
				}
				
				final Spinner cv_form_pref_comboSalary = (Spinner) findViewById(R.id.cv_form_pref_comboSalary);
				if (Dictionaries.getInstance().Salaries() != null) {
					cv_form_pref_comboSalary.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Salaries()));
					if (! _CVPreferences.SalaryId.equals("")) 
						cv_form_pref_comboSalary.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Salary, _CVPreferences.SalaryId));
				}
				
				final Spinner cv_form_pref_comboSitLab = (Spinner) findViewById(R.id.cv_form_pref_comboSitLab);
				if (Dictionaries.getInstance().SitLab() != null) {
					cv_form_pref_comboSitLab.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().SitLab()));
					if (! _CVPreferences.SitLabId.equals("")) 
						cv_form_pref_comboSitLab.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.SitLab, _CVPreferences.SitLabId));
				}
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						SpinItem selectedJourney = (SpinItem) cv_form_pref_comboJourney.getSelectedItem();
						SpinItem selectedContract = (SpinItem) cv_form_pref_comboContract.getSelectedItem();
						SpinItem selectedSalary = (SpinItem) cv_form_pref_comboSalary.getSelectedItem();
						SpinItem selectedSitLab = (SpinItem) cv_form_pref_comboSitLab.getSelectedItem();
						
						// Only selections with a non-empty key overwrite the stored ids. A spinner
						// left on an entry without a key keeps the previous value, so a saved
						// preference cannot be cleared from this form.
						if (selectedJourney != null && ! selectedJourney.Key.equals("")) 
							_CVPreferences.JournalId = selectedJourney.Key;
						if (selectedContract != null && ! selectedContract.Key.equals("")) 
							_CVPreferences.ContractId = selectedContract.Key;
						if (selectedSalary != null && ! selectedSalary.Key.equals("")) 
							_CVPreferences.SalaryId = selectedSalary.Key;
						if (selectedSitLab != null && ! selectedSitLab.Key.equals("")) 
							_CVPreferences.SitLabId = selectedSitLab.Key;
						
				        // Every selection is optional; the four ids are sent by DoSaveObjLab.
				        new DoSaveObjLab().execute();
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Objetivos_Laborales).execute();

				break;
				
			case 21: // driving licenses
				LinearLayout cv_form_DrivingLicences = (LinearLayout) findViewById(R.id.cv_form_DrivingLicences);
				cv_form_DrivingLicences.setVisibility(View.VISIBLE);
				cv_form_text.setText(getString(R.string.cvFormTitleDrivingLicense));
				
				// Driving licences use the same single-spinner flow as vehicles, preselected from
				// SearchFilter's licence id.
				final Spinner cv_form_comboDrivingLicences = (Spinner) findViewById(R.id.cv_form_comboDrivingLicences);
				if (Dictionaries.getInstance().Carnets() != null) {
					cv_form_comboDrivingLicences.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Carnets()));
					if (! SearchFilter.getInstance().CarnetId().equals("")) 
						cv_form_comboDrivingLicences.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Carnet, SearchFilter.getInstance().CarnetId()));
				}
				
				cv_list_btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						SpinItem selectedDrivingLicences = (SpinItem) cv_form_comboDrivingLicences.getSelectedItem();
						if (selectedDrivingLicences != null && ! selectedDrivingLicences.Key.equals("")) 
					        SetFilterAndReturn(selectedDrivingLicences);
					}
				});
				
				new DoTracking(Enumerators.TrackingPageType.CV_Añadir_Carnet_Conducir).execute();
				
				break;
				
			// An unrecognized CV type shows no layout and closes straight away without setting a
			// result.
			default:
				finish();
				break;
		}
	}

	// photo confirm delete
	public void showConfimRemovePhoto () {
		// Asks before deleting the photo. Yes starts DoDeletePhoto; No does nothing, and the
		// dialog closes on its own.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
		alertbox.setMessage(getString(R.string.cvFormPhotoRemoveConfirm));
		// The button labels are literal strings, not string resources.
		alertbox.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface arg0, int arg1) {
				(new DoDeletePhoto()).execute();
			}
		});
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface arg0, int arg1) {
				// cancel
			}
		});
		alertbox.show();
	}

	// filter and return
	private void SetFilterAndReturn (CVWorkExperience p_CVWorkExperience) {
		boolean find = false;
		int listSize = CVListJobsAdapter.getInstance().items.size();
		// A negative Position or one at or past the end cannot index the list; both send the item
		// to the search by Id.
		if (p_CVWorkExperience.Position < 0 || p_CVWorkExperience.Position >= listSize) {
			for (int i=0; i<listSize; i++) {
				// Matching by Id happens only under CV type 6; under any other type every new job
				// is appended.
				if (CVFilter.getInstance().CVType() == 6 && ! p_CVWorkExperience.Id.equalsIgnoreCase("0") 
						&& CVListJobsAdapter.getInstance().items.get(i).Id.equalsIgnoreCase(p_CVWorkExperience.Id)) {
					SetCVWorkExperience(i, p_CVWorkExperience);
					find = true;
					break;
				}
			}
			if (! find) 
				CVListJobsAdapter.getInstance().items.add(p_CVWorkExperience);
		}
		else 
			SetCVWorkExperience(p_CVWorkExperience.Position, p_CVWorkExperience);
		
		// return list
		Intent i = new Intent(this, CVFormActivity.class);
		// The intent only carries RESULT_OK back; the caller reads the updated data from the
		// shared adapter singletons.
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Copies the editable job fields onto the existing list entry in place, so the entry keeps its
	 * own identity and any fields not listed here.
	 */
	private void SetCVWorkExperience (int position, CVWorkExperience p_CVWorkExperience) {
		CVListJobsAdapter.getInstance().items.get(position).InitDateMonth = p_CVWorkExperience.InitDateMonth;
		CVListJobsAdapter.getInstance().items.get(position).InitDateYear = p_CVWorkExperience.InitDateYear;
		CVListJobsAdapter.getInstance().items.get(position).EndDateMonth = p_CVWorkExperience.EndDateMonth;
		CVListJobsAdapter.getInstance().items.get(position).EndDateYear = p_CVWorkExperience.EndDateYear;
		CVListJobsAdapter.getInstance().items.get(position).Company = p_CVWorkExperience.Company;
		CVListJobsAdapter.getInstance().items.get(position).JobTitle = p_CVWorkExperience.JobTitle;
		CVListJobsAdapter.getInstance().items.get(position).Description = p_CVWorkExperience.Description;
		CVListJobsAdapter.getInstance().items.get(position).CountryId = p_CVWorkExperience.CountryId;
		CVListJobsAdapter.getInstance().items.get(position).ProvinceId = p_CVWorkExperience.ProvinceId;
		CVListJobsAdapter.getInstance().items.get(position).CategoryId = p_CVWorkExperience.CategoryId;
		CVListJobsAdapter.getInstance().items.get(position).SubcategoryId = p_CVWorkExperience.SubcategoryId;
	}
	
	/**
	 * Adds a key/value pair, such as language and level or skill and subcategory, to the shared CV
	 * list. Under type 10, an entry with the same keyid and valueid means nothing is added. Under
	 * type 8, an entry with the same language keyid gets its level replaced. Example: with keyid
	 * "3"/valueid "1" stored, saving "3"/"2" as type 8 changes that entry to "2", while type 10
	 * appends a new entry.
	 */
	private void SetFilterAndReturn (SpinItem pItemKey, SpinItem pItemValue) {
		boolean find = false;
		// The break inside each case leaves only the switch, and the loop goes on. find stays true
		// once set, so the append below is still skipped.
		for (int i=0; i<CVListAdapter.getInstance().items.size(); i++) {
			switch (CVFilter.getInstance().CVType()) {
				case 10:
					if (CVListAdapter.getInstance().items.get(i).keyid.equalsIgnoreCase(pItemKey.Key) && CVListAdapter.getInstance().items.get(i).valueid.equalsIgnoreCase(pItemValue.Key)) {
						find = true;
						break;
					}
					break;

				// A language that is already listed is never duplicated; its level id and label
				// are overwritten in place.
				case 8:
					if (CVListAdapter.getInstance().items.get(i).keyid.equalsIgnoreCase(pItemKey.Key)) {
						CVListAdapter.getInstance().items.get(i).valueid = pItemValue.Key;
						CVListAdapter.getInstance().items.get(i).value = pItemValue.Value;
						find = true;
						break;
					}
					break;

				default:
					break;
				}
		}
		// New pair entries store the labels in key and value and the ids in keyid and valueid.
		if (! find) {
			CVItem itm = new CVItem();
			itm.key = pItemKey.Value;
			itm.keyid = pItemKey.Key;
			itm.value = pItemValue.Value;
			itm.valueid = pItemValue.Key;
			CVListAdapter.getInstance().items.add(itm);
		}
		
		// return list
		Intent i = new Intent(this, CVFormActivity.class);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Adds a single choice, a vehicle or a driving licence, to the shared CV list unless an entry
	 * with the same key already exists under types 23 or 21. Under any other type every call
	 * appends.
	 */
	private void SetFilterAndReturn (SpinItem pItemKey) {
		boolean find = false;
		for (int i=0; i<CVListAdapter.getInstance().items.size(); i++) {
			switch (CVFilter.getInstance().CVType()) {
				// These entries store the id itself in key, unlike the pair overload, where key
				// holds the label; that is why the key is compared against pItemKey.Key.
				case 23:
				case 21:
					if (CVListAdapter.getInstance().items.get(i).key.equalsIgnoreCase(pItemKey.Key)) {
						find = true;
						break;
					}
					break;

				default:
					break;
				}
		}
		if (! find) {
			CVItem itm = new CVItem();
			itm.key = pItemKey.Key;
			itm.value = pItemKey.Value;
			CVListAdapter.getInstance().items.add(itm);
		}
		
		// return list
		Intent i = new Intent(this, CVFormActivity.class);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * Studies counterpart of the job overload. An in-range Position overwrites that entry;
	 * otherwise a match by Id under type 4 (never Id "0") is overwritten, and anything else is
	 * appended as the object itself.
	 */
	private void SetFilterAndReturn (CVStudy p_Study) {
		boolean find = false;
		int listSize = CVListStudiesAdapter.getInstance().items.size();
		if (p_Study.Position < 0 || p_Study.Position >= listSize) {
			for (int i=0; i<listSize; i++) {
				if (CVFilter.getInstance().CVType() == 4 && ! p_Study.Id.equalsIgnoreCase("0") 
						&& CVListStudiesAdapter.getInstance().items.get(i).Id.equalsIgnoreCase(p_Study.Id)) {
					SetStudy(i, p_Study);
					find = true;
					break;
				}
			}
			// Appending stores this _CVStudy instance itself in the shared list.
			if (! find) 
				CVListStudiesAdapter.getInstance().items.add(p_Study);
		}
		else 
			SetStudy(p_Study.Position, p_Study);
		
		// return list
		Intent i = new Intent(this, CVFormActivity.class);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * Copies the editable study fields, including the level id, study id and study text, onto the
	 * list entry at the given position; the entry keeps its own Id and Position.
	 */
	private void SetStudy (int position, CVStudy p_Study) {
		CVListStudiesAdapter.getInstance().items.get(position).InitDateMonth = p_Study.InitDateMonth;
		CVListStudiesAdapter.getInstance().items.get(position).InitDateYear = p_Study.InitDateYear;
		CVListStudiesAdapter.getInstance().items.get(position).EndDateMonth = p_Study.EndDateMonth;
		CVListStudiesAdapter.getInstance().items.get(position).EndDateYear = p_Study.EndDateYear;
		CVListStudiesAdapter.getInstance().items.get(position).Center = p_Study.Center;
		CVListStudiesAdapter.getInstance().items.get(position).CountryId = p_Study.CountryId;
		CVListStudiesAdapter.getInstance().items.get(position).ProvinceId = p_Study.ProvinceId;
		CVListStudiesAdapter.getInstance().items.get(position).StudyLevelId = p_Study.StudyLevelId;
		CVListStudiesAdapter.getInstance().items.get(position).StudyId = p_Study.StudyId;
		CVListStudiesAdapter.getInstance().items.get(position).Study = p_Study.Study;
		CVListStudiesAdapter.getInstance().items.get(position).Details = p_Study.Details;
	}
	
	// internal classes
	private class LoadProvinces extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Loads the province dictionary for the study's country. The study is captured when the
		 * task is created so that the background thread reads one fixed object. The task runs
		 * after the country listener has written CountryId and disabled the province spinner.
		 */
		private final CVStudy study = _CVStudy;

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// Dictionaries remembers the last country whose provinces it loaded. When it equals
			// this country, no request is made and the cached list counts as success.
			boolean result = Dictionaries.getInstance().LastCountryIdForProvinces().equals(study.CountryId);
			if (! result) 
				result = Services.LoadDictionary(Enumerators.Dictionary.CountryProvinces, Services.GetDictionaryURL(Constants.SERVICES_DIC_PROVINCES, study.CountryId, "", "¿En qué provincia?"), _context);
			// The cache key is recorded only after a successful load and while the activity is
			// still open. After a failed load the same country is fetched again next time.
			if (! isFinishing()) 
				if (result) 
					Dictionaries.getInstance().LastCountryIdForProvinces(study.CountryId);
			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			// On success the province spinner gets a new adapter, is preselected from the study's
			// ProvinceId and is enabled. On failure, or when the dictionary is null, it stays
			// disabled, so the save check reports a missing province.
			if (! isFinishing()) {
				if (result) {
					if (Dictionaries.getInstance().CountryProvinces() != null) {
						adapterProvinces = new SpinAdapter(CVFormActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().CountryProvinces());
						comboProvinces.setAdapter(adapterProvinces);
						if (! _CVStudy.ProvinceId.equals("")) 
							comboProvinces.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.CountryProvinces, _CVStudy.ProvinceId));
						comboProvinces.setEnabled(true);
						comboProvinces.setClickable(true);
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as LoadProvinces for the work experience section: it captures the job and loads
	 * provinces for job.CountryId into the shared comboProvinces spinner.
	 */
	private class LoadJobsProvinces extends AsyncTask<Void, Void, Boolean> {
		private final CVWorkExperience job = _CVWorkExperience;

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// Both province tasks share one cache key in Dictionaries, so switching between
			// sections with the same country does not reload.
			boolean result = Dictionaries.getInstance().LastCountryIdForProvinces().equals(job.CountryId);
			if (! result) 
				result = Services.LoadDictionary(Enumerators.Dictionary.CountryProvinces, Services.GetDictionaryURL(Constants.SERVICES_DIC_PROVINCES, job.CountryId, "", "¿En qué provincia?"), _context);
			if (! isFinishing()) 
				if (result) 
					Dictionaries.getInstance().LastCountryIdForProvinces(job.CountryId);
			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			// On success the province spinner is preselected from the job's ProvinceId; on failure
			// it stays disabled.
			if (! isFinishing()) {
				if (result) {
					if (Dictionaries.getInstance().CountryProvinces() != null) {
						adapterProvinces = new SpinAdapter(CVFormActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().CountryProvinces());
						comboProvinces.setAdapter(adapterProvinces);
						if (! _CVWorkExperience.ProvinceId.equals("")) 
							comboProvinces.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.CountryProvinces, _CVWorkExperience.ProvinceId));
						comboProvinces.setEnabled(true);
						comboProvinces.setClickable(true);
					}
				}
			}
		}
	}
	
	/**
	 * Loads the subcategories for the job's category, skipping the request when Dictionaries
	 * already holds them for that category id. On success it fills and enables comboSubcats and
	 * preselects the stored SubcategoryId.
	 */
	private class LoadSubcategories extends AsyncTask<Void, Void, Boolean> {
		private final CVWorkExperience job = _CVWorkExperience;

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// The cache key for subcategories is the category id of the last successful load.
			boolean result = Dictionaries.getInstance().LastCategoryIdForSubcategories().equals(job.CategoryId);
			if (! result) 
				result = Services.LoadDictionary(Enumerators.Dictionary.SubcategoryAllowed, Services.GetDictionaryURL(Constants.SERVICES_DIC_SUBCATEGORIES_ALLOWED, job.CategoryId, "", "Selecciona subcategoría"), _context);
			if (! isFinishing()) 
				if (result) 
					Dictionaries.getInstance().setLastCategoryIdForSubcategories(job.CategoryId);
			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			// Failure leaves comboSubcats disabled, so the save check reports a missing
			// subcategory.
			if (! isFinishing()) {
				if (result) {
					if (Dictionaries.getInstance().SubcategoriesAllowed() != null) {
						adapter = new SpinAdapter(CVFormActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().SubcategoriesAllowed());
						comboSubcats.setAdapter(adapter);
						if (! _CVWorkExperience.SubcategoryId.equals("")) 
							comboSubcats.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.SubcategoryAllowed, _CVWorkExperience.SubcategoryId));
						comboSubcats.setEnabled(true);
						comboSubcats.setClickable(true);
					}
				}
			}
		}
	}

	/**
	 * Loads the studies list for the study's level, skipping the request when Dictionaries already
	 * holds the list for that level id. On success it fills and enables comboStudies and
	 * preselects the stored StudyId.
	 */
	private class LoadStudies extends AsyncTask<Void, Void, Boolean> {
		private final CVStudy study = _CVStudy;

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// The cache is keyed by StudyLevelId, so changing to another non-text level always
			// triggers a new load.
			boolean result = Dictionaries.getInstance().LastStudyIdForStudyLevels().equals(study.StudyLevelId);
			if (! result) 
				result = Services.LoadDictionary(Enumerators.Dictionary.Study, Services.GetDictionaryURL(Constants.SERVICES_DIC_STUDIES, study.StudyLevelId, "", "Selecciona estudio"), _context);
			if (! isFinishing()) 
				if (result) 
					Dictionaries.getInstance().LastStudyIdForStudyLevels(study.StudyLevelId);
			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			if (! isFinishing()) {
				if (result) {
					// Without a loaded list the studies spinner stays disabled and the save check
					// shows the missing-study toast.
					if (Dictionaries.getInstance().Studies() != null) {
						adapter = new SpinAdapter(CVFormActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().Studies());
						comboStudies.setAdapter(adapter);
						if (! _CVStudy.StudyId.equals("")) 
							comboStudies.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.Study, _CVStudy.StudyId));
						comboStudies.setEnabled(true);
						comboStudies.setClickable(true);
					}
				}
			}
		}
	}

	/**
	 * Loads the subcategories for the computer skill id stored in SearchFilter by the skill
	 * listener. It fills and enables comboSkillsSubcat and preselects SearchFilter's subcategory
	 * id.
	 */
	private class LoadSkillsSubcat extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// The skill id is read from SearchFilter each time it is needed instead of being
			// captured, and it serves as both the request key and the cache key.
			boolean result = Dictionaries.getInstance().LastSkillIdForSkillsSubcat().equals(SearchFilter.getInstance().getComputerSkillId());
			if (! result) 
				result = Services.LoadDictionary(Enumerators.Dictionary.SkillsSubcat, Services.GetDictionaryURL(Constants.SERVICES_DIC_SKILLS_SUBCAT, SearchFilter.getInstance().getComputerSkillId(), "", "Selecciona programa"), _context);
			if (! isFinishing()) 
				if (result) 
					Dictionaries.getInstance().setLastSkillIdForSkillsSubcat(SearchFilter.getInstance().getComputerSkillId());
			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			if (! isFinishing()) {
				if (result) {
					if (Dictionaries.getInstance().SkillsSubcat() != null) {
						adapter = new SpinAdapter(CVFormActivity.this, android.R.layout.simple_spinner_item, Dictionaries.getInstance().SkillsSubcat());
						comboSkillsSubcat.setAdapter(adapter);
						if (! SearchFilter.getInstance().getComputerSkillSubcatId().equals("")) 
							comboSkillsSubcat.setSelection(Dictionaries.getInstance().getPosition(Enumerators.Dictionary.SkillsSubcat, SearchFilter.getInstance().getComputerSkillSubcatId()));
						comboSkillsSubcat.setEnabled(true);
						comboSkillsSubcat.setClickable(true);
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the CV photo through Services while the progress spinner is shown. On success it
	 * clears the image caches, shows the server message or a default one, and finishes with
	 * RESULT_OK.
	 */
	private class DoDeletePhoto extends AsyncTask <Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute () {
			_spinner.SetMessage(getString(R.string.msgCVUpdating));
			_spinner.Show();
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// Services.removePhoto does the request on the background thread and supplies the
			// result flag used below.
			return Services.removePhoto(_context);
		}

		@Override
		protected void onPostExecute (final Boolean result) {
			if (! isFinishing()) {
				_spinner.Hide();
				// The server message from CVFilter takes priority; the string resource is used
				// only when it is empty.
				if (result) {
					if (Constants.AppInitialized) {
						Constants.imageLoader.clearMemoryCache();
						Constants.imageLoader.clearDiscCache();
					}
					String msg = CVFilter.getInstance().MessageTitle();
					if (msg.equalsIgnoreCase("")) 
						msg = getString(R.string.msgPhotoDelete);
					// The form closes only when there is text to show. An empty message and an
					// empty resource would leave the form open after a successful delete.
					if (! msg.equals("")) {
						Utils.ToastShow(_context, msg);
						Intent i = new Intent(CVFormActivity.this, CVFormActivity.class);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
				else {
					String message = CVFilter.getInstance().MessageTitle();
					if (message.equalsIgnoreCase("")) 
						message = getString(R.string.msgPhotoDeleteError);
					Utils.ToastShow(_context, message);
					// On failure the form stays open when the user has picked a new image, so that
					// image can still be saved; without one it closes after the toast.
					if (_ImageChanged == null)
						finish();
				}
			}
		}
	}
	
	/**
	 * Uploads _ImageChanged as a Base64 JPEG while the progress spinner is shown. It returns false
	 * without any request when no image was picked or the encoding produced nothing.
	 */
	private class DoSavePhoto extends AsyncTask <Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute () {
			_spinner.SetMessage(getString(R.string.msgCVUpdating));
			_spinner.Show();
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			boolean result = false;
			if (_ImageChanged != null) {
				// image to bytes
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The bitmap is compressed to JPEG at quality 90 into memory, then turned into a
				// Base64 string.
				_ImageChanged.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				byte[] byte_arr = stream.toByteArray();
				String image_str = "";
				// Any exception during encoding leaves image_str empty, so no upload happens and
				// the task reports failure.
				try {
					image_str = Base64.encodeBytes(byte_arr);
				}
				catch (Exception e) {
				}
				catch (OutOfMemoryError e) {
					// When memory runs out, it retries once at quality 50, which gives a smaller
					// byte array and a shorter Base64 string. An error in this retry is not caught
					// here.
					stream = new ByteArrayOutputStream();
					_ImageChanged.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					image_str = Base64.encodeBytes(stream.toByteArray());
				}
				if (image_str != null && image_str.length() > 0) {
					// The encoded string is placed in CVFilter before Services.setPhoto runs.
					CVFilter.getInstance().setImageStr(image_str);
					result = Services.setPhoto(_context);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute (final Boolean result) {
			if (! isFinishing()) {
				_spinner.Hide();
				// Success clears the loader caches so the photo screens load the new image, then
				// closes the form with RESULT_OK when there is a message to show.
				if (result) {
					if (Constants.AppInitialized) {
						Constants.imageLoader.clearMemoryCache();
						Constants.imageLoader.clearDiscCache();
					}
					String msg = CVFilter.getInstance().MessageTitle();
					if (msg.equalsIgnoreCase("")) 
						msg = getString(R.string.msgPhotoUpdate);
					if (! msg.equals("")) {
						Utils.ToastShow(_context, msg);
						Intent i = new Intent(CVFormActivity.this, CVFormActivity.class);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
				else {
					String message = CVFilter.getInstance().MessageTitle();
					if (message.equalsIgnoreCase("")) 
						message = getString(R.string.msgPhotoUpdateError);
					// On failure with a picked image, the error toast is shown and the form stays
					// open for a retry. With nothing picked, the form closes without a toast.
					if (_ImageChanged != null)
						Utils.ToastShow(_context, message);
					else 
						finish();
				}
			}
		}
	}

	/**
	 * Sends the other-data answers to the server through Services.getCVList and marks them as
	 * saved in preferences on success.
	 */
	private class DoSaveOthers extends AsyncTask <Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute () {
			_spinner.SetMessage(getString(R.string.msgCVUpdating));
			_spinner.Show();
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			boolean result = false;
			if (_CVOthers != null) {
				// Step id 13 and the item id are placed in CVFilter before Services.getCVList
				// runs.
				CVFilter.getInstance().set_StepId(13);
				// The three values are joined with "-": travel "1", residence "0" and an empty
				// Minusvalia give "1-0-".
				CVFilter.getInstance().setItemId(String.format("%s-%s-%s", _CVOthers.TravelWillingness, _CVOthers.ChangeResidenceWillingness, _CVOthers.Minusvalia));
				result = Services.getCVList(_context);
			}
			return result;
		}

		@Override
		protected void onPostExecute (final Boolean result) {
			if (! isFinishing()) {
				_spinner.Hide();
				if (result) {
					// The "CV_OTHERS_SAVED" preference is written only after a successful save.
					Utils.setPreferences(_context, "CV_OTHERS_SAVED", new SerializableString("1"));
					// Messages come from CVList here, not from CVFilter as in the photo tasks.
					String msg = CVList.getInstance().MessageTitle();
					if (msg.equalsIgnoreCase("")) 
						msg = getString(R.string.msgOthersUpdate);
					if (! msg.equals("")) {
						Utils.ToastShow(_context, msg);
						Intent i = new Intent(CVFormActivity.this, CVFormActivity.class);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
				else {
					String message = CVList.getInstance().MessageTitle();
					if (message.equalsIgnoreCase("")) 
						message = getString(R.string.msgOthersUpdateError);
					Utils.ToastShow(_context, message);
				}
			}
		}
	}
	
	/**
	 * Sends the job preferences through Services.getCVList with step id 15. Success closes the
	 * form with RESULT_OK; failure shows a toast and leaves the form open.
	 */
	private class DoSaveObjLab extends AsyncTask <Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute () {
			_spinner.SetMessage(getString(R.string.msgCVUpdating));
			_spinner.Show();
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			boolean result = false;
			if (_CVPreferences != null) {
				CVFilter.getInstance().set_StepId(15);
				// The four ids are joined with "-"; for example "2", "1", "" and "3" give
				// "2-1--3", so an unset preference shows as an empty slot.
				CVFilter.getInstance().setItemId(String.format("%s-%s-%s-%s", _CVPreferences.JournalId, _CVPreferences.ContractId, _CVPreferences.SalaryId, _CVPreferences.SitLabId));
				result = Services.getCVList(_context);
			}
			return result;
		}

		@Override
		protected void onPostExecute (final Boolean result) {
			if (! isFinishing()) {
				_spinner.Hide();
				if (result) {
					String msg = CVList.getInstance().MessageTitle();
					if (msg.equalsIgnoreCase("")) 
						msg = getString(R.string.msgObjJobsUpdate);
					// As in the other save tasks, the form closes only when a message exists to
					// show.
					if (! msg.equals("")) {
						Utils.ToastShow(_context, msg);
						Intent i = new Intent(CVFormActivity.this, CVFormActivity.class);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
				else {
					String message = CVList.getInstance().MessageTitle();
					if (message.equalsIgnoreCase("")) 
						message = getString(R.string.msgObjJobsUpdateError);
					Utils.ToastShow(_context, message);
				}
			}
		}
	}
	
	/**
	 * Sends one page-view hit for the section shown, to both tracking calls, off the UI thread. It
	 * always returns true, and nothing uses the result.
	 */
	private class DoTracking extends AsyncTask <Void, Void, Boolean> {
		
		/**
		 * The default value is replaced by the constructor argument before the task runs.
		 */
		private Enumerators.TrackingPageType _TrackingType = Enumerators.TrackingPageType.Indefinida;
		
		public DoTracking (Enumerators.TrackingPageType p_TrackingType) {
			_TrackingType = p_TrackingType;
		}

		@Override
		protected void onPreExecute () {
		}

		@Override
		protected Boolean doInBackground (Void... pData) {
			// Both hits use the same page type and false for the third argument.
			Tracking.getInstance().XitiAPIHit(_context, _TrackingType, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, _TrackingType, false);
			return true;
		}

		@Override
		protected void onPostExecute (final Boolean result) {
		}
	}
}
