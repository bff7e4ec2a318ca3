/*
 * Holds the app's shared constant sets: enums for tracking page and click types, web info and
 * lookup dictionaries, plus nested holder classes of byte, int and String codes for statuses,
 * actions, activity screens, query-string keys and configuration parameter ids. No type here has
 * behaviour or instance state; each nested class is only a namespace of static values. Fields
 * declared final with literal values are compile-time constants, so callers inline them and must
 * be recompiled when one changes. The plain static String fields are not constants: they are read
 * at run time and can be reassigned. Several classes reuse the same key strings or member names,
 * so a value's meaning depends on the class it is read from.
 */
package com.pelvoria.laboris.base;

public class Enumerators {
	/**
	 * Declaration order fixes each constant's ordinal(), e.g. Indefinida is 0 and Estatica 1, so
	 * inserting a constant mid-list shifts every later ordinal. name() returns each identifier
	 * exactly as written, accents included.
	 */
	public static enum TrackingPageType {
		Indefinida,
		Estatica,
		Home,
		Home_Quimica,
		Parrilla_Ofertas,
		Detalle_Oferta,
		Detalle_Oferta_Menu,
		Oferta_Impresion,
		Pagina_Empresa,
		Reenviar_oferta,
		Recomendar_web,
		Mapa_web,
		Pagina_no_existe,
		Pagina_no_disponible,
		Login_candidato,
		Recordar_contrasena,
		Recordar_contrasena_enviada,
		Alta_Paso1,
		Alta_Paso2, 
		Alta_Paso3,
		Modificar_CV,
		Modificar_Datos,
		Inicio_Menu,
		Tu_CV,
		Tus_adjuntos,
		Cartas_presentacion,
		CV_detalle,
		CV_menu,
		CV_Impresion,
		Candidaturas,
		Invitaciones,
		Oferta_Detalle_menu,
		Alertas,
		Alertas_modificacion,
		Alertas_creacion,
		Tu_cuenta,
		Baja_Laboris_ok,
		Quien_compite,
		Landing, 
		Infosalario,
		Realta_publi, 
		Realta_publi_ok, 
		Desbloqueo_mail, 
		Desbloqueo_mail_ok, 
		Invitacion_aceptada, 
		Invitacion_rechazada, 
		Confirmacion_Inscripcion, 
		Confirmacion_Inscripcion_multi,
		Confirmacion_Inscripcion_carta,		
		Confirmacion_Inscripcion_Killers,
		Confirmacion_Inscripcion_Linkdirecto,		
		Confirmacion_inscripcion_error,
		Logout_candidato, 
		Aviso_Legal,
		Inicio_Menu_OrigenAlta,
		Buscador_Cursos,
		Parrilla_Cursos,
		Detalle_Cursos, 
		Contacto_Curso,
		Contacto_Curso_Relacionado,
		Historial_Busquedas, 
		Ajustes,
		Favoritos,
		Busqueda_avanzada,
		Busqueda_avanzada_cursos,
		Notificaciones,
		Detalle_notificacion,
		Popup_Valorar_Laboris,
		CV_Listado_Estudios,
		CV_Listado_Experiencias,
		CV_Listado_Idiomas,
		/**
		 * This and the CV_Añadir_ constants use non-ASCII identifiers, so valueOf() finds them
		 * only with the exact accented spelling.
		 */
		CV_Listado_Informática,
		CV_Listado_Carnet_Conducir,
		CV_Listado_Vehiculos,
		CV_Objetivos_Laborales,
		CV_Otros_Datos,
		CV_Añadir_Foto,
		CV_Añadir_Idioma,
		CV_Añadir_Informática,
		CV_Añadir_Estudios,
		CV_Añadir_Experiencias,
		CV_Añadir_Carnet_Conducir,		
		CV_Añadir_Vehiculos
	}
	/**
	 * Ordinals follow declaration order as in TrackingPageType: Favorito is 0 and
	 * Buscar_cursos_Por_Voz is 28.
	 */
	public enum TrackingClickType {
		Favorito,
		Favorito_Eliminar,
		Compartir_Home,
		Compartir_Busqueda,
		Compartir_Busqueda_Formacion,
		Compartir_Detalle,
		Compartir_Detalle_Formacion,		
		Buscar_Home,
		Buscar_Home_Por_Voz,
		Menu,
		Menu_Inicio,
		Menu_Barra,
		Menu_Buscar,
		Menu_Buscar_Por_Voz,
		Menu_Ultima_Busqueda,
		Menu_Inserta_tu_CV,
		Menu_Salir,
		Menu_Privacidad,	
		Filtrar_Busqueda,
		Filtrar_Busqueda_Por_Voz,
		Filtrar_Busqueda_Cursos,
		Filtrar_Busqueda_Cursos_Por_Voz,
		Alerta_Detalle_Crear,
		Alerta_Activar,
		Alerta_Desactivar,
		Notificaciones_activar,
		Notificaciones_desactivar,
		Buscar_cursos,
		Buscar_cursos_Por_Voz,

        /**
         * The CV_ constants come last, so adding them left earlier ordinals unchanged;
         * CV_Actualizar_Fecha is 29 and CV_Eliminar_Foto 32.
         */
        CV_Actualizar_Fecha,
        CV_Activar,
        CV_Cambiar_Foto,
        CV_Eliminar_Foto
	}
	public enum WebInfo {
		Privacity,
		InsertCV
	}
	
	/**
	 * Codes are 1 and 2 with no 0, so a byte field left at its default of 0 matches neither alert
	 * type.
	 */
	public static final class AlertsType {
		public static final byte Email = 1;
		public static final byte Mobile = 2;
	}
	
	/**
	 * Codes skip 1, 8 and 9, so they cannot serve as dense array indexes. Undefined is 0, the
	 * default value of an unset byte field.
	 */
	public static final class CandidatesStatusType {
		public static final byte Undefined = 0;
		public static final byte Inscritos = 2;
		public static final byte Preseleccionados = 3;
		public static final byte Descartados = 4;
		public static final byte Finalistas = 5;
		public static final byte Entrevistas = 6;
		public static final byte Evaluaciones = 7;
		public static final byte CarpetaPersonal1 = 10;
		public static final byte CarpetaPersonal2 = 11;		
	}
	/**
	 * Ids are Strings, not numbers, so comparisons need equals(); == matches only the same String
	 * instance.
	 */
	public static final class CandidatesStepId {
		public static final String AcceptarInvitacion= "2";
		public static final String RechazarInvitacion = "3";
		public static final String EliminarCandidatura = "4";
	}

	/**
	 * Final String constants "0" to "19", each distinct. As constant expressions they can be case
	 * labels in a switch on a String.
	 */
	public static final class MobilePageType {
		public static final String NotDefined ="0"; 
		public static final String HomePage ="1";
		public static final String SearchPage ="2";
		public static final String DetailPage ="3";
		public static final String ContactPage ="4";
		public static final String CompanyPage ="5";
		public static final String LoginPage ="6";
		public static final String RememberPage ="7";
		public static final String ContactFailPage ="8";
		public static final String KillerQuestionsPage ="9";
		public static final String DirectLink ="10";
		public static final String HomePageCandidate ="11";
		public static final String CVVisualizarPage ="12";
		public static final String InscriptionsPage ="13";
		public static final String InvitationsPage ="14";
		public static final String CandidateDetailPage ="15";		
		public static final String AlertsPage ="16";
		public static final String AlertPage ="17";
		public static final String AlertAddPage ="18";
		public static final String AvisoLegal ="19";
	}
	/**
	 * Unlike MobilePageType, these fields are static but not final. They are not constant
	 * expressions, so they cannot be switch case labels, and each read returns the field's current
	 * value.
	 */
	public static class MobileQueryString {
		public static String PORTAL_CONFIG_ID ="pci"; 
		public static String APPLICATION_ID ="a"; 
		public static String KEYWORD ="q";
		public static String PROVINCE ="l";
		public static String CITY ="po";
		public static String CATEGORY ="c";
		public static String SUBCATEGORY ="s";
		public static String CONTRACT = "tc";
		public static String VIEW = "v";
		public static String SORT_DIR = "sd";
		public static String SORT_FIELD = "sf";
		public static String JOURNEY = "jl";
		public static String SALARY = "sa";
		public static String COMPANY_ID = "co";
		public static String ITEM_ID = "i";
		/**
		 * Takes ITEM_ID's value when the class initializes, so VACANCY_ID and ALERT_ID also hold
		 * "i". They must stay below ITEM_ID, because a simple-name reference to a later static
		 * field does not compile. Reassigning ITEM_ID afterwards does not change them.
		 */
		public static String VACANCY_ID = ITEM_ID;
		public static String ALERT_ID = ITEM_ID;
		public static String PAGE = "p";
		public static String ROWS = "r";
		public static String STEP = "st";
		public static String STATUS_ID = "si";
		public static String COMPANY_FOLDER_ID = "cfi";
		public static String CRYPTED_CANDIDATE_STATUS_ID = "canst";
		public static String CRYPTED_OFFER_STATUS_ID = "offst";
		/**
		 * Copies COMPANY_FOLDER_ID's value, "cfi", at class initialization and follows the same
		 * ordering rule as VACANCY_ID.
		 */
		public static String CRYPTED_COMPANY_FOLDER_ID  = COMPANY_FOLDER_ID;
		public static String CRYPTED_INVIT_STATUS_ID = "invst";
		public static String VISIT_ORIGIN = "OrigenVisita";
		public static String VISIT_ORIGIN_SHORT = "ov";
		public static String PAGE_ORIGIN = "o";
		public static String BUTTON_ORIGIN = "bo";
		public static String RETURN_URL = "url_return";
		public static String ORIGIN_ID = "origen";
		public static String SEND_ID = "envioid";
		public static String INSCRIPTION_STATUS = "status";
		public static String TOTAL = "to";
		public static String VACANCY_INSCRIPTION = "os";
		public static String DEVICE_ID = "div";
		public static String USER_ID = "uid";
		public static String SIGNATURE = "sig";
		public static String APP_ID = "app";
		public static String ALERT_TYPE_ID = "ati";
		public static String NOTIFICATION_TYPE_ID = "nti";
		public static String DEVICE_TOKEN_ID = "dti";
		public static String DEVICE_TYPE_ID = "dt";
		public static String GEO_LATITUDE = "lat";
		public static String GEO_LONGITUDE ="lon";
		public static String GEO_DISTANCE ="dis";
		public static String IMG = "img";
		public static String TRACKING = "tr";
		public static String EMAIL  = "em";
		public static String PWD  = "pwd";
		/**
		 * Here DirectLink is the query key "dl", while MobilePageType.DirectLink is the page code
		 * "10". The two share a member name across classes, so references must be qualified with
		 * the class.
		 */
		public static String DirectLink  = "dl";
	}
	public static class ActivityAction {
		public static final int Nothing = 0;
		public static final int Refresh = 1;
		public static final int AlertAdd = 2;
		public static final int CVChangeForInscription = 2;
	}
	/**
	 * Screen codes are distinct and run from 0 to 27 with no gaps, so they fit an array of 28
	 * entries. ACTIVITY_RATING holds the highest value.
	 */
	public static class ActivityType {
		public static final int ACTIVITY_SPLASH = 0; 
		public static final int ACTIVITY_HOME = 1; 
		public static final int ACTIVITY_SEARCH = 2;
		public static final int ACTIVITY_SEARCH_FILTERS = 3;
		public static final int ACTIVITY_DETAIL = 4;
		public static final int ACTIVITY_INSCRIPTION = 5;
		public static final int ACTIVITY_CANDIDATES = 6;
		public static final int ACTIVITY_LOGIN = 7;
		public static final int ACTIVITY_HISTORY = 8;
		public static final int ACTIVITY_ALERTS = 9;		
		public static final int ACTIVITY_SUSCRIPTION = 10;		
		public static final int ACTIVITY_PREFERENCES = 11;
		public static final int ACTIVITY_FAVORITES = 12;
		public static final int ACTIVITY_COURSES_SEARCHER = 13;
		public static final int ACTIVITY_COURSES_SEARCH = 14;
		public static final int ACTIVITY_COURSES_SEARCH_FILTERS = 15;		
		public static final int ACTIVITY_COURSES_DETAIL = 16;
		public static final int ACTIVITY_COURSES_CONTACT = 17;

		public static final int ACTIVITY_ACCOUNT = 18;
		public static final int ACTIVITY_CV_DETAIL = 19;
		public static final int ACTIVITY_NOTIFICATIONS = 20;
		public static final int ACTIVITY_CV_MENU = 21;
		public static final int ACTIVITY_ACCOUNT_STEP1 = 22;
		public static final int ACTIVITY_ACCOUNT_STEP2 = 23;
		public static final int ACTIVITY_ACCOUNT_STEP3 = 24;
		public static final int ACTIVITY_CV_LIST = 25;
		public static final int ACTIVITY_CV_FORM = 26;

        public static final int ACTIVITY_RATING = 27;
	}
	/**
	 * Undefined is -1, not 0, so an int field that was never assigned defaults to 0 and reads as
	 * Initialized rather than Undefined.
	 */
	public static class CVStatus {
		public static final int Undefined = -1;
		public static final int Initialized= 0; 
		public static final int Incomplete= 1;
		public static final int Active= 2;
		public static final int Unactive= 3;
		public static final int HighPrivacy= 4;
		public static final int Welcome= 5;
	}

	/**
	 * Byte codes run 1 to 7. 0 is unassigned, so a default byte matches no notification type.
	 */
	public static final class NotificationType {
		public static final byte Generic = 1;
		public static final byte VacancyDetail = 2;
		public static final byte VacancySearch = 3;
		public static final byte HttpLink = 4;
		public static final byte CourseDetail = 5;
		public static final byte CourseSearch = 6;
		public static final byte CandidateChangeStatus = 7;
	}
	/**
	 * The codes "0" to "2" sit in non-final String fields, so they are read at run time rather
	 * than inlined.
	 */
	public static class AlertOrigin {
		public static String Default = "0";
		public static String Favorite = "1";
		public static String Inscription = "2";
	}
	
	/**
	 * Codes "1" to "8" are non-final Strings. Confirmación_inscripción uses accented letters,
	 * which Java identifiers allow.
	 */
	public static class InnerOrigin
	{
		public static String Home = "1";
		public static String Parrilla = "2";
		public static String Detalle = "3";
		public static String Confirmación_inscripción = "4";
		public static String Oferta_no_disponible = "5";
		public static String Favoritos = "6";
		public static String Notificaciones = "7";
		public static String Candidaturas = "8";
	}
	
	/**
	 * Byte codes run 0 to 26 without gaps, each distinct. A byte holds at most 127, so values
	 * beyond that would wrap to negative numbers.
	 */
	public static final class MobileUserActions {
		public static final byte NotDefined  = 0;
		public static final byte CV_UpdateDate  = 1;
		public static final byte CV_Active  = 2;
		public static final byte Alert_SetStatus  = 3;
		public static final byte CV_Studies  = 4;
		public static final byte CV_StudiesAdd  = 5;
		public static final byte CV_JobExperiences  = 6;
		public static final byte CV_JobExperiencesAdd  = 7;
		public static final byte CV_Languages  = 8;
		public static final byte CV_LanguagesAdd  = 9;
		public static final byte CV_Computers  = 10;
		public static final byte CV_ComputersAdd  = 11;
		public static final byte CV_Others  = 12;
		public static final byte CV_OthersAdd  = 13;
		public static final byte CV_ObjJob  = 14;
		public static final byte CV_ObjJobAdd  = 15;
		public static final byte CV_Photo  = 16;
		public static final byte CV_PhotoAdd  = 17;

		public static final byte UserStep1  = 18;
		public static final byte UserStep2  = 19;
		public static final byte CV_Status  = 20;
		public static final byte CV_DrivingLicense  = 21;
		public static final byte CV_DrivingLicenseAdd  = 22;
		public static final byte CV_Vehicle  = 23;
		public static final byte CV_VehicleAdd  = 24;
		public static final byte CheckEmailExist = 25;
		public static final byte CV_PhotoRemove = 26;
		
	}

	/**
	 * Int codes run 1 to 4, so a default int of 0 matches no message type.
	 */
	public static final class MessageType
	{
		public static final int Info = 1;
		public static final int Warning  = 2;
		public static final int Error  = 3;
		public static final int Ok  = 4;
	}
	/**
	 * None is 0, the byte default, so an unset field reads as having no question type.
	 */
	public static final class KillerQuestionType {
		public static final byte None  = 0;
		public static final byte FreeText  = 1;
		public static final byte Multiple  = 2;
	}
	/**
	 * Holds the single code "11" in a non-final field, read at run time rather than inlined.
	 */
	public static class MATCH_REGISTRATION_BUTTONS {
		public static String VacancyDetailButton = "11";
	}
	/**
	 * Int codes run 1 to 10 with no gaps; 0 is unassigned.
	 */
	public static class CVInfoType {
		public static final int Study= 1;
		public static final int Jobs= 2;
		public static final int Languages= 3;
		public static final int ComputerSkills= 4;
		public static final int OtherSkills= 5;
		public static final int JobsObjective= 6;
		public static final int Photo= 7;
		public static final int DrivingLicenses= 8;
		public static final int Vehicles= 9;
		public static final int Others= 10;		
	}
	/**
	 * These are final constants, unlike MobileQueryString. Some names match that class but hold
	 * different keys: PROVINCE is "pr" here and "l" there, and CITY is "ci" against "po". The two
	 * classes cannot stand in for each other.
	 */
	public static class TrackingQueryString {
		public static final String APPLICATION_ID = "a";
		public static final String PAGE_URL = "pg";
		public static final String PAGE_REFERER = "rf";
		public static final String ABSOLUTE_PATH = "ap";
		public static final String PAGE_TYPE = "pt";
		public static final String PAGE = "p";
		public static final String ROWS = "r";
		public static final String USER_ID = "uid";
		public static final String INNER_ORIGIN_ID = "ioi";
		public static final String VISIT_ORIGIN_ID = "ov";
		public static final String KEYWORD = "q";
		public static final String PROVINCE = "pr";
		public static final String CITY = "ci";
		public static final String CATEGORY = "c";
		public static final String SUBCATEGORY = "s";
		public static final String COMPANY_ID = "co";
		public static final String VACANCY_ID = "i";
		public static final String JOURNEY = "jl";
		public static final String CONTRACT = "tc";
		public static final String SALARY = "sa";
		public static final String VIEW = "v";
		public static final String SORT_DIR = "sd";
		public static final String SORT_FIELD = "sf";
		public static final String TRACKING_TYPE = "tr";
		public static final String MSG_ALERT = "msg";
		public static final String APP_VERSION = "av";
		public static final String SessionId = "sid";
		public static final String IsNewUser = "inu";
		public static final String URL = "url";
		public static final String PORTAL_ID = "x";
		public static final String PORTAL_CONFIG_ID ="pci";
	}
	/**
	 * Int codes run 1 to 5; 0 is unassigned.
	 */
	public static class VoiceSearchOrigin {
		public static final int Menu = 1;
		public static final int Home = 2;
		public static final int Filters = 3;
		public static final int Home_Formacion = 4;
		public static final int Formacion_Filters = 5;
	}
	/**
	 * Final String codes run "0" to "5", with NoTracking at "0".
	 */
	public static final class OLAPTrackType {
		public static final String NoTracking = "0";
		public static final String Visit = "1";
		public static final String Search = "2";
		public static final String Detail = "3";
		public static final String Inscription = "4";
		public static final String Alert = "5";
		
	}
	/**
	 * undefined is 0, the byte default, so an entity whose status was never set reads as
	 * undefined.
	 */
	public static class EntityStatus {
		public static final byte undefined = 0;
		public static final byte pending = 1;
		public static final byte active = 2;
		public static final byte out_of_date = 3;
		public static final byte deleted = 4;
	}
	/**
	 * Parameter ids are non-final Strings listed out of numeric order. The block from
	 * PREFIX_PORTAL onward uses lower ids than the entries above it, so finding an unused id
	 * requires checking the whole list.
	 */
	public static class ConfigParamTypeId {
		public static String GoogleMapKey = "25";		
		public static String RealMediaEnabled = "21";		
		public static String NUM_TOTAL_SEARCH_CVS = "38";
		public static String MATCHING_CACHE = "39";
		public static String HasBuscadorCVs = "40";
		public static String CVS_WITH_MATCHING = "41";
		public static String TIME_CACHE = "42";
		public static String SEARCH_VACANCIES_WITH_LUCENE = "45";
		public static String DETAIL_VACANCY_WITH_LUCENE = "52";		
		public static String MICROSITE_WITH_LUCENE = "59";	
		public static String MAPS = "61";
		public static String BING_KEY = "62";
		public static String GLOBAL_GRID_PAGE_MAX = "63";
		public static String GLOBAL_GRID_PAGE_SIZE = "64";
		public static String GLOBAL_GRID_PAGE_SHOWN = "65";
		public static String GLOBAL_CACHE_COMPANY_TIME = "67";
		public static String GLOBAL_CACHE_VACANCY_TIME = "68";
		public static String GLOBAL_REDIRECT_TO_MOBILE = "73";
		public static String GLOBAL_USE_NEW_REWRITE = "76";
		public static String GLOBAL_MICROSITE_NUMBER_VACANCIES = "77";
		public static String REAL_MEDIA_TEST = "78";
		public static String WEB_DETAIL_NUMBER_LECTIVA_COURSES = "84";
		public static String GLOBAL_SEARCH_VACANCIES_WITH_LUCENE = "100";
		public static String GLOBAL_ALL_TABS_ID_COMPANY_FOR_INSC = "101";
		public static String GLOBAL_REAL_MEDIA_GRID_ENABLED = "107";
		public static String GLOBAL_REAL_MEDIA_DETAIL_ENABLED = "108";
		public static String GLOBAL_CAPTCHA_NUM_ATTEMPTS = "112";
		public static String GLOBAL_CAPTCHA_SHOW = "113";
		public static String WEB_CFS_UC_VAC_DET = "118";
		public static String GLOBAL_GOOGLE_AFS_ENABLED = "120";
		public static String GLOBAL_CACHE_TIME = "121";
		public static String APP_VERSION = "148";
		public static String GLOBAL_GRID_ORDER = "149";		
		public static String GLOBAL_GRID_TYPE_ORDER = "150";		
		public static String APP_USE_CACHE = "154";
		public static String APP_SHOW_CREATE_ALERT_INSCRIPTION = "169";
		public static String GLOBAL_GRID_SHOW_IMAGES = "170";
		public static String APP_SHOW_COURSES = "171";
		public static String APP_SHOW_RELATED_COURSES = "172";
		public static String APP_ENABLE_CV_MODIFY = "174";
		public static String APP_ENABLE_CV_ADD = "175";
		public static String GLOBAL_GRID_SHOW_DIRECTLINK = "179";
		public static String GLOBAL_ENABLE_TAPTAP = "185";
		public static String GLOBAL_HOME_ENABLE_TAPTAP = "186";
		public static String GLOBAL_GRID_ENABLE_TAPTAP = "187";
		public static String GLOBAL_DETAIL_ENABLE_TAPTAP = "188";
		public static String PREFIX_PORTAL = "24";       
		public static String PREFIX_REALMEDIA = "26";
		public static String UPDATE_LOCATIONS_GOOGLE_MAP = "27";
		public static String Tracking_ChangeTab = "31";
		public static String TRACKING_ANALYTICS_CONTENT = "32";
		public static String TRACKING_COMSCORE_CONTENT = "33";
		public static String TRACKING_SITECENSUS_CONTENT = "36";
		public static String TRACKING_XITI_CONTENT = "37";
		public static String TRACKING_XITI = "1";
		public static String TRACKING_ERROR = "4";
		public static String OLAP_Trace = "8";
		public static String Save_Trace_Company = "9";
		public static String TRACKING_COMSCORE = "12";
		public static String TRACKING_ANALYTICS = "13";
		public static String TRACKING_SITECENSUS = "14";
		public static String TRACKING_VIEW_CV = "15";
	}
	/**
	 * Follows the same non-final pattern as MobileQueryString, but some shared names map to
	 * different keys: ROWS is "tc" here against "r" there, and EMAIL is "e" against "em".
	 */
	public static class LectivaMobileQueryString {
		public static String APPLICATION_ID ="a"; 
		public static String KEYWORD ="q";
		public static String PROVINCE ="l";
		public static String CITY ="po";
		public static String CATEGORY ="c";
		public static String SUBCATEGORY ="s";
		public static String PAGE = "p";
		public static String ROWS = "tc";
		public static String STEP = "st";
		public static String STATUS_ID = "si";
		public static String VISIT_ORIGIN_SHORT = "ov";
		public static String PAGE_ORIGIN = "o";
		public static String BUTTON_ORIGIN = "bo";
		public static String RETURN_URL = "url_return";
		public static String ORIGIN_ID = "origen";
		public static String DEVICE_ID = "div";
		public static String USER_ID = "uid";
		public static String SIGNATURE = "sig";
		public static String APP_ID = "app";
		public static String DEVICE_TOKEN_ID = "dti";
		public static String DEVICE_TYPE_ID = "dt";
		public static String IMG = "img";
		public static String TRACKING = "tr";
		public static String COURSE_ID = "cid";
		public static String EMAIL  = "e";
		public static String NAME  = "n";
		public static String SURMANE  = "s";
		public static String TLF  = "t";
	}
	
	/**
	 * Int codes run 1 to 10, then jump to 12. 11 is not assigned, so the set is not contiguous.
	 */
	public static class StydyLevelId {
		public static final int Curso = 1;
		public static final int EGB_ESO= 2;
		public static final int Ciclo_Formativo_Grado_Medio_FP_1 = 3;
		public static final int BUP_COU_Bachillerato = 4;
		public static final int Ciclo_Formativo_Grado_Superior_FP_2= 5;
		public static final int Diplomatura_Arquitectura_técnica_Ingeniería_técnica = 6;
		public static final int Licenciatura_Arquitectura_superior_Ingeniería_superior = 7; 
		public static final int Doctorado = 8;
		public static final int Postgrado = 9;
		public static final int Master = 10;
		public static final int Grado = 12;
	}
	
	/**
	 * A plain enum with no fields, offering only name() and ordinal(). Ordinals follow declaration
	 * order: Category is 0 and SubcategoryAllowed is 19.
	 */
	public enum Dictionary {
		Category,
		Subcategory,
		Country,
		Province,
		City,
		Salary,
		Journal,
		Idioma,
		NivelIdioma,
		Skills,
		SkillsSubcat,
		Study,
		StudyLevels,	
		CountryProvinces,
		ContractType,
		SitLab,
		Carnet,
		Vehicle,
		CategoryAllowed,
		SubcategoryAllowed
	}
	/**
	 * Int codes run 0 to 8, each distinct, with Nothing at 0, the int default.
	 */
	public static class NotificationsAction {
			public static final int Nothing = 0;
			public static final int GCMRegister = 1;
			public static final int GCMUnregister = 2;
			public static final int Add = 3;
			public static final int Remove = 4;
			public static final int Activate = 5;
			public static final int Deactivate = 6;
			public static final int Get = 7;
			public static final int Read = 8;
		}
}
