/*
 * Pairs a key and a value, which Gson maps from JSON fields "key" and "value".
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class KeyValue {
	@SerializedName("key")
	public String key;
	
	@SerializedName("value")
	public String value;
}
