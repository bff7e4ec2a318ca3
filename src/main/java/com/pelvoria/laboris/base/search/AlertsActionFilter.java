/*
 * Keeps one shared set of alert-subscription filter values (keywords, accumulated category,
 * subcategory and province id lists, user, device token, origin ids, alert channels, paging) and
 * turns them into a signed request for the services host. Callers get the single object through
 * getInstance, fill it with setters, then read either getAlertsURL for a GET query string or
 * getAlertsPostURL for POST name-value pairs. Every accessor reads and writes the static instance
 * rather than this, so all references share one state. Clear or getInstance(true) restores
 * defaults between uses.
 */
package com.pelvoria.laboris.base.search;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.utilities.Encryption;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlertsActionFilter {

	/**
	 * Created lazily by getInstance; every instance method reads and writes this object, not the
	 * receiver.
	 */
	private static AlertsActionFilter	instance;
	
	private String						_AlertId;
	
	private int							_PageNumber;
	
	private String						_Keywords;
	
	/**
	 * Holds a comma-terminated list built by setCategoryId, such as "4,7,", or an empty string
	 * after a reset.
	 */
	private String						_CategoryId;
	
	private String						_SubcategoryId;
	
	private String						_ProvinceId;
	
	private String						_UserId;
	
	private String						_PageOriginId;
	
	private String						_ButtonOriginId;
	
	private String						_StepId;
	
	private boolean						_AlertMobile;
	
	private boolean						_AlertEmail;
	
	private byte						_NotificationTypeId;
	
	private boolean						_IsProcessing;
	
	/**
	 * Built once at class load and rebuilt when getInstance first creates the instance; it is used
	 * only to compute the request signature.
	 */
	private static Encryption			_enc				= new Encryption(
																	Constants.getEncStr() );
	
	private String						_DeviceTokenId;
	
	private String						_MessageResult;
	
	private String						_MessageTitle;
	
	private String						_MessageType;

	/**
	 * Creates the instance on first call with defaults: empty strings, page 1, mobile alerts on,
	 * email off, notification type 0. Later calls return the same object without resetting
	 * anything.
	 */
	public static AlertsActionFilter getInstance()
	{
		if (instance == null)
		{
			instance = new AlertsActionFilter();
			instance._AlertId = "";
			instance._PageNumber = 1;
			instance._Keywords = "";
			instance._CategoryId = "";
			instance._SubcategoryId = "";
			instance._ProvinceId = "";
			instance._UserId = "";
			instance._PageOriginId = "";
			instance._ButtonOriginId = "";
			instance._StepId = "";
			instance._AlertMobile = true;
			instance._AlertEmail = false;
			instance._IsProcessing = false;
			_enc = new Encryption( Constants.getEncStr() );
			instance._MessageResult = "";
			instance._MessageTitle = "";
			instance._MessageType = "";
			instance._NotificationTypeId = 0;
			instance._DeviceTokenId = "";
		}

		return instance;
	}

	/**
	 * Makes sure the instance exists; with clear true it restores the same defaults as first
	 * creation, including _UserId, and with false it returns the current state unchanged.
	 */
	public static AlertsActionFilter getInstance(boolean clear)
	{
		if (instance == null)
			getInstance();

		if (clear)
		{
			instance._AlertId = "";
			instance._PageNumber = 1;
			instance._Keywords = "";
			instance._CategoryId = "";
			instance._SubcategoryId = "";
			instance._ProvinceId = "";
			instance._UserId = "";
			instance._PageOriginId = "";
			instance._ButtonOriginId = "";
			instance._StepId = "";
			instance._AlertMobile = true;
			instance._AlertEmail = false;
			instance._IsProcessing = false;
			instance._MessageResult = "";
			instance._MessageTitle = "";
			instance._MessageType = "";
			instance._NotificationTypeId = 0;
			instance._DeviceTokenId = "";

		}

		return instance;
	}

	/**
	 * Resets the same fields as getInstance(true) except _UserId, which keeps its value across a
	 * Clear.
	 */
	public void Clear()
	{
		instance._AlertId = "";
		instance._PageNumber = 1;
		instance._Keywords = "";
		instance._CategoryId = "";
		instance._SubcategoryId = "";
		instance._ProvinceId = "";
		instance._PageOriginId = "";
		instance._ButtonOriginId = "";
		instance._StepId = "";
		instance._AlertMobile = true;
		instance._AlertEmail = false;
		instance._IsProcessing = false;
		instance._MessageResult = "";
		instance._MessageTitle = "";
		instance._MessageType = "";
		instance._NotificationTypeId = 0;
		instance._DeviceTokenId = "";
	}

	/**
	 * The alert id is sent only by getAlertsPostURL.
	 */
	public void setAlertId(String AlertId)
	{
		instance._AlertId = AlertId;
	}

	public String get_AlertId()
	{
		return instance._AlertId;
	}

	/**
	 * The page number is sent only by getAlertsPostURL, together with the fixed row count.
	 */
	public void setPageNumber(int PageNumber)
	{
		instance._PageNumber = PageNumber;
	}

	public int getPageNumber()
	{
		return instance._PageNumber;
	}

	public void setMessageResult(String MessageResult)
	{
		instance._MessageResult = MessageResult;
	}

	public String getMessageResult()
	{
		return instance._MessageResult;
	}

	public void setMessageTitle(String MessageTitle)
	{
		instance._MessageTitle = MessageTitle;
	}

	public String getMessageTitle()
	{
		return instance._MessageTitle;
	}

	public void setMessageType(String MessageType)
	{
		instance._MessageType = MessageType;
	}

	public String MessageType()
	{
		return instance._MessageType;
	}

	public void setKeywords(String Keywords)
	{
		instance._Keywords = Keywords;
	}

	public String Keywords()
	{
		return instance._Keywords;
	}

	public void setCategoryId(String CategoryId)
	{
		// Appends instead of replacing: setCategoryId("4") then setCategoryId("7") gives "4,7,".
		// Only a reset empties the list, and passing the same id twice stores it twice.
		instance._CategoryId = String.format( "%s%s,", instance._CategoryId,
				CategoryId );
	}

	public String getCategoryId()
	{
		return instance._CategoryId;
	}

	public void setSubcategoryId(String SubcategoryId)
	{
		// Accumulates like setCategoryId, each id followed by a comma.
		instance._SubcategoryId = String.format( "%s%s,",
				instance._SubcategoryId, SubcategoryId );
	}

	public String getSubcategoryId()
	{
		return instance._SubcategoryId;
	}

	public void setProvinceId(String ProvinceId)
	{
		// Accumulates like setCategoryId, each id followed by a comma.
		instance._ProvinceId = String.format( "%s%s,", instance._ProvinceId,
				ProvinceId );
	}

	public String getProvinceId()
	{
		return instance._ProvinceId;
	}

	public void setUserId(String UserId)
	{
		instance._UserId = UserId;
	}

	public String getUserId()
	{
		return instance._UserId;
	}

	public void setDeviceTokenId(String DeviceTokenId)
	{
		instance._DeviceTokenId = DeviceTokenId;
	}

	public String getDeviceTokenId()
	{
		return instance._DeviceTokenId;
	}

	public void set_PageOriginId(String PageOriginId)
	{
		instance._PageOriginId = PageOriginId;
	}

	public String getPageOriginId()
	{
		return instance._PageOriginId;
	}

	/**
	 * The button origin is sent only by getAlertsPostURL.
	 */
	public void set_ButtonOriginId(String ButtonOriginId)
	{
		instance._ButtonOriginId = ButtonOriginId;
	}

	public String getButtonOriginId()
	{
		return instance._ButtonOriginId;
	}

	/**
	 * The step id is sent only by getAlertsPostURL.
	 */
	public void set_StepId(String StepId)
	{
		instance._StepId = StepId;
	}

	public String getStepId()
	{
		return instance._StepId;
	}
	
	public void set_NotificationTypeId(byte NotificationTypeId)
	{
		instance._NotificationTypeId = NotificationTypeId;
	}
	
	public byte getNotificationTypeId()
	{
		return instance._NotificationTypeId;
	}

	public void setAlertMobile(boolean p_AlertMobile)
	{
		instance._AlertMobile = p_AlertMobile;
	}

	public boolean AlertMobile()
	{
		return instance._AlertMobile;
	}

	public void setAlertEmail(boolean p_AlertEmail)
	{
		instance._AlertEmail = p_AlertEmail;
	}

	public boolean AlertEmail()
	{
		return instance._AlertEmail;
	}

	public void setIsProcessing(boolean IsProcessing)
	{
		instance._IsProcessing = IsProcessing;
	}

	public boolean IsProcessing()
	{
		return instance._IsProcessing;
	}
	
	// Tipos de alerta separados por comas: 1 = email, 2 = móvil
	public String AlertTypes()
	{
		// Email is listed before mobile, so with both flags on the result is the email value, a
		// comma and the mobile value; with the defaults only the mobile value appears.
		StringBuilder l_sbFilter = new StringBuilder();
		if (instance.AlertEmail())
			l_sbFilter.append( String.format( "%s,",
					Enumerators.AlertsType.Email ) );

		if (instance.AlertMobile())
			l_sbFilter.append( String.format( "%s,",
					Enumerators.AlertsType.Mobile ) );

		String strResult = l_sbFilter.toString();

		// With neither channel selected the empty string is returned as is; otherwise the last
		// character, the trailing comma, is dropped.
		if (strResult.length() == 0)
			return strResult;

		return strResult.substring( 0, strResult.length() - 1 );
	}

	/**
	 * Builds a GET URL from the services host, a fixed add.aspx path and "name=value" pairs joined
	 * by "&". Unlike getAlertsPostURL it omits step, button origin, page, rows and alert id.
	 */
	public String getAlertsURL()
	{
		StringBuilder strUrl = new StringBuilder();
		String urlBase = Constants.getServicesUrl() + "/apps/android/alerts/add.aspx?";

		// CATEGORY
		strUrl.append( Enumerators.MobileQueryString.CATEGORY );
		strUrl.append( "=" );
		// Strips the trailing comma left by setCategoryId, so "4,7," becomes "4,7"; an empty list
		// leaves the parameter with no value.
		if (instance._CategoryId.length() > 0)
			strUrl.append( instance._CategoryId.substring( 0,
					instance._CategoryId.length() - 1 ) );

		strUrl.append( "&" );

		// SUBCATEGORY
		strUrl.append( Enumerators.MobileQueryString.SUBCATEGORY );
		strUrl.append( "=" );
		// Same trailing-comma removal as for categories.
		if (instance._SubcategoryId.length() > 0)
			strUrl.append( instance._SubcategoryId.substring( 0,
					instance._SubcategoryId.length() - 1 ) );

		strUrl.append( "&" );

		// PROVINCE
		strUrl.append( Enumerators.MobileQueryString.PROVINCE );
		strUrl.append( "=" );
		// Same trailing-comma removal as for categories.
		if (instance._ProvinceId.length() > 0)
			strUrl.append( instance._ProvinceId.substring( 0,
					instance._ProvinceId.length() - 1 ) );

		strUrl.append( "&" );

		// KEYWORD
		strUrl.append( Enumerators.MobileQueryString.KEYWORD );
		strUrl.append( "=" );
		// Keywords are the only value URL-encoded here; the single-argument URLEncoder.encode uses
		// the platform default charset and turns spaces into "+". The other values are appended
		// raw.
		strUrl.append( URLEncoder.encode( instance._Keywords ) );

		// USER_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.USER_ID );
		strUrl.append( "=" );
		// The user id is appended without encoding.
		strUrl.append( instance._UserId );

		// ALERT_TYPE_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.ALERT_TYPE_ID );
		strUrl.append( "=" );
		strUrl.append( instance.AlertTypes() );
		
		// NOTIFICATION_TYPE_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.NOTIFICATION_TYPE_ID );
		strUrl.append( "=" );
		strUrl.append( instance._NotificationTypeId );

		// DEVICE_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.DEVICE_ID );
		strUrl.append( "=" );
		strUrl.append( Constants.getDEVICEID() );

		// DEVICE_TOKEN_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.DEVICE_TOKEN_ID );
		strUrl.append( "=" );
		strUrl.append( instance._DeviceTokenId );

		// DEVICE_TYPE_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.DEVICE_TYPE_ID );
		strUrl.append( "=" );
		// The device type is fixed at 1 in both builders.
		strUrl.append( 1 );

		// APP_ID
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.APP_ID );
		strUrl.append( "=" );
		strUrl.append( Constants.SERVICES_APP_ID );
		
		// PAGE_ORIGIN
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.PAGE_ORIGIN);
		strUrl.append("=");
		strUrl.append(instance._PageOriginId);
		
		// Firma: token del dispositivo + id del dispositivo cifrado
		String s = instance._DeviceTokenId
				+ _enc.encryptAsBase64( Constants.getDEVICEID() );
		// The outer step encrypts the combined string to Base64 again and takes its MD5; the
		// signature depends only on device token and device id, never on the filter values.
		String sig = _enc.md5( _enc.encryptAsBase64( s ) );
		strUrl.append( "&" );
		strUrl.append( Enumerators.MobileQueryString.SIGNATURE );
		strUrl.append( "=" );
		strUrl.append( sig );

		// The base ends in "?", so the first parameter, category, follows it directly without an
		// "&".
		return urlBase + strUrl.toString();

	}

	/**
	 * Returns a new list on each call, in the order the pairs are added. Unlike getAlertsURL,
	 * category, subcategory and province lists are passed with their trailing comma, such as
	 * "4,7,".
	 */
	public List<NameValuePair> getAlertsPostURL()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// APP_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.APP_ID, String.format( "%d",
						Constants.SERVICES_APP_ID ) ) );

		// DEVICE_TYPE_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID, String.format(
						"%d", 1 ) ) );

		// DEVICE_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID, Constants.getDEVICEID() ) );

		// DEVICE_TOKEN_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TOKEN_ID,
				instance._DeviceTokenId ) );

		// USER_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID, instance._UserId ) );

		// KEYWORD
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.KEYWORD, URLEncoder.encode(instance._Keywords) ) );

		// CATEGORY
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.CATEGORY, instance._CategoryId ) );

		// SUBCATEGORY
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.SUBCATEGORY,
				instance._SubcategoryId ) );

		// PROVINCE
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.PROVINCE, instance._ProvinceId ) );

		// Step
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.STEP, instance._StepId ) );

		// ALERT_TYPE_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.ALERT_TYPE_ID,
				instance.AlertTypes() ) );
		
		// NOTIFICATION_TYPE_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.NOTIFICATION_TYPE_ID, String.format( "%d", instance._NotificationTypeId ) ) );

		// PAGE_ORIGIN
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.PAGE_ORIGIN, instance._PageOriginId ) );

		// BUTTON_ORIGIN
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.BUTTON_ORIGIN, instance._ButtonOriginId ) );

		// PAGE
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.PAGE, String.format( "%d",
						instance._PageNumber ) ) );

		// ROWS
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.ROWS, String.format( "%d",
						Constants.SERVICES_ROW_NUMBER ) ) );

		// ALERT_ID
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.ALERT_ID, instance._AlertId));

		// Firma: token del dispositivo + id del dispositivo cifrado
		String s = instance._DeviceTokenId
				+ _enc.encryptAsBase64( Constants.getDEVICEID() );
		// Computed exactly as in getAlertsURL, so both request forms carry the same signature for
		// the same device token and device id.
		String sig = _enc.md5( _enc.encryptAsBase64( s ) );

		// The signature is added last, after all filter parameters.
		params.add( new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE, sig ) );

		return params;
	}

}
