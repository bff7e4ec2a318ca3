/*
 * Sends usage-tracking hits to three destinations: Google Analytics page views and events, XITI
 * page and click hits (through ATTag or through direct GET requests), and search and detail hits
 * to the site's trolap.gif endpoint. Each public method checks its own enable flag in Constants
 * before doing anything. Parameters come from shared singletons such as SearchFilter and
 * VacancyItems, and every HTTP request runs in an AsyncTask so the network call leaves the calling
 * thread. The trolap requests share one static session cookie: the first response that sets
 * cookies fills it, and later requests replay it until ClearSession empties it. GA_Tracker must be
 * assigned before either Google Analytics method runs with that tracking enabled.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvoria.laboris.base.search.SearchFilter;
import com.at.ATParams;
import com.at.ATTag;
import com.google.analytics.tracking.android.Tracker;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Callers reach every method through the object returned by getInstance.
 */
public class Tracking {
	 //Singleton
    private static Tracking   	instance;
    
    private static String XITI_SUBDOMAIN = "logc209";
	/**
	 * Used both for ATTag.init and as the s parameter of the direct hit URLs built in XitiHit and
	 * XitiClickHit.
	 */
	private static String XITI_SITEID = "YOUR_XITI_SITE_ID";
	private static String XITI_SUBSITE = "";
	
	
    //Trackers etc
    public ATTag XITI_attag = null;
    /**
     * Static and assigned outside this class; both Google Analytics methods dereference it once
     * their flag is on.
     */
    public static Tracker GA_Tracker = null;
    /**
     * Shared by every AsyncCallWithCookies task and read when the task runs, not when it is
     * created; an empty builder means no session has been captured yet.
     */
    public static StringBuilder LaborisSessionCookie = new StringBuilder();
    
    public Context _context = null;
    
    public static Tracking getInstance()
    {
        // Lazily created on the first call, and the same object is returned afterwards.
        if(instance ==null){
            instance = new Tracking();
        }
        
        return instance;
    }
    
    
    public void GoogleAnalyticsHit(Context context, Enumerators.TrackingPageType page, boolean isSearch)
    {
    	if ( Constants.GA_TRACKING_ENABLED )
    	{
    		
    		// The view name is the enum's toString, so renaming a TrackingPageType constant
    		// changes the reported page.
    		GA_Tracker.sendView(page.toString());
    	}
    }
    
    public void GoogleAnalyticsClickHit(Context context, String action, Enumerators.TrackingClickType clickName)
    {
    	if ( Constants.GA_TRACKING_ENABLED )
    	{    		
    		// The event category is the app version, the event action is the caller's action, the
    		// label is clickName's text, and the value is left null.
    		GA_Tracker.sendEvent(Constants.AppCurrentVersion, action, clickName.toString(), null);
    	}
    }
    
    
    public void XitiAPIHit(Context context, Enumerators.TrackingPageType page, boolean isSearch)
    {
    	if ( Constants.XITI_TRACKING_ENABLED )
	    {	
	        ATParams atp = new ATParams();

	        
	        // The tag is created once, on the first hit that has a non-null context, and kept on
	        // the singleton for later hits; with a null context and no earlier init, the tag stays
	        // null and the send below is skipped.
	        if ( instance.XITI_attag == null && context != null )
	        {
	        	instance.XITI_attag = ATTag.init(context, XITI_SUBDOMAIN, XITI_SITEID, XITI_SUBSITE);
	        }  
	        
	        if ( isSearch )
	        {
	        	// Reports the keyword and total row count currently held by the search singletons,
	        	// so this should run after the search results are loaded.
	        	atp.setSearchEngineKeywords(SearchFilter.getInstance().getKeyword(), String.valueOf(VacancyItems.getInstance().getTotalRows()));
	        }
	        
	        if ( Constants.Location != null )
	        {
	        	// Coordinates are attached only when a location fix is stored in Constants.
	        	atp.setLocation(Constants.Location.getLatitude(), Constants.Location.getLongitude());
	        }
	        

	        atp.setPage(page.toString());	        	        
	        
	        if ( instance.XITI_attag != null )
	        {
	        	// The send depends on ATTag having been initialised, which is why it is guarded by
	        	// the null check.
	        	atp.xt_sendTag();	        			
	        }
	    }
    }
    
    public void XitiAPIClickHit(Context context, Enumerators.TrackingClickType clickName, ATParams.clicType clickType)
    {
    	if ( Constants.XITI_TRACKING_ENABLED )
	    {	
	        ATParams atp = new ATParams();

	        
	        if ( instance.XITI_attag == null && context != null )
	        {
	        	instance.XITI_attag = ATTag.init(context, XITI_SUBDOMAIN, XITI_SITEID, XITI_SUBSITE);        		
	        }  
	        
	        if ( Constants.Location != null )
	        {
	        	atp.setLocation(Constants.Location.getLatitude(), Constants.Location.getLongitude());
	        }
	        
	        if ( instance.XITI_attag != null )
	        {
	        	atp.xt_click(XITI_SUBSITE, clickName.toString(), clickType);		        		        	
	        }

	        
	    }
    }
    
    
    public void XitiHit(Context context, Enumerators.TrackingPageType page)
    {
    	// Unlike the ATTag path, this builds the hit URL itself and is skipped when Utils reports
    	// no connection.
    	if ( Constants.XITI_TRACKING_ENABLED && Utils.InternetAvailable(context) )
    	{
    		AsyncCall async = new AsyncCall();
    		// s carries the site id, p the page enum text and idclient the device id; the empty
    		// s2, ac and an parameters are sent as they are.
    		String urlsvc = String.format("http://logc209.xiti.com/hit.xiti?s=%s&s2=&p=%s&idclient=%s&ac=&an=", XITI_SITEID, page.toString(), Constants.getDEVICEID());        		
    		async.execute(urlsvc);
    	}
    }
    
    public void XitiClickHit(Context context, Enumerators.TrackingClickType clickName, ATParams.clicType clickType)
    {
    	if ( Constants.XITI_TRACKING_ENABLED && Utils.InternetAvailable(context) )
    	{
    		AsyncCall async = new AsyncCall();
    		
    		// Same URL as XitiHit plus clic, which holds a one-letter code from GetXitiClickType,
    		// and type=click.
    		String urlsvc = String.format("http://logc209.xiti.com/hit.xiti?s=%s&s2=&p=%s&idclient=%s&ac=&an=&clic=%s&type=click", XITI_SITEID, clickName.toString(), Constants.getDEVICEID(), GetXitiClickType(clickType));
    		
    	
    		async.execute(urlsvc);
    	}
    }
    
    private static String GetXitiClickType(ATParams.clicType clickType)
    {

    	// action maps to A, navigation to N, exitPage to S and download to T; any other value
    	// falls back to A, the same code as action.
    	return ((clickType==ATParams.clicType.action)? "A": ((clickType==ATParams.clicType.navigation)? "N" : ((clickType==ATParams.clicType.exitPage)? "S" : ((clickType==ATParams.clicType.download)? "T" : "A"))));

    }

    
    private static String BuildOLAPSearchParam(String tr, String val)
    {
    	String param = "";
    	// An empty value returns an empty string, so that parameter is left out of the query
    	// entirely; for example ("q", "java dev") gives "&q=java+dev", while ("q", "") gives "".
    	if ( !val.equalsIgnoreCase("") )
		{
			param = String.format("&%s=%s", tr, URLEncoder.encode(val));
		}
    	return param;
    }
    
    public void LaborisSearch()
    {
    	if (Constants.TRACKING_ENABLED)
		{
			// The same code is sent as tr and again as the pt and pg values below.
			final String TR = "2"; //LaborisSearch
			String TracePageType_id = TR;
									
			String TraceStructure_id = TracePageType_id;
			String pagenumber = String.valueOf(SearchFilter.getInstance().getPageNumber());
			String ProvinceId =  SearchFilter.getInstance().getProvinceId();
			String CityId =  SearchFilter.getInstance().getCityId();
			String KeywordId = SearchFilter.getInstance().getKeyword();
			String CategoryId = SearchFilter.getInstance().getCategoryId();
			String SubcategoryId = SearchFilter.getInstance().getSubcategoryId();
			String JourneyId =  SearchFilter.getInstance().getJourney();
			String Salary =  SearchFilter.getInstance().getSalary();
			String totalrows =  String.valueOf(VacancyItems.getInstance().getTotalRows());
			String paasSelected = String.valueOf(Constants.SERVICES_PORTAL_ID);
			String AppID = String.valueOf(Constants.SERVICES_APP_ID);
			String AppVersion = Constants.AppCurrentVersion;
			String OlapProviderID = String.valueOf(Constants.SERVICES_PORTAL_CONFIG_ID);
			String AppUserId = Constants.AppUserId();
			String olapversion = String.valueOf(Constants.SERVICES_OV);
							
			TracePageType_id = BuildOLAPSearchParam("pt", TracePageType_id);
			TraceStructure_id = BuildOLAPSearchParam("pg", TraceStructure_id);
			pagenumber = BuildOLAPSearchParam("p", pagenumber);
			CategoryId = BuildOLAPSearchParam("c", CategoryId);
			SubcategoryId =  BuildOLAPSearchParam("s", SubcategoryId);
			KeywordId = BuildOLAPSearchParam("q", KeywordId);
			JourneyId = BuildOLAPSearchParam("jl", JourneyId);
			Salary = BuildOLAPSearchParam("sa", Salary);
			ProvinceId = BuildOLAPSearchParam("pr", ProvinceId);
			CityId = BuildOLAPSearchParam("ci", CityId);
			totalrows = BuildOLAPSearchParam("r", totalrows);
			paasSelected = BuildOLAPSearchParam("x", paasSelected);
			AppID = BuildOLAPSearchParam("a", AppID);
			AppVersion = BuildOLAPSearchParam("av", AppVersion);
			
			/* PORTAL CONFIG ID */
			OlapProviderID = BuildOLAPSearchParam("pci", OlapProviderID);
			AppUserId = BuildOLAPSearchParam("uid", AppUserId);
			olapversion = BuildOLAPSearchParam("ov", olapversion);
							
			
			// The concatenation order sets the query order, and empty fields add nothing.
			String QueryStringParams = TracePageType_id + TraceStructure_id + pagenumber + ProvinceId + CityId + KeywordId + CategoryId + SubcategoryId + JourneyId + Salary + totalrows + paasSelected + AppID + AppVersion + OlapProviderID + AppUserId + olapversion;
							
			// For example, page 1 with keyword "java" yields base +
			// "/_sysutils/trolap.gif?cookieCheck=false&tr=2&pt=2&pg=2&p=1&q=java..." followed by
			// the remaining non-empty fields.
			String urlsvc = String.format("%s/_sysutils/trolap.gif?cookieCheck=false&tr=%s%s", Constants.getWebUrl(), TR, QueryStringParams);
			// Uses the cookie-aware task so the request carries, or captures, the shared session
			// cookie.
			AsyncCallWithCookies async = new AsyncCallWithCookies();
			async.execute(urlsvc);
		}
    }
    
    public void LectivaSearch()
    {
    }
    
    
    public void LaborisDetail()
    {
    	if (Constants.TRACKING_ENABLED)
		{
			String PrintID = SearchFilter.getInstance().getId();
			// Detail hits use code 3 in the same tr/pt/pg scheme as LaborisSearch, with the item
			// id sent as i.
			final String TR = "3"; //LaborisDetail
			String TracePageType_id = TR;
	
			String TraceStructure_id = TracePageType_id;
			String paasSelected = String.valueOf(Constants.SERVICES_PORTAL_ID);
			String AppID = String.valueOf(Constants.SERVICES_APP_ID);
			String AppVersion = Constants.AppCurrentVersion;
			String OlapProviderID = String.valueOf(Constants.SERVICES_PORTAL_CONFIG_ID);
			String AppUserId = Constants.AppUserId();
			String olapversion = String.valueOf(Constants.SERVICES_OV);		
			
			PrintID = BuildOLAPSearchParam("i", PrintID);		
			TracePageType_id = BuildOLAPSearchParam("pt", TracePageType_id);
			TraceStructure_id = BuildOLAPSearchParam("pg", TraceStructure_id);
			
			paasSelected = BuildOLAPSearchParam("x", paasSelected);
			AppID = BuildOLAPSearchParam("a", AppID);
			AppVersion = BuildOLAPSearchParam("av", AppVersion);
			
			OlapProviderID = BuildOLAPSearchParam("pci", OlapProviderID);
			AppUserId = BuildOLAPSearchParam("uid", AppUserId);
			olapversion = BuildOLAPSearchParam("ov", olapversion);
			
			String inneroriginitemid = SearchFilter.getInstance().getInnerOriginId();
			
			// The inner origin id goes last in the query under ioi and is dropped when empty.
			String OriginGroup = BuildOLAPSearchParam("ioi", inneroriginitemid);
			
			String QueryStringParams = PrintID + TracePageType_id + TraceStructure_id + paasSelected
					+ AppID + AppVersion + OlapProviderID + AppUserId + olapversion  + OriginGroup;
	
			String urlsvc = String.format("%s/_sysutils/trolap.gif?cookieCheck=false&tr=%s%s", Constants.getWebUrl(), TR, QueryStringParams);
			AsyncCallWithCookies async = new AsyncCallWithCookies();
			async.execute(urlsvc);
		}
    }
   
    
    public void ClearSession()
    {
    	// Replacing the builder makes the next cookie-aware request send SupportCookies=true again
    	// and capture a fresh set of cookies.
    	LaborisSessionCookie = new StringBuilder();
    }
 
    /**
     * Fires a GET and discards the response; the Boolean result is not passed to any callback
     * here.
     */
    private class AsyncCall extends AsyncTask<String, Void, Boolean>
	{			
		public boolean HttpCall(String page){
			boolean CallStatus = false;
		    try {  
		    	
		    	 //Set timeouts
			  	HttpParams httpParameters = new BasicHttpParams();
			  	// Connection and read timeouts are both 8000 ms, so a stalled server ends the task
			  	// with a caught exception.
			  	int timeoutConnection = 8000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 8000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				
				
		    	URI url = new URI(page);
		        HttpGet method = new HttpGet(url);
	
		        // Sent as a plain custom header named charset, not as part of a Content-Type
		        // header.
		        method.addHeader("charset", "iso-8859-15");
		        method.setHeader("User-Agent", "Android");
		        httpClient.execute(method);
			
                // Reached whenever execute returns, so any HTTP status counts as success; only an
                // exception leaves the result false.
                CallStatus = true;
		        
		    } 
		    catch (Exception e) { 
		        // Failures are swallowed, and the stack trace is printed only in debug builds.
		        if (Constants.DEBUG) e.printStackTrace();
		    }
		    
		    return CallStatus;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Only the first argument passed to execute is used.
			return HttpCall(params[0]);
		}
	}

    
    
    private class AsyncCallWithCookies extends AsyncTask<String, Void, Boolean>
	{			
		public boolean HttpCall(String page){
			boolean CallStatus = false;
		    try {  
		    	
		    	 //Set timeouts
			  	HttpParams httpParameters = new BasicHttpParams();
			  	
			  	// Uses the browser-compatible cookie policy so the client accepts the Set-Cookie
			  	// headers read below.
			  	httpParameters.setParameter("http.protocol.cookie-policy", CookiePolicy.BROWSER_COMPATIBILITY);
			  	
			  	int timeoutConnection = 8000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 8000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
															
		    	URI url = new URI(page);
		        HttpGet method = new HttpGet(url);
	
		        method.addHeader("charset", "iso-8859-15");
		        method.setHeader("User-Agent", "Android");
		        
		        // A captured session is replayed as it stands; without one, only the
		        // SupportCookies marker is sent.
		        if ( LaborisSessionCookie.length() > 0 )
	    		{		        	
		        	method.setHeader("Cookie", LaborisSessionCookie.toString());
	    		}
		        else
		        {
		        	method.setHeader("Cookie", "SupportCookies=true;");		        	
		        }	        
		        
		        HttpResponse response = httpClient.execute(method);
                
		       // Cookies are captured only while the store is empty, so responses after the first
		       // successful capture are ignored until ClearSession.
		       if (LaborisSessionCookie.length() == 0)
		       {		    			    		
		    		// For example, headers "A=1; Path=/" and "B=2; HttpOnly" build
		    		// "SupportCookies=true; A=1; B=2; ", and a response with no Set-Cookie header
		    		// leaves the store empty.
		    		Header[] cookies = response.getHeaders("Set-Cookie");
		    		if (cookies != null && cookies.length > 0)
		    		{
		    			LaborisSessionCookie.append("SupportCookies=true; ");
		    			for (Header cookie: cookies)
		    			{
		    				// Keep the name=value pair up to its ';'
		    				LaborisSessionCookie.append(cookie.getValue().split(";")[0] + "; ");
		    			}	
		    		}		
		       }
			
                // As in AsyncCall, success means only that no exception was thrown.
                CallStatus = true;
		        
		    } 
		    catch (Exception e) { 
		        if (Constants.DEBUG) e.printStackTrace();
		    }
		    
		    return CallStatus;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Only params[0] is requested, and the result shares the success meaning of HttpCall.
			return HttpCall(params[0]);
		}
	}

}
