/*
 * Holds one row of a vacancy result list, filled either by Gson from short JSON keys or directly
 * through the full constructor. Two client-side flags track whether the row was visited and
 * whether it was loaded.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VacancyItem implements Serializable {

	@SerializedName(value = "logo")
	public String	Logo;

	@SerializedName(value = "url")
	public String	Url;

	@SerializedName(value = "vac")
	public String	VacancyId;
	
	@SerializedName(value = "title")
	public String	Title;

	@SerializedName(value = "ubication")
	public String	Ubication;

	@SerializedName(value = "company")
	public String	Company;

	@SerializedName(value = "date_renew")
	public String	DateRenew;

	@SerializedName(value = "highlight")
	public String	Highlight;
	
	public boolean	isVisited	= false;
	
	public boolean	isLoaded	= false;

	public VacancyItem()
	{
	}

	/**
	 * Sets every list field except Logo, which stays null, and isLoaded, which stays false.
	 */
	public VacancyItem(String p_Url, String p_VacancyId, String p_Title,
						String p_Ubication, String p_Company, String p_DateRenew,
			String p_Highlight, boolean p_isVisited)
	{
		Url = p_Url;
		VacancyId = p_VacancyId;
		Title = p_Title;
		Ubication = p_Ubication;
		Company = p_Company;
		DateRenew = p_DateRenew;
		Highlight = p_Highlight;
		isVisited = p_isVisited;
	}

}
