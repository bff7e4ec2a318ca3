/*
 * Gson-mapped record of a key and a value, each paired with an id field.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class CVItem {

	@SerializedName("key")
	public String key;
	@SerializedName("keyid")
	public String keyid;
	@SerializedName("value")
	public String value;
	@SerializedName("valueid")
	public String valueid;
	
}
