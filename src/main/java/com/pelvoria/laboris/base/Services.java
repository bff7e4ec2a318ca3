/*
 * Acts as the app's network layer: each public method builds a request URL or form, calls the
 * job-board web service, parses the JSON reply with Gson's JsonParser, and writes the results into
 * shared singletons such as Dictionaries, VacancyItems, Inscription, CV, CVList, AlertItems, the
 * search and CV filters, and the static fields of Constants. All HTTP goes through getData (GET)
 * or getPostData (POST). Both share one static session cookie, captured from the first response
 * that sets one and replayed until ClearSession empties it. Most callers check connectivity first,
 * report success as a boolean, and put user-facing text on the singleton they fill; several also
 * send tracking hits. LoadConfigs rewrites Constants values that later URL builders and
 * getVacancies read, such as the portal config id, the tracking flag, the page size and the cache
 * switch.
 */
package com.pelvoria.laboris.base;

import android.content.Context;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.CacheHandler;
import com.pelvoria.laboris.utilities.Encryption;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.SerializableString;
import com.at.ATParams;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Every member except the singleton accessor and setCVDate is static, so an instance is only
 * needed to call setCVDate.
 */
public class Services {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static Services instance;
	/**
	 * Shared by every signature builder below. Each signature is the MD5 of a base64 ciphertext
	 * produced with this one Encryption object.
	 */
	private static Encryption encryption = new Encryption(Constants.getEncStr());

	/**
	 * Creates the instance the first time it is called and returns that same object on every later
	 * call.
	 */
	public static Services getInstance() {
		if (instance == null) {
			instance = new Services();
		}
		return instance;
	}

	/**
	 * Cookie header value shared by getData and getPostData. It stays empty until a response
	 * carries Set-Cookie, then keeps the marker pair followed by each cookie's name=value part. It
	 * is only replaced by ClearSession.
	 */
	public static StringBuilder LaborisSessionCookie = new StringBuilder();

	/**
	 * Returns the unread response body stream, or null when anything fails, because every
	 * exception is caught here and only printed in debug builds. Callers wrap the result in an
	 * InputStreamReader, which throws on null, so a failed request ends up in the caller's own
	 * catch block.
	 */
	public static InputStream getData(final String url) {
		InputStream data = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// A new client is built for every call, so the static cookie builder is the only session
		// state carried from one request to the next.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);

			// Sends "charset" as a header of its own rather than as part of Content-Type.
			method.addHeader("charset", "iso-8859-15");
			method.setHeader("User-Agent", "Android");

			// Replays the captured session cookie when there is one. Otherwise it sends only the
			// marker cookie so the server sees cookie support on the very first request.
			if (LaborisSessionCookie.length() > 0){
				method.setHeader("Cookie", LaborisSessionCookie.toString());
			}else{
				method.setHeader("Cookie", "SupportCookies=true;");
			}	

			final HttpResponse response = httpClient.execute(method);
			// The stream is handed back unread, and the caller is responsible for reading it.
			data = response.getEntity().getContent();

			// Captures cookies only while the builder is empty, so Set-Cookie headers on later
			// responses are ignored until ClearSession runs. For example, "sid=abc; path=/" is cut
			// at the first ';' to "sid=abc", giving "SupportCookies=true; sid=abc; ".
			if (LaborisSessionCookie.length() == 0) {
				Header[] headers = response.getHeaders("Set-Cookie");
				if (headers != null && headers.length > 0) {
					LaborisSessionCookie.append("SupportCookies=true; ");
					for (Header h : headers) {
						LaborisSessionCookie.append(h.getValue().split(";")[0] + "; ");
					}
				}
			}
		} catch (Exception e) {
			if (Constants.DEBUG)
				e.printStackTrace();
		}
		return data;
	}

	/**
	 * Same flow as getData, with the same timeouts, headers and cookie handling, but sends
	 * nameValuePairs as a URL-encoded form body in a POST.
	 */
	public static InputStream getPostData(String url,
			List<NameValuePair> nameValuePairs) {
		InputStream data = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			URI uri = new URI(url);
			HttpPost method = new HttpPost(uri);

			method.addHeader("charset", "iso-8859-15");
			method.setHeader("User-Agent", "Android");

			if (LaborisSessionCookie.length() > 0){
				method.setHeader("Cookie", LaborisSessionCookie.toString());
			}else{
				method.setHeader("Cookie", "SupportCookies=true;");
			}	

			// The form body is encoded as UTF-8 whatever the charset header above says.
			method.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			final HttpResponse response = httpClient.execute(method);
			data = response.getEntity().getContent();

			// Uses the same capture-once rule as getData, so whichever request first receives
			// Set-Cookie fixes the session for both methods.
			if (LaborisSessionCookie.length() == 0) {
				Header[] headers = response.getHeaders("Set-Cookie");
				if (headers != null && headers.length > 0) {
					LaborisSessionCookie.append("SupportCookies=true; ");
					for (Header h : headers) {
						LaborisSessionCookie.append(h.getValue().split(";")[0] + "; ");
					}
				}
			}
		} catch (Exception e) {
			if (Constants.DEBUG)
				e.printStackTrace();
		}
		return data;
	}
		
	/**
	 * Fills a fixed query-string template by replacing its #...# placeholders one by one. dic is
	 * inserted as given, while param, firstKey and firstVal are URL-encoded as UTF-8. The client
	 * id, app id, tracking flag and OV value come from Constants.
	 */
	public static String GetDictionaryURL(String dic, String param, String firstKey, String firstVal) {
		String result = Constants.getServicesUrl() + "/apps/getselect.aspx?"
		        + "i=" + "#clientID#"
		        + "&a=" + "#appID#"
		        + "&tr=" + "#Tracking#"
		        + "&ov=" + "#OV#"
		        + "&dic=" + "#dic#"
		        + "&auxparam=" + "#auxparam#"
		        + "&firstKey=" + "#firstKey#"
		        + "&firstvalue=" + "#firstVal#"
		        ;
		result = result.replace("#clientID#", String.valueOf(Constants.SERVICES_CLIENT_ID));
		result = result.replace("#appID#", String.valueOf(Constants.SERVICES_APP_ID));
		// SERVICES_TRACKING_ENABLED can be changed by LoadConfigs (the OLAP_Trace key), so a URL
		// built before the config load can carry a different tr value than one built after it.
		result = result.replace("#Tracking#", Constants.SERVICES_TRACKING_ENABLED);
		result = result.replace("#OV#", String.valueOf(Constants.SERVICES_OV));
		result = result.replace("#dic#", dic);
		try {
			// Encoding example: firstVal "¿Dónde?" becomes "%C2%BFD%C3%B3nde%3F". Every Java
			// platform must support UTF-8, so the catch below is not expected to run; if it did,
			// the placeholders not yet replaced would stay in the URL.
			result = result.replace("#auxparam#", URLEncoder.encode(param,"UTF-8"));
			result = result.replace("#firstKey#", URLEncoder.encode(firstKey,"UTF-8"));
			result = result.replace("#firstVal#", URLEncoder.encode(firstVal,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fetches, in a fixed order, each of the five base dictionaries (categories, countries,
	 * provinces, journals, salaries) that is still null, and stores each one as a SpinItem array
	 * in Dictionaries. Returns true when it was online and nothing threw, even if some dictionary
	 * came back empty. Offline, it returns false and changes no dictionary.
	 */
	public static boolean LoadDictionaries(final Context context) {
		boolean result = false;

		final Dictionaries dics = Dictionaries.getInstance();
		// Raises the shared loading flag for the whole batch without checking it first, unlike
		// LoadDictionary. The finally block lowers it again on every exit path, including
		// exceptions.
		dics.setIsLoading(true);
		// One list is reused for all five dictionaries, so it must be cleared after each one or
		// items would carry over into the next array.
		ArrayList<SpinItem> options = new ArrayList<SpinItem>();		
		final Gson gson = new Gson();
		final JsonParser parser = new JsonParser();

		try {
			if (Utils.InternetAvailable(context)) {
				Reader r = null;
				// Only a null dictionary is fetched. An empty array counts as present, is not
				// fetched again here, and still makes IsLoaded false below.
				if (dics.Categories() == null){
					r = new InputStreamReader(
						getData(GetDictionaryURL(Constants.SERVICES_DIC_CATEGORIES, "", "", "¿En que categoría?")));
					JsonArray items = parser.parse(r).getAsJsonArray();
					for (JsonElement obj : items) {
						SpinItem itm = gson.fromJson(obj, SpinItem.class);
						options.add(itm);
					}
					// Because the array passed to toArray has exactly the list's size, toArray
					// fills that array and returns it.
					SpinItem[] optionsArray = new SpinItem[options.size()];
					dics.setCategories(options.toArray(optionsArray));
					options.clear();	
				}		

				if (dics.Countries() == null){
					r = new InputStreamReader(
						getData(GetDictionaryURL(Constants.SERVICES_DIC_COUNTRIES, "", "", "¿En que país?")));
					JsonArray items = parser.parse(r).getAsJsonArray();
					for (JsonElement obj : items) {
						SpinItem itm = gson.fromJson(obj, SpinItem.class);
						options.add(itm);
					}
					SpinItem[] optionsArray = new SpinItem[options.size()];
					dics.setCountries(options.toArray(optionsArray));
					options.clear();	
				}	

				if (dics.Provinces() == null){
					r = new InputStreamReader(
						getData(GetDictionaryURL(Constants.SERVICES_DIC_PROVINCES, "57", "", "¿Dónde?")));
					JsonArray items = parser.parse(r).getAsJsonArray();
					for (JsonElement obj : items) {
						SpinItem itm = gson.fromJson(obj, SpinItem.class);
						options.add(itm);
					}		
					SpinItem[] optionsArray = new SpinItem[options.size()];
					dics.setProvinces(options.toArray(optionsArray));		
					options.clear();
				}					
				
				if (dics.Journals() == null){
					r = new InputStreamReader(
						getData(GetDictionaryURL(Constants.SERVICES_DIC_JOURNAL, "", "", "¿Qué tipo de jornada?")));
					JsonArray items = parser.parse(r).getAsJsonArray();
					for (JsonElement obj : items) {
						SpinItem itm = gson.fromJson(obj, SpinItem.class);
						options.add(itm);
					}
					SpinItem[] optionsArray = new SpinItem[options.size()];
					dics.setJournals(options.toArray(optionsArray));	
					options.clear();
				}

				if (dics.Salaries() == null){
					r = new InputStreamReader(
						getData(GetDictionaryURL(Constants.SERVICES_DIC_SALARY, "", "", "¿Qué salario?")));
					JsonArray items = parser.parse(r).getAsJsonArray();
					for (JsonElement obj : items) {
						SpinItem itm = gson.fromJson(obj, SpinItem.class);
						options.add(itm);
					}
					SpinItem[] optionsArray = new SpinItem[options.size()];
					dics.setSalaries(options.toArray(optionsArray));	
					options.clear();
				}
				
				// IsLoaded needs all five arrays to be non-null and non-empty. If, say, categories
				// came back as [], IsLoaded is false while the method still returns true.
				dics.setIsLoaded(
								(dics.Categories() != null && dics.Categories().length > 0) &&
								(dics.Provinces() != null && dics.Provinces().length > 0) &&
								(dics.Journals() != null && dics.Journals().length > 0) &&
								(dics.Salaries() != null && dics.Salaries().length > 0) &&
								(dics.Countries() != null && dics.Countries().length > 0));

				result = true;	
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;			
		}
		finally{
			dics.setIsLoading(false);
		}

		return result;
	}
	
	/**
	 * Fetches one dictionary from a URL the caller has already built and stores it in the
	 * Dictionaries slot chosen by dicType. It does nothing and returns false when offline or when
	 * another load holds the shared loading flag.
	 */
	public static boolean LoadDictionary(Enumerators.Dictionary dicType, String DicUrl, final Context context) {
		boolean result = false;

		final Dictionaries dics = Dictionaries.getInstance();
		ArrayList<SpinItem> options = new ArrayList<SpinItem>();		
		final Gson gson = new Gson();
		final JsonParser parser = new JsonParser();
		// Records whether this call raised the shared flag, so that the finally block lowers only
		// a flag this call owns.
		boolean loading = false;

		try {
			if (Utils.InternetAvailable(context) && !dics.IsLoading()) {
				// The assignment inside the argument sets the local marker and the shared flag to
				// true in one step.
				dics.setIsLoading(loading = true);
				Reader r = null;
				r = new InputStreamReader(getData(DicUrl));
				JsonArray items = parser.parse(r).getAsJsonArray();
				for (JsonElement obj : items) {
					SpinItem itm = gson.fromJson(obj, SpinItem.class);
					options.add(itm);
				}

				SpinItem[] optionsArray = new SpinItem[options.size()];	
				// A dicType with no case below is still fetched and parsed, but nothing is stored,
				// and the method still returns true.
				switch (dicType)
				{
				case Category:
					dics.setCategories(options.toArray(optionsArray));
					break;
				case Subcategory:
					dics.setSubcategories(options.toArray(optionsArray));
					break;
				case Country:
					dics.setCountries(options.toArray(optionsArray));
					break;
				case Province:
					dics.setProvinces(options.toArray(optionsArray));
					break;	
				case City:
					dics.setCities(options.toArray(optionsArray));
					break;						
				case Salary:
					dics.setSalaries(options.toArray(optionsArray));
					break;	
				case Journal:
					dics.setJournals(options.toArray(optionsArray));
					break;
				case Idioma:
					dics.setIdiomas(options.toArray(optionsArray));
					break;
				case NivelIdioma:
					dics.setNivelIdiomas(options.toArray(optionsArray));
					break;
				case Skills:
					dics.setSkills(options.toArray(optionsArray));
					break;
				case SkillsSubcat:
					dics.setSkillsSubcat(options.toArray(optionsArray));
					break;
				case Study:
					dics.setStudy(options.toArray(optionsArray));
					break;
				case StudyLevels:
					dics.setStudyLevel(options.toArray(optionsArray));
					break;
				case CountryProvinces:
					dics.setCountryProvinces(options.toArray(optionsArray));
					break;
				case ContractType:
					dics.setContractTypes(options.toArray(optionsArray));
					break;
				case SitLab:
					dics.setSitLab(options.toArray(optionsArray));
					break;
				case Carnet:
					dics.setCarnets(options.toArray(optionsArray));
					break;
				case Vehicle:
					dics.setVehicles(options.toArray(optionsArray));
					break;	
				case CategoryAllowed:
					dics.setCategoriesAllowed(options.toArray(optionsArray));
					break;
				case SubcategoryAllowed:
					dics.setSubcategoriesAllowed(options.toArray(optionsArray));
					break;

				}
				options.clear();	
				result = true;	
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;			
		}
		finally{
			// A call that skipped the load because another one was running leaves the flag alone,
			// so it cannot cut short the other load's loading state.
			if (loading)
				dics.setIsLoading(false);
		}

		return result;
	}	
	
	/**
	 * Downloads the detail page HTML for the vacancy selected in SearchFilter, stores it in
	 * VacancyItems, and then sends the detail tracking hits. Offline, it sets the no-internet
	 * message on VacancyItems; an exception returns false and leaves the message as it was.
	 */
	public static boolean getVacancyHTML(final Context context) {

		boolean result = false;
		StringBuilder strResult = new StringBuilder();
		try {
			if (Utils.InternetAvailable(context)) {
				Reader r = new InputStreamReader(
						getData(SearchFilter.getInstance().getDetailHTMLURL()));
				BufferedReader b = new BufferedReader(r);				
				// readLine drops line terminators and nothing puts them back, so the stored HTML
				// is all the lines joined end to end.
				for(String line = null; (line = b.readLine()) != null; )
				{
					strResult.append(line);
				}
				VacancyItems.getInstance().setVacancyHTML(strResult.toString());
				// Closing the BufferedReader also closes the InputStreamReader and the response
				// stream underneath it.
				if (b != null) b.close();
				
				// Tracking runs only after the HTML has been stored, so a failed download sends no
				// detail hit.
				Tracking.getInstance().LaborisDetail();
				Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Detalle_Oferta, false);
				Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Detalle_Oferta, false);				
				
				result = true;
			} else {
				VacancyItems.getInstance().setMessage(
						context.getString(R.string.msgNoInternet));
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/**
	 * Loads the structured detail of the vacancy selected in SearchFilter into VacancyItems and
	 * sends detail tracking hits. Unlike getVacancyHTML, it reports offline and failure messages
	 * on SearchFilter.
	 */
	public static boolean getVacancy(final Context context) {

		boolean result = false;
		Reader r = null;
		VacancyDetail itm = new VacancyDetail();
		try {
			if (Utils.InternetAvailable(context)) {
				Gson gson = new Gson();
				r = new InputStreamReader(
						getData(SearchFilter.getInstance().getDetailURL()));

				JsonParser parser = new JsonParser();

				JsonObject jsonObject = parser.parse(r).getAsJsonObject();
				// Gson maps the whole response object onto VacancyDetail by field name.
				itm = gson.fromJson(jsonObject, VacancyDetail.class);
				VacancyItems.getInstance().setVacancy(itm);
				
				Tracking.getInstance().LaborisDetail();				
				// The tracking page type comes from SearchFilter, so the same detail request can
				// be recorded under different page types depending on how the search was set up.
				Tracking.getInstance().XitiAPIHit(context, SearchFilter.getInstance().getTrackingPageTypeDetail(), false);
				Tracking.getInstance().GoogleAnalyticsHit(context, SearchFilter.getInstance().getTrackingPageTypeDetail(), false);				
				
				result = true;
			} else {
				SearchFilter.getInstance().setMessage(context.getString(R.string.appNoConectionTitle));
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			// A null stream, a parse error or a non-object reply all end here with the generic
			// HTTP error text.
			SearchFilter.getInstance().setMessage(context.getString(R.string.msgHTTPgetError));
			result = false;
		}

		return result;
	}

	/**
	 * Same as getVacancies(context, true), so tracking hits are sent.
	 */
	public static boolean getVacancies(final Context context) {
		return getVacancies(context, true);
	}

	/**
	 * Loads one page of search results for the current SearchFilter into VacancyItems, either from
	 * the on-disk cache or from the network. Each item is tagged with its application status and
	 * visited flag. track controls only whether tracking hits are sent.
	 */
	public static boolean getVacancies(final Context context, boolean track) {
		boolean result = false;
		Reader r = null;

		// Cache key built from the filter: a key of "abc" gives "Search_abc.ser".
		String key = "Search_" + SearchFilter.getInstance().getKey() + ".ser";
		VacancyItems vacancyList = VacancyItems.getInstance();
		// The current page list is emptied before any fetch, so a failure leaves it empty rather
		// than holding the previous page.
		vacancyList.getVacancies().clear();
		vacancyList.setVacancies(new ArrayList<VacancyItem>());
		// VacanciesPageSearch accumulates across pages and is reset only on page 1. After pages 1
		// to 3 it holds all three pages, while getVacancies holds only page 3.
		if (SearchFilter.getInstance().getPageNumber() == 1) {
			vacancyList.VacanciesPageSearch().clear();
			vacancyList.setVacanciesPageSearch(new ArrayList<VacancyItemPage>());
		}

		// Both are read from local storage. The map gives the application status by vacancy id,
		// and the set lists vacancies the user has already opened.
		HashMap<String, String> inscriptions = Utils
				.getInscriptions(context);
		HashSet<String> vacanciesVisited = Utils
				.getVacanciesVisited(context);

		try {
			boolean readFromCache = false;
			if (Constants.APP_USE_CACHE) {
				if (CacheHandler.getInstance().IsCached(key, context)) {
					// A pending cache-break request wipes the cache once and clears the flag.
					// readFromCache then stays false, so this request goes to the network and
					// later ones may use the cache again.
					if (Constants.APP_BREAK_SEARCHCACHE){
						CacheHandler.getInstance().DeleteCache(context);
						Constants.APP_BREAK_SEARCHCACHE = false;
					}else{
						// Whether the network is skipped depends on what ReadCacheSearch returns.
						// The loop then wraps whatever the shared vacancy list holds after the
						// read.
						readFromCache = CacheHandler.getInstance().ReadCacheSearch(key, context);
						for (VacancyItem itm : vacancyList.getVacancies()) {
							VacancyItemPage itmPg = new VacancyItemPage();
							itmPg.vac = itm;
							// For a vacancy the user has not applied to, Map.get gives null, so
							// status stays null.
							itmPg.status = inscriptions.get(itm.VacancyId);
							itmPg.vac.isVisited = vacanciesVisited.contains(itm.VacancyId);
							vacancyList.VacanciesPageSearch().add(itmPg);		
						}		
					}
				}
			}

			if (!readFromCache){
				if (Utils.InternetAvailable(context)) {
					Gson gson = new Gson();
					r = new InputStreamReader(
							getData(SearchFilter.getInstance().getFilterURL()));

					JsonParser parser = new JsonParser();

					// Expects a responseData object with results, TotalRows, Message, MessageGrid
					// and FirstFilterOk. Gson returns null for a missing key, and the call on that
					// null throws into the catch, which sets the HTTP error message.
					JsonObject json = (JsonObject)parser.parse(r);
					JsonObject responseData = json.getAsJsonObject("responseData");
					JsonArray items = responseData.getAsJsonArray("results");
					vacancyList.setTotalRows(responseData.get("TotalRows").getAsInt());
					vacancyList.setMessage(responseData.get("Message").getAsString());
					vacancyList.setMessageGrid(responseData.get("MessageGrid").getAsString());
					vacancyList.setFirstFilterOk(responseData.get("FirstFilterOk").getAsBoolean());

					// When the server widened the search (FirstFilterOk false) but sent no grid
					// message, the app supplies its own Spanish notice.
					if (vacancyList.getFirstFilterOk() == false && vacancyList.getMessageGrid().equals("")){
						vacancyList.setMessageGrid("En estos momentos no hay ofertas que coincidan con los criterios de búsqueda especificados. Te mostramos más resultados.");
					}

					for (JsonElement obj : items) {
						VacancyItem itm = gson.fromJson(obj, VacancyItem.class);
						VacancyItemPage itmPg = new VacancyItemPage();
						itmPg.vac = itm;
						itmPg.status = inscriptions.get(itm.VacancyId);
						itmPg.vac.isVisited = vacanciesVisited.contains(itm.VacancyId);
						// Each item goes into both lists: the plain page list, which is what gets
						// cached, and the accumulated page list that carries status and visited
						// flags.
						vacancyList.getVacancies().add(itm);
						vacancyList.VacanciesPageSearch().add(itmPg);
					}

					// Only an error-free result is written to the cache, under the filter's key.
					if (vacancyList.HasSearchError() == false && Constants.APP_USE_CACHE){
						CacheHandler.getInstance().SaveInCache(vacancyList, key, context);
					}

					result = true;
				} else {
					vacancyList.setMessage(context
							.getString(R.string.msgNoInternet));
					result = false;
				}
			} else {
				// A page served from the cache counts as success.
				result = true;
			}
			
			// Tracking needs connectivity as well as track, so a cache hit made offline returns
			// true but sends no hit.
			if (result && Utils.InternetAvailable(context)){
				if (track){
					Tracking.getInstance().LaborisSearch();				
					Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Parrilla_Ofertas, true);
					Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Parrilla_Ofertas, true);					
				}
			}	

		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			vacancyList.setMessage(context.getString(R.string.msgHTTPgetError));
			result = false;
		}

		return result;
	}

	/**
	 * Requests an application to the vacancy named by InscriptionFilter and fills Inscription with
	 * the server's messages, matching result, return URL, button title and any killer questions.
	 * The finally block always sends one tracking hit, whose page type depends on how far
	 * processing got.
	 */
	public static boolean getInscription(final Context context) {
		boolean result = false;
		boolean inscOK = false;
		Reader r = null;
		Inscription inscription = Inscription.getInstance(true);
		// Starts as the error page type. It changes only if the reply is parsed far enough, so
		// offline calls and exceptions are tracked as errors.
		Enumerators.TrackingPageType xitiType = Enumerators.TrackingPageType.Confirmacion_inscripcion_error;
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(InscriptionFilter.getInstance().getInscriptionURL()));
				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();


				JsonArray killersArray = responseData.getAsJsonArray("Killers");
				inscription.set_MessageType(responseData.get("MessageType").getAsString());
				inscription.set_Message(responseData.get("Message").getAsString());
				inscription.set_MatchingResult(responseData.get("MatchingResult").getAsString());
				inscription.set_MessageTitle(responseData.get("MessageTitle").getAsString());
				// MatchingResult must be numeric text. Anything else makes parseInt throw, and the
				// call ends as a tracked error returning false.
				int lMatchingResult = Integer.parseInt(inscription.MatchingResult());

				inscription.set_ReturnUrl(responseData.get("ReturnUrl").getAsString());
				// When the server sends no return URL, the app picks a candidate-site page from
				// the matching code. A code with no case here, such as 2, leaves the URL empty and
				// the title unset.
				if (inscription.ReturnUrl().equals("")){
					switch (lMatchingResult) {
					case 7: // Perfil profesional incompleto
						inscription.set_ReturnUrl(Constants
								.getCandidatesUrl("/Candidato/PerfilProfesional.aspx"));
						inscription.set_ReturnUrlTitle("Completar tu CV");
						break;
					case 6: // Incompletar datos personales
						inscription
								.set_ReturnUrl(Constants
										.getCandidatesUrl("/Candidato/DatosPersonales.aspx"));
						inscription.set_ReturnUrlTitle("Completar tu CV");
						break;
					case 5: // CV inactivo
						inscription.set_ReturnUrl(Constants
								.getCandidatesUrl("/Candidato/TuCuenta.aspx"));
						inscription.set_ReturnUrlTitle("Activar tu CV");
						break;

					case 1: // creado correctamente
					case 3:
					case 4:
						inscription
								.set_ReturnUrl(Constants
										.getCandidatesUrl("/Candidato/ofertas/inscripciones.aspx"));
						inscription.set_ReturnUrlTitle("Estado de mis inscripciones");
						// Example: code "1", empty ReturnUrl and no Killers marks the application
						// as confirmed and stored locally. Code "3" or "4" under the same
						// conditions is tracked as a confirmation but is not stored.
						if (killersArray == null || killersArray.size() == 0){
							if (lMatchingResult == 1){
								inscOK = true;
							}
							xitiType = Enumerators.TrackingPageType.Confirmacion_Inscripcion;
						}
						break;
					}
				}else{
					// A return URL from the server means a direct-link vacancy. The app only sets
					// the button title and the direct-link tracking type.
					inscription.set_ReturnUrlTitle("Haz click para inscribirte");
					xitiType = Enumerators.TrackingPageType.Confirmacion_Inscripcion_Linkdirecto;

				}
				// Killer questions override whichever tracking type was chosen above. Each
				// question is read from Id, Q (text) and T (type), and its answers from R, each
				// with Id and O (option text).
				if (killersArray != null && killersArray.size() > 0) {
					for (JsonElement obj : killersArray)
					{
						JsonObject killerData = obj.getAsJsonObject();
						Killer k = new Killer();
						k.Id = killerData.get("Id").getAsString();
						k.Question = killerData.get("Q").getAsString();
						k.TypeId = killerData.get("T").getAsString();
						JsonArray answersArray = killerData.getAsJsonArray("R");
						for (JsonElement objAns : answersArray)
						{
							// killerData is reused for each answer object only after the
							// question's own fields have been read.
							killerData = objAns.getAsJsonObject();
							Answer a = new Answer();
							a.Id = killerData.get("Id").getAsString();
							a.Option = killerData.get("O").getAsString();
							k.Answers.add(a);			
						}
						inscription.add_Killer(k);			
					}
					xitiType = Enumerators.TrackingPageType.Confirmacion_Inscripcion_Killers;
				}		
				
				// Only a code-1 result with no killers is recorded locally, with status "0".
				if (inscOK){
					Utils.addInscription(context, InscriptionFilter.getInstance().getVacancyId(), "0");
				}
				
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}		
		finally{
			// Runs on success, offline and exception alike, sending the type chosen above.
			Tracking.getInstance().XitiAPIHit(context, xitiType, false);			
			Tracking.getInstance().GoogleAnalyticsHit(context, xitiType, false);	
		}

		return result;
	}
	
	/**
	 * Builds the form that answers the current killer questions: the vacancy id, the user id, and
	 * a "k" value where each answer is written as questionId$$answer and entries are joined by
	 * "||".
	 */
	public static List<NameValuePair> GetKillersParams() {
		List<NameValuePair> dicParams = new ArrayList<NameValuePair>();		
		dicParams.add(new BasicNameValuePair("i", InscriptionFilter.getInstance().getVacancyId()));		
		dicParams.add(new BasicNameValuePair("uid", InscriptionFilter.getInstance().getUserId()));
		StringBuilder strKillers = new StringBuilder();
		for (Killer k : Inscription.getInstance().Killers()){
			// For multiple-choice questions, the first selected answer is sent and the loop stops.
			// If no answer is selected, nothing is sent for that question.
			if (Byte.parseByte(k.TypeId) == Enumerators.KillerQuestionType.Multiple) { //Multiple
				for (Answer a : k.Answers){
					// A null answer adds an entry with an empty answer. The loop carries on, so a
					// later selected answer adds a second entry for the same question.
					if (a == null){
						strKillers.append(k.Id);
						strKillers.append("$$");	
						strKillers.append("||");				
					}else{
						if (a.IsSelected){
							strKillers.append(k.Id);
							strKillers.append("$$");	
							strKillers.append(a.Id);
							strKillers.append("||");
							break;
						}
					}			
				}
			} else {
				// Other question types send the free answer text as it is; UrlEncodedFormEntity
				// escapes it when the form is encoded.
				strKillers.append(k.Id);
				strKillers.append("$$");	
				strKillers.append(k.SingleAnswer);
				strKillers.append("||");
			}
		}
		// Removes the final "||". Example: question 12 with answer 34 selected and question 13
		// answered "yes" gives "12$$34||13$$yes||", then "12$$34||13$$yes". With no killers the
		// builder is empty, lastIndexOf returns -1, which is not equal to -2, so "k" is sent
		// empty.
		if (strKillers.lastIndexOf("||") == strKillers.length() - 2){
			strKillers.deleteCharAt(strKillers.length() - 1);
			strKillers.deleteCharAt(strKillers.length() - 1);
		}
		dicParams.add(new BasicNameValuePair("k", strKillers.toString()));
		return dicParams;
	}

	/**
	 * Posts the killer answers built by GetKillersParams and stores the server's reply messages
	 * and matching result in Inscription. It then sets the return URL and title from the matching
	 * code, using different title texts than getInscription.
	 */
	public static boolean setKillers(final Context context) {
		boolean result = false;
		Reader r = null;
		Inscription inscription = Inscription.getInstance();
		try {
			if (Utils.InternetAvailable(context)) {
				List<NameValuePair> nameValuePairs = GetKillersParams();
				r = new InputStreamReader( getPostData(Constants.getServicesUrl("/apps/android/Candidato/Oferta_Preguntas.aspx"), nameValuePairs));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r).getAsJsonObject();

				inscription.set_MessageType(responseData.get("MessageType").getAsString());
				inscription.set_MessageTitle(responseData.get("MessageTitle").getAsString());
				inscription.set_Message(responseData.get("Message").getAsString());
				inscription.set_MatchingResult(responseData.get("MatchingResult").getAsString());
				int lMatchingResult = Integer.parseInt(inscription.MatchingResult());

				// Codes with no case here leave the return URL and title exactly as they already
				// were on the Inscription instance.
				switch (lMatchingResult) {
				case 1: // creado correctamente
				case 3:
				case 4:
					// Only code 1 records the application locally with status "0"; codes 3 and 4
					// only change the return URL.
					if (lMatchingResult  == 1){
						Utils.addInscription(context, InscriptionFilter.getInstance().getVacancyId(), "0");
					}
					inscription
							.set_ReturnUrl(Constants
									.getCandidatesUrl("/Candidato/ofertas/inscripciones.aspx"));
					inscription.set_ReturnUrlTitle("Estado de mis inscripciones");
					break;
				case 5: // CV inactivo
					inscription.set_ReturnUrl(Constants
							.getCandidatesUrl("/Candidato/TuCuenta.aspx"));
					inscription.set_ReturnUrlTitle("Para poder inscribirte a la oferta deberás activar tu CV");
					break;
				case 6: // Incompletar datos personales
					inscription
							.set_ReturnUrl(Constants
									.getCandidatesUrl("/Candidato/DatosPersonales.aspx"));
					inscription.set_ReturnUrlTitle("Para poder inscribirte a la oferta deberás completar tu CV");
					break;
				case 7: // Perfil profesional incompleto
					inscription.set_ReturnUrl(Constants
							.getCandidatesUrl("/Candidato/PerfilProfesional.aspx"));
					inscription.set_ReturnUrlTitle("Para poder inscribirte a la oferta deberás completar tu CV");
					break;
				}
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}

	/**
	 * Builds the form for registering or unregistering a push token: app id, device id, user id,
	 * the action step, the token and device type 1. It ends with a signature computed from the
	 * token and the device id.
	 */
	public static List<NameValuePair> getGCMRegParams(String regId, int gcmAction) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.APP_ID, String.format("%d", Constants.SERVICES_APP_ID)));
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID, Constants.getDEVICEID()));
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID, Constants.AppUserId()));
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.STEP, String.format("%d", gcmAction)));
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TOKEN_ID, regId));
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID, String.format("%d", 1))); //Android
		// Signature = MD5 of encryptAsBase64(regId + encryptAsBase64(deviceId)). If either the
		// token or the device id changes, the signature changes with it.
		String encDeviceId = encryption.encryptAsBase64(Constants
				.getDEVICEID());	
		String sig = encryption.md5(encryption.encryptAsBase64(regId
				+ encDeviceId));
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.SIGNATURE, sig));
		return params;
	}

	/**
	 * Sends the token with the register action. Only when the reply's MessageType matches the Ok
	 * constant printed in decimal does it mark the device as registered on the server through
	 * GCMRegistrar.
	 */
	public static boolean setGCMRegister(Context context, String regId) {
		boolean result = false;
		try {
			if (Utils.InternetAvailable(context)) {
				Reader r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), getGCMRegParams(regId, Enumerators.NotificationsAction.GCMRegister)));

				JsonParser parser = new JsonParser();

				String msgType = parser.parse(r).getAsJsonObject().get("MessageType").getAsString();
				if (msgType.equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					GCMRegistrar.setRegisteredOnServer(context, true);
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Same request as setGCMRegister but with the unregister action. On Ok it clears the
	 * registered-on-server mark.
	 */
	public static boolean setGCMUnregister(Context context, String regId) {
		boolean result = false;
		try {
			if (Utils.InternetAvailable(context)) {
				Reader r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), getGCMRegParams(regId, Enumerators.NotificationsAction.GCMUnregister)));

				JsonParser parser = new JsonParser();

				String msgType = parser.parse(r).getAsJsonObject().get("MessageType").getAsString();
				if (msgType.equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					GCMRegistrar.setRegisteredOnServer(context, false);
					result = true;
				} else {
					result = false;
				}

			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/**
	 * Builds the applications-list query from the current user and the InscriptionFilter paging,
	 * folder, step, origin and vacancy values. The values are appended as they are, without URL
	 * encoding, and the app id is the literal "21" rather than SERVICES_APP_ID.
	 */
	public static String GetCandidatesURL() {
		return Constants.getServicesUrl("/apps/android/Candidato/Candidaturas.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId()
				+ String.format("&%s=", Enumerators.MobileQueryString.APP_ID)
				+ "21"
				+ String.format("&%s=", Enumerators.MobileQueryString.PAGE)
				+ InscriptionFilter.getInstance().getPageNumber()
				+ String.format("&%s=", Enumerators.MobileQueryString.ROWS)
				+ InscriptionFilter.getInstance().getRowNumber()
				+ String.format("&%s=", Enumerators.MobileQueryString.COMPANY_FOLDER_ID)
				+ InscriptionFilter.getInstance().VacancyTabs()
				+ String.format("&%s=", Enumerators.MobileQueryString.STEP)
				+ InscriptionFilter.getInstance().getStepId()
				+ String.format("&%s=", Enumerators.MobileQueryString.PAGE_ORIGIN)
				+ InscriptionFilter.getInstance().getPageOriginId()
				+ String.format("&%s=", Enumerators.MobileQueryString.VACANCY_ID)
				+ InscriptionFilter.getInstance().getVacancyId();
	}	

	/**
	 * Same as getCandidates(context, true), so tracking hits are sent.
	 */
	public static boolean getCandidates(final Context context) {
		return getCandidates(context, true);
	}
	/**
	 * Loads the logged-in user's applications into InscriptionItems, merges each vacancy's status
	 * into local storage, and keeps the raw reply in user preferences. With no user id it sends no
	 * request and sets a not-logged-in message.
	 */
	public static boolean getCandidates(final Context context, boolean tracking) {
		boolean result = false;
		Reader r = null;

		InscriptionItems candidateList = InscriptionItems.getInstance();
		// Emptied up front, so a failed or skipped load leaves an empty list.
		candidateList.Candidates().clear();
		HashMap<String, String> inscriptions = new HashMap<String, String>();
		try {
			if (Utils.InternetAvailable(context)) {
				if (!Constants.AppUserId().equalsIgnoreCase("")) {
					r = new InputStreamReader(
							getData(GetCandidatesURL()));

					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonObject responseData = parser.parse(r)
							.getAsJsonObject();
					JsonArray items = responseData.getAsJsonArray("Candidates");

					candidateList.setTotalRows(responseData.get("TotalRows")
							.getAsInt());
					candidateList.setMessage(responseData.get("Message")
							.getAsString());
					candidateList.setMessageTitle(responseData.get(
							"MessageTitle").getAsString());
					candidateList.setMessageType(responseData.get(
							"MessageType").getAsString());

					for (JsonElement obj : items) {
						MatchView itm = gson.fromJson(obj, MatchView.class);
						candidateList.Candidates().add(itm);

						// If the reply lists the same vacancy more than once, the first status
						// seen is kept.
						if (!inscriptions.containsKey(itm.Id)) {
							inscriptions.put(itm.Id, itm.Status());
						}
					}
					
					// These statuses are what getVacancies later reads through
					// Utils.getInscriptions to tag search results.
					Utils.addInscriptions(context, inscriptions);
										
					UserPreferences.setCandidates(context, responseData.toString());
					
					result = true;
					
					if (tracking){
						Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Candidaturas, false);
						Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Candidaturas, false);					
					}
					
				} else {
					result = false;
					candidateList
							.setMessage(context
									.getString(R.string.candidatesErrorNoLoging));
				}
			} else {
				result = false;
				candidateList.setMessage(context
						.getString(R.string.msgNoInternet));
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
			// The guards allow for a null context, which would already have thrown in the
			// connectivity check.
			if (context != null){
				if (candidateList != null){
					candidateList.setMessage(context.getString(R.string.msgHTTPgetError));
				}
			}
		}

		return result;
	}

	/**
	 * Config request for app "21", built from the services base URL.
	 */
	public static String GetConfigsURL() {
		return Constants.getServicesUrl("/apps/getconfig.aspx?app=")
				+ "21";
	}
	
	/**
	 * Downloads the remote configuration into Constants.Configs and derives many Constants
	 * switches from it. Saved user preferences are then applied over some of them, and the raw
	 * reply is stored. A switch changes only when its key is present, so keys missing from a reply
	 * keep their values from earlier loads or defaults.
	 */
	public static boolean LoadConfigs(Context context) {
		boolean result = false;
		Reader r = null;

		try {
			if (Utils.InternetAvailable(context)) {
				Gson gson = new Gson();
				r = new InputStreamReader(getData(GetConfigsURL()));

				JsonParser parser = new JsonParser();
				
				JsonObject responseData = parser.parse(r).getAsJsonObject();
				JsonArray items = responseData.getAsJsonArray("Configs");
                
				// Only a positive Id replaces the portal config id that getCheckEmailURL sends; 0
				// or a negative value keeps the previous one.
				int configId = responseData.get("Id").getAsInt();
                if (configId > 0){
                	Constants.SERVICES_PORTAL_CONFIG_ID = configId;
                }

				for (JsonElement obj : items) {
					Config itm = gson.fromJson(obj, Config.class);
					// Removing and then putting amounts to a replace. If a key appears twice in
					// one reply, the later value wins.
					if (Constants.Configs.containsKey(itm.Key)){
						Constants.Configs.remove(itm.Key);
					}
					if (!Constants.Configs.containsKey(itm.Key)){
						Constants.Configs.put(itm.Key, itm.Value);
					}
				}
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_VERSION)){
					String version = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_VERSION);
					// Asks for an update when both versions are non-empty and differ, ignoring
					// case. For example, server "2.1" against current "2.0" sets the flag. Nothing
					// here ever sets it back to false.
					if (version != null && !version.equalsIgnoreCase("") 
							&& Constants.AppCurrentVersion != null &&  !Constants.AppCurrentVersion.equalsIgnoreCase("") && 
							!version.equalsIgnoreCase(Constants.AppCurrentVersion)){
						Constants.AppVersionForUpdate = true;
					}
				}
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.TRACKING_XITI)){
					// These tracking switches use endsWith("1"), so "1" and "11" both enable them.
					// The switches further down use equals("1") and accept only "1".
					Constants.XITI_TRACKING_ENABLED = Constants.Configs.get(Enumerators.ConfigParamTypeId.TRACKING_XITI).endsWith("1");
				}				
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.TRACKING_ANALYTICS)){
					Constants.GA_TRACKING_ENABLED = Constants.Configs.get(Enumerators.ConfigParamTypeId.TRACKING_ANALYTICS).endsWith("1");
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.TRACKING_COMSCORE)){
					Constants.COMSCORE_TRACKING_ENABLED = Constants.Configs.get(Enumerators.ConfigParamTypeId.TRACKING_COMSCORE).endsWith("1");
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.RealMediaEnabled)){
					Constants.REALMEDIA_ENABLED = Constants.Configs.get(Enumerators.ConfigParamTypeId.RealMediaEnabled).endsWith("1");
				}	
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.OLAP_Trace)){
					Constants.SERVICES_TRACKING_ENABLED = Constants.Configs.get(Enumerators.ConfigParamTypeId.OLAP_Trace);
				}					
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_PAGE_SIZE)){
					// The server page size is applied first and the user's saved SEARCH_ROW_NUMBER
					// afterwards, so the user's choice wins. For example, server "20" with
					// preference "50" gives 50. A value that is not positive never replaces the
					// current one.
					int rows = Utils.ToInteger(Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_PAGE_SIZE));
					if (rows > 0){
						Constants.SERVICES_ROW_NUMBER = rows;
					}
				}	
				
				SerializableObject prefRows = Utils.getPreferences(context, "SEARCH_ROW_NUMBER");
				if (prefRows != null){
					int rows = Utils.ToInteger(((SerializableString)prefRows).value);
					if (rows > 0){
						Constants.SERVICES_ROW_NUMBER = rows;
					}
				}				
				
				// Must stay after the OLAP_Trace step, because that step may replace the string
				// this boolean is derived from.
				Constants.TRACKING_ENABLED = Constants.SERVICES_TRACKING_ENABLED.equals("1");
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.WEB_DETAIL_NUMBER_LECTIVA_COURSES)){
					int rows = Utils.ToInteger(Constants.Configs.get(Enumerators.ConfigParamTypeId.WEB_DETAIL_NUMBER_LECTIVA_COURSES));
					if (rows > 0){
						Constants.CFS_VACANCY_DETAIL_ROWS = rows;
					}
				}				
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_USE_CACHE)){
					// This switch decides whether getVacancies reads and writes its cache.
					Constants.APP_USE_CACHE = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_USE_CACHE).equals("1");
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_SHOW_CREATE_ALERT_INSCRIPTION)){
					Constants.ShowInscriptionCreateAlertDialog = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_SHOW_CREATE_ALERT_INSCRIPTION).equals("1");
				}					
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_SHOW_IMAGES)){
					Constants.ShowGridImages = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_SHOW_IMAGES).equals("1");
				}				
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_SHOW_DIRECTLINK)){
					Constants.SERVICES_GRID_SHOW_DIRECTLINK = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_SHOW_DIRECTLINK);	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_SHOW_COURSES)){
					Constants.AppEnableCourses = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_SHOW_COURSES).equals("1");	
				}	
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_SHOW_RELATED_COURSES)){
					Constants.AppEnableRelatedCourses = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_SHOW_RELATED_COURSES).equals("1");	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_ENABLE_CV_MODIFY)){
					Constants.AppEnableModifyCV = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_ENABLE_CV_MODIFY).equals("1");	
				}	
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.APP_ENABLE_CV_ADD)){
					Constants.AppEnableNewCV = Constants.Configs.get(Enumerators.ConfigParamTypeId.APP_ENABLE_CV_ADD).equals("1");	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_ENABLE_TAPTAP)){
					Constants.AppEnableTAPTAP = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_ENABLE_TAPTAP).equals("1");	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_HOME_ENABLE_TAPTAP)){
					Constants.AppEnableTAPTAPHome = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_HOME_ENABLE_TAPTAP).equals("1");	
				}	
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_ENABLE_TAPTAP)){
					Constants.AppEnableTAPTAPGrid = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_ENABLE_TAPTAP).equals("1");	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_DETAIL_ENABLE_TAPTAP)){
					Constants.AppEnableTAPTAPDetail = Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_DETAIL_ENABLE_TAPTAP).equals("1");	
				}		
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_ORDER)){
					int gridOrder = Utils.ToInteger(Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_ORDER));	
					if (gridOrder > 0){
						Constants.SERVICES_GRID_ORDER = gridOrder;	
					}
				}
				
				if (Constants.Configs.containsKey(Enumerators.ConfigParamTypeId.GLOBAL_GRID_TYPE_ORDER)){
					int gridOrder = Utils.ToInteger(Constants.Configs.get(Enumerators.ConfigParamTypeId.GLOBAL_GRID_TYPE_ORDER));	
					if (gridOrder > 0){
						Constants.SERVICES_GRID_TYPE_ORDER = gridOrder;	
					}
				}
				
				// The notification switches come only from locally saved preferences; an absent
				// preference leaves the current value.
				SerializableObject prefNotifications = Utils.getPreferences(context, "EnableNotifications");
				if (prefNotifications != null){
					Constants.AppEnableNotifications = Utils.ToBoolean(((SerializableString)prefNotifications).value);
				}			
				SerializableObject prefNotificationsSound = Utils.getPreferences(context, "EnableNotificationsSound");
				if (prefNotificationsSound != null){
					Constants.AppEnableNotificationsSound = Utils.ToBoolean(((SerializableString)prefNotificationsSound).value);
				}			
				SerializableObject prefNotificationsVibrate = Utils.getPreferences(context, "EnableNotificationsVibrate");
				if (prefNotificationsVibrate != null){
					Constants.AppEnableNotificationsVibrate = Utils.ToBoolean(((SerializableString)prefNotificationsVibrate).value);
				}				
				
				SerializableObject prefShowSlideActivity = Utils.getPreferences(context, "ShowSlide");
				// Defaults to true when the preference has never been saved.
				if (prefShowSlideActivity == null){
					Constants.AppShowSlideActivity = true;
				}else{
					Constants.AppShowSlideActivity = Utils.ToBoolean(((SerializableString)prefShowSlideActivity).value);
				}				
				
				// Stored only after every switch has been applied, and only when the whole method
				// ran without exception.
				UserPreferences.setConfig(context, responseData.toString());
				
				result = true;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;

		}

		return result;
	}
	
	/**
	 * Posts the alert action described by AlertsActionFilter's parameters and copies the reply
	 * messages onto the filter. Returns true only when MessageType equals Ok. Offline, it sets an
	 * Info message and returns false.
	 */
	public static boolean setAlerts(final Context context) {
		boolean result = false;
		Reader r = null;
		
		AlertsActionFilter filter = AlertsActionFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), filter.getAlertsPostURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				filter.setMessageTitle(responseData.get("MessageTitle").getAsString());
				filter.setMessageResult(responseData.get("Message").getAsString());
				filter.setMessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
				}				
			}
			else{
				filter.setMessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.setMessageResult(context.getString(R.string.msgNoInternet));			
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}

		return result;
	}	
	
	/**
	 * Builds the URL for the user's CV image. The signature is MD5 of encryptAsBase64(userId +
	 * encryptAsBase64(deviceId)), the same recipe used by the CV URLs below.
	 */
	public static String getImageCVUrl() {
		return Constants.getServicesUrl("/apps/android/Candidato/ViewMultimedia.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId() 
				+ String.format("&%s=", Enumerators.MobileQueryString.DEVICE_ID)
				+ Constants.getDEVICEID() + 
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + encryption.md5(encryption.encryptAsBase64(Constants.AppUserId() + encryption.encryptAsBase64(Constants.getDEVICEID())));
	}	
	
	/**
	 * CV view endpoint with STEP 20, used by getCVStatus.
	 */
	public static String getCVStatusUrl() {
		return Constants.getServicesUrl("/apps/android/Candidato/CVVisualizar.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId() 
				+ String.format("&%s=", Enumerators.MobileQueryString.DEVICE_ID)
				+ Constants.getDEVICEID() + 
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.STEP + "=20" +			
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + encryption.md5(encryption.encryptAsBase64(Constants.AppUserId() + encryption.encryptAsBase64(Constants.getDEVICEID())));
	}	
	
	/**
	 * CV view endpoint with STATUS_ID 0 and no STEP, used by getCV to fetch the full CV.
	 */
	public static String getCVURL() {
		return Constants.getServicesUrl("/apps/android/Candidato/CVVisualizar.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId() 
				+ String.format("&%s=", Enumerators.MobileQueryString.DEVICE_ID)
				+ Constants.getDEVICEID() 
				+ String.format("&%s=0", Enumerators.MobileQueryString.STATUS_ID) +
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + encryption.md5(encryption.encryptAsBase64(Constants.AppUserId() + encryption.encryptAsBase64(Constants.getDEVICEID())));
	}		
	
	/**
	 * Loads the full CV into the CV singleton field by field and stores the raw reply in user
	 * preferences. It returns false when offline or on any exception.
	 */
	public static boolean getCV(final Context context) {
		boolean result = false;
		Reader r = null;
		Gson gson = new Gson();
		CV cv = CV.getInstance(true);		

		try {			
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(getCVURL()));
				JsonParser parser = new JsonParser();
				
				JsonObject responseData = parser.parse(r).getAsJsonObject();				
				
				// Every scalar key read here must be present. Gson returns null for a missing key,
				// the call on it throws, and the method returns false, keeping whatever fields
				// were already set.
				cv.Address(responseData.get("address").getAsString());
				cv.Birthday(responseData.get("birthday").getAsString());
				cv.ChangeResidenceWillingness(responseData.get("change_residence_willingness").getAsString());
				cv.City(responseData.get("city").getAsString());
				cv.CP(responseData.get("cp").getAsString());
				cv.Phone(responseData.get("phone").getAsString());
				cv.CVdate(responseData.get("cvdate").getAsString());
				cv.DrivingLicense(responseData.get("driving_license").getAsString());
				cv.Email(responseData.get("email").getAsString());
				cv.Movile(responseData.get("movile").getAsString());
				cv.Name(responseData.get("name").getAsString());
								
				// Text "1", compared case-insensitively, means there is a photo. Any other text
				// means none.
				cv.HasPic(responseData.get("pic").getAsString().equalsIgnoreCase("1"));
				cv.Province(responseData.get("province").getAsString());
				cv.Skills(responseData.get("skills").getAsString());
				cv.Surname(responseData.get("surname").getAsString());
				cv.TravelWillingness(responseData.get("travel_willingness").getAsString());
				cv.Vehicle(responseData.get("vehicle").getAsString());
								
				// The list sections are optional. A missing key gives null and is skipped like an
				// empty array. Present items are appended to the CV's existing lists.
				JsonArray studiesArray = responseData.getAsJsonArray("studies");
				if (studiesArray != null && studiesArray.size() > 0) {
					for (JsonElement obj : studiesArray)
					{
						cv.Studies().add(gson.fromJson(obj, Study.class));
					}		
				}
				
				JsonArray computer_skills = responseData.getAsJsonArray("computer_skills");
				if (computer_skills != null && computer_skills.size() > 0) {
					for (JsonElement obj : computer_skills)
					{
						cv.ComputerSkills().add(gson.fromJson(obj, ComputerSkill.class));
					}		
				}
				
				
				JsonArray experiences = responseData.getAsJsonArray("experience");
				if (experiences != null && experiences.size() > 0) {
					for (JsonElement obj : experiences)
					{
						cv.Experiences().add(gson.fromJson(obj, Experience.class));
					}		
				}

				JsonArray languages = responseData.getAsJsonArray("languages");
				if (languages != null && languages.size() > 0) {
					for (JsonElement obj : languages)
					{
						cv.Languages().add(gson.fromJson(obj, Language.class));
					}		
				}				
				
				JsonArray futuro_empleo = responseData.getAsJsonArray("futuro_empleo");
				if (futuro_empleo != null && futuro_empleo.size() > 0) {
					for (JsonElement obj : futuro_empleo)
					{
						cv.FuturoEmpleo().add(gson.fromJson(obj, KeyValue.class));
					}		
				}	
								
				// cvst must be numeric. The h* flags follow the same "1" test as pic.
				cv.CVStatus(responseData.get("cvst").getAsInt());
				cv.HasExp(responseData.get("he").getAsString());
				cv.HasSt(responseData.get("hs").getAsString());			
				cv.HasDriverLicence(responseData.get("hdl").getAsString().equalsIgnoreCase("1"));	
				cv.HasVehicles(responseData.get("hv").getAsString().equalsIgnoreCase("1"));	
				cv.HasTravelWillingness(responseData.get("htw").getAsString().equalsIgnoreCase("1"));	
				cv.HasChangeResidenceWillingness(responseData.get("hcrw").getAsString().equalsIgnoreCase("1"));	
				cv.Minusvalia(responseData.get("minus").getAsString());	
				
				
				// Reached only when every field above parsed.
				UserPreferences.setCV(context, responseData.toString());
				
				result = true;
			} 
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}

		return result;
	}	
		
	public static String getCVStatusSetURL() {
		return Constants.getServicesUrl("/apps/android/Candidato/CVVisualizar.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId() 
				+ String.format("&%s=", Enumerators.MobileQueryString.DEVICE_ID)
				+ Constants.getDEVICEID() +
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.STEP + "=1" +			
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + encryption.md5(encryption.encryptAsBase64(Constants.AppUserId() + encryption.encryptAsBase64(Constants.getDEVICEID())));
	}	
	
	public static String getCVActiveURL() {
		return Constants.getServicesUrl("/apps/android/Candidato/CVVisualizar.aspx")
				+ String.format("?%s=", Enumerators.MobileQueryString.USER_ID)
				+ Constants.AppUserId() 
				+ String.format("&%s=", Enumerators.MobileQueryString.DEVICE_ID)
				+ Constants.getDEVICEID() + 
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.STEP + "=2" +			
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + encryption.md5(encryption.encryptAsBase64(Constants.AppUserId() + encryption.encryptAsBase64(Constants.getDEVICEID())));
	}		
	
	/**
	 * The only instance method here, so it is called through getInstance(). It requests the CV
	 * endpoint with STEP 1 (getCVStatusSetURL), copies the reply messages onto CV and sends the CV
	 * date update tracking hits.
	 */
	public boolean setCVDate(final Context context) {
		boolean result = false;
		Reader r = null;
		CV cv = CV.getInstance();		
		
		try {			
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(getCVStatusSetURL()));
				JsonParser parser = new JsonParser();
				
				JsonObject responseData = parser.parse(r).getAsJsonObject();				
				
				cv.set_MessageType(responseData.get("MessageType").getAsString());
				cv.set_Message(responseData.get("Message").getAsString());
				cv.set_MessageTitle(responseData.get("MessageTitle").getAsString());		
				
				result = true;
				
				Tracking.getInstance().XitiClickHit(context, Enumerators.TrackingClickType.CV_Actualizar_Fecha, ATParams.clicType.action) ;
				Tracking.getInstance().GoogleAnalyticsClickHit(context, "action", Enumerators.TrackingClickType.CV_Actualizar_Fecha);							
			}
			else
			{
				// Offline and exception paths write their text into MessageTitle, not Message.
				cv.set_MessageTitle(context.getString(R.string.msgNoInternet));
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			cv.set_MessageTitle(context
					.getString(R.string.msgCVUpdateError));
			result = false;

		}

		return result;
	}
	
	/**
	 * Requests the CV endpoint with STEP 2 (getCVActiveURL), stores the reply messages on CV and
	 * sends the CV activation tracking hits. Unlike setCVDate, it sets no message when offline or
	 * on failure.
	 */
	public static boolean setCVStatus(final Context context) {
		boolean result = false;
		Reader r = null;
		CV cv = CV.getInstance(true);		
		
		try {			
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(getCVActiveURL()));
				JsonParser parser = new JsonParser();
				
				JsonObject responseData = parser.parse(r).getAsJsonObject();				
				
				cv.set_MessageType(responseData.get("MessageType").getAsString());
				cv.set_Message(responseData.get("Message").getAsString());
				cv.set_MessageTitle(responseData.get("MessageTitle").getAsString());
				
				result = true;	
				
				Tracking.getInstance().XitiClickHit(context, Enumerators.TrackingClickType.CV_Activar, ATParams.clicType.action) ;
				Tracking.getInstance().GoogleAnalyticsClickHit(context, "action", Enumerators.TrackingClickType.CV_Activar);
			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;

		}

		return result;
	}
		
	/**
	 * Reads the CV status reply into the CV messages. On Ok with a logged-in user, it treats
	 * Message as the numeric CV status and saves the user.
	 */
	public static boolean getCVStatus(final Context context) {
		boolean result = false;
		Reader r = null;
		CV cv = CV.getInstance(true);		

		try {			
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(getCVStatusUrl()));
				JsonParser parser = new JsonParser();
				
				JsonObject responseData = parser.parse(r).getAsJsonObject();
				
				cv.set_MessageType(responseData.get("MessageType").getAsString());
				cv.set_Message(responseData.get("Message").getAsString());
				cv.set_MessageTitle(responseData.get("MessageTitle").getAsString());		
				
				String msgType = responseData.get("MessageType").getAsString();
			    if (msgType.equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok)) 
			    	&& Constants.AppUser() != null) {
			    	// For example, Message "3" becomes setCVStatus(3) on the current user, who is
			    	// then written back to local storage.
			    	Constants.AppUser().setCVStatus(Utils.ToInteger(CV.getInstance().Message()));
			    	Utils.setUser(context, Constants.AppUser());
			    }				
				
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;

		}

		return result;
	}
	
	/**
	 * Loads one CV section into the CVList singleton. The section's item_type decides how the
	 * items are parsed.
	 */
	public static boolean getCVList(final Context context) {
		boolean result = false;
		Reader r = null;
		Gson gson = new Gson();
		CVList cvList = CVList.getInstance(true);		
		
		try {			
			if (Utils.InternetAvailable(context)) {		
				
				// Adding a study or a job experience posts CVFilter's form to the
				// professional-profile endpoint. Every other step does a GET on CVFilter's URL.
				switch (CVFilter.getInstance().getStepId())
				{
					case Enumerators.MobileUserActions.CV_StudiesAdd:
					case Enumerators.MobileUserActions.CV_JobExperiencesAdd:	
						r = new InputStreamReader(
								getPostData(Constants.getServicesUrl("/apps/android/Candidato/PerfilProfesional.aspx"), CVFilter.getInstance().getPostURL()));
						break;
					default:
						r = new InputStreamReader(
								getData(CVFilter.getInstance().getURL()));
						break;
				}
				
				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r).getAsJsonObject();
				
				cvList.ItemType(responseData.get("item_type").getAsInt());
				
				cvList.set_MessageType(responseData.get("MessageType").getAsString());
				cvList.set_Message(responseData.get("Message").getAsString());
				cvList.set_MessageTitle(responseData.get("MessageTitle").getAsString());
				
				JsonArray items = responseData.getAsJsonArray("items");
				
				// List sections append items; JobsObjective and Others read a single "item" object
				// instead. An item_type with no case parses nothing and still returns true.
				switch (cvList.ItemType()){
					case Enumerators.CVInfoType.Study:
						if (items != null && items.size() > 0) {
							for (JsonElement obj : items)
							{
								cvList.CVStudies().add(gson.fromJson(obj, CVStudy.class));
							}
						}
						break;
					case Enumerators.CVInfoType.Jobs:
						if (items != null && items.size() > 0) {
							for (JsonElement obj : items)
							{
								cvList.CVWorkExperiences().add(gson.fromJson(obj, CVWorkExperience.class));
							}
						}
						break;		
					case Enumerators.CVInfoType.Languages:
					case Enumerators.CVInfoType.ComputerSkills:
					case Enumerators.CVInfoType.DrivingLicenses:
					case Enumerators.CVInfoType.Vehicles:
						if (items != null && items.size() > 0) {
							for (JsonElement obj : items)
							{
								cvList.CVItems().add(gson.fromJson(obj, CVItem.class));
							}
						}
						break;		
					case Enumerators.CVInfoType.JobsObjective:
						JsonObject item = responseData.getAsJsonObject("item");
						if (item != null){
							cvList.CVPreferences(gson.fromJson(item, CVPreferences.class));
						}
						break;			
					case Enumerators.CVInfoType.Others:
						JsonObject itemOthers = responseData.getAsJsonObject("item");
						if (itemOthers != null){
							cvList.setCVOthers(gson.fromJson(itemOthers, CVOthers.class));
						}
						break;		
				}
					
				result = true;
			} else {
				CVList.getInstance().set_MessageTitle(context
						.getString(R.string.appNoConectionTitle));
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			CVList.getInstance().set_MessageTitle(context
					.getString(R.string.msgHTTPgetError));
			result = false;

		}
		
		return result;
	}	
	
	/**
	 * Same as getAlerts(context, true), so tracking hits are sent.
	 */
	public static boolean getAlerts(final Context context) {
		return getAlerts(context, true);
	}
	/**
	 * Loads the user's alerts into AlertItems using the request described by AlertsActionFilter,
	 * and copies the reply messages onto the filter. Returns true, and tracks when track is set,
	 * only when MessageType is Ok.
	 */
	public static boolean getAlerts(final Context context, boolean track) {
		boolean result = false;
		Reader r = null;
		
		AlertsActionFilter filter = AlertsActionFilter.getInstance();
		AlertItems alerts = AlertItems.getInstance();
		// Emptied first, so a failed load leaves no alerts.
		alerts.Clear();
		
		try {
			if (Utils.InternetAvailable(context)) {
				Gson gson = new Gson();
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), filter.getAlertsPostURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				JsonArray items = responseData.getAsJsonArray("Alerts");						

				// Items are added before the messages are read. A reply without "Alerts" gives a
				// null array, the loop throws and the method returns false.
				for (JsonElement obj : items) {
					AlertItem itm = gson.fromJson(obj, AlertItem.class);
					alerts.Add(itm);
				}	
				alerts.setTotalRows(responseData.get("TotalRows").getAsInt());					
				filter.setMessageTitle(responseData.get("MessageTitle").getAsString());
				filter.setMessageResult(responseData.get("Message").getAsString());
				filter.setMessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
					
					if (track){
						Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Alertas, false);
						Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Alertas, false);
					}
				}				
			}
			else{
				filter.setMessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.setMessageResult(context.getString(R.string.msgNoInternet));
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}		
		
		return result;
	}	

	/**
	 * Same request and reply handling as setAlerts. Which action runs depends entirely on the
	 * parameters AlertsActionFilter builds.
	 */
	public static boolean setAlertStatus(final Context context) {
		boolean result = false;
		Reader r = null;
		
		AlertsActionFilter filter = AlertsActionFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), filter.getAlertsPostURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				filter.setMessageTitle(responseData.get("MessageTitle").getAsString());
				filter.setMessageResult(responseData.get("Message").getAsString());
				filter.setMessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
				}				
			}
			else{
				filter.setMessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.setMessageResult(context.getString(R.string.msgNoInternet));			
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	/**
	 * Same pattern as setAlertStatus, but it sends the notification-detail tracking hits on Ok.
	 */
	public static Boolean setNotificationAsRead(final Context context) {
		boolean result = false;
		Reader r = null;
		
		AlertsActionFilter filter = AlertsActionFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/alerts/notification.aspx"), filter.getAlertsPostURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				filter.setMessageTitle(responseData.get("MessageTitle").getAsString());
				filter.setMessageResult(responseData.get("Message").getAsString());
				filter.setMessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
					
					Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Detalle_notificacion, false);
  					Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Detalle_notificacion, false);						
				}				
			}
			else{
				filter.setMessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.setMessageResult(context.getString(R.string.msgNoInternet));	
				result = false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Replaces the builder rather than emptying it. The next request sends only the marker cookie
	 * and captures a new session from its response.
	 */
	public static void ClearSession() {
		LaborisSessionCookie = new StringBuilder();
	}
	
	/**
	 * Posts the photo form from CVFilter to the upload endpoint and copies the reply messages onto
	 * the filter. On Ok it returns true and sends the change-photo tracking hits.
	 */
	public static boolean setPhoto(final Context context) {
		boolean result = false;
		Reader r = null;
		
		CVFilter filter = CVFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/img/upload.aspx"), filter.getPhotoPostURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				filter.MessageTitle(responseData.get("MessageTitle").getAsString());
				filter.Message(responseData.get("Message").getAsString());
				filter.MessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
					
					Tracking.getInstance().XitiClickHit(context, Enumerators.TrackingClickType.CV_Cambiar_Foto, ATParams.clicType.action) ;
					Tracking.getInstance().GoogleAnalyticsClickHit(context, "action", Enumerators.TrackingClickType.CV_Cambiar_Foto);	
				}				
			}
			else{
				// Offline, the text goes into MessageTitle and the method returns false.
				filter.MessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.MessageTitle(context.getString(R.string.msgNoInternet));				
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	/**
	 * Same flow as setPhoto with the delete form, sending the remove-photo tracking hits on Ok.
	 */
	public static boolean removePhoto(final Context context) {
		boolean result = false;
		Reader r = null;
		
		CVFilter filter = CVFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/img/upload.aspx"), filter.getPhotoPostDeleteURL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r)
						.getAsJsonObject();

				filter.MessageTitle(responseData.get("MessageTitle").getAsString());
				filter.Message(responseData.get("Message").getAsString());
				filter.MessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
					
					Tracking.getInstance().XitiClickHit(context, Enumerators.TrackingClickType.CV_Eliminar_Foto, ATParams.clicType.action) ;
					Tracking.getInstance().GoogleAnalyticsClickHit(context, "action", Enumerators.TrackingClickType.CV_Eliminar_Foto);	
				}				
			}
			else{
				filter.MessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.MessageTitle(context.getString(R.string.msgNoInternet));				
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	/**
	 * Posts CVFilter's step-1 registration form. Returns true only when the reply's MessageType is
	 * Ok.
	 */
	public static boolean setNewUser(final Context context) {
		boolean result = false;
		Reader r = null;
		
		CVFilter filter = CVFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/user/Candidato-Registrar.aspx"), filter.getStep1URL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r).getAsJsonObject();

				filter.MessageTitle(responseData.get("MessageTitle").getAsString());
				filter.Message(responseData.get("Message").getAsString());
				filter.MessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
				}				
			}
			else{
				filter.MessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.MessageTitle(context.getString(R.string.msgNoInternet));				
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	/**
	 * Posts CVFilter's step-2 registration form to the same endpoint as setNewUser, with the same
	 * reply handling.
	 */
	public static boolean setUser(final Context context) {
		boolean result = false;
		Reader r = null;
		
		CVFilter filter = CVFilter.getInstance();
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getPostData(Constants.getServicesUrl("/apps/user/Candidato-Registrar.aspx"), filter.getStep2URL()));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r).getAsJsonObject();

				filter.MessageTitle(responseData.get("MessageTitle").getAsString());
				filter.Message(responseData.get("Message").getAsString());
				filter.MessageType(responseData.get("MessageType").getAsString());
				
				if (filter.MessageType().equalsIgnoreCase(String.format("%d", Enumerators.MessageType.Ok))) {
					result = true;
				}				
			}
			else{
				filter.MessageType(String.format("%d", Enumerators.MessageType.Info));
				filter.MessageTitle(context.getString(R.string.msgNoInternet));				
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	/**
	 * Builds the e-mail lookup URL, signed from the device id alone: MD5 of encryptAsBase64("" +
	 * encryptAsBase64(deviceId)). It also carries the portal config id that LoadConfigs may have
	 * set.
	 */
	public static String getCheckEmailURL(String pEmail) {		
        String encDeviceId = encryption.encryptAsBase64(Constants.getDEVICEID());
        String sig = encryption.md5(encryption.encryptAsBase64("" + encDeviceId));

		// The e-mail goes into the query string, so it must be URL-encoded
		String email = pEmail;
		try {
			// A null e-mail is left as null, and string concatenation then writes it into the
			// query as the text "null".
			if (pEmail != null) {
				email = URLEncoder.encode(pEmail, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// STEP 25 selects the lookup on the utils endpoint.
		String SERVICES_CHECK_EMAIL = Constants.getServicesUrl("/apps/utils.aspx?")
				+ Enumerators.MobileQueryString.EMAIL	+ "=" + email +
				"&" + Enumerators.MobileQueryString.STEP + "=25" + 
				"&" + Enumerators.MobileQueryString.DEVICE_ID + "=" + Constants.getDEVICEID() + 
				"&" + Enumerators.MobileQueryString.APP_ID + "=21" + 
				"&" + Enumerators.MobileQueryString.PORTAL_CONFIG_ID + "=" + Constants.SERVICES_PORTAL_CONFIG_ID + 
				"&" + Enumerators.MobileQueryString.SIGNATURE + "=" + sig;
		return SERVICES_CHECK_EMAIL;
	}	
	
	/**
	 * Returns true only when the reply's "exist" is "1". Being offline or hitting any error also
	 * returns false, the same answer as for an address that is not registered.
	 */
	public static Boolean CheckEmail(final Context context, final String email) {
		Boolean result = false;
		Reader r = null;
		
		try {
			if (Utils.InternetAvailable(context)) {
				r = new InputStreamReader(
						getData(getCheckEmailURL(email)));

				JsonParser parser = new JsonParser();
				JsonObject responseData = parser.parse(r).getAsJsonObject();
				result = responseData.get("exist").getAsString().equals("1");				
			}
		} catch (Exception ex) {
			if (Constants.DEBUG)
				ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	
}
