/*
 * Holds one study entry that Gson maps from JSON; the date stays a raw string and is never parsed
 * here.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class Study {

	@SerializedName("date")
	public String date;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("detail")
	public String detail;
	
	@SerializedName("centre")
	public String centre;
	
	
	
}
