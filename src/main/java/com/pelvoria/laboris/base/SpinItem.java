/*
 * Holds one key/value string pair, which Gson fills from the JSON fields "key" and "value" through
 * the SerializedName annotations.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class SpinItem {
	
	@SerializedName("key")
	public String Key;
	
	@SerializedName("value")
	public String Value;
	
	public SpinItem() {
		
	}
	
}
