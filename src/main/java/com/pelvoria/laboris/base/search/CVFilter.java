/*
 * Holds one shared set of CV request values (item id, step, CV type, paging, image, email,
 * password, date and alert flag) and turns them into requests for the candidate profile service.
 * Callers get the object through getInstance, fill it through the setters, then call getURL for a
 * GET query string or one of the get*URL methods for a list of POST parameters. Apart from the
 * message accessors, every setter and getter goes through the static instance field rather than
 * this, so all references see the same state. Every request ends with a signature derived only
 * from the app user id and the device id.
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

/// <summary>
/// This class manages a singleton of CVFilter type
/// </summary>
public class CVFilter {
	// Static
	private static Encryption _enc = new Encryption(Constants.getEncStr());
	/**
	 * The single shared object. It is null until the first getInstance call; after that the
	 * setters and getters below, other than the message ones, write into it or read from it.
	 */
	private static CVFilter instance;
	/**
	 * Page index for paged requests. It starts at 1 and every reset sets it back to 1.
	 */
	private int _pageNumber;
	/**
	 * Rows per page. It starts at Constants.SERVICES_ROW_NUMBER and every reset sets it back to
	 * that value.
	 */
	private int _rowNumber;

	/**
	 * Creates the shared object lazily on the first call and seeds its defaults: position -1 for
	 * no selection, empty strings for the text fields, step and CV type 0, page 1, the configured
	 * row count and alerts on. Later calls return the same object without changing it.
	 */
	public static CVFilter getInstance() {
		if (instance == null) {
			// Create instance
			instance = new CVFilter();
			instance._Position = -1;
			instance._ItemId = "";
			instance._StepId = 0;
			instance._CVType = 0;
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._ImageStr = "";
			instance._Email = "";
			instance._PWD = "";
			instance._Date = "";
			instance._alerts = true;
			// The encryption helper is rebuilt from the current Constants.getEncStr() value only
			// when this overload creates the object. Every signature computed afterwards uses that
			// helper.
			_enc = new Encryption(Constants.getEncStr());
		}
		return instance;
	}

	/**
	 * Creates the object lazily in the same way as getInstance(). With clear true, it also resets
	 * an existing object to the defaults, so a new flow starts without stale ids, credentials or
	 * paging. With clear false it is a plain lookup. The reset leaves the image string and CV type
	 * as they were.
	 */
	public static CVFilter getInstance(boolean clear) {
		if (instance == null) {
			// Create instance
			instance = new CVFilter();
			instance._Position = -1;
			instance._ItemId = "";
			instance._StepId = 0;
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._ImageStr = "";
			instance._Email = "";
			instance._PWD = "";
			instance._Date = "";
			instance._alerts = true;
		}
		if (clear) {
			instance._Position = -1;
			instance._ItemId = "";
			instance._StepId = 0;
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._Email = "";
			instance._PWD = "";
			instance._Date = "";
			instance._alerts = true;
		}
		return instance;
	}

	/**
	 * Resets the shared object to the creation defaults, including the image string and the stored
	 * email and password. The CV type and the message fields keep their values.
	 */
	public void Clear() {

		instance._Position = -1;
		instance._ItemId = "";
		instance._StepId = 0;
		instance._pageNumber = 1;
		instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
		instance._ImageStr = "";
		instance._Email = "";
		instance._PWD = "";
		instance._Date = "";
		instance._alerts = true;

	}

	/**
	 * Resets the same fields as Clear(), to the same values.
	 */
	public void ClearForRefresh() {
		instance._Position = -1;
		instance._ItemId = "";
		instance._StepId = 0;
		instance._pageNumber = 1;
		instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
		instance._ImageStr = "";
		instance._Email = "";
		instance._PWD = "";
		instance._Date = "";
		instance._alerts = true;
	}

	/**
	 * Selected list position; -1 means nothing is selected.
	 */
	private int _Position;

	public void setPosition(int p_Position) {
		instance._Position = p_Position;
	}

	public int getPosition() {
		return instance._Position;
	}

	private String _ItemId;

	public void setItemId(String Id) {
		instance._ItemId = Id;
	}

	public String getItemId() {
		return instance._ItemId;
	}

	private String _Email;

	public void setEmail(String Email) {
		instance._Email = Email;
	}

	public String getEmail() {
		return instance._Email;
	}

	private String _PWD;

	public void setPWD(String PWD) {
		instance._PWD = PWD;
	}

	public String getPWD() {
		return instance._PWD;
	}

	private boolean _alerts;

	public void setAlerts(boolean alerts) {
		instance._alerts = alerts;
	}

	public boolean getAlerts() {
		return instance._alerts;
	}

	private String _Date;

	public void setDate(String Date) {
		instance._Date = Date;
	}

	public String getDate() {
		return instance._Date;
	}

	private int _CVType;

	/**
	 * getURL reads the CV type as the STEP value whenever no step id above zero has been set.
	 */
	public void CVType(int p_CVType) {
		instance._CVType = p_CVType;
	}

	public int CVType() {
		return instance._CVType;
	}

	/**
	 * getURL sends the step id as STEP only when it is greater than zero. getPostURL sends it as
	 * it is, zero included.
	 */
	private int _StepId;

	public void set_StepId(int StepId) {
		instance._StepId = StepId;
	}

	public int getStepId() {
		return instance._StepId;
	}

	public void setPageNumber(int PageNumber) {
		instance._pageNumber = PageNumber;
	}

	public int getPageNumber() {
		return instance._pageNumber;
	}

	public void setRowNumber(int RowNumber) {
		instance._rowNumber = RowNumber;
	}

	public int getRowNumber() {
		return instance._rowNumber;
	}

	private String _ImageStr;

	public void setImageStr(String ImageStr) {
		instance._ImageStr = ImageStr;
	}

	public String getImageStr() {
		return instance._ImageStr;
	}

	/**
	 * The three message fields live on this object itself, not on the static instance, and none of
	 * the reset methods touches them.
	 */
	private String _MessageType = "";

	public String MessageType() {
		return _MessageType;
	}

	public void MessageType(String p_MessageType) {
		_MessageType = p_MessageType;
	}

	private String _MessageTitle = "";

	public String MessageTitle() {
		return _MessageTitle;
	}

	public void MessageTitle(String p_MessageTitle) {
		_MessageTitle = p_MessageTitle;
	}

	private String _Message = "";

	public String Message() {
		return _Message;
	}

	public void Message(String p_Message) {
		_Message = p_Message;
	}

	/**
	 * Builds a GET URL for the profile page: the services base URL, then VACANCY_ID, STEP,
	 * USER_ID, DEVICE_ID, APP_ID, PORTAL_CONFIG_ID and SIGNATURE in that order, joined with
	 * ampersands. Only the item id is URL-encoded; every other value is appended as it is.
	 */
	public String getURL() {

		StringBuilder strUrl = new StringBuilder();

		String urlBase = (Constants.getServicesUrl())
				+ "/apps/android/Candidato/PerfilProfesional.aspx?";

		// VACANCY_ID
		strUrl.append(Enumerators.MobileQueryString.VACANCY_ID);
		strUrl.append("=");
		strUrl.append(URLEncoder.encode(instance._ItemId));

		// STEP
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.STEP);
		strUrl.append("=");
		// The step id wins when it is above zero; otherwise the CV type is sent. With step 0 and
		// CV type 3 the URL carries STEP=3; with step 5 it carries STEP=5 whatever the CV type.
		strUrl.append(
				instance._StepId > 0 ? instance._StepId : instance._CVType);

		// USER_ID
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.USER_ID);
		strUrl.append("=");
		strUrl.append(Constants.AppUserId());

		// DEVICE_ID
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.DEVICE_ID);
		strUrl.append("=");
		strUrl.append(Constants.getDEVICEID());

		// APP_ID
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.APP_ID);
		strUrl.append("=");
		strUrl.append(Constants.SERVICES_APP_ID);

		// SERVICES_PORTAL_CONFIG_ID
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.PORTAL_CONFIG_ID);
		strUrl.append("=");
		strUrl.append(Constants.SERVICES_PORTAL_CONFIG_ID);

		// Signature derivation: the device id is encrypted and Base64-encoded, appended to the
		// user id, encrypted and Base64-encoded again, then md5-hashed. It depends only on user
		// and device, so every builder in this class yields the same value for the same user and
		// device.
		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));

		// /SIGNATURE
		strUrl.append("&");
		strUrl.append(Enumerators.MobileQueryString.SIGNATURE);
		strUrl.append("=");
		strUrl.append(strAllParamatersEncoded);

		return urlBase + strUrl.toString();

	}

	/**
	 * Builds the POST form fields for a profile step. These are the fixed app, portal config and
	 * device-type values, the device and user ids, the stored step id with no CV type fallback
	 * (unlike getURL), the item id without URL encoding, and the signature.
	 */
	public List<NameValuePair> getPostURL() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * APP_ID = 21 (siempre) DEVICE_TYPE_ID = 1 (Android) SIGNATURE =
		 * Cadena encriptada que contiene el ID candidato + AndroidId
		 */
		params.add(
				new BasicNameValuePair(Enumerators.MobileQueryString.APP_ID,
						String.format("%d", Constants.SERVICES_APP_ID)));
		// Portal Config Id
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.PORTAL_CONFIG_ID,
				String.format("%d", Constants.SERVICES_PORTAL_CONFIG_ID)));
		// Device Type ID: Android=1
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID,
				String.format("%d", 1)));
		// Device Id: AndroidId Ej.: 9774d56d682e549c
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID,
				Constants.getDEVICEID()));
		// USER_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID,
				Constants.AppUserId()));
		// STEP
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.STEP,
				String.format("%d", instance._StepId)));
		// VACANCY_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.VACANCY_ID, instance._ItemId));
		// Same signature derivation as getURL, recomputed on every call from the current user and
		// device ids.
		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));
		// Firma para seguridad
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE,
				strAllParamatersEncoded));

		return params;
	}

	/**
	 * POST fields for adding a photo. STEP is fixed to CV_PhotoAdd and IMG carries the stored
	 * image string, so setImageStr must be called before this method.
	 */
	public List<NameValuePair> getPhotoPostURL() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * APP_ID = 21 (siempre) DEVICE_TYPE_ID = 1 (Android) SIGNATURE =
		 * Cadena encriptada que contiene el ID candidato + AndroidId
		 */
		params.add(
				new BasicNameValuePair(Enumerators.MobileQueryString.APP_ID,
						String.format("%d", Constants.SERVICES_APP_ID)));
		// Portal Config Id
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.PORTAL_CONFIG_ID,
				String.format("%d", Constants.SERVICES_PORTAL_CONFIG_ID)));
		// Device Type ID: Android=1
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID,
				String.format("%d", 1)));
		// Device Id: AndroidId Ej.: 9774d56d682e549c
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID,
				Constants.getDEVICEID()));
		// USER_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID,
				Constants.AppUserId()));
		// STEP
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.STEP,
				String.format("%d", Enumerators.MobileUserActions.CV_PhotoAdd)));

		// After Clear() or ClearForRefresh() the image string is empty, and it is still sent as an
		// empty IMG field.
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.IMG, instance._ImageStr));

		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));
		// Firma para seguridad
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE,
				strAllParamatersEncoded));

		return params;
	}

	/**
	 * POST fields for removing the photo. It sends the same common fields with STEP fixed to
	 * CV_PhotoRemove, and no image or item field.
	 */
	public List<NameValuePair> getPhotoPostDeleteURL() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * APP_ID = 21 (siempre) DEVICE_TYPE_ID = 1 (Android) SIGNATURE =
		 * Cadena encriptada que contiene el ID candidato + AndroidId
		 */
		params.add(
				new BasicNameValuePair(Enumerators.MobileQueryString.APP_ID,
						String.format("%d", Constants.SERVICES_APP_ID)));
		// Portal Config Id
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.PORTAL_CONFIG_ID,
				String.format("%d", Constants.SERVICES_PORTAL_CONFIG_ID)));
		// Device Type ID: Android=1
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID,
				String.format("%d", 1)));
		// Device Id: AndroidId Ej.: 9774d56d682e549c
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID,
				Constants.getDEVICEID()));
		// USER_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID,
				Constants.AppUserId()));
		// STEP
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.STEP,
				String.format("%d", Enumerators.MobileUserActions.CV_PhotoRemove)));

		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));
		// Firma para seguridad
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE,
				strAllParamatersEncoded));

		return params;

	}

	/**
	 * POST fields for the first user step. STEP is UserStep1, and the stored email and password
	 * are sent exactly as set; both are empty strings after a reset.
	 */
	public List<NameValuePair> getStep1URL() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * APP_ID = 21 (siempre) DEVICE_TYPE_ID = 1 (Android) SIGNATURE =
		 * Cadena encriptada que contiene el ID candidato + AndroidId
		 */
		params.add(
				new BasicNameValuePair(Enumerators.MobileQueryString.APP_ID,
						String.format("%d", Constants.SERVICES_APP_ID)));
		// Portal Config Id
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.PORTAL_CONFIG_ID,
				String.format("%d", Constants.SERVICES_PORTAL_CONFIG_ID)));
		// Device Type ID: Android=1
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID,
				String.format("%d", 1)));
		// Device Id: AndroidId Ej.: 9774d56d682e549c
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID,
				Constants.getDEVICEID()));
		// USER_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID,
				Constants.AppUserId()));
		// STEP
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.STEP,
				String.format("%d", Enumerators.MobileUserActions.UserStep1)));
		// EMAIL
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.EMAIL,
				instance._Email));
		// PWD
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.PWD,
				instance._PWD));

		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));
		// Firma para seguridad
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE,
				strAllParamatersEncoded));

		return params;
	}

	/**
	 * POST fields for the second user step. STEP is UserStep2, and the item id is URL-encoded
	 * before it is placed under ITEM_ID.
	 */
	public List<NameValuePair> getStep2URL() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * APP_ID = 21 (siempre) DEVICE_TYPE_ID = 1 (Android) SIGNATURE =
		 * Cadena encriptada que contiene el ID candidato + AndroidId
		 */
		params.add(
				new BasicNameValuePair(Enumerators.MobileQueryString.APP_ID,
						String.format("%d", Constants.SERVICES_APP_ID)));
		// Portal Config Id
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.PORTAL_CONFIG_ID,
				String.format("%d", Constants.SERVICES_PORTAL_CONFIG_ID)));
		// Device Type ID: Android=1
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_TYPE_ID,
				String.format("%d", 1)));
		// Device Id: AndroidId Ej.: 9774d56d682e549c
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.DEVICE_ID,
				Constants.getDEVICEID()));
		// USER_ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.USER_ID,
				Constants.AppUserId()));
		// STEP
		params.add(new BasicNameValuePair(Enumerators.MobileQueryString.STEP,
				String.format("%d", Enumerators.MobileUserActions.UserStep2)));
		// Item ID
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.ITEM_ID,
				URLEncoder.encode(instance._ItemId)));

		String userId = Constants.AppUserId();
		String deviceId = Constants.getDEVICEID();
		String deviceIdEncoded = _enc.encryptAsBase64(deviceId);
		String strAllParamatersEncoded = _enc
				.md5(_enc.encryptAsBase64(userId + deviceIdEncoded));
		// Firma para seguridad
		params.add(new BasicNameValuePair(
				Enumerators.MobileQueryString.SIGNATURE,
				strAllParamatersEncoded));

		return params;
	}

}
