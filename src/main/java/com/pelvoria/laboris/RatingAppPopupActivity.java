package com.pelvoria.laboris;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;

/** Permite mostrar un popup de valoración de la app. */
public class RatingAppPopupActivity extends ActivityBase {

	//#region Activity
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Back counts as "remind me later": the popup flag is cleared and saved under "au", but
	 * RatingPopupShown is not set.
	 */
	@Override
	public void onBackPressed() {
		
		Constants.AppUses().ShowRatingPopup(false);
		Utils.setPreferences(_context, "au", Constants.AppUses());

		super.onBackPressed();
	}
	
  /** Carga la actividad al crearla desde la app.
   * @param savedInstanceState Recoge el estado de la actividad. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		//#region Layout

		// Identificador de la actividad del popup de valoración.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_RATING;
		// Set before super.onCreate so they are already in place when the base setup runs.
		_setDefaultTheme = false;
		_context = this;
		
		//#endregion
		
	  super.onCreate(savedInstanceState);

	  //#region Layout
	  
	  // Carga el layout/estructura de datos definida en el xml.
    setContentView(R.layout.ratingapp_popup);
    
	  // setFinishOnTouchOutside exists only from API 11; where available, a touch outside no
	  // longer closes the popup, leaving the buttons and Back.
	  if (Build.VERSION.SDK_INT >= 11) {
	  	setFinishOnTouchOutside(false);
	  }
	  
    //#endregion

    Constants.RatingPopupShown = true;

    /** Botón de no valorar. */
    Button rating_app_filters_btn_ko = (Button) findViewById(R.id.rating_app_filters_btn_ko);

    rating_app_filters_btn_ko.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {

      	// "No" and "rate" both mark the popup as shown; only "later" and Back leave that mark
      	// unchanged.
      	Constants.AppUses().ShowRatingPopup(false);

      	Constants.AppUses().RatingPopupShown(true);

      	// The updated AppUses object is stored under "au" before finishing, so the choice is kept
      	// after the popup closes.
      	Utils.setPreferences(_context, "au", Constants.AppUses());

          finish();
      }
    });

    /** Botón de valorar. */
    Button rating_app_filters_btn_ok = (Button) findViewById(R.id.rating_app_filters_btn_ok);

    rating_app_filters_btn_ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {

        Constants.AppUses().ShowRatingPopup(false);

        Constants.AppUses().RatingPopupShown(true);

        Utils.setPreferences(_context, "au", Constants.AppUses());

        // Abre el market
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.AppMarketURL)));

        // The store page is opened before this popup finishes.
        finish();
      }
    });

    /** Botón de recordar más tarde. */
    Button rating_app_filters_btn_later = (Button) findViewById(R.id.rating_app_filters_btn_later);

    rating_app_filters_btn_later.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {

      	Constants.AppUses().ShowRatingPopup(false);

        Utils.setPreferences(_context, "au", Constants.AppUses());

        finish();
      }
    });

    //#region Tracking

    new DoTracking().execute();

    //#endregion

  }

	//#endregion

	//#region Tracking

  private class DoTracking extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
    }

    protected Boolean doInBackground(final Void... args) {

			// Page hits are sent off the UI thread.
			Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Popup_Valorar_Laboris, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Popup_Valorar_Laboris, false);

      return true;
    }

    protected void onPostExecute(final Boolean result) {
    }
  }

  //#endregion

}
