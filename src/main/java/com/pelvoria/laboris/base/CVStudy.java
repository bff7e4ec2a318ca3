/*
 * Describes one study entry of a CV, mapped to JSON by Gson, with start and end dates kept as
 * separate month and year strings.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class CVStudy {
	
	@SerializedName("Id")
	public String Id = "0";
	
	@SerializedName("InitDateMonth")
	public String InitDateMonth = Constants.EMPTY_STRING;
	
	@SerializedName("InitDateYear")
	public String InitDateYear = Constants.EMPTY_STRING;
	
	/**
	 * Left empty for an ongoing study; the studies adapter checks only this month field, not the
	 * year, to decide that.
	 */
	@SerializedName("EndDateMonth")
	public String EndDateMonth = Constants.EMPTY_STRING;
	
	@SerializedName("EndDateYear")
	public String EndDateYear = Constants.EMPTY_STRING;

	@SerializedName("StudyLevelId")
	public String StudyLevelId = Constants.EMPTY_STRING;
	
	@SerializedName("StudyLevel")
	public String StudyLevel = Constants.EMPTY_STRING;
	
	@SerializedName("StudyId")
	public String StudyId = Constants.EMPTY_STRING;
	
	@SerializedName("Study")
	public String Study = Constants.EMPTY_STRING;
	
	@SerializedName("Center")
	public String Center = Constants.EMPTY_STRING;
	
	/**
	 * Unlike the other ids, this one defaults to "57" rather than empty.
	 */
	@SerializedName("CountryId")
	public String CountryId = "57";
	
	@SerializedName("ProvinceId")
	public String ProvinceId = Constants.EMPTY_STRING;
	
	@SerializedName("Details")
	public String Details = Constants.EMPTY_STRING;

	//Local Info
	public int Position			= -1;
	/**
	 * Position and IsOnEdit have no SerializedName, so Gson uses their field names if it
	 * serializes them.
	 */
	public boolean IsOnEdit		= false;
}
