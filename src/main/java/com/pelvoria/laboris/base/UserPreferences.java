/*
 * Keeps three JSON strings (portal configuration, CV and candidate list) inside one Configs object
 * saved under the preference key "c", and later parses them back into shared global state. Each
 * set method loads the current Configs, or a new one, replaces one string and writes the whole
 * object back. The public restore methods read the same key and pass the object to a private
 * parser. One parser copies server settings into Constants.Configs and derives flags, one fills
 * the CV singleton, and one rebuilds the InscriptionItems candidate list and records candidate
 * statuses.
 */
package com.pelvoria.laboris.base;

import android.content.Context;

import com.pelvoria.laboris.base.Enumerators.ConfigParamTypeId;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.SerializableString;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class UserPreferences
{
	/**
	 * Returns "" only when nothing is saved under "c"; otherwise it returns whatever
	 * Configs.Config() holds, which the restore code treats as possibly null. The cast assumes the
	 * object stored under that key is a Configs.
	 */
	public static final String getConfig (Context p_Context)
	{
		String _Config = "";
		SerializableObject usuPref = Utils.getPreferences (p_Context, "c");
		
		if (usuPref != null) {
			_Config = ((Configs)usuPref).Config ();
		}	
		
		return _Config;
	}
	
	/**
	 * Read-modify-write on key "c". A null p_Config writes nothing and returns false; otherwise
	 * the result is whatever Utils.setPreferences reports.
	 */
	public static final boolean setConfig (Context p_Context, String p_Config)
	{
		SerializableObject usuPref = Utils.getPreferences(p_Context, "c");
		// Reusing the stored object rather than always creating one keeps the CV and Candidates
		// strings saved by the other setters.
		Configs configs = usuPref == null ? new Configs () : (Configs)usuPref;
		boolean configSaved = false;
		
		if (p_Config != null) {
			configs.Config(p_Config);
			configSaved = Utils.setPreferences (p_Context, "c", configs);
		}	
		
		return configSaved;
	}
	
	/**
	 * Same read-modify-write as setConfig, but replaces only the CV string, so the saved config
	 * and candidates survive.
	 */
	public static final boolean setCV (Context p_Context, String p_CV)
	{
		SerializableObject usuPref = Utils.getPreferences(p_Context, "c");
		Configs configs = usuPref == null ? new Configs () : (Configs)usuPref;
		boolean configSaved = false;
		
		if (p_CV != null) {
			configs.CV(p_CV);
			configSaved = Utils.setPreferences (p_Context, "c", configs);
		}	
			
		return configSaved;
	}
	
	/**
	 * Same pattern for the candidates string; a null argument leaves storage untouched and returns
	 * false.
	 */
	public static final boolean setCandidates (Context p_Context, String p_Candidates)
	{
		SerializableObject usuPref = Utils.getPreferences(p_Context, "c");
		Configs configs = usuPref == null ? new Configs () : (Configs)usuPref;
		boolean configSaved = false;
		
		if (p_Candidates != null) {
			configs.Candidates(p_Candidates);
			configSaved = Utils.setPreferences (p_Context, "c", configs);
		}	
		
		return configSaved;
	}
	
	/**
	 * Parses the saved config JSON into Constants. Keys missing from the JSON leave their flags at
	 * their current values, so results depend on what earlier calls set.
	 */
	private static void restorePortalConfig(Context p_Context, Configs configs){
   		//RESTORING PORTAL CONFIG

   		if (configs == null || configs.Config() == null)
   			return;

   		Gson gson = new Gson();
   		
   		JsonParser parser = new JsonParser();
   		// The string must be a JSON object with a numeric "Id" and a "Configs" array; if "Id" is
   		// absent, get returns null and getAsInt throws before any setting is applied.
   		JsonObject responseData = parser.parse(configs.Config()).getAsJsonObject();
   		JsonArray Jarray = responseData.getAsJsonArray("Configs");		
   		
   		int CONFIG_ID = responseData.get("Id").getAsInt();
   		
   		// Only a positive Id replaces SERVICES_PORTAL_CONFIG_ID; 0 or a negative value keeps the
   		// current one.
   		if(CONFIG_ID > 0)
   			Constants.SERVICES_PORTAL_CONFIG_ID = CONFIG_ID;

   		// Each element becomes a Config with Key and Value. The remove-then-put overwrites any
   		// earlier value, so a repeated key in the array ends with its last value. The map is not
   		// cleared, so keys absent from this JSON keep their older entries.
   		for(JsonElement obj : Jarray )
        {
   		    Config itm = gson.fromJson(obj, Config.class);	
   		    
   		    if (Constants.Configs.containsKey(itm.Key)){
   		    	Constants.Configs.remove(itm.Key);
   		    }
   		    
   		    if (!Constants.Configs.containsKey(itm.Key)){
   		    	Constants.Configs.put(itm.Key, itm.Value);	
   		    }
        }
   		
   		//CHECK IF APP HAS A NEW VERSION AVAILABLE
   		if (Constants.Configs.containsKey(ConfigParamTypeId.APP_VERSION)){
   			
   			// The update flag is raised only when both versions are non-empty and differ ignoring
   			// case; for example "2.1" against "2.0" sets it, and "2.0" against "2.0" does not. It
   			// is never reset to false here.
   			String version = Constants.Configs.get(ConfigParamTypeId.APP_VERSION);
   			
   			if (version != null && !version.equalsIgnoreCase("") 
   					&& Constants.AppCurrentVersion != null && !Constants.AppCurrentVersion.equalsIgnoreCase("")
   					&& !version.equalsIgnoreCase(Constants.AppCurrentVersion)) {
   				
   				Constants.AppVersionForUpdate = true;
   			}
   		}
        		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.TRACKING_XITI))
   		{
   			// endsWith("1") treats "1", "01" or "11" as enabled and any other text as disabled.
   			// The later flags use exact equals("1") instead.
   			Constants.XITI_TRACKING_ENABLED = Constants.Configs.get (ConfigParamTypeId.TRACKING_XITI).endsWith ("1");
   		}

   		if (Constants.Configs.containsKey (ConfigParamTypeId.TRACKING_ANALYTICS))
   		{
   			Constants.GA_TRACKING_ENABLED = Constants.Configs.get (ConfigParamTypeId.TRACKING_ANALYTICS).endsWith ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.RealMediaEnabled))
   		{
   			Constants.REALMEDIA_ENABLED = Constants.Configs.get (ConfigParamTypeId.RealMediaEnabled).endsWith ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.OLAP_Trace))
   		{
   			// Kept as the raw string; it becomes the boolean TRACKING_ENABLED further down.
   			Constants.SERVICES_TRACKING_ENABLED = Constants.Configs.get (ConfigParamTypeId.OLAP_Trace);
   		}
   		
   		//OFFERS AND INSCRIPTIONS ROWS
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_PAGE_SIZE))
   		{
   			int RowNumber = Utils.ToInteger (Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_PAGE_SIZE));
   			
   			// Only positive page sizes apply; a value of "20" sets 20 rows, while anything
   			// ToInteger turns into 0 or less is ignored.
   			if(RowNumber > 0){
   				Constants.SERVICES_ROW_NUMBER = RowNumber;
   			}
   		}
   		
   		//SEARCH (OFFERS) ROW NUMBER SHOWN
   		SerializableObject SearchRowNumber = Utils.getPreferences (p_Context, "SEARCH_ROW_NUMBER");
   		// Runs after the server page size, so a locally saved SEARCH_ROW_NUMBER wins. For example,
   		// a server value of 20 and a saved value of 50 give 50. The cast assumes the saved object
   		// is a SerializableString.
   		if(SearchRowNumber != null){
   			int number = Utils.ToInteger(((SerializableString)SearchRowNumber).value);
    		if(number > 0){
    			Constants.SERVICES_ROW_NUMBER = number;
    		}
   		}
   		
   		// Evaluated even when OLAP_Trace was absent, in which case it uses whatever
   		// SERVICES_TRACKING_ENABLED already held. Only an exact "1" enables tracking.
   		Constants.TRACKING_ENABLED = Constants.SERVICES_TRACKING_ENABLED.equals ("1");

   		if (Constants.Configs.containsKey (ConfigParamTypeId.WEB_DETAIL_NUMBER_LECTIVA_COURSES))
   		{
   			int RowNumber = Utils.ToInteger (Constants.Configs.get (ConfigParamTypeId.WEB_DETAIL_NUMBER_LECTIVA_COURSES));

   			// Same positive-only rule as the page size; non-positive values keep the current row
   			// count.
   			if (RowNumber > 0)
   			{
   				Constants.CFS_VACANCY_DETAIL_ROWS = RowNumber;
   			}
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_USE_CACHE))
   		{
   		    // These switches need exactly "1". "01" or "true" turn them off, and a missing key
   		    // leaves them unchanged.
   		    Constants.APP_USE_CACHE = Constants.Configs.get (ConfigParamTypeId.APP_USE_CACHE).equals ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_SHOW_CREATE_ALERT_INSCRIPTION))
   		{
   		    Constants.ShowInscriptionCreateAlertDialog = Constants.Configs.get (ConfigParamTypeId.APP_SHOW_CREATE_ALERT_INSCRIPTION).equals ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_SHOW_IMAGES))
   		{
   		    Constants.ShowGridImages = Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_SHOW_IMAGES).equals ("1");
   		}

   		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_SHOW_DIRECTLINK))
   		{
   			// Stored as a raw string, not converted to a boolean.
   			Constants.SERVICES_GRID_SHOW_DIRECTLINK = Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_SHOW_DIRECTLINK);
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_SHOW_COURSES))
   		{
   		    Constants.AppEnableCourses= Constants.Configs.get (ConfigParamTypeId.APP_SHOW_COURSES).equals ("1");
   		}

   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_SHOW_RELATED_COURSES))
   		{
   		    Constants.AppEnableRelatedCourses= Constants.Configs.get (ConfigParamTypeId.APP_SHOW_RELATED_COURSES).equals ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_ENABLE_CV_MODIFY))
   		{
   		    Constants.AppEnableModifyCV= Constants.Configs.get (ConfigParamTypeId.APP_ENABLE_CV_MODIFY).equals ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.APP_ENABLE_CV_ADD))
   		{
   		    Constants.AppEnableNewCV= Constants.Configs.get (ConfigParamTypeId.APP_ENABLE_CV_ADD).equals ("1");
   		}
   		
   		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_ENABLE_TAPTAP))
		{
		    // The general switch and the home, grid and detail switches are read separately;
		    // nothing here makes one depend on another.
		    Constants.AppEnableTAPTAP = Constants.Configs.get (ConfigParamTypeId.GLOBAL_ENABLE_TAPTAP).equals ("1");
		}
		
		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_HOME_ENABLE_TAPTAP))
		{
		    Constants.AppEnableTAPTAPHome = Constants.Configs.get (ConfigParamTypeId.GLOBAL_HOME_ENABLE_TAPTAP).equals ("1");
		}
		
		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_ENABLE_TAPTAP))
		{
		    Constants.AppEnableTAPTAPGrid = Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_ENABLE_TAPTAP).equals ("1");
		}
		
		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_DETAIL_ENABLE_TAPTAP))
		{
		    Constants.AppEnableTAPTAPDetail = Constants.Configs.get (ConfigParamTypeId.GLOBAL_DETAIL_ENABLE_TAPTAP).equals ("1");
		}
		
		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_ORDER))
   		{
   			int order = Utils.ToInteger (Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_ORDER));
   			
   			// Grid order and type order accept only positive integers, so 0 keeps the current
   			// setting.
   			if(order > 0){
   				Constants.SERVICES_GRID_ORDER = order;
   			}
   		}
		
		if (Constants.Configs.containsKey (ConfigParamTypeId.GLOBAL_GRID_TYPE_ORDER))
   		{
   			int typeorder = Utils.ToInteger (Constants.Configs.get (ConfigParamTypeId.GLOBAL_GRID_TYPE_ORDER));
   			
   			if(typeorder > 0){
   				Constants.SERVICES_GRID_TYPE_ORDER = typeorder;
   			}
   		}
		
		//NOTIFICATIONS
		SerializableObject AppEnableNotifications = Utils.getPreferences (p_Context, "EnableNotifications");
		if(AppEnableNotifications != null){
			// The notification switches come from separate local preferences, not the server JSON.
			// An unsaved key leaves the matching constant as it was.
			Constants.AppEnableNotifications = Utils.ToBoolean(((SerializableString)AppEnableNotifications).value);
		}
		
		SerializableObject AppEnableNotificationsSound = Utils.getPreferences (p_Context, "EnableNotificationsSound");
		if(AppEnableNotificationsSound != null){
			Constants.AppEnableNotificationsSound = Utils.ToBoolean(((SerializableString)AppEnableNotificationsSound).value);
		}
		
		SerializableObject AppEnableNotificationsVibrate = Utils.getPreferences (p_Context, "EnableNotificationsVibrate");
		if(AppEnableNotificationsVibrate != null){
			Constants.AppEnableNotificationsVibrate = Utils.ToBoolean(((SerializableString)AppEnableNotificationsVibrate).value);
		}
		
		SerializableObject ShowSlideActivity = Utils.getPreferences (p_Context, "ShowSlide");
		// Unlike the notification flags, a missing ShowSlide preference forces
		// AppShowSlideActivity to true.
		if(ShowSlideActivity == null){
			Constants.AppShowSlideActivity = true;
		} else {
			Constants.AppShowSlideActivity = Utils.ToBoolean(((SerializableString)ShowSlideActivity).value);
		}
   	}
   	
   	/**
   	 * Fills the CV singleton from the saved JSON. Apart from "address", every scalar member read
   	 * below must be present, or get returns null and the chained call throws partway through.
   	 */
   	private static void restoreCV (Context p_Context, Configs configs)
   	{
   		if (configs == null || configs.CV() == null) {
   			return;
   		}
   		
   		CV _cv = CV.getInstance (true);
   		
   		Gson gson = new Gson ();
   		
   		JsonParser parser = new JsonParser ();
   		JsonObject responseData = parser.parse (configs.CV ()).getAsJsonObject ();
   		
   		if(responseData.has ("address")) _cv.Address (responseData.get ("address").getAsString ());
   		_cv.Birthday (responseData.get ("birthday").getAsString());
   		_cv.ChangeResidenceWillingness (responseData.get ("change_residence_willingness").getAsString ());
   		_cv.City (responseData.get ("city").getAsString ());
   		_cv.CP (responseData.get ("cp").getAsString ());
   		_cv.Phone (responseData.get ("phone").getAsString ());
   		_cv.CVdate (responseData.get ("cvdate").getAsString ());
   		_cv.DrivingLicense (responseData.get ("driving_license").getAsString ());
   		_cv.Email (responseData.get ("email").getAsString ());
   		_cv.Movile (responseData.get ("movile").getAsString ());
   		_cv.Name (responseData.get ("name").getAsString ());
   		// "pic" counts as true only when it equals "1" ignoring case; any other text gives false.
   		_cv.HasPic (responseData.get ("pic").getAsString ().equalsIgnoreCase ("1"));
   		_cv.Province (responseData.get ("province").getAsString ());
   		_cv.Skills (responseData.get ("skills").getAsString ());
   		_cv.Surname (responseData.get ("surname").getAsString ());
   		_cv.TravelWillingness (responseData.get ("travel_willingness").getAsString ());
   		_cv.Vehicle (responseData.get ("vehicle").getAsString ());
   		
   		// The arrays are optional, because getAsJsonArray yields null when the member is missing.
   		// Elements are appended to the CV's lists; this method does not clear them.
   		JsonArray JarraStudies = responseData.getAsJsonArray ("studies");

   		if (JarraStudies != null && JarraStudies.size () > 0)
   		{
   			for (JsonElement obj : JarraStudies)
   			{
   				Study itm = gson.fromJson(obj, Study.class);
   				_cv.Studies ().add (itm);
   			}
   		}
   			
   		JsonArray computer_skills = responseData.getAsJsonArray ("computer_skills");
   		
   		if (computer_skills != null && computer_skills.size () > 0)
   		{
   			for (JsonElement obj : computer_skills)
   			{
   				// Each array element is deserialized by Gson straight into its model class, so
   				// JSON member names must match those classes' fields.
   				ComputerSkill itm = gson.fromJson(obj, ComputerSkill.class);
   				_cv.ComputerSkills ().add (itm);
   			}
   		}
   		
   		JsonArray experiences = responseData.getAsJsonArray ("experience");

   		if (experiences != null && experiences.size () > 0)
   		{
   			for (JsonElement obj : experiences)
   			{
   				Experience itm = gson.fromJson(obj, Experience.class);
   	   		    _cv.Experiences ().add (itm);
   			}
   		}
			
		JsonArray languages = responseData.getAsJsonArray ("languages");
		
		if (languages != null && languages.size () > 0)
		{
			for (JsonElement obj : languages)
			{
			    Language itm = gson.fromJson(obj, Language.class);
			    _cv.Languages ().add (itm);
			}
		}
			
		JsonArray futuro_empleo = responseData.getAsJsonArray ("futuro_empleo");
		
		if (futuro_empleo != null && futuro_empleo.size () > 0)
		{
			for (JsonElement obj : futuro_empleo)
			{
			    KeyValue itm = gson.fromJson(obj, KeyValue.class);
			    _cv.FuturoEmpleo ().add (itm);
			}
		}
		
		// "cvst" must be numeric for getAsInt. The "hdl", "hv", "htw" and "hcrw" flags below
		// become true only for "1" ignoring case.
		_cv.CVStatus (responseData.get ("cvst").getAsInt ());
		_cv.HasExp (responseData.get ("he").getAsString ());
		_cv.HasSt (responseData.get ("hs").getAsString ());
		_cv.HasDriverLicence (responseData.get ("hdl").getAsString ().equalsIgnoreCase ("1"));
		_cv.HasVehicles (responseData.get ("hv").getAsString ().equalsIgnoreCase ("1"));
		_cv.HasTravelWillingness (responseData.get ("htw").getAsString ().equalsIgnoreCase ("1"));
		_cv.HasChangeResidenceWillingness (responseData.get ("hcrw").getAsString ().equalsIgnoreCase ("1"));	
		_cv.Minusvalia (responseData.get ("minus").getAsString ());
   	}
   	
   	/**
   	 * Rebuilds the shared candidate list from the saved JSON and passes each candidate's status to
   	 * Utils.addInscriptions.
   	 */
   	private static void restoreCandidates (Context p_Context, Configs configs)
   	{
   		if (configs == null || configs.Candidates () == null) {
   			return;
   		}
   		
   		Gson gson = new Gson ();
   		
   		JsonParser parser = new JsonParser ();

   		InscriptionItems candidateList = InscriptionItems.getInstance (); 
   		// Clearing first stops repeated restores from duplicating candidates in the shared list.
   		candidateList.Candidates ().clear ();
   		
   		// Maps candidate Id to status. With duplicate ids, the first entry wins: ids "7" with
   		// statuses "A" then "B" give 7 -> "A".
   		HashMap <String, String> _Inscriptions = new HashMap <String, String> ();
   		
   		JsonObject responseData = parser.parse (configs.Candidates ()).getAsJsonObject ();
   		JsonArray Jarray = responseData.getAsJsonArray ("Candidates");		
			
   		// TotalRows, Message, MessageTitle and MessageType are read unconditionally, so each must
   		// be present in the saved JSON.
   		candidateList.setTotalRows (responseData.get ("TotalRows").getAsInt ());
			candidateList.setMessage (responseData.get ("Message").getAsString ());
			candidateList.setMessageTitle (responseData.get ("MessageTitle").getAsString ());
			candidateList.setMessageType (responseData.get ("MessageType").getAsString ());
			
			for (JsonElement obj : Jarray)
			{
				MatchView itm = gson.fromJson(obj, MatchView.class);
				candidateList.Candidates ().add (itm);
				
				if (!_Inscriptions.containsKey (itm.Id))
				{
					_Inscriptions.put (itm.Id, itm.Status ());
				}				
			}
			
			// Runs only after the whole array has been read, so a parse failure midway skips this
			// call.
			Utils.addInscriptions (p_Context, _Inscriptions);
   	}
   	
   	/**
   	 * Returns true whenever anything is stored under "c", even if its config string is null and
   	 * nothing was applied.
   	 */
   	public static final boolean restoreConfig (Context p_Context)
   	{
   		SerializableObject usuPref = Utils.getPreferences (p_Context, "c");
   		boolean configRestored = false;
   		
   		if (usuPref != null)
   		{
   			Configs configs = (Configs)usuPref;
   			restorePortalConfig (p_Context, configs);
   			configRestored = true;
   		}
   		
   		return configRestored;
   	}
   	
   	/**
   	 * Same contract as restoreConfig: true means a Configs was found, not that a CV string existed
   	 * in it.
   	 */
   	public static final boolean restoreCV (Context p_Context)
   	{
   		SerializableObject usuPref = Utils.getPreferences (p_Context, "c");
   		boolean configRestored = false;
   		
   		if (usuPref != null)
   		{
   			Configs configs = (Configs)usuPref;
   			restoreCV (p_Context, configs);
   			configRestored = true;
   		}
   		
   		return configRestored;
   	}
   	
   	/**
   	 * True only signals that a Configs was found; an empty candidates string returns true without
   	 * touching the list.
   	 */
   	public static final boolean restoreCandidates (Context p_Context)
   	{
   		SerializableObject usuPref = Utils.getPreferences (p_Context, "c");
   		boolean configRestored = false;
   		
   		if (usuPref != null)
   		{
   			Configs configs = (Configs)usuPref;
   			restoreCandidates (p_Context, configs);
   			configRestored = true;
   		}
   		
   		return configRestored;
   	}
}
