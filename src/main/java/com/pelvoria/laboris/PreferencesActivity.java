package com.pelvoria.laboris;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;

/** Permite mostrar un menú de preferencias (ajustes) de la aplicación. */

public class PreferencesActivity extends CustomSlidingActivity {

	//#region Activity
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
  /** Carga la actividad al crearla desde la app.
   * @param savedInstanceState Recoge el estado de la actividad. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		//#region Layout

		// Identificador de la actividad de preferencias.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_PREFERENCES;
		
		//Identificador del layout de la página.
		_layoutId = R.layout.preferences;
		//Contexto actual.
		_context = this;
		//Nombre de la página.
		_PageName = "Preferences";
		
		//#endregion
		
	  super.onCreate(savedInstanceState);
		 
	  // Título de la página
	  ((TextView)findViewById(R.id.preferences_title)).setText(R.string.preferencesTitle);
		
		//#region Versión
		
	  /** Acerca de. */
		TextView preferences_About_Version = (TextView) findViewById(R.id.preferences_About_Version);
		// Shows the same version string that Preferences puts in the About summary. The layout
		// fields are assigned before super.onCreate, so the base setup runs with them in place.
		preferences_About_Version.setText(Constants.AppCurrentVersion);
		
		//#endregion
  }

	//#endregion
}
