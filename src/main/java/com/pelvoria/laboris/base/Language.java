/*
 * Pairs a language and its level, which Gson maps from JSON fields "lang" and "level".
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class Language {
	@SerializedName("lang")
	public String lang;
	
	@SerializedName("level")
	public String level;
}
