/*
 * Keeps one shared set of candidate application state (vacancy, user, origin page and button,
 * step, paging and four candidate-status filter flags). It turns that state into an application
 * URL, a list of status ids and display titles. Callers get the object from getInstance, set the
 * fields, then call getInscriptionURL, VacancyTabs, getTitle or getSubTitle. Every accessor goes
 * through the static instance field. All four status flags start true, which means no filtering,
 * and HasFilter reports when any of them has been switched off.
 */
package com.pelvoria.laboris.base.search;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.InscriptionItems;
import com.pelvoria.laboris.utilities.Encryption;

/// <summary>
/// This class manages a singleton of InscriptionFilter type
/// </summary>
public class InscriptionFilter {
	// Static
	private static Encryption _enc = new Encryption(Constants.getEncStr());
	/**
	 * Single shared object, created on the first getInstance call.
	 */
	private static InscriptionFilter instance;

	/**
	 * On first use, creates the object with position -1, empty strings for ids and step, page 1,
	 * the configured row count and all four status flags on, and rebuilds the encryption helper.
	 * Later calls return the object untouched.
	 */
	public static InscriptionFilter getInstance() {
		if (instance == null) {
			// Create instance
			instance = new InscriptionFilter();
			instance._Position = -1;
			instance._VacancyId = "";
			instance._UserId = "";
			instance._PageOriginId = "";
			instance._ButtonOriginId = "";
			instance._StepId = "";
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._Inscritos = true;
			instance._Preseleccionados = true;
			instance._Descartados = true;
			instance._Finalistas = true;
			_enc = new Encryption(Constants.getEncStr());
		}
		return instance;
	}

	/**
	 * With clear true, also resets an existing object to the creation defaults, including the user
	 * id. With clear false it is a plain lookup. Only the no-argument overload rebuilds the
	 * encryption helper.
	 */
	public static InscriptionFilter getInstance(boolean clear) {
		if (instance == null) {
			// Create instance
			instance = new InscriptionFilter();
			instance._Position = -1;
			instance._VacancyId = "";
			instance._UserId = "";
			instance._PageOriginId = "";
			instance._ButtonOriginId = "";
			instance._StepId = "";
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._Inscritos = true;
			instance._Preseleccionados = true;
			instance._Descartados = true;
			instance._Finalistas = true;
		}
		if (clear) {
			instance._Position = -1;
			instance._VacancyId = "";
			instance._UserId = "";
			instance._PageOriginId = "";
			instance._ButtonOriginId = "";
			instance._StepId = "";
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._Inscritos = true;
			instance._Preseleccionados = true;
			instance._Descartados = true;
			instance._Finalistas = true;
		}
		return instance;
	}

	/**
	 * Resets ids, step, paging and the status flags, but keeps the user id that was set earlier.
	 */
	public void Clear() {

		instance._Position = -1;
		instance._VacancyId = "";
		instance._PageOriginId = "";
		instance._ButtonOriginId = "";
		instance._StepId = "";
		instance._pageNumber = 1;
		instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
		instance._Inscritos = true;
		instance._Preseleccionados = true;
		instance._Descartados = true;
		instance._Finalistas = true;

	}

	/**
	 * Does the same as Clear() but also leaves the four status flags alone, so a refresh reloads
	 * from page 1 under the current filter.
	 */
	public void ClearForRefresh() {
		instance._Position = -1;
		instance._VacancyId = "";
		instance._PageOriginId = "";
		instance._ButtonOriginId = "";
		instance._StepId = "";
		instance._pageNumber = 1;
		instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
	}

	private int _Position;

	public void setPosition(int p_Position) {
		instance._Position = p_Position;
	}

	public int getPosition() {
		return instance._Position;
	}

	private String _VacancyId = "";
	public void setVacancyId(String Id) {
		instance._VacancyId = Id;
	}
	public String getVacancyId() {
		return instance._VacancyId;
	}

	private String _UserId;
	public void setUserId(String UserId) {
		instance._UserId = UserId;
	}
	public String getUserId() {
		return instance._UserId;
	}

	private String _PageOriginId;
	public void set_PageOriginId(String PageOriginId) {
		instance._PageOriginId = PageOriginId;
	}
	public String getPageOriginId() {
		return instance._PageOriginId;
	}

	private String _ButtonOriginId;
	public void set_ButtonOriginId(String ButtonOriginId) {
		instance._ButtonOriginId = ButtonOriginId;
	}

	public String getButtonOriginId() {
		return instance._ButtonOriginId;
	}

	private String _StepId;
	public void set_StepId(String StepId) {
		instance._StepId = StepId;
	}

	public String getStepId() {
		return instance._StepId;
	}

	private int _pageNumber;
	public void setPageNumber(int PageNumber) {
		instance._pageNumber = PageNumber;
	}

	public int getPageNumber() {
		return instance._pageNumber;
	}

	private int _rowNumber;
	public void setRowNumber(int RowNumber) {
		instance._rowNumber = RowNumber;
	}

	public int getRowNumber() {
		return instance._rowNumber;
	}

	private boolean _Inscritos;
	public void setInscritos(boolean p_Inscritos) {
		instance._Inscritos = p_Inscritos;
	}

	public boolean Inscritos() {
		return instance._Inscritos;
	}

	private boolean _Preseleccionados;
	public void setPreseleccionados(boolean p_Preseleccionados) {
		instance._Preseleccionados = p_Preseleccionados;
	}

	public boolean Preseleccionados() {
		return instance._Preseleccionados;
	}

	private boolean _Descartados;
	public void setDescartados(boolean p_Descartados) {
		instance._Descartados = p_Descartados;
	}

	public boolean Descartados() {
		return instance._Descartados;
	}

	private boolean _Finalistas;
	public void setFinalistas(boolean p_Finalistas) {
		instance._Finalistas = p_Finalistas;
	}

	public boolean Finalistas() {
		return instance._Finalistas;
	}

	/**
	 * True when at least one status flag is off; with all four on, nothing is filtered out.
	 */
	public boolean HasFilter() {
		return !(instance._Finalistas && instance._Descartados
				&& instance._Preseleccionados && instance._Inscritos);
	}

	/**
	 * Builds a comma-separated list of status ids for the enabled groups: inscritos adds three
	 * ids, preseleccionados adds three, and descartados and finalistas add one each. Each piece
	 * ends with a comma and the last comma is trimmed. With only descartados and finalistas on,
	 * the result is their two ids joined by one comma; with every flag off it is an empty string.
	 */
	public String VacancyTabs() {

		StringBuilder l_sbFilter = new StringBuilder();

		// Candidate status ids for each enabled filter group
		if (instance.Inscritos()) {
			l_sbFilter.append(String.format("%s,%s,%s,", Enumerators.CandidatesStatusType.Inscritos,
					Enumerators.CandidatesStatusType.CarpetaPersonal1, Enumerators.CandidatesStatusType.CarpetaPersonal2));
		}
		if (instance.Preseleccionados()) {
			l_sbFilter
					.append(String.format("%s,%s,%s,", Enumerators.CandidatesStatusType.Preseleccionados,
							Enumerators.CandidatesStatusType.Entrevistas, Enumerators.CandidatesStatusType.Evaluaciones));
		}
		if (instance.Descartados()) {
			l_sbFilter.append(String.format("%s,", Enumerators.CandidatesStatusType.Descartados));
		}
		if (instance.Finalistas()) {
			l_sbFilter.append(String.format("%s,", Enumerators.CandidatesStatusType.Finalistas));
		}

		String strResult = l_sbFilter.toString();
		if (strResult.length() > 0)
			strResult = strResult.substring(0, strResult.length() - 1);
		return strResult;
	}

	/**
	 * Builds the GET URL for applying to a vacancy, appending values without URL encoding. It uses
	 * the stored user id, not Constants.AppUserId().
	 */
	public String getInscriptionURL() {

		String urlBase = (Constants.getServicesUrl())
				+ "/apps/android/Candidato/OfertaInscribir.aspx?";

		// VACANCY_ID
		String baseUrl = Enumerators.MobileQueryString.VACANCY_ID +"="+ instance._VacancyId;

		// USER_ID
		baseUrl += "&" + Enumerators.MobileQueryString.USER_ID +"="+ instance._UserId;

		// DEVICE_ID
		baseUrl += "&" + Enumerators.MobileQueryString.DEVICE_ID +"="+ Constants.getDEVICEID();

		// APP_ID
		baseUrl += "&" + Enumerators.MobileQueryString.APP_ID +"="+ Constants.SERVICES_APP_ID;

		// SERVICES_PORTAL_CONFIG_ID
		baseUrl += "&" +Enumerators.MobileQueryString.PORTAL_CONFIG_ID +"="+ Constants.SERVICES_PORTAL_CONFIG_ID;

		// Page_Origin
		baseUrl += "&" + Enumerators.MobileQueryString.PAGE_ORIGIN + "=" + instance._PageOriginId;

		// Button_Origin
		baseUrl += "&" + Enumerators.MobileQueryString.BUTTON_ORIGIN + "=" + instance._ButtonOriginId;

		// The signature covers the vacancy id plus the user id plus the encrypted, Base64-encoded
		// device id. That string is encrypted and Base64-encoded again, then md5-hashed, so
		// changing either id changes the signature.
		String vacancyAndUserIds = instance._VacancyId + instance._UserId;
		String deviceIdEncoded = _enc.encryptAsBase64(Constants.getDEVICEID());
		String strAllParamatersEncoded = _enc.md5(_enc.encryptAsBase64(vacancyAndUserIds + deviceIdEncoded));

		// SIGNATURE
		baseUrl += "&" + Enumerators.MobileQueryString.SIGNATURE + "=" + strAllParamatersEncoded;

		return urlBase + baseUrl;


	}

	/**
	 * Reads the total row count from the InscriptionItems singleton. A count of exactly 1 gives
	 * "Mis candidaturas - 1 oferta"; any other count uses "ofertas".
	 */
	public String getTitle() {

		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Mis candidaturas - %s %s",
				InscriptionItems.getInstance().TotalRows(),
				(InscriptionItems.getInstance().TotalRows() == 1 ? "oferta"
						: "ofertas")));

		return sb.toString();

	}

	/**
	 * Lists the enabled status names in filter order, with each name after the first preceded by a
	 * space, and trims the final comma. Inscritos and finalistas on gives "inscritos, finalistas".
	 * With inscritos off the text starts with a space, and with all flags off it is empty.
	 */
	public String getSubTitle() {
		StringBuilder l_sbFilter = new StringBuilder();
		if (instance.Inscritos())
			l_sbFilter.append("inscritos" + ",");
		if (instance.Preseleccionados())
			l_sbFilter.append(" preseleccionados" + ",");
		if (instance.Descartados())
			l_sbFilter.append(" descartados" + ",");
		if (instance.Finalistas())
			l_sbFilter.append(" finalistas" + ",");

		String strResult = l_sbFilter.toString();
		if (strResult.length() > 0)
			strResult = strResult.substring(0, strResult.length() - 1);
		return strResult;
	}

}
