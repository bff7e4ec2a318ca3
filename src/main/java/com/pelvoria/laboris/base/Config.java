/*
 * Holds one configuration key and value, read from JSON through Gson.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class Config{
	@SerializedName("key")
	public String Key;
	
	@SerializedName("value")
	public String Value;
}
