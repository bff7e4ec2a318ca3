package com.pelvoria.laboris.base;

import android.app.Activity;
import android.location.Location;

import com.pelvoria.laboris.R;
import com.google.android.maps.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds app-wide settings and runtime state as public static fields that any class can read or
 * overwrite. It also builds service and web URLs by putting an environment token into fixed host
 * templates, and maps message type codes to drawable resources. Nothing in this class resets these
 * fields, so values last as long as the class stays loaded.
 */
public class Constants {

    public static final String XITI_SITEID = "YOUR_XITI_SITE_ID";
    
    public static final String MAIL_INFO = "info@jobportal.example";
    
    /* Usa un sistema móvil? */
    public static final int MOBILE_SYSTEM = 1;
    
    // Partes de la cadena devuelta por getEncStr
    private static final String pws1 = "ENC_KEY_PART_1"
            , pws2 = "ENC_KEY_PART_2"
            , pws3 = "ENC_KEY_PART_3"
            , pws4 = "ENC_KEY_PART_4"
            , pws5 = "ENC_KEY_PART_5"
            , pws6 = "ENC_KEY_PART_6"
            , pws7 = "ENC_KEY_PART_7"
            ;

    /**
     * Each value replaces "#ENVIRONMENT#" in its URL template. ENVIRONMENT goes into the services,
     * candidates and web-service hosts, ENVIRONMENT_WEB into the portal host, and
     * ENVIRONMENT_FORMACION into the course web host. These fields are private, and the only
     * setter here is setDEVICEID, so the three environment values keep their initial values. An
     * empty value removes the token, leaving only the text around it.
     */
    private static String ENVIRONMENT = "", ENVIRONMENT_WEB = "www", ENVIRONMENT_FORMACION = "", DEVICEID= "";
  
    public static final String
              PREFERENCIAS_USUARIO_ALERTAS  = "preferenciasUsuarioAlertas",
              PREFS_NAME                    = "LABPrefsFile";
    public static final String EMPTY_STRING = "";
    /**
     * Key names under which entries are stored in the preferences file named by PREFS_NAME.
     * Renaming a key makes values saved under the old name unreachable.
     */
    public static final String
              PREFS_KEY_FAVORITES          = "Favorites",
              PREFS_KEY_ENABLE_NOTIFICATIONS = "EnableNotifications",
              PREFS_KEY_ENABLE_NOTIFICATIONS_VIBRATE = "EnableNotificationsVibrate",
              PREFS_KEY_ENABLE_NOTIFICATIONS_SOUND = "EnableNotificationsSound",
              PREFS_KEY_INSCRIPTIONS          = "Inscriptions",
              PREFS_KEY_FORMACION_INSCRIPTIONS          = "CourseInscriptions",
              PREFS_KEY_NOTIFICATIONS          = "Notifications",
              PREFS_KEY_VISITEDS          = "Visiteds",
              PREFS_KEY_LAST_SEARCHES       = "LastSearches",
              PREFS_KEY_LAST_SEARCH         = "LastSearch",
              PREFS_KEY_RINGTONE          = "ringtone",
              PREFS_KEY_SHOW_SLIDE_ACTIVITY = "ShowSlide",
              PREFS_KEY_USER                = "u",
              PREFS_KEY_CV_OTHERS_SAVED     = "CV_OTHERS_SAVED",
              PREFS_KEY_CONFIGS      = "c",
              PREFS_KEY_APP_USE     = "au";
    /**
     * Mutable switches that start enabled. Any code can turn them off at runtime.
     */
    public static boolean TRACKING_ENABLED      = true
                        , COMSCORE_TRACKING_ENABLED = true
                        , XITI_TRACKING_ENABLED = true
                        ;
    public static Enumerators.TrackingPageType XITI_PAGE = Enumerators.TrackingPageType.Indefinida;
    public static boolean GA_TRACKING_ENABLED = true;
    public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
    /**
     * Start false, and this class never sets them, so callers must not assume initialization has
     * run until some other code flips them.
     */
    public static boolean AppInitialized = false
                        , AppInitializedBasics = false // Indica si se han cargado los elementos más basicos (configuración, dicionarios y usuario)
                        , AppCVDictionariesLoaded = false  // Indica si se han cargado los diccionarios para el CV
                        ;
    /**
     * Stay empty strings until assigned, so readers should treat "" as not yet known.
     */
    public static String AppCurrentLanguage = ""
                        , AppCurrentVersion = ""
                        , AppCurrentOS = ""
                        , AppCurrentManufacturerAndModel = ""
                        ;
    public static int AppCurrentActivity = 0;
    public static boolean AppVersionForUpdate = false;
    /**
     * The market scheme points at the store app listing and the https value at the web listing for
     * the same package id. Both are mutable, so either one can be replaced at runtime.
     */
    public static String AppMarketURL = "market://details?id=com.pelvoria.laboris"
                       , AppMarketURLWeb = "https://play.google.com/store/apps/details?id=com.pelvoria.laboris"
                       ;
    /**
     * Feature switches read as runtime state. Courses and all TAPTAP options start off, while
     * notifications and CV editing start on.
     */
    public static boolean AppEnableNotifications = true
                        , AppEnableNotificationsSound = true
                        , AppEnableNotificationsVibrate = true
                        , AppEnableCourses = false
                        , AppEnableRelatedCourses = false
                        , AppEnableModifyCV       = true
                        , AppEnableNewCV          = true
                        , AppEnableTAPTAP  = false // Indica si se realiza la petición del layout para el TAPTAP
                        , AppEnableTAPTAPHome    = false // Indica si se muestra el TapTap en el Home
                        , AppEnableTAPTAPGrid    = false // Indica si se muestra el TapTap en los Grids
                        , AppEnableTAPTAPDetail  = false // Indica si se muestra el TapTap en el Detalle
                        ;
    public static String AppDetailPageOriginData = "";
    /**
     * Stays 0 until assigned, so a check against a real SDK level fails before that happens.
     */
    public static int SDK_VERSION = 0;

    public static boolean ShowGPSDialog = false;    
    public static boolean Internet = false;
    public static boolean HomeActiva = false;
    /**
     * Latitude and Longitude are kept as text, and "" means unknown. hasLocation depends on that
     * convention.
     */
    private static String Latitude= "";
    private static String Longitude= "";
    public static boolean Geolocation = false;
    public static boolean GPSEnabled = false;
    public static int LocationDistanceDefault = 30;
    /**
     * Stays null until setAppUser is called. AppUserId covers the null case.
     */
    private static User _AppUser = null;
    
    public static boolean RatingPopupShown =false;
    public static boolean  RatingPopupCheck= false;   
    
    public static boolean DEBUG=false;
    
    /**
     * The reference is final, but the map's contents can be added to or cleared by any caller.
     */
    public static final HashMap<String, String> Configs = new HashMap<String, String>();
    
    private static AppUse _AppUse;
    
    /******** Alertas *********/
    public static boolean RunAppAlerts = false                  // Indica si se ejecuta el servicio con todos sus hilos. Lanza Intent
                         , CheckAlerts = false                  // Indica si se comprueban las alertas o notificaciones
                         , CheckCheckVersion= false             // Indica si se comprueban el número de versión
                         , ShowCheckVersionDialog = false       // Indica si se muestra checkVersionDialog                         
                         , ShowMinCheckVersionDialog = false    // Indica si se muestra MinVersion       
                         , REALMEDIA_ENABLED = false            // Habilitar publicidad RealMedia
                         ;
    /**
     * Unlike the block below, these service parameters are mutable and can be changed at runtime.
     */
    public static int CFS_VACANCY_DETAIL_ROWS = 3
                    , SERVICES_PORTAL_CONFIG_ID = 8
                    , SERVICES_ROW_NUMBER = 20
                    ;
    /**
     * SERVICES_OV, SERVICES_OV_CANDIDATES and SERVICES_OV_SHARE are sent as the ov query value by
     * getWebUrl, getCandidatesUrl and getWebUrlShare. LECTIVA_SERVICES_OV and
     * LECTIVA_SERVICES_OV_SHARE play the same part for the course URLs.
     */
    public static final int SERVICES_APP_ID = 21
                    , SERVICES_CLIENT_ID = 0
                    , SERVICES_PORTAL_ID = 1
                    , SERVICES_IMG_INCLUDE = 1
                    , SERVICES_OV = 13
                    , SERVICES_OV_CANDIDATES = 13
                    , SERVICES_OV_SHARE = 51
                   
                    , HANDLER_DELAY = 1000
                    , LECTIVA_SERVICES_APP_ID = 2
                    , LECTIVA_SERVICES_IMG_INCLUDE = 1
                    , LECTIVA_PORTAL_ID = 9
                    , LECTIVA_SERVICES_OV = 1020
                    , LECTIVA_SERVICES_OV_SHARE = 1021
                    ;
    /**
     * Held as the string "1" rather than a boolean, so it can be placed into request text as it
     * is.
     */
    public static String SERVICES_TRACKING_ENABLED = "1";

    public static boolean
              APP_USE_CACHE = false   // Indica si se utiliza o no cache
            , APP_BREAK_SEARCHCACHE = false   // Indica si se rompe la caché en el SearchCache
            ;

    public static int SERVICES_GRID_ORDER = 1; //Para que ordena en el grid. 1: Antigüedad;  2: Nombre
    public static int SERVICES_GRID_TYPE_ORDER = 1; //Cuanto vamos a mostrar en el grid: Todos o favoritos
    public static boolean HasSmallScreen = false; //Para saber si hay una pantalla pequeña
    public static boolean HasLowResolution = false; //Para saber si hay una resolución baja
    public static boolean ShowMessageNotifications = true; //Para saber si mostramos notificaciones
    public static boolean ShowInscriptionCreateAlertDialog = true; //Para saber si mostramos mensaje de inscripción
    public static boolean ShowGridImages = true; //Para saber si mostramos las imágenes en el Grid (Si va lento)
    /**
     * String flag that only uses "1" or "0", not a boolean.
     */
    public static String SERVICES_GRID_SHOW_DIRECTLINK = "0"; //Para saber si mostrar prelanzamientos. 1: Si; 0 No        
    public static boolean AppShowSlideActivity = false
                        ;
    /**
     * Static reference to an Activity, shared by every class that reads or sets it.
     */
    public static Activity CurrentActivity = null;

    
    /**
     * Joins pws1 to pws7 in that fixed order into a new builder on each call, so every call
     * returns the same text. Reordering the appends changes the result.
     */
    public static String getEncStr() {
        StringBuilder s = new StringBuilder();
        s.append(pws1);
        s.append(pws2);
        s.append(pws3);
        s.append(pws4);
        s.append(pws5);
        s.append(pws6);
        s.append(pws7);
        return s.toString();
    }
    
    /**
     * Alpha values on the 0 to 255 scale: 0 is fully transparent, 255 fully opaque, and 100 is
     * used for disabled buttons.
     */
    public static final int BUTTON_ALPHA_MIN    = 0,
                            BUTTON_ALPHA_DISABLE= 100,
                            BUTTON_ALPHA_MAX    = 255;

    /**
     * Null until setPOSICION is called, and getPOSICION returns it without any check.
     */
    private static GeoPoint POSICION;    
    
    public static Location Location;
    
    public static void setPOSICION(GeoPoint posicion) {
        POSICION=posicion;
    }
    
    public static GeoPoint getPOSICION() {
        return POSICION;
    }
    
    public static void setLatitude(String latitude){
        Latitude = latitude;
    }
    
    public static String getLatitude(){
        return Latitude;
    }
    
    public static void setLongitude(String longitude){
        Longitude = longitude;
    }
    
    public static String getLongitude(){        
        return Longitude;
    }
    
    /**
     * True only when both coordinates are non-empty; comparing with "" ignoring case is the same
     * as an emptiness check. Passing null to setLatitude or setLongitude makes this throw
     * NullPointerException, so clear a coordinate with "" instead.
     */
    public static boolean hasLocation(){
        return (!Latitude.equalsIgnoreCase("") && !Longitude.equalsIgnoreCase(""));
    }
        
    public static void setAppUser(User p_User) { _AppUser = p_User; }
    public static User AppUser() { return _AppUser; }
    /**
     * Returns "" both when no user is set and when the user's id is null, so callers never get
     * null.
     */
    public static String AppUserId() {
    	// Starts as "" so the no-user case falls through unchanged.
    	String uid = ""; 
    	if (_AppUser != null) uid = (_AppUser.getUserId() == null) ? "" : _AppUser.getUserId();
    	return uid; 
    }
    
    /**
     * Overloaded pair: the one-argument form stores the value, and the no-argument form returns
     * it, or null if nothing was stored.
     */
    public static void AppUses(AppUse p_AppUse) { _AppUse = p_AppUse; }
    public static AppUse AppUses() { return _AppUse; }
    
    
    /*
     * URL de servicios de formación #ENVIRONMENT#
     */
    private static final String LECTIVA_SERVICES_URL = "http://services#ENVIRONMENT#.coursesportal.example";
    /**
     * String.replace swaps every occurrence of the token. With ENVIRONMENT empty, the host keeps
     * just its "services" prefix.
     */
    public static String getLectivaServicesUrl() {
        return LECTIVA_SERVICES_URL.replace("#ENVIRONMENT#", ENVIRONMENT);
    }
    
    /*
     * URL web de formación #ENVIRONMENT#
     */
    
    private static final String LECTIVA_WEB_URL = "http://#ENVIRONMENT#formacion.jobportal.example";
    public static String getLectivaWebUrl() {
        return LECTIVA_WEB_URL.replace("#ENVIRONMENT#", ENVIRONMENT_FORMACION);
    }

    public static String getLectivaWebUrl(String relativeUrl) {
        // Builds base + "/go.aspx?url=" + encoded path + "&ov=" + LECTIVA_SERVICES_OV. The
        // single-argument URLEncoder.encode uses the platform default charset and encodes slashes
        // and spaces, so "/a b" becomes "%2Fa+b".
        return String.format("%s/go.aspx?url=%s&ov=%s", getLectivaWebUrl(), URLEncoder.encode(relativeUrl), LECTIVA_SERVICES_OV);
    }
    
    /**
     * Same form as getLectivaWebUrl(String), differing only in the ov value
     * LECTIVA_SERVICES_OV_SHARE.
     */
    public static String getLectivaWebUrlShare(String relativeUrl) {
        return String.format("%s/go.aspx?url=%s&ov=%s", getLectivaWebUrl(), URLEncoder.encode(relativeUrl), LECTIVA_SERVICES_OV_SHARE);
    }
    
    /*
     * URL de servicios #ENVIRONMENT#
     */
    
    private static final String SERVICES_URL = "http://services#ENVIRONMENT#.jobportal.example";
    public static String getServicesUrl() {
        return SERVICES_URL.replace("#ENVIRONMENT#", ENVIRONMENT);
    }

    /**
     * Plain concatenation with no encoding, unlike the go.aspx builders. relativeUrl must begin
     * with "/" to form a path, and reserved characters in it pass through unchanged.
     */
    public static String getServicesUrl(String relativeUrl) {
        return String.format("%s%s", getServicesUrl(), relativeUrl);
    }
    
    /*
     * URL web #ENVIRONMENT#
     */
    
    private static final String CANDIDATES_URL = "http://candidatos#ENVIRONMENT#.jobportal.example";
    public static String getCandidatesUrl() {
        return CANDIDATES_URL.replace("#ENVIRONMENT#", ENVIRONMENT);
    }

    /**
     * Sends the encoded path through go.aspx on the candidates host with ov set to
     * SERVICES_OV_CANDIDATES.
     */
    public static String getCandidatesUrl(String relativeUrl) {
        return String.format("%s/go.aspx?url=%s&ov=%s", getCandidatesUrl(), URLEncoder.encode(relativeUrl), SERVICES_OV_CANDIDATES);
    }
    
    
    /*
     * URL web Portal #ENVIRONMENT#
     */
    
    private static final String WEB_URL = "http://#ENVIRONMENT#.jobportal.example";
    /**
     * Uses ENVIRONMENT_WEB ("www") rather than ENVIRONMENT, so the portal host does not follow the
     * services environment.
     */
    public static String getWebUrl() {
        return WEB_URL.replace("#ENVIRONMENT#", ENVIRONMENT_WEB);
    }

    /**
     * Page links carry SERVICES_OV. The share variant below differs only in using
     * SERVICES_OV_SHARE.
     */
    public static String getWebUrl(String relativeUrl) {
        return String.format("%s/go.aspx?url=%s&ov=%s", getWebUrl(), URLEncoder.encode(relativeUrl), SERVICES_OV);
    }
    
    public static String getWebUrlShare(String relativeUrl) {
        return String.format("%s/go.aspx?url=%s&ov=%s", getWebUrl(), URLEncoder.encode(relativeUrl), SERVICES_OV_SHARE);
    }
    
    /**
     * Picks a page by enum value: Privacity gives the privacy page, InsertCV gives candidate
     * registration on the candidates host, and every other value gives the about page. wiType must
     * not be null, because a switch on a null enum throws NullPointerException.
     */
    public static String getWebInfoURL(Enumerators.WebInfo wiType) {
        // This starting value is always overwritten, because the default branch assigns the same
        // about page.
        String _Url = getWebUrl("/static/acerca.aspx");
        switch (wiType) {
            default:
                _Url = getWebUrl("/static/acerca.aspx");
                break;
            case Privacity:
                _Url = getWebUrl("/static/privacidad-general-movil.aspx");
                break;
            case InsertCV:
                _Url = getCandidatesUrl("/Candidato-Registrar.aspx");
                break;
        }
        return _Url;
    }
    
    /*
     * WebServices
     */
    public static final String WS_NAMESPACE = "http://tempuri.org/";
    private static final String WS_URL = "http://services#ENVIRONMENT#.jobportal.example/ws/mobile.asmx";
    /**
     * Web-service endpoint on the same services host as getServicesUrl, following ENVIRONMENT.
     */
    public static String getWSUrl(){
        return WS_URL.replace("#ENVIRONMENT#", ENVIRONMENT);
	}
    
    /**
     * Returns "" until setDEVICEID stores a value.
     */
    public static String getDEVICEID() {
        return DEVICEID;
    }

    public static void setDEVICEID(String deviceId) {
        DEVICEID = deviceId;
    }
    
    // GCM TAG
    public static final String 
    		GCM_TAG = "GCM_JobPortal"
            ,GCM_DISPLAY_MESSAGE_ACTION = "com.pelvoria.laboris.MessageActivity"
            ,GCM_EXTRA_MESSAGE = "message"
            ;

    //Caducidad por defecto del registro en el server de GCM
    public static final long GCM_DEFAULT_ON_SERVER_LIFESPAN_MS = 315360000000L;
         
     // Id asignada por google
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    
    /*******  SERVICES DICTIONARIES *******************/
    public static final String   SERVICES_DIC_RAMA = "55",
                                 SERVICES_DIC_XRAMA = "56",
                                 SERVICES_DIC_CATEGORIES = "3",
                                 SERVICES_DIC_CATEGORIES_ALLOWED = "224",
                                 SERVICES_DIC_SUBCATEGORIES = "4", 
                                 SERVICES_DIC_SUBCATEGORIES_ALLOWED  = "225",
                                 SERVICES_DIC_STUDIES = "9",
                                 SERVICES_DIC_SALARY = "10",
                                 SERVICES_DIC_JOURNAL = "11",
                                 SERVICES_DIC_COUNTRIES = "1",
                                 SERVICES_DIC_CITIES = "7",
                                 SERVICES_DIC_PROVINCES = "2",
                                 SERVICES_DIC_IDIOMA  = "12",
                                 SERVICES_DIC_NIVEL_IDIOMA = "13",
                                 SERVICES_DIC_NIVEL_ESTUDIOS = "14",
                                 SERVICES_DIC_CONTRACTS = "221",
                                 SERVICES_DIC_TIPO_CARNET = "220",
                                 SERVICES_DIC_SIT_LAB = "219",
                                 SERVICES_DIC_TIPO_VEHICULO = "223",
                                 SERVICES_DIC_SKILLS = "53",
                                 SERVICES_DIC_SKILLS_SUBCAT = "54"
                                 ;
  /*******  LECTIVA SERVICES DICTIONARIES *******************/
  public static final String      LECTIVA_SERVICES_DIC_CATEGORIES = "2",
                                  LECTIVA_SERVICES_DIC_SUBCATEGORIES = "3", 
                                  LECTIVA_SERVICES_DIC_PROVINCES = "1",
                                  LECTIVA_SERVICES_DIC_CITIES = "5";
    
    /* ImageLoader */
    public static final int TCACHE = 3;
    /**
     * Image loader objects stay null until assigned, so they must be set before use.
     */
    public static DisplayImageOptions imageLoaderOptions;
    public static DisplayImageOptions imageLoaderOptionsNoScale;
    public static DisplayImageOptions imageLogosLoaderOptions;
    public static ImageLoaderConfiguration imageLoaderConfig;
    public static ImageLoader imageLoader;
    public static File cacheDir;

    /**
     * Turns a numeric type code in text form into a drawable id. "" counts as 0 and falls to the
     * default icon. A non-numeric string throws NumberFormatException, and null throws
     * NullPointerException at the equals call. Example: "4" gives display_ok_50, while "2" or "9"
     * gives display_info_50.
     */
    public static int getMessageTypeId(String p_MessageType){
		
	int lId;	
	int option = 0;

	// Skipping the parse for "" keeps Integer.parseInt from throwing on empty input.
	if (!p_MessageType.equals(""))
		option = Integer.parseInt(p_MessageType); 

	switch (option) {
		case 1:
			// Notificación
			lId = R.drawable.display_info_50;
			break;
		case 2:
			// Alerta
			lId = R.drawable.display_info_50;
			break;
		case 3:
			// Notícia
			lId = R.drawable.display_info_50;
			break;
		// Code 4 is the only case that picks a different icon. Every other code gets the info
		// icon.
		case 4:
			// Update
			lId = R.drawable.display_ok_50;
			break;
		default:
			lId = R.drawable.display_info_50;
			break;
		}
	return lId;
    }
}
