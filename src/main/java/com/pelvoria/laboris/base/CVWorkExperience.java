/*
 * Describes one work-experience entry of a CV for Gson, laid out like a study entry but with
 * company, job title and category ids in place of study fields.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class CVWorkExperience {
	
	@SerializedName("Id")
	public String Id = "0";
	
	@SerializedName("InitDateMonth")
	public String InitDateMonth = Constants.EMPTY_STRING;
	
	@SerializedName("InitDateYear")
	public String InitDateYear = Constants.EMPTY_STRING;
	
	/**
	 * Empty by default, like the start date fields; the end month and year are separate strings.
	 */
	@SerializedName("EndDateMonth")
	public String EndDateMonth = Constants.EMPTY_STRING;
	
	@SerializedName("EndDateYear")
	public String EndDateYear = Constants.EMPTY_STRING;

	@SerializedName("CategoryId")
	public String CategoryId = Constants.EMPTY_STRING;
	
	@SerializedName("SubcategoryId")
	public String SubcategoryId = Constants.EMPTY_STRING;
	
	@SerializedName("Company")
	public String Company = Constants.EMPTY_STRING;
	
	@SerializedName("JobTitle")
	public String JobTitle = Constants.EMPTY_STRING;
	
	/**
	 * Defaults to "57" rather than empty, the same default the study entry uses.
	 */
	@SerializedName("CountryId")
	public String CountryId = "57";
	
	@SerializedName("ProvinceId")
	public String ProvinceId = Constants.EMPTY_STRING;
	
	@SerializedName("Description")
	public String Description = Constants.EMPTY_STRING;

	//Local Info
	public int Position			= -1;
	public boolean IsOnEdit		= false;
}
