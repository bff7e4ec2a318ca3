/*
 * Fetches course search results, single course details and drop-down option lists from a remote
 * HTTP service, parses the JSON with Gson and stores the results in shared singletons
 * (LectivaDictionaries, CourseItems). getData and getPostData send the requests and share one
 * static session cookie string: the first response that carries Set-Cookie headers fills it, and
 * later requests send it back until ClearSession empties it. The loader methods build a URL,
 * either with GetDictionaryURL or from SearchCoursesFilter, read the body through getData and map
 * its elements to SpinItem or CourseItem objects. They report failure by returning false instead
 * of throwing.
 */
package com.pelvoria.laboris.formacion.data;

import android.content.Context;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.formacion.base.CourseDetail;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.CourseItemPage;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.LectivaDictionaries;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LectivaServices {

    private static LectivaServices instance = null;
	
	/**
	 * Created lazily on first call; every other member is static, so the instance carries no state
	 * of its own.
	 */
	public static LectivaServices getInstance() {
		
		if (instance == null) {
			instance = new LectivaServices();
		}
		
		return instance;
	}
	
	/**
	 * Builds a new client on each call with 10,000 ms connect and read timeouts and returns the
	 * response body stream, or null if anything throws (bad URI, timeout, I/O). Callers wrap the
	 * result in an InputStreamReader, which throws on null, so a failed request surfaces in their
	 * own catch block.
	 */
	public static InputStream getData(String URL) {

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient hc = new DefaultHttpClient(httpParameters);        
		
		InputStream result = null;
		
		try {
			URI Url = new URI(URL);
	
			HttpGet getRequest = new HttpGet(Url);
			getRequest.addHeader("charset", "iso-8859-15");
			
			getRequest.setHeader("User-Agent", "Android");
						
			// Sends the stored session cookies; until any have been captured, only
			// SupportCookies=true is sent.
			if (LaborisSessionCookie.length() > 0)
			{
				getRequest.setHeader("Cookie", LaborisSessionCookie.toString());
			}
			else
			{
				getRequest.setHeader("Cookie", "SupportCookies=true;");
			}
            
			HttpResponse response = hc.execute(getRequest);
            result = response.getEntity().getContent();
            
            // Cookies are captured only once, from the first response that has Set-Cookie headers,
            // and later Set-Cookie headers are ignored until ClearSession. For example, headers
            // "sid=abc; path=/" and "x=1; HttpOnly" produce "SupportCookies=true; sid=abc; x=1; ".
            if (LaborisSessionCookie.length() == 0)
            {
	            Header[] rawCookies = response.getHeaders("Set-Cookie");
	            
	            if (rawCookies != null && rawCookies.length > 0)
	            {
	            	LaborisSessionCookie.append("SupportCookies=true; ");
	            	
	            	// Keep only "name=value;" from each "Set-Cookie: ..." header line
	            	for (Header rawCookie : rawCookies)
	            	{
	            		LaborisSessionCookie.append(rawCookie.getValue().split(";")[0] + "; ");
	            	}
	            }
            }

		} catch (Exception e) {
			if (Constants.DEBUG) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Same flow and cookie handling as getData, but sends a POST whose body is the given
	 * name/value pairs encoded as an HTML form.
	 */
	public static InputStream getPostData(String URL, List<NameValuePair> NameValuePairs) {

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient hc = new DefaultHttpClient(httpParameters);        
		
		InputStream result = null;
		
		try {
			URI Url = new URI(URL);
	
			HttpPost postRequest = new HttpPost(Url);
			postRequest.addHeader("charset", "iso-8859-15");
			
			postRequest.setHeader("User-Agent", "Android");
			
			if (LaborisSessionCookie.length() > 0)
			{
				postRequest.setHeader("Cookie", LaborisSessionCookie.toString());
			}
			else
			{
				postRequest.setHeader("Cookie", "SupportCookies=true;");
			}
			
			postRequest.setEntity(new UrlEncodedFormEntity(NameValuePairs, "UTF-8"));
            
			HttpResponse response = hc.execute(postRequest);
            result = response.getEntity().getContent();
            
            if (LaborisSessionCookie.length() == 0)
            {
	            Header[] rawCookies = response.getHeaders("Set-Cookie");
	            
	            if (rawCookies != null && rawCookies.length > 0)
	            {
	            	LaborisSessionCookie.append("SupportCookies=true; ");
	            	
	            	for (Header rawCookie : rawCookies)
	            	{
	            		LaborisSessionCookie.append(rawCookie.getValue().split(";")[0] + "; ");
	            	}
	            }
            }

		} catch (Exception e) {
			if (Constants.DEBUG) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Fills the placeholders of the dictionary URL, with the client id fixed at 0. param, firstKey
	 * and firstVal are URL-encoded, so they must not be null. dic is inserted unencoded and should
	 * already be URL-safe.
	 */
	public static String GetDictionaryURL(String dic, String param, String firstKey, String firstVal)
	{
		String _Url = Constants.getLectivaServicesUrl() +
			"/apps/getselect.aspx?i=#clientID#&a=#appID#&tr=#Tracking#&ov=#OV#&dic=#dic#&id=#auxparam#&firstVal=#firstKey#&firstText=#firstVal#";
		
		_Url = _Url.replace("#clientID#", String.valueOf(0));
		_Url = _Url.replace("#appID#", String.valueOf(Constants.LECTIVA_SERVICES_APP_ID));
		_Url = _Url.replace("#Tracking#", Constants.SERVICES_TRACKING_ENABLED);
		_Url = _Url.replace("#OV#", String.valueOf(Constants.LECTIVA_SERVICES_OV));
		_Url = _Url.replace("#dic#", dic);
		
		try {
			_Url = _Url.replace("#auxparam#", URLEncoder.encode(param, "UTF-8"));
			_Url = _Url.replace("#firstKey#", URLEncoder.encode(firstKey, "UTF-8"));
			_Url = _Url.replace("#firstVal#", URLEncoder.encode(firstVal, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return _Url;
	}
	
	/**
	 * Loads only the category list, and skips the request when categories are already cached. The
	 * loading flag is set for the whole call and reset in finally on every path, including the
	 * offline return. It returns false when offline or on any exception, and true otherwise even
	 * if no categories arrived; isLoaded records that case.
	 */
	public static boolean LoadDictionaries(Context context)
	{
		
		LectivaDictionaries dics = LectivaDictionaries.getInstance();        		
		dics.setIsLoading(true);
		ArrayList<SpinItem> options = new ArrayList<SpinItem>();

		Gson gson = new Gson(); 
		JsonParser parser = new JsonParser();
		
		try {        				
			if (Utils.InternetAvailable(context)) {        									
				
				if (dics.Categories() == null)
				{
					// The empty param and firstKey leave the id and firstVal query parameters
					// blank, and the prompt text goes in firstText.
					Reader r = new InputStreamReader(getData(GetDictionaryURL(Constants.LECTIVA_SERVICES_DIC_CATEGORIES, "", "", "¿En que categoría?")));
					
					JsonArray Jarray = parser.parse(r).getAsJsonArray();
					
    				for(JsonElement obj : Jarray) {
	    				SpinItem itm = gson.fromJson(obj, SpinItem.class);		    					    		    				
	    				options.add(itm);
    				}    						        			
					
        			SpinItem[] optionsArray = new SpinItem[options.size()];        			
        			dics.setCategories(options.toArray(optionsArray));
        			options.clear();        				
				}            							
										
				// The list counts as loaded only when a non-empty array is cached.
				dics.setIsLoaded(dics.Categories() != null 
					&& dics.Categories().length > 0);	
			} else {
				return false;
			}
		} catch (Exception ex) {
			if (Constants.DEBUG) {
				ex.printStackTrace();
			}
			
			return false;
		} finally {
			dics.setIsLoading(false);
		}
		
		return true;
	}
	
	/**
	 * Fetches one dictionary from a caller-built URL and stores it in the slot chosen by dicType.
	 * It returns false when offline, when another load already holds the loading flag, or on any
	 * exception. The local loading variable records whether this call set the flag, so finally
	 * clears only a flag this call owns.
	 */
	public static boolean LoadDictionary(Enumerators.Dictionary dicType, String DicUrl, Context context)
	{		
			LectivaDictionaries dics = LectivaDictionaries.getInstance();        		
			ArrayList<SpinItem> options = new ArrayList<SpinItem>();
			Gson gson = new Gson(); 
			JsonParser parser = new JsonParser();
			boolean loading = false;
			
			try {        				
				if (Utils.InternetAvailable(context) && !dics.IsLoading()) {
					
					dics.setIsLoading(loading = true);
					
					Reader r = new InputStreamReader(getData(DicUrl));
					JsonArray Jarray = parser.parse(r).getAsJsonArray();					
					
    				for(JsonElement obj : Jarray) {
	    				SpinItem itm = gson.fromJson(obj, SpinItem.class);		    					    		    				
	    				options.add(itm);
    				}    						        			

        			SpinItem[] optionsArray = new SpinItem[options.size()];
        			
        			switch (dicType) {
					case Category:
						dics.setCategories(options.toArray(optionsArray));
						break;
					case Subcategory:
						dics.setSubcategories(options.toArray(optionsArray));
						break;
					case Province:
						dics.setProvinces(options.toArray(optionsArray));
						break;
					case City:
						dics.setCities(options.toArray(optionsArray));
						break;
					// Other dictionary types parse the response but store nothing, and the call
					// still returns true.
					default:
						break;
					}
        			
        			options.clear();					
											              
				} else {
					if (loading) dics.setIsLoading(false);
					return false;
				}
			} catch (Exception ex) {
				if (Constants.DEBUG) {
					ex.printStackTrace();
				}
				
				return false;
			} finally {
				if (loading) dics.setIsLoading(false);
			}

		return true;
	}

	public static boolean getCourses(Context context)
	{
		// Tracking is on by default.
		return getCourses(context, true);
	}
	
	/**
	 * Clears the message, grid message, row count and current-page course list before fetching.
	 * The page-search list is reset only when the filter is on page 1, so later pages append to
	 * what earlier pages added, while getCourses holds only the current page.
	 */
	public static boolean getCourses(Context context, boolean track)
	{
		CourseItems courseList = CourseItems.getInstance();
		courseList.setMessage("");
		courseList.setMessageGrid("");
		courseList.setTotalRows(0);
		
		courseList.getCourses().clear();
		courseList.setCourses(new ArrayList<CourseItem>());
		
		if (SearchCoursesFilter.getInstance().getPageNumber() == 1) {
			courseList.CoursesPageSearch().clear();
			courseList.setCoursesPageSearch(new ArrayList<CourseItemPage>());
		}
		
		boolean loaded = false;

		try {
			if (Utils.InternetAvailable(context)) {
				
				CourseItem itm;
				CourseItemPage itmPg;
				
				Gson gson = new Gson(); 
				
				Reader r = new InputStreamReader(getData(SearchCoursesFilter.getInstance().getFilterURL()));
				JsonParser parser = new JsonParser();
				
				// readLine drops line breaks, so the body is joined into one string before the
				// wrapper characters are removed.
				StringBuilder strResult = new StringBuilder();
				String curLine;
				BufferedReader b = new BufferedReader(r);
	
				while ((curLine = b.readLine()) != null) {
					strResult.append(curLine);
				}
				
				if (b != null) {
					b.close();
				}
				
				// Strip the first and last character wrapping the JSON array
				if (strResult.length() > 0) {        					
					strResult.deleteCharAt(0);
					strResult.deleteCharAt(strResult.length() - 1);
				}
				
				JsonArray Jarray = parser.parse(strResult.toString()).getAsJsonArray();
											
				for(JsonElement obj : Jarray) {
					
					itm = gson.fromJson(obj, CourseItem.class);
					
					itmPg = new CourseItemPage();
					itmPg.cou = itm;
					
					courseList.getCourses().add(itm);

					courseList.CoursesPageSearch().add(itmPg);

					// Every element carries the total match count. It is taken from the first
					// element whose rows value is non-zero, and an empty array leaves it at 0,
					// which selects the no-results grid message.
					if (courseList.getTotalRows() == 0)
					{
						courseList.setTotalRows(obj.getAsJsonObject().get("rows").getAsInt());
					}
				}				
				
				if (courseList.getTotalRows() <= 0)
				{
					courseList.setMessageGrid("En estos momentos no hay cursos que coincidan con los criterios de búsqueda especificados.");
				}
				
				loaded = true;
				
				// Tracking hits are sent only after a successful parse and only while still
				// online.
				if (loaded && Utils.InternetAvailable(context))
				{
					if (track)
					{
						Tracking.getInstance().LectivaSearch();
						Tracking.getInstance().XitiAPIHit(context, Enumerators.TrackingPageType.Parrilla_Cursos, true);
						Tracking.getInstance().GoogleAnalyticsHit(context, Enumerators.TrackingPageType.Parrilla_Cursos, true);				
					}
				}
			} else {
				// Offline: the no-internet message is set and false is returned, with the lists
				// already emptied.
				courseList.setMessage(context.getString(R.string.msgNoInternet));
			}

		} catch (Exception ex) {
			if (Constants.DEBUG) {
				ex.printStackTrace();
			}
			
			// After a failure partway through, the lists keep the elements added before the error.
			loaded = false;
		}	
		
		return loaded;
	}
	
	/**
	 * Fetches one course detail from the filter's detail URL, stores it as the current course in
	 * CourseItems and sends two tracking hits for the detail page type. It returns false when
	 * offline or on any exception, leaving the stored course unchanged.
	 */
	public static boolean getCourse(Context context)
	{			
		CourseDetail cou = new CourseDetail();			
		boolean loaded = true;

		try {
			if (Utils.InternetAvailable(context)) {

				CourseDetail obj;
				Gson gson = new Gson(); 
				
				Reader r = new InputStreamReader(getData(SearchCoursesFilter.getInstance().GetFilterDetailURL()));
				JsonParser parser = new JsonParser();        					
							        					
				JsonObject Jo = parser.parse(r).getAsJsonObject();
				obj = gson.fromJson(Jo, CourseDetail.class);					        		
				
				CourseItems.getInstance().setCourse(obj);
				
				Tracking.getInstance().XitiAPIHit(context, SearchCoursesFilter.getInstance().getTrackingPageTypeDetail(), false);
				Tracking.getInstance().GoogleAnalyticsHit(context, SearchCoursesFilter.getInstance().getTrackingPageTypeDetail(), false);		
				
			} else {
				loaded = false;
			}

		} catch (Exception ex) {
			if (Constants.DEBUG) {
				ex.printStackTrace();
			}
			
			loaded = false;
		}	
		
		return loaded;
	}
	
	public static void ClearSession()
	{
		// The next response with Set-Cookie headers starts a new session cookie.
		LaborisSessionCookie = new StringBuilder();
	}
	
	public static boolean isLoading = false;

	/**
	 * Shared by every request. An empty builder means no session yet, and getData and getPostData
	 * append to it only while it is empty.
	 */
	public static StringBuilder LaborisSessionCookie = new StringBuilder();
}
