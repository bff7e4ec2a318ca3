/*
 * Carries the CV's other details as strings under short JSON names for Gson; both willingness
 * values start as "0".
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class CVOthers {
	
	@SerializedName("crw")
	public String ChangeResidenceWillingness = "0";
	
	@SerializedName("tw")
	public String TravelWillingness = "0";
	
	@SerializedName("minus")
	public String Minusvalia = Constants.EMPTY_STRING;
}
