/*
 * Holds the CV's four preference ids as strings for Gson, each defaulting to "0" and named in JSON
 * as in Java.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class CVPreferences {
	
	@SerializedName("JournalId")
	public String JournalId = "0";
	
	@SerializedName("ContractId")
	public String ContractId = "0";
	
	@SerializedName("SalaryId")
	public String SalaryId = "0";
	
	@SerializedName("SitLabId")
	public String SitLabId = "0";
}
