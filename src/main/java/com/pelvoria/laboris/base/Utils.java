/*
 * Static helpers for an Android app: screen metrics, input validation, date parsing and
 * formatting, preference persistence, image handling and push-message registration. Most
 * persistence helpers share one private SharedPreferences file, "LABPrefsFile". Values are stored
 * by Java-serializing an object and turning the bytes into letters with encodeBytes; they are read
 * back through decodeBytes and Deserialize. Each collection helper (searches, favorites,
 * notifications, inscriptions, visited vacancies) reloads the whole collection, changes it in
 * memory and writes it back with a synchronous commit. The date helpers share static
 * SimpleDateFormat instances, and several of them build today's date by formatting day, month and
 * year into text and parsing that text again.
 */
package com.pelvoria.laboris.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.LastSearch;
import com.pelvoria.laboris.base.search.LastSearches;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.SerializableObject;
import com.pelvoria.laboris.utilities.SerializableString;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "SimpleDateFormat" })
public class Utils
{
	// The formatters are shared static instances that use the default locale. SimpleDateFormat
	// keeps internal state while parsing and formatting, so these should only be used from one
	// thread at a time.
	@SuppressLint({ "SimpleDateFormat" })
	static SimpleDateFormat FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm");
	static SimpleDateFormat FORMATTERMonth = new SimpleDateFormat("MMM yyyy");
	static SimpleDateFormat FORMATTERMMyyyy = new SimpleDateFormat("MM/yyyy");
	static SimpleDateFormat FORMATTERddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	static SimpleDateFormat FORMATTERyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMdd_HHmmss");	
	// One DisplayMetrics buffer is shared by GetDimension and getDip and refilled on each call, so
	// its values reflect only the last call.
	static DisplayMetrics _metrics = new DisplayMetrics();

    // Get window dimension.
    public static final int GetDimension(Context _context, int margin)
    {
    	int width = 0;
    	
    	// If the context is not an Activity, the cast throws ClassCastException, which is caught
    	// here, so the result is 0. A display 720 pixels wide with a margin of 40 gives 680.
    	try
    	{
	    	((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(_metrics);    	
	    	width = _metrics.widthPixels - margin;  
    	}
    	catch (Exception e) {}
    	
    	return width;
    }

    // Get pixel equivalence to the resolution screen pixel.
    public static final int getDip(int pixel, Context _context)
    {
        int dip = 0;
        
        // Multiplies by the density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: 11 at density 1.5 gives 16.5, plus 0.5 gives 17. A context that is not an
        // Activity gives 0.
        try
        {
	        ((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(_metrics);
	
	        if (_metrics != null)
	            dip = (int) ((pixel * _metrics.density) + 0.5f);
        }
        catch (Exception e) {}
        
        return dip;
    }
    
    // Check with screen it is.
    public static final boolean HasSmallScreen(Context _context)
    {
    	// Both screen checks use the full width in pixels with no margin. A width of exactly 320
    	// counts as small but not as low resolution. Because GetDimension returns 0 for a context
    	// that is not an Activity, both checks report true in that case.
    	return (GetDimension(_context, 0) <= 320);
    }
    
    // Check with screen it is.
    public static final boolean HasLowResolution(Context _context)
    {
    	return (GetDimension(_context, 0) < 320);
    }
    
    static final int getScreenOrientation(Context _context)
    {
    	// Returns a Configuration orientation constant, such as ORIENTATION_PORTRAIT or
    	// ORIENTATION_LANDSCAPE.
    	return _context.getResources().getConfiguration().orientation;
    }
    
    // Validate the email address.
    public static final boolean validateEmailAddress(String emailAddress){    	
    	String expression = "^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = emailAddress;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
		
        return matcher.matches();
    }
    
    // Validate the telephone number as a numerical sequence.
    public static final boolean validateTelephone(String tlf){    	
    	// Accepts only 7 to 15 digits, so a leading "+", spaces or dashes make it fail. The
    	// case-insensitive flag has no effect on digits.
    	String expression = "^[0-9]{7,15}$";
        CharSequence inputStr = tlf;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
		
        return matcher.matches();
    }
    
    public static final boolean validateDate(String d)
    {
        boolean isValid = false;

        //dia, mes, ano
        String[] datestr = d.split("/");

        // Requiring exactly three parts rejects input such as "1/2". The non-lenient parser
        // rejects out-of-range fields, such as a thirty-first day in a short month, instead of
        // rolling them over. The "d/M/yyyy" pattern also accepts a single-digit day or month. The
        // input must not be null, because split is called first.
        if (datestr != null && datestr.length == 3)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
            sdf.setLenient(false);
            Date dt = null;
            try { dt = sdf.parse(d); } catch (ParseException e) { }
			if (dt != null) isValid = true;
        }

        return isValid;
	}
    
    @SuppressWarnings("all")
	public static boolean isValidDate(String date) {
		// The parser is lenient, so this method relies on the round trip below to reject bad
		// input. A day of 32 rolls into the next month, and that date formats to different text
		// than the input. An unpadded day such as "1" also fails, because formatting pads it to
		// "01".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        boolean valid = false;
        Date testDate = null;
        try {
            testDate = sdf.parse(date);
        }
        catch (ParseException e) {
            return valid;
        }
        if (sdf.format(testDate).equals(date)) {
            valid = true;
        }
        return valid;
    }

    public static Calendar getDatePart(Date date)
    {
        Calendar cal = Calendar.getInstance();
        
        // A null date means today. Today's day, month and year are written as d/M/yyyy text and
        // parsed back with the dd/MM/yyyy formatter, which also accepts single digits. The lines
        // after this branch then zero the time fields, so the result is midnight of that day in
        // the default time zone.
        if (date == null)
        {
        	int mYear, mMonth, mDay;
        	cal = Calendar.getInstance();
        	mYear = cal.get(Calendar.YEAR);
    		mMonth = cal.get(Calendar.MONTH) + 1;
    		mDay = cal.get(Calendar.DAY_OF_MONTH);    		
    		cal.setTime(getDateFromString(mDay + "/" + mMonth + "/" + mYear));
        }
        else cal.setTime(date);
        
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0); //set milliseconds to zero
        
        return cal;
    }
    
    public static long daysBetween(Date startDate, Date endDate) 
    {
    	long daysBetween = 0;
    	// A null start date gives 0. A null end date means today, through getDatePart. Whole days
    	// are counted by moving the start forward one day at a time, so the cost grows with the
    	// gap, and a start on or after the end gives 0. Both dates are cut to midnight first, so
    	// an end two calendar days after the start gives 2 whatever the times of day.
    	if (startDate == null) return 0;
    	
    	Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        daysBetween = 0;
        while (sDate.before(eDate)) 
        {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        
        return daysBetween;
    }
    
    public static final Date getCurrentDate()
    {
    	// Builds today's date at midnight using the same text round trip as getDatePart(null). The
    	// Date created here is overwritten before it is returned.
    	Date d = new Date();
    	int mYear, mMonth, mDay;
    	
    	Calendar cal = Calendar.getInstance();
    	mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		cal = Calendar.getInstance();
		cal.setTime(getDateFromString(mDay + "/" + mMonth + "/" + mYear));
		
		cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0); //set milliseconds to zero
        
        d = cal.getTime();
    	return d;
	}
    
    // Get string current date + current time format.
    public static final String getDate()
    {    	
    	Calendar cal = Calendar.getInstance();
    	
    	// Formats the current time with FORMATTER, using the default locale's names for days and
    	// months.
    	return FORMATTER.format(cal.getTime());
    }    

    public static final String getDateStringyyyyMMddHHmmss()
    {
        Calendar cal = Calendar.getInstance();

        // Produces digits with an underscore between the date part and the time part; resizeImage
        // uses this for file names. It has only second precision, so two calls within the same
        // second return the same text.
        return FORMATTERyyyyMMddHHmmss.format(cal.getTime());
    }

    public static final String getMonthYearDate(String endDateYear, String endDateMonth)
    {
    	String s = "";
    	try
    	{
    		// Builds "year/month/01" text and parses it with the deprecated Date(String)
    		// constructor. Any exception leaves the result as "". On success the result is a month
    		// abbreviation followed by the year.
    		s = FORMATTERMonth.format(new Date(String.format("%s/%s/01", endDateYear, endDateMonth)));
    	}
    	catch (Exception e) {}
    	
    	return s;
    }
           
    public static Date getDateFromString(String string)
    {
        Date dateStringin = null;  
          
        try 
        {  
            // The parser is lenient, so out-of-range days or months roll over instead of failing.
            // Text that cannot be parsed prints a stack trace and returns null.
            dateStringin = FORMATTERddMMyyyy.parse(string);  
        } 
        catch (ParseException e) 
        {  
        	e.printStackTrace();  
        }  
          
        return dateStringin;  
    }
    
    public static boolean IsDateMMyyyy(String sDateMMyyyy)
    {
        boolean isOk= true; 
        
    	try 
    	{
    		// Parses "MM/yyyy" leniently, so a month above 12 rolls into the next year instead of
    		// failing. A result that formats as "01/01/1900" is treated as the empty marker and
    		// rejected. Any exception, including one caused by null input, gives false.
    		Date dateStringin = FORMATTERMMyyyy.parse(sDateMMyyyy);
    		if (dateStringin == null) isOk = false;
    		else if (FORMATTERddMMyyyy.format(dateStringin).equals("01/01/1900")) isOk = false;
    	}
    	catch (ParseException e){ isOk = false; }
    	catch (Exception e) { isOk = false; };
    	
    	return isOk;
    }
    
    public static boolean IsValidCurrentDateMMyyyy(String sDateMM, String sDateyyyy)
    {
        boolean isOk= true; 
        
        // ToInteger turns text that is not numeric into 0, which then fails the month check. Valid
        // input has a month from 1 to 12 and a year after 1900, up to the current year. In the
        // current year the month may not be later than the current month; Calendar.MONTH counts
        // from zero, hence the +1. For example, if the current month is 6, "07" of this year fails
        // and "06" passes.
        int m = Utils.ToInteger(sDateMM);
        int y = Utils.ToInteger(sDateyyyy);
        
        if (m <= 0 || m > 12) isOk = false; //Mes incorrecto.
        else if (y <= 1900 || y > Calendar.getInstance().get(Calendar.YEAR)) isOk = false; //Anyo incorrecto o superior al actual. 
        else if (y == Calendar.getInstance().get(Calendar.YEAR) && m > Calendar.getInstance().get(Calendar.MONTH) + 1) isOk = false; //En el anyo actual el mes es superior al mes actual.
    	
    	return isOk;
    }
    
    public static String getStringFromDate(Date _fecha)
    {
    	String strDate = "";
    	if (_fecha != null)
		{
    		// Both a null date and the "01/01/1900" marker produce "", so a default date is shown
    		// as blank.
    		strDate = FORMATTERddMMyyyy.format(_fecha);
    		if (strDate.equals("01/01/1900")) strDate = "";
		}  
          
        return strDate;  
    }
    
    public static final String getStringDateFromPicker(DatePicker fecha)
    {
    	String s = "";
    	try
    	{
    		// DatePicker months count from zero, hence the +1. The year/month/day text is parsed
    		// with the deprecated Date(String) constructor and then formatted as dd/MM/yyyy; any
    		// exception gives "".
    		s = FORMATTERddMMyyyy.format(new Date(String.format("%d/%d/%d", fecha.getYear(), fecha.getMonth() + 1, fecha.getDayOfMonth())));
    	}
    	catch (Exception e) {}
    	
    	return s;
    }
    
    public static final String getStringFromArray(int id, int index)
    {
    	String s = "";
    	try
    	{    		
    		// Resources.getSystem() gives access only to framework resources, not to this app's
    		// own resources. An unknown id or an index out of range is caught and gives "".
    		String[] res = Resources.getSystem().getStringArray(id);    		
    		s = res[index];
    	}
    	catch (Exception e) {}
    	
    	return s;
    }
    
    // Logout app.    
    public static final void Logout(Context c)
    {   
    	// The login record is overwritten with an empty LoginResult rather than removed, so
    	// getPreferences(c, "u") is still non-null afterwards and getUser reads from that empty
    	// record. Storing null under "Inscriptions" writes "" through Serialize, so
    	// getInscriptions then returns an empty map and hasInscriptions returns false.
    	Utils.setPreferences(c, "u", new LoginResult()); 
    	Utils.setPreferences(c, "Inscriptions", null);
    	InscriptionFilter.getInstance(true);    	
    	
    	Constants.setAppUser(null);
		// Only the listed activity types redirect to HomeActivity; there is no default branch, so
		// the user stays on any other screen. The session is cleared before the redirect, so the
		// new screen starts after the user has been removed.
		switch (Constants.AppCurrentActivity)
    	{
    		case Enumerators.ActivityType.ACTIVITY_CANDIDATES:
    		case Enumerators.ActivityType.ACTIVITY_ALERTS:
    		case Enumerators.ActivityType.ACTIVITY_SUSCRIPTION:
    		case Enumerators.ActivityType.ACTIVITY_PREFERENCES:
    		case Enumerators.ActivityType.ACTIVITY_ACCOUNT:
    		case Enumerators.ActivityType.ACTIVITY_CV_DETAIL:
    		{
	    		// Redirect.
	    	    Intent intent = new Intent(c, HomeActivity.class);
	    	    // Clean up the activity stack.
	    	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    c.startActivity(intent);
    		}
    	}
    }
    
    // Clear preferences file.
    public static final boolean clearPreferences(Context c)
    {
    	// Removes every key in the shared file, including the login record, searches, favorites,
    	// notifications, inscriptions, visited vacancies and the ringtone.
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	editor.clear();
    	return editor.commit();
    }
    
    // Persistence string preference values.
    public static final boolean setPreferences(Context c, String prefName, SerializableString prefVal)
    {
    	// Every preference helper in this class uses the same private file. A null value is
    	// serialized to "", which reads back as null. commit writes synchronously and returns
    	// whether the write succeeded.
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(prefName, Serialize(prefVal));
    	
    	return editor.commit();
    }
    
    // Persistence string preference values.
    public static final boolean setPreferences(Context c, String prefName, SerializableObject prefVal)
    {
    	// If any part of the object cannot be serialized, Serialize catches the error and returns
    	// "", and that empty text is what gets stored.
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(prefName, Serialize(prefVal));
    	
    	return editor.commit();
    }
    
    // Get string preference values.
    public static final SerializableObject getPreferences(Context c, String prefName)
    {
    	// A missing key reads as "", for which Deserialize returns null. A stored object of
    	// another type throws ClassCastException, which is caught. result is set to null before
    	// the try, so in both cases the caller gets null, not an empty object.
    	SerializableObject result = new SerializableObject();
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
    		result = null;
	    	try
	    	{
	    		result = (SerializableObject)Deserialize(settings.getString(prefName, ""));
	    	}
	    	catch (Exception e) {}
    	}
    	return result;
    }
    
    public static final User getUser(Context c)
    {
    	User u = null;
    	// The "u" key must hold a LoginResult; any other SerializableObject would throw a
    	// ClassCastException that is not caught here. Returns null when no login record is stored.
    	SerializableObject usuPref = Utils.getPreferences(c, "u");
    	if (usuPref != null)
    	{
    		LoginResult ls = (LoginResult)usuPref;
    		u = ls.get_User();
    	}
    	return u;
    }
    
    public static final boolean setUser(Context c, User u)
    {
    	boolean result = false;
    	// Only updates an existing login record. If none is stored, or u is null, nothing is
    	// written and the method returns false.
    	SerializableObject usuPref = Utils.getPreferences(c, "u");
    	if (usuPref != null && u != null)
    	{
    		LoginResult ls = (LoginResult)usuPref;
    		ls.set_User(u);
    		result = Utils.setPreferences(c, "u", ls);
    	}
    	return result;
    }
    
    public static final AppUse getAppUse(Context c)
    {
    	AppUse u = null;
    	// Returns null when "au" is missing or cannot be read.
    	SerializableObject _appUse = Utils.getPreferences(c, "au");
    	if (_appUse != null)
    		u = (AppUse)_appUse;
    	return u;
    }
    
    public static final boolean setAppUse(Context c, AppUse u)
    {
    	boolean result = false;
    	// Writes only when an "au" entry already exists, so this method never creates the entry; u
    	// replaces the stored object as a whole.
    	SerializableObject _appUse = Utils.getPreferences(c, "au");
    	if (_appUse != null && u != null)
    	{
    		_appUse = u;
    		result = Utils.setPreferences(c, "au", (AppUse)_appUse);
    	}
    	return result;
    }
    
    public static final boolean hasAppUse(Context c)
    {
    	// Reads the in-memory value from Constants, not the stored "au" entry. Returns true only
    	// when there are more than 5 uses, a last-use date is set, that date is 1 to 30 days
    	// before today, and at least one inscription is stored. A last use earlier today counts as
    	// 0 days and gives false; any exception also gives false.
    	AppUse u = Constants.AppUses();
    	if (u != null && u.AppUses() > 5 && u.AppLastUseDate() != null)
    	{
    		try
    		{
    			// Get last use.
	    		long ldaysBetween = Utils.daysBetween(u.AppLastUseDate(), null);
	            if (ldaysBetween > 0 && ldaysBetween <= 30 && Utils.hasInscriptions(c)) return true;
    		}
    		catch (Exception e) {}
    	}
    	return false;
    }
    
    // Get ringtone preference value.
    public static final Uri getRingTone(Context c)
    {
    	// The fallback is only the path part of the default notification URI, parsed again as a
    	// Uri. It is used when the "ringtone" key is missing or cannot be read.
    	Uri result = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.getPath());
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		result = Uri.parse(settings.getString("ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.getPath()));
	    	}
	    	catch (Exception e)
	    	{
	    		result = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.getPath());
	    	}
    	}
    	return result;
    }
    
    // Persistence last search data.
    public static final boolean setLastSearch(Context c)
    {
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();

    	// Stores a snapshot of the current SearchFilter values plus the total row count from
    	// VacancyItems, replacing any earlier "LastSearch" value.
    	editor.putString("LastSearch", Serialize(new LastSearch(SearchFilter.getInstance().getLastSearchText(),
    															SearchFilter.getInstance().getKeyword(), 
    															SearchFilter.getInstance().getProvinceId(),
    															SearchFilter.getInstance().getCategoryId(), 
    										 					SearchFilter.getInstance().getSubcategoryId(),
    										 					SearchFilter.getInstance().getJourney(),
    										 					SearchFilter.getInstance().getSalary(),
    										 					SearchFilter.getInstance().getCityId(),
    										 					SearchFilter.getInstance().getPageNumber(),
    										 					VacancyItems.getInstance().getTotalRows(), 
    										 					SearchFilter.getInstance().getLatitude(), 
    										 					SearchFilter.getInstance().getLongitude(),
    										 					SearchFilter.getInstance().getDistance())));
    	
    	return editor.commit();
    }
    
    // Get last search data.
    public static final LastSearch getLastSearch(Context c)
    {
    	LastSearch result = new LastSearch();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		// A missing key makes Deserialize return null without throwing, so this method can
	    		// return null. Only an exception, such as a stored object of the wrong type, falls
	    		// back to a new LastSearch.
	    		result = (LastSearch)Deserialize(settings.getString("LastSearch", ""));
	    	}
	    	catch (Exception e)
	    	{
	    		result = new LastSearch();
	    	}
    	}
    	return result;
    }
    
    // Add last search to a list.
    public static final boolean setLastSearches(Context c)
    {
    	// The whole list is loaded, one snapshot built from the same fields as setLastSearch is
    	// added through LastSearches.Add, and the whole list is serialized back.
    	LastSearches last = getLastSearches(c);
    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();

    	last.Add(new LastSearch(SearchFilter.getInstance().getLastSearchText(), 
    							SearchFilter.getInstance().getKeyword(), 
    							SearchFilter.getInstance().getProvinceId(),
    							SearchFilter.getInstance().getCategoryId(), 
    							SearchFilter.getInstance().getSubcategoryId(),
    							SearchFilter.getInstance().getJourney(),
    							SearchFilter.getInstance().getSalary(),
    							SearchFilter.getInstance().getCityId(),
    							SearchFilter.getInstance().getPageNumber(), 
    							VacancyItems.getInstance().getTotalRows(), 
    							SearchFilter.getInstance().getLatitude(),
    							SearchFilter.getInstance().getLongitude(), 
    							SearchFilter.getInstance().getDistance()));
    	
    	editor.putString("LastSearches", Serialize(last));
    	
    	return editor.commit();
    }
    
    // Get last searches.
    public static final LastSearches getLastSearches(Context c)
    {
    	LastSearches result = new LastSearches();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		result = (LastSearches)Deserialize(settings.getString("LastSearches", ""));
	    		// Unlike getLastSearch, a null from a missing key is replaced by an empty
	    		// container here, so callers always get a non-null list. getFavorites and
	    		// getNotifications follow the same rule.
	    		if (result == null) result = new LastSearches();
	    	}
	    	catch (Exception e)
	    	{
	    		result = new LastSearches();
	    	}
    	}
    	return result;
    }
    
    // Get favorites.
    public static final Favorites getFavorites(Context c)
    {
    	Favorites result = new Favorites();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		result = (Favorites)Deserialize(settings.getString("Favorites", ""));
	    		if (result == null) result = new Favorites();
	    	}
	    	catch (Exception e)
	    	{
	    		result = new Favorites();
	    	}
    	}
    	return result;
    }
    
    // Add favorite to a list.
    public static final boolean setFavorite(Context c, VacancyItem item)
    {
    	// Each call reloads and rewrites the whole favorites list, so the cost grows with the size
    	// of the list.
    	Favorites favs = getFavorites(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	favs.Add(item);
    	editor.putString("Favorites", Serialize(favs));
    	
    	return editor.commit();
    }
    
    // Remove favorite from the list by _Key.
    public static final boolean removeFavorite(Context c, String key)
    {
    	Favorites favs = getFavorites(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// Removal by key is handled by Favorites.Remove. The list is written back even if nothing
    	// was removed.
    	favs.Remove(key);
    	editor.putString("Favorites", Serialize(favs));
    	
    	return editor.commit();
    }
    
    // Get notifications.
    public static final Notifications getNotifications(Context c)
    {
    	Notifications result = new Notifications();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		result = (Notifications)Deserialize(settings.getString("Notifications", ""));
	    		if (result == null) result = new Notifications();
	    	}
	    	catch (Exception e)
	    	{
	    		result = new Notifications();
	    	}
    	}
    	return result;
    }
    
    // Add notification to a list.
    public static final boolean setNotification(Context c, NotificationItem item)
    {
    	Notifications notifications = getNotifications(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	notifications.Add(item);
    	editor.putString("Notifications", Serialize(notifications));
    	
    	return editor.commit();
    }
    
    // Remove notification from the list by _Key.
    public static final boolean removeNotification(Context c, String key)
    {
    	Notifications notifications = getNotifications(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	notifications.Remove(key);
    	editor.putString("Notifications", Serialize(notifications));
    	
    	return editor.commit();    	
    }
    
    // Set notification as read.    
    public static final boolean setReadNotification(Context c, String key)
    {
    	boolean result = false;
    	// A null key returns false without reading or writing the preferences.
    	if (key != null)
    	{
	    	Notifications notifications = getNotifications(c);    	
	    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	
	    	notifications.SetRead(key);
	    	editor.putString("Notifications", Serialize(notifications));
	    	
	    	result = editor.commit();
    	}
    	
    	return result;
    }
    
    // Get course inscriptions.
    public static final HashSet<String> getCourseInscriptions(Context c)
    {
    	HashSet<String> _Keys = new HashSet<String>();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		// This is an unchecked cast: a stored object that is not a HashSet is caught and
	    		// replaced by an empty set, but the element types are not checked until the
	    		// elements are used.
	    		_Keys = (HashSet<String>)Deserialize(settings.getString("CourseInscriptions", ""));
	    		if (_Keys == null) _Keys = new HashSet<String>();
	    	}
	    	catch (Exception e)
	    	{
	    		_Keys = new HashSet<String>();
	    	}
    	}
    	return _Keys;
    }
    
    // Remove course inscription from the list by _Key.
    public static final boolean removeCourseInscription(Context c, String key)
    {
    	HashSet<String> _Keys = getCourseInscriptions(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// If the key is absent, the set is unchanged but is still written back.
    	if (_Keys.contains(key)) _Keys.remove(key);
    	
    	editor.putString("CourseInscriptions", Serialize(_Keys));
    	
    	return editor.commit();    	
    }
    
    // Add course inscription to a list.
    public static final boolean addCourseInscription(Context c, String key)
    {
    	HashSet<String> _Keys = getCourseInscriptions(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// The set ignores duplicates, so adding a key that is already present only rewrites the
    	// same contents.
    	if (!_Keys.contains(key)) _Keys.add(key);
    	
    	editor.putString("CourseInscriptions", Serialize(_Keys));
    	
    	return editor.commit();
    }
    
    // Check if has an inscription course.
    public static final boolean hasInscriptionCourse(Context c, String key)
    {
    	HashSet<String> _Keys = getCourseInscriptions(c);
    	return _Keys.contains(key);
    }
    
    // Get inscriptions.
    public static final HashMap<String, String> getInscriptions(Context c)
    {
    	HashMap<String, String> _Inscriptions = new HashMap<String, String>();
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		_Inscriptions = (HashMap<String, String>)Deserialize(settings.getString("Inscriptions", ""));
	    		if (_Inscriptions == null) _Inscriptions = new HashMap<String, String>();
	    	}
	    	catch (Exception e)
	    	{
	    		_Inscriptions = new HashMap<String, String>();
	    	}
    	}
    	return _Inscriptions;
    }
    
    // Get inscription status.
    public static final String getInscriptionStatus(Context c, String key)
    {
    	String result = "";
    	HashMap<String, String> _Inscriptions = getInscriptions(c);
    	// A missing key gives "". A key stored with a null value returns null.
    	if (_Inscriptions.containsKey(key)) result = _Inscriptions.get(key);
    	return result;
    }
    
    // Remove inscription from the list by _Key.
    public static final boolean removeInscription(Context c, String key)
    {
    	HashMap<String, String> _Inscriptions = getInscriptions(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	if (_Inscriptions.containsKey(key)) _Inscriptions.remove(key);
    	
    	editor.putString("Inscriptions", Serialize(_Inscriptions));
    	
    	return editor.commit();    	
    }
    
    // Add inscription to a list.
    public static final boolean addInscription(Context c, String key, String value)
    {
    	HashMap<String, String> _Inscriptions = getInscriptions(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// An existing key keeps its old status and the new value is ignored. To change a status,
    	// call removeInscription first, or replace the whole map with addInscriptions.
    	if (!_Inscriptions.containsKey(key)) _Inscriptions.put(key, value);
    	
    	editor.putString("Inscriptions", Serialize(_Inscriptions));
    	
    	return editor.commit();
    }
    
    // Replace the stored inscriptions with the given ones.
    public static final boolean addInscriptions(Context c, HashMap<String, String> p_Inscriptions)
    {    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// Replaces the whole stored map rather than merging into it. A null map is stored as "",
    	// which reads back as an empty map.
    	editor.putString("Inscriptions", Serialize(p_Inscriptions));
    	
    	return editor.commit();
    }
    
    // Check if has an inscription.
    public static final boolean hasInscription(Context c, String key)
    {
    	HashMap<String, String> _Inscriptions = getInscriptions(c);
    	return _Inscriptions.containsKey(key);
    }
    
    // Check if has any inscription.
    public static final boolean hasInscriptions(Context c)
    {
    	HashMap<String, String> _Inscriptions = getInscriptions(c);
    	// hasAppUse relies on this check, so clearing inscriptions also makes hasAppUse return
    	// false.
    	return _Inscriptions.size() > 0;
    }
    
    // Get vacancies visites. 
    public static final HashSet<String> getVacanciesVisited(Context c)
    {
    	HashSet<String> _VacanciesVisited = new HashSet<String>();    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	if (settings != null)
    	{
	    	try
	    	{
	    		// The "Visiteds" key holds the set of keys of vacancies the user has opened.
	    		_VacanciesVisited = (HashSet<String>)Deserialize(settings.getString("Visiteds", ""));
	    		if (_VacanciesVisited == null)
					_VacanciesVisited  = new HashSet<String>();
	    	}
	    	catch (Exception e)
	    	{
	    		_VacanciesVisited = new HashSet<String>();
			}
    	}
    	return _VacanciesVisited;
    }
    
    // Add vacancy visited to a list.
    public static final boolean addVacancyVisited(Context c, String key)
    {
    	HashSet<String> _VacanciesVisited = getVacanciesVisited(c);    	
    	SharedPreferences settings = c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	if (!_VacanciesVisited.contains(key)) _VacanciesVisited.add(key);
    	
    	editor.putString("Visiteds", Serialize(_VacanciesVisited));
    	
    	return editor.commit();
    }
    
    // Check if the user has seen this vacancy?
    public static final boolean hasVacancyVisited(Context c, String key)
    {
    	HashSet<String> _VacanciesVisited = getVacanciesVisited(c);
    	return _VacanciesVisited.contains(key);
    }
    
    public static String Serialize(Serializable obj)
    {
    	String s = "";
    	
    	// Returns "" for null, which is the same text a missing key yields on read, so storing
    	// null and never storing anything cannot be told apart later.
    	if (obj == null)
    		return s;
    	
    	try
    	{
	    	ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
	    	ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
	    	// Uses Java object serialization. close() flushes the stream's buffered data, so it
	    	// must come before toByteArray or the last bytes could be missing. Any exception
	    	// leaves the result as "".
	    	objStream.writeObject(obj);
	    	objStream.close();
	    	s = encodeBytes(serialObj.toByteArray());
    	}
    	catch (Exception e) {}
    	
    	return s;
    }
    
    public static Object Deserialize(String str)
    {
    	Object o = null;
    	// The text must have been produced by Serialize. Any failure, such as malformed text, a
    	// changed class or corrupt data, returns null.
    	if (str == null || str.length() == 0) return o;
    	
    	try
    	{
	    	ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
	    	ObjectInputStream objStream = new ObjectInputStream(serialObj);
	    	o = objStream.readObject();
    	}
    	catch (Exception e) {}
    	
    	return o;
    }
    
    public static String encodeBytes(byte[] bytes) 
    {
		// Each byte becomes two letters from 'a' to 'p', high nibble first, so the output is twice
		// as long as the input. 0x3C becomes "dm". For -1 (0xFF), masking with 0xF after the shift
		// removes the sign bits, giving "pp".
		StringBuffer strBuf = new StringBuffer();
		
		for (int i = 0; i < bytes.length; i++) 
		{
			strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
			strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
		}
		
		return strBuf.toString();
	}
    
    public static byte[] decodeBytes(String str) 
    {
		// Reverses encodeBytes. Odd-length text throws StringIndexOutOfBoundsException at charAt(i
		// + 1), and characters outside 'a' to 'p' produce wrong bytes rather than an error. For
		// "pp": 15 shifted left by 4 is 240, which casts to the byte -16; adding 15 gives -1, the
		// original byte.
		byte[] bytes = new byte[str.length() / 2];
		
		for (int i = 0; i < str.length(); i += 2) 
		{
			char c = str.charAt(i);
			bytes[i / 2] = (byte) ((c - 'a') << 4);
			c = str.charAt(i + 1);
			bytes[i / 2] += (c - 'a');
		}
		
		return bytes;
	}
    
    /**************************************************************************************************
	 * Reuse function.																				  *
	 **************************************************************************************************/
    // Enabled control.
    public static Object Activar(Object obj, String tipoObj)
    {
    	// Only "ImageButton" is handled; any other type name returns obj untouched. obj must be an
    	// ImageButton with a background, otherwise the cast or the alpha call throws.
    	if (tipoObj.equals("ImageButton"))
    	{
    		((ImageButton)obj).setEnabled(true);
    		((ImageButton)obj).setVisibility(View.VISIBLE);
    		((ImageButton)obj).getBackground().setAlpha(Constants.BUTTON_ALPHA_MAX);
    	}    	
    	    	
    	return obj;
    }
    
    // Disabled control.
    public static Object Desactivar(Object obj, String tipoObj)
    {
    	// INVISIBLE hides the button but keeps its space in the layout.
    	if (tipoObj.equals("ImageButton"))
    	{
    		((ImageButton)obj).setEnabled(false);
    		((ImageButton)obj).setVisibility(View.INVISIBLE);
    		((ImageButton)obj).getBackground().setAlpha(Constants.BUTTON_ALPHA_DISABLE);    		
    	}
    	
    	return obj;
    }
    
    /**
     * Check if a system feature is available.
     **/
    public static boolean IsFeatureAvailable(Context context, String feature)
    {
    	boolean found = false;
    	PackageManager packageManager = context.getPackageManager();
    	FeatureInfo[] featuresList = packageManager.getSystemAvailableFeatures();
    	
    	// Scans the system features in order and matches the exact, case-sensitive name. Entries
    	// with a null name, which describe the OpenGL ES version, are skipped.
    	for (FeatureInfo f : featuresList)
    	{
    		if (f != null && f.name != null)
    		{
    			if (f.name.equals(feature))
    			{
    			    found = true;
    			    break;
    			}
    		}
    	}
    	return found;
    }
    
    /**
     * Check if the app is debuggable.
     **/
    public static boolean isDebuggable(Context ctx)
    {
        boolean debuggable = false;

        PackageManager pm = ctx.getPackageManager();
        try
        {
        	// Tests the FLAG_DEBUGGABLE bit in this app's own ApplicationInfo flags. If the
        	// package is not found, the result is false.
        	ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        	if ((appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        		debuggable = true;
        	else debuggable = false;
        }
        catch(PackageManager.NameNotFoundException e) {}
        
        return debuggable;
    }
    
    /**
     * Get file.
     **/
	public static File GetFile(Context c)
	{
		File f = null;
        
		try
		{
			// Calls getExternalCacheDir through reflection. Returns null if the method is missing,
			// if the call fails, or if the method itself returns null; stack traces are printed
			// only when DEBUG is set.
			Method m = c.getClass().getMethod("getExternalCacheDir");
			f = (File) m.invoke(c);
		}
		catch (NoSuchMethodException e)
		{
			if (Constants.DEBUG) e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			if (Constants.DEBUG) e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			if (Constants.DEBUG) e.printStackTrace();
		}
		
		return f;
	}
	
	public static void initListView(Context context, ListView listView, String prefix, int numItems, int layout)
    {
    	// Labels are the prefix followed by a 1-based index: prefix "Item " with 3 items gives
    	// "Item 1", "Item 2" and "Item 3". A negative numItems throws NegativeArraySizeException.
    	// ArrayAdapter requires the layout to have a TextView as its root.
    	String[] arr = new String[numItems];

        for(int i = 0; i < arr.length; i++)    	
        	arr[i] = prefix + (i+1);

        ArrayAdapter<String> aa = new ArrayAdapter<String>(context, layout, arr);
        listView.setAdapter(aa);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
			}
        });
    }
	
	public static int ToInteger(String strInt)
	{
		int value = 0;
		try
		{
			// Null, text that is not numeric, and values outside the int range all throw
			// NumberFormatException and give 0, so callers cannot tell "0" from invalid input.
			value = Integer.parseInt(strInt);
		}
		catch (NumberFormatException nfe)
		{
		   
		}
		return value;	
	}
	
	public static boolean ToBoolean(String strB)
	{
		// Returns true only for "true", ignoring case; any other text, including null, gives
		// false.
		return Boolean.parseBoolean(strB);	
	}
	
	public static void ToastShow(Context p_context, String p_Message)
	{
		// Blank messages are skipped. A null message with a non-null context throws at trim(), so
		// p_Message must not be null. The toast is shown for the long duration and centered
		// vertically.
		if (p_context != null && !p_Message.trim().equalsIgnoreCase(""))
		{
	    	Toast t = Toast.makeText(p_context, p_Message, Toast.LENGTH_LONG);
	    	t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    	t.show();
		}
	}
	
	public static boolean InternetAvailable(Context context)
	{
	   if (context != null)
	   {
		   ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   if (connectivity != null)
		   {
		    // Returns true as soon as any network reports the CONNECTED state; a null context or a
		    // missing service gives false.
		    NetworkInfo[] info = connectivity.getAllNetworkInfo();
		    if (info != null)
		        for (int i = 0; i < info.length; i++)
		            if (info[i].getState() == NetworkInfo.State.CONNECTED)
		            {
		                return true;
		            }
		   }
	   }
	    
	    // No internet Access.
	    return false;
	}
	 //Get bitmap size for store in memory.
	public static int getBitmapBytes(Bitmap bitmap)
	 {
		 int byteCount = 0;
		 if (bitmap != null)
		 {
			// Returns kilobytes by integer division: a 100 by 100 ARGB_8888 bitmap is 40000 bytes,
			// and 40000 / 1024 gives 39. Configs not listed keep 1 byte per pixel.
			int pixels = (bitmap.getHeight() * bitmap.getWidth());
			int bytesPerPixel = 1;
			switch (bitmap.getConfig())
			{
				case ARGB_8888:
					bytesPerPixel = 4;
					break;
				case ARGB_4444:
				case RGB_565:
					bytesPerPixel = 2;
					break;
				case ALPHA_8:
					bytesPerPixel = 1;
					break;
				default:
					
			}

			byteCount = (pixels * bytesPerPixel) / 1024;
		 }

		 return byteCount;
	 }

	 public static Bitmap getBitmap(String url)
	 {
	        Bitmap img = null;	
	        InputStream is = null;
	        
			try
			{
	        	is = new URL(url).openStream();
	            // This is a blocking network read; Android throws NetworkOnMainThreadException on
	            // the main thread, which is caught here and gives null. Images of 10 pixels or
	            // less in either dimension are returned as decoded. The stream is closed in
	            // finally.
	            img = BitmapFactory.decodeStream(is);
	            
	            if (img != null)
	            {
		            int width  = img.getWidth();
		            int height = img.getHeight();
		            
		            if (width > 10 && height > 10)
		            	img = Bitmap.createBitmap(img, 0, 0, width, height);
	            }
			}
			catch (Exception e) 
			{ 
				Log.d("Err", e.toString());	
			}
			finally 
			{ 
				if (is != null)
				{
					try 
					{
						is.close();
					} 
					catch (IOException e) {}		
				} 
			}
	        
	        return img;
	}
    // Register app for Google Cloud Messages.
    public static void GCMRegister(Context context)
    {
    	// The order of steps matters. The device and manifest checks throw when push messaging is
    	// unsupported or the manifest is incomplete, and those errors are caught silently. With no
    	// registration id, register starts an asynchronous registration. An id not yet known to
    	// the app server is sent through Services.setGCMRegister, and on failure the device is
    	// unregistered so a later call starts over. An id already on the server leads to fetching
    	// alerts.
    	boolean hasInternet = InternetAvailable(context);
    	try
    	{    		
	    	if (hasInternet)
	        {
	            GCMRegistrar.checkDevice(context);
	            GCMRegistrar.checkManifest(context);
	            GCMRegistrar.setRegisterOnServerLifespan(context, Constants.GCM_DEFAULT_ON_SERVER_LIFESPAN_MS);
	            
	            final String regId = GCMRegistrar.getRegistrationId(context);	            
	            if (regId.equals("")) GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	            else 
	            {
	                // Check if has registered with server.
		    		if (!GCMRegistrar.isRegisteredOnServer(context))
		    		{
		    			// Register device with server.
		                if (!Services.setGCMRegister(context, regId))
		                	// Registering with the app server failed, so unregister
		                    // the device from GCM.
		                    GCMRegistrar.unregister(context);
		    		}
		    		else
		    		{		    			
		    	    	// Update alerts mobile to true for this user.
		    	    	AlertsActionFilter.getInstance(true);
		    	    	// The filter is obtained with getInstance(true) before any field is set.
		    	    	// The step id is the Get action number written as text.
		    	    	AlertsActionFilter.getInstance().setAlertMobile(true);
		    	    	AlertsActionFilter.getInstance().setDeviceTokenId(regId);
		    	    	AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
		    	    	AlertsActionFilter.getInstance().set_StepId(String.format("%d", Enumerators.NotificationsAction.Get));
		    			Services.getAlerts(context, false);
		    		}
	            }
	        }
    	}
    	catch (Exception e) {}
    }
    
    /**
     * Notifies UI to display a message.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) 
    {
        // Sends a broadcast with this action string; only receivers registered for the same action
        // get the "message" extra.
        Intent intent = new Intent("com.pelvoria.laboris.MessageActivity");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

	/**
     * Redondear un número.
     **/
	public static double Redondear(double numero)
	{
	    // valueOf goes through Double.toString, so 2.675 gives 2.68 and 1.005 gives 1.01, rounding
	    // the decimal text rather than the binary value. HALF_UP rounds ties away from zero, so
	    // -2.675 gives -2.68.
	    BigDecimal big = BigDecimal.valueOf(numero);
	    return big.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
	
	public static void setDateOnPicker(DatePicker _fecha, Date fecha)
	{
		if (_fecha != null)
		{
			if (fecha != null)
			{
				// Passes the Date's year, month and day-of-month fields straight to updateDate. A
				// null picker or date leaves the picker unchanged. The fallback uses month index
				// 1, which the zero-based picker treats as the second month.
				int year = fecha.getYear();
				int month = fecha.getMonth();
				int day = fecha.getDate();
				
				try
				{
					_fecha.updateDate(year, month, day);
				}
				catch (Exception e) //Set default date
				{
					_fecha.updateDate(2000, 1, 1);
				}
			}
		}
	}
	
	public static void setError(View view, String estring)
	{
		if (view != null)
		{
			// Only an EditText shows the error; other views are ignored. A null message clears any
			// error shown.
			if (view instanceof EditText)
				((EditText) view).setError(estring);
		}
	}
	
	/**
	 * Exif orientation tag to degrees
	 */
	private static int exifToDegrees(int exifOrientation) 
	{
	    // Flip and transpose orientations map to 0, so no rotation is applied for them.
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
	    return 0;    
	}

	public static Bitmap resizeImage(String filePath, String finalPath)
	{
		Bitmap result = null;
		// The target box is 87 by 120 pixels.
		final int mwidth = 87;
		final int mheight = 120;
		
		try 
		{
			ExifInterface exif = new ExifInterface(filePath);
			
			//Decode image size.
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A bounds-only decode reads the dimensions without allocating pixels. The file is
			// opened a second time below because this first stream has been consumed.
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(filePath)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			//The new size we want to scale to.
			//Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// The scale doubles while halving the image again would still leave both sides at or
			// above the target. For 1000 by 1400: scale 2 gives 500 by 700, scale 4 gives 250 by
			// 350, scale 8 gives 125 by 175, and the next halving would give 62, which is below
			// 87, so the scale stays at 8.
			while (o.outWidth / scale / 2 >= mwidth && o.outHeight / scale / 2 >= mheight)
				scale *= 2;

			//Decode with inSampleSize.
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap mBitmap;
			try (FileInputStream in = new FileInputStream(filePath)) {
				mBitmap = BitmapFactory.decodeStream(in, null, o2);
			}

			//Rotation
			int width = o.outWidth;
			// The rotation branch scales from the original dimensions, not from the decoded
			// bitmap, using the smaller factor to keep the aspect ratio. For 1000 by 1400 the
			// factors are 0.087 and 0.0857; the smaller gives 86 by 120. Images that already fit
			// the box keep their original size.
			int height = o.outHeight;
			int degrees = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

			if (degrees != 0)
			{
				double factorHeight = (double)mheight / (double)height;
				double factorWidth = (double)mwidth / (double)width;
				
				//Scale
				if (width > mwidth || height > mheight)
				{
					double factor = factorWidth < factorHeight ? factorWidth : factorHeight;
					width = (int)Math.round((width * factor));
					height = (int)Math.round((height * factor));
				}

				Matrix rotate = new Matrix();
				rotate.preRotate(degrees);

				//Resize before rotate for better performance
				mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
				// The image is scaled before it is rotated; a 90 or 270 degree rotation swaps the
				// width and height of the result.
				result = Bitmap.createBitmap(mBitmap, 0, 0, width, height, rotate, true);//Rotate
			}
			else
			{
				// Without rotation the image is forced to exactly 87 by 120 when portrait, or 120
				// by 87 otherwise, so the aspect ratio is not kept; a square image counts as
				// landscape.
				if (height > width)
					result = Bitmap.createScaledBitmap(mBitmap, mwidth, mheight, true);
				else result = Bitmap.createScaledBitmap(mBitmap, mheight, mwidth, true);
			}
			
			// Output goes to finalPath's folder under a timestamped name; finalPath itself is not
			// used as the file name. If finalPath is null, or its only slash is at index 0 as in
			// "/x.jpg", the source file is overwritten.
			String s = filePath;
			//Build the output path in the folder of finalPath.
			if (finalPath != null && finalPath.lastIndexOf("/") > 0)
			{
				s = finalPath.substring(0, finalPath.lastIndexOf("/"));
				s += "/imagecv_" + Utils.getDateStringyyyyMMddHHmmss() + ".jpg";
			}	
			
	       //Create file
	       File fileRotated = new File(s);
	       
	       //Convert bitmap to byte array
	       ByteArrayOutputStream bos = new ByteArrayOutputStream();
	       // The result is compressed to JPEG at quality 100 into memory and then written to the
	       // file in one call.
	       result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	       byte[] bitmapdata = bos.toByteArray();
	       
	       //Write file
	       try (FileOutputStream fos = new FileOutputStream(fileRotated)) {
	    	   fos.write(bitmapdata);
	    	   fos.flush();
	       }
			
	       // The intermediate bitmap is recycled after the result has been built. Any exception
	       // prints a stack trace and returns null, even though a file may already have been
	       // written.
	       mBitmap.recycle();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	public static byte[] readBytesFromFile(File file) throws IOException
	{
		// The stream is closed in finally, even when one of the size checks below throws.
		InputStream is = new FileInputStream(file);
		try
		{
			// Get the size of the file
			long length = file.length();
		
			// You cannot create an array using a long type.
			// It needs to be an int type.
			// Before converting to an int type, check to ensure that file is not
			// larger than Integer.MAX_VALUE.
			if (length > Integer.MAX_VALUE)
				throw new IOException("Could not completely read file " + file.getName() + " as it is too long ("+length +" bytes, max supported "+Integer.MAX_VALUE+")");
		
			// Create the byte array to hold the data
			byte[] bytes = new byte[(int)length];
	 
			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read can return fewer bytes than requested, so the loop keeps reading until the
			// array is full. A return of -1 at end of stream stops the loop early, and the
			// short-read check after it then throws.
			while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0)
				offset += numRead;
		    // Ensure all the bytes have been read in
		    if (offset < bytes.length)
		    	throw new IOException("Could not completely read file "+file.getName());
	    
			return bytes;
		}
		finally
		{
			// Close the input stream
			is.close();
		}
	}

	
}
