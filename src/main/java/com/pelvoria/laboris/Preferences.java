/*
 * Implements the settings screen: it loads the preference layout from an XML resource, then
 * attaches listeners that save each change through Utils.setPreferences and copy it into static
 * fields of Constants, which other screens read. All five delete entries go through
 * showDialogDelete, which shows a confirmation dialog and clears the matching stored data only
 * when the user confirms. Notification registration and analytics hits run in AsyncTasks. The
 * notifications listener writes _clickType on the UI thread, and the DoTrackingAction task it then
 * starts reads that field in the background.
 */
package com.pelvoria.laboris;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.utilities.CacheHandler;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.SerializableString;
import com.at.ATParams;
import com.google.android.gcm.GCMRegistrar;

import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/** Permite mostrar un menú de preferencias (ajustes) de la aplicación. */

public class Preferences extends PreferenceActivity {

	//#region Variables

	protected Context _context;
	
	/**
	 * Click type for the next DoTrackingAction hit. The notifications listener sets it just before
	 * starting that task, and the task reads it when it runs, not when it is created.
	 */
	public Enumerators.TrackingClickType _clickType;
	
	//#endregion
	
	//#region Eventos
	
	/** Muestra el diálogo de confirmación de borrado de una preferencia. */
	public void showDialogDelete(final Preference preference) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		// An empty message means the key matched none of the branches below, so the dialog is
		// never shown.
		String msg = "";
		
		// Keys are compared ignoring case, so the "deleteHistory" and "deleteCache" keys used in
		// onCreate still match "deletehistory" and "deletecache" here.
		if (preference.getKey().equalsIgnoreCase("deletehistory")) {
			msg = getString(R.string.preferencesMsgDialogDeleteHistory);
		}
		else if (preference.getKey().equalsIgnoreCase("deletecache")) {
			msg = getString(R.string.preferencesMsgDialogDeleteCache);
		}
		else if (preference.getKey().equalsIgnoreCase("deleteFavorites")) {
			msg = getString(R.string.preferencesMsgDialogDeleteFavorites);
		}
		else if (preference.getKey().equalsIgnoreCase("deleteVisiteds")) {
			msg = getString(R.string.preferencesMsgDialogDeleteVisiteds);
		}
		else if (preference.getKey().equalsIgnoreCase("deleteNotifications")) {
			msg = getString(R.string.preferencesMsgDialogDeleteNotifications);
		}

		alertbox.setMessage(msg);

		alertbox.setPositiveButton("Sí", new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {

				// The positive handler checks the key again instead of reusing msg, so its
				// branches must list the same keys as the ones above.
				if (preference.getKey().equalsIgnoreCase("deletehistory")) {

					// Storing null under a key is how this screen clears a stored value, and the
					// same pattern is used for favorites, visiteds and notifications.
					Utils.setPreferences(_context, "LastSearches", null);
					Utils.setPreferences(_context, "LastSearch", null);
					
					Utils.ToastShow(_context, getString(R.string.preferencesMsgDeleteHistory));
				}
				else if (preference.getKey().equalsIgnoreCase("deletecache")) {

					// The "u" entry is read before clearPreferences wipes everything and is
					// written back afterwards, so it survives a cache delete. Reading it after the
					// clear would lose it. When it was null, nothing is restored.
					SerializableObject usuPref = Utils.getPreferences(_context, "u");
					
					Utils.clearPreferences(_context);
					
					if (usuPref != null) {
						Utils.setPreferences(_context, "u", usuPref);
					}

					// Stored preferences are cleared first, and then the cache files held by
					// CacheHandler are deleted.
					CacheHandler.getInstance().DeleteCache(_context);
					
					Utils.ToastShow(_context, getString(R.string.preferencesMsgDeleteCache));
				}
				else if (preference.getKey().equalsIgnoreCase("deleteFavorites")) {

        	Utils.setPreferences(_context, "Favorites", null);
        	
        	Utils.ToastShow(_context, getString(R.string.preferencesMsgDeleteFavorites));
				}
				else if (preference.getKey().equalsIgnoreCase("deleteVisiteds")) {

        	Utils.setPreferences(_context, "Visiteds", null);
        	
        	Utils.ToastShow(_context, getString(R.string.preferencesMsgDeleteVisiteds));
				}
				else if (preference.getKey().equalsIgnoreCase("deleteNotifications")) {

        	Utils.setPreferences(_context, "Notifications", null);
        	
        	Utils.ToastShow(_context, getString(R.string.preferencesMsgDeleteNotifications));
				}
			}
		});

		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {

				// The handler does nothing, and the dialog closes by itself when the button is
				// pressed.
				return;
			}
		});

		if (!msg.equalsIgnoreCase("")) {
			
			alertbox.show();
		}
	}
	
	/** Carga la página de preferencias. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This must come before every findPreference call below, because until the resource is
		// loaded those lookups find nothing.
		addPreferencesFromResource(R.xml.preferences);
		
		// The application context is used by every listener and background task. It is not tied to
		// this activity's lifecycle.
		_context = this.getApplicationContext();
		
		//#region About
		
		Preference setAbout = (Preference) findPreference("setAbout");
		setAbout.setSummary(Constants.AppCurrentVersion);
		
		//#endregion
		
		//#region Búsqueda
		
		final ListPreference setSearcherResults = (ListPreference) findPreference("setSearcherResults");

		setSearcherResults.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        	// For a ListPreference, newValue is the string value of the chosen entry. For example,
        	// "20" is stored under SEARCH_ROW_NUMBER and then converted by Utils.ToInteger into
        	// Constants.SERVICES_ROW_NUMBER.
        	SerializableString str = new SerializableString(newValue.toString());
        	
        	if (Utils.setPreferences(_context, "SEARCH_ROW_NUMBER", str)) {

        		Constants.SERVICES_ROW_NUMBER = Utils.ToInteger(str.value);
        		setSearcherResults.setDefaultValue(str.value);
        		
        		// The search-cache break flag is raised only when the save succeeded, so a new row
        		// count takes effect together with a refreshed search.
        		Constants.APP_BREAK_SEARCHCACHE = true;
        	}
        	
            // Returning true lets the widget take the new value even when the save failed. In that
            // case Constants keeps the old count.
            return true;
        }
      });
		
		//#endregion
		
		//#region Historial
		
		Preference deleteHistory = (Preference) findPreference("deleteHistory");
		
		deleteHistory.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 
        public boolean onPreferenceClick(final Preference preference) {
 
        	showDialogDelete(preference);
        	
          return true;
        }
      });
		
		//#endregion
		
		//#region Mis Favoritos
		
		Preference deleteFavorites = (Preference) findPreference("deleteFavorites");
		
		deleteFavorites.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 
        public boolean onPreferenceClick(final Preference preference) {
 
        	showDialogDelete(preference);
        	
          return true;
        }
      });
		
		//#endregion
		
		//#region Visitados
		
		Preference deleteVisiteds = (Preference) findPreference("deleteVisiteds");
		
		deleteVisiteds.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 
        public boolean onPreferenceClick(final Preference preference) {
 
        	showDialogDelete(preference);
        	
          return true;
        }
      });
		
		//#endregion
		
		//#region Notificaciones
		
		Preference deleteNotifications = (Preference) findPreference("deleteNotifications");
		
		deleteNotifications.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 
        public boolean onPreferenceClick(final Preference preference) {
 
        	showDialogDelete(preference);
        	
          return true;
        }
      });
		
		final CheckBoxPreference setNotifications = (CheckBoxPreference) getPreferenceManager().findPreference("setNotifications");
		// The checkbox state comes from the static flag in Constants, not from the value the
		// preference framework stores.
		setNotifications.setDefaultValue(Constants.AppEnableNotifications);
		setNotifications.setChecked(Constants.AppEnableNotifications);

		setNotifications.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        	// A CheckBoxPreference passes a Boolean, so toString() gives "true" or "false".
        	if (newValue.toString().equals("true")) {
        		
        		_clickType = Enumerators.TrackingClickType.Notificaciones_activar;
        		
        		// Registration runs in the background, while the flag is saved on the UI thread.
        		// Constants.AppEnableNotifications becomes true only if that save succeeds.
        		new GCMRegister().execute();
        		
        		SerializableString str = new SerializableString(newValue.toString());
        		
        		if (Utils.setPreferences(_context, "EnableNotifications", str)) {

        			setNotifications.setDefaultValue(str.value);
        			Constants.AppEnableNotifications = Utils.ToBoolean(str.value);
            }
        	}
        	else {
        		
        		_clickType = Enumerators.TrackingClickType.Notificaciones_desactivar;
        		
        		// On disable, the stored value is written without checking the result. The static
        		// flag is not changed here. GCMUnRegister clears it later, and only when it
        		// reports success.
        		Utils.setPreferences(_context, "EnableNotifications", new SerializableString(newValue.toString()));
        		
        		// The tracking task started next reads the _clickType value set above.
        		new GCMUnRegister().execute();
        	}
        	
        	// Tracking
      	  new DoTrackingAction().execute();
        	
          return true;
        }
      });
		
		final CheckBoxPreference setNotificationsSound = (CheckBoxPreference) getPreferenceManager().findPreference("setNotificationsSound");
		setNotificationsSound.setDefaultValue(Constants.AppEnableNotificationsSound);
		setNotificationsSound.setChecked(Constants.AppEnableNotificationsSound);

		setNotificationsSound.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        	SerializableString str = new SerializableString(newValue.toString());
        	
        	if (Utils.setPreferences(_context, "EnableNotificationsSound", str)) {

        		// The sound and vibrate listeners share one pattern: they save the string and,
        		// only on success, update the default value and the static flag from it.
        		setNotificationsSound.setDefaultValue(str.value);
        		Constants.AppEnableNotificationsSound = Utils.ToBoolean(str.value);
        	}

          return true;
        }
      });
		
		final CheckBoxPreference setNotificationsVibrate = (CheckBoxPreference) getPreferenceManager().findPreference("setNotificationsVibrate");
		setNotificationsVibrate.setDefaultValue(Constants.AppEnableNotificationsVibrate);
		setNotificationsVibrate.setChecked(Constants.AppEnableNotificationsVibrate);

		setNotificationsVibrate.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        	SerializableString str = new SerializableString(newValue.toString());
        	
        	if (Utils.setPreferences(_context, "EnableNotificationsVibrate", str)) {

        		setNotificationsVibrate.setDefaultValue(str.value);
        		Constants.AppEnableNotificationsVibrate = Utils.ToBoolean(str.value);
        	}

          return true;
        }
      });
		
		//#endregion
		
		//#region Cache
		
		final CheckBoxPreference sdCache = (CheckBoxPreference) getPreferenceManager().findPreference("sdCache");
		// The checkbox reflects the current CacheHandler setting. The option cannot be selected
		// when external storage is not mounted.
		sdCache.setDefaultValue(CacheHandler.getInstance().isSaveSD());
		sdCache.setChecked(CacheHandler.getInstance().isSaveSD());
		
		//Si MEDIA SD NO disponible deshabilita la chackbox
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			sdCache.setSelectable(false);

		sdCache.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        	// DeleteCache runs before setSaveSD changes the flag, so the delete happens while the
        	// old storage setting is still in effect.
        	CacheHandler.getInstance().DeleteCache(_context);
        	CacheHandler.getInstance().setSaveSD(newValue.toString().equals("true"));
        	
        	// The choice is written as a serialized Boolean to the private file CacheSD.sd, and
        	// try-with-resources closes both streams. Any exception is swallowed, so if the write
        	// fails, the in-memory setting has changed but the file has not.
        	try (FileOutputStream fos = getApplicationContext().openFileOutput("CacheSD.sd", Context.MODE_PRIVATE);
           	ObjectOutput out = new ObjectOutputStream(fos)) {
           	out.writeObject(newValue.toString().equals("true"));
           	out.flush();
        	}
        	catch(Exception localException) {
        		
        	}
        	
          return true;
        }
      });
		
		// This key differs from "deletecache" only in case, which showDialogDelete accepts.
		Preference deleteCache = (Preference) findPreference("deleteCache");
		
		deleteCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 
        public boolean onPreferenceClick(final Preference preference) {
 
        	showDialogDelete(preference);
        	
          return true;
        }
      });
		
		//#endregion

		//#region Valoración y opinión
		
		Preference setRating = (Preference) findPreference("setRating");
		
		setRating.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	        
        public boolean onPreferenceClick(final Preference preference) {
        	
        	// Opens the store URL from Constants with ACTION_VIEW. If no app can handle it,
        	// startActivity throws ActivityNotFoundException.
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.AppMarketURL)));

          return true;
        }
      });
		
		Preference setOpinion = (Preference) findPreference("setOpinion");
		
		setOpinion.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	        
        public boolean onPreferenceClick(final Preference preference) {
				
					// ACTION_SEND with the type message/rfc822 limits the chooser to email
					// clients, with the recipient and subject filled in.
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					
					email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
					email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.preferencesOpinionSubject));
					
					email.setType("message/rfc822");
					
					startActivity(Intent.createChooser(email, getString(R.string.preferencesSelectMailClient)));
					
					return true;
        }
      });
		
		Preference setShare = (Preference) findPreference("setShare");

    setShare.setOnPreferenceClickListener(new OnPreferenceClickListener() {

      public boolean onPreferenceClick(final Preference preference) {

				// The shared text is the home share string, two newlines, and then
				// Constants.AppMarketURLWeb.
				Intent sendIntent = new Intent();

				sendIntent.setType("text/plain");
	      sendIntent.setAction(Intent.ACTION_SEND);
	      sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentTitle));

	      StringBuilder strShareContent = new StringBuilder();

	      strShareContent.append(getResources().getText(R.string.shareContentHome));
	      strShareContent.append(String.format("\n\n%s", Constants.AppMarketURLWeb));

	      sendIntent.putExtra(Intent.EXTRA_TEXT, strShareContent.toString());

	      startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));

	      return true;
      }
    });
		
		//#endregion
		
		//#region Tracking

		new DoTracking().execute();

		//#endregion
	}
		
	/** Realiza tracking de la página. */
  private class DoTracking extends AsyncTask<Void, Void, Boolean> {

    /**
     * Sends the settings-page view hits from a background thread. The pre- and post-execute hooks
     * are empty.
     */
    @Override
    protected void onPreExecute() {
    }

    protected Boolean doInBackground(final Void... args) {

    	// Two hits for the same page type, one to each tracking backend wrapped by Tracking. The
    	// false flag is passed unchanged to both.
    	Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.Ajustes, false);
			Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.Ajustes, false);
    		
      return true;
    }

    protected void onPostExecute(final Boolean result) {
    }
  }
	
	//#endregion
	
  //#region Tracking

  public class DoTrackingAction extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
    }

    /**
     * Uses whatever _clickType holds when this runs, so it must be started after the listener has
     * set that field.
     */
    protected Boolean doInBackground(final Void... args) {

    	Tracking.getInstance().XitiClickHit(_context, _clickType, ATParams.clicType.action);
			// The Google Analytics hit is labeled "action", to match the action click type passed
			// in the call above.
			Tracking.getInstance().GoogleAnalyticsClickHit(_context, "action", _clickType);

      return true;
    }

    protected void onPostExecute(final Boolean result) {
    }
  }
  
  //#endregion
  
  //#region Asinc tasks
	
	/** Tarea asíncrona que hace el registro remoto para las notificaciones. */
  private class GCMRegister extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
    	
    }

    protected Boolean doInBackground(final Void... args) {
    	
			// Regitro las notificaciones en el servidor
			Utils.GCMRegister(_context);

      return true;
    }

    protected void onPostExecute(final Boolean result) {

    }
  }
    
	/** Tarea asíncrona que hace el desregistro remoto para las notificaciones. */
  private class GCMUnRegister extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
    	
    }

    protected Boolean doInBackground(final Void... args) {
    	
    	// Starts as true, so when there is no registration to cancel, the task still reports
    	// success and the flag is cleared.
    	Boolean result = true;
    	
    	// GCMRegistrar returns an empty string when the device has no registration, and then the
    	// server call is skipped.
    	String regId = GCMRegistrar.getRegistrationId(_context);
		  
		  /** Comprueba que hay que hacer una cancelación. */
		  if (!regId.equals("")) {
  	    //Desregistramos las notificaciones en el servidor
		  	result = Services.setGCMUnregister(_context, regId);
  	  }

      return result;
    }

    protected void onPostExecute(final Boolean result) {

    	// Runs on the UI thread after doInBackground. The static flag is cleared only when
    	// unregistration succeeded or was not needed, so a failed server call leaves it true even
    	// though the stored preference already says false.
    	if (result == true) {
    		
    		Constants.AppEnableNotifications = false;
    	}
    }
  }
	
	//#endregion
}
