/*
 * Pairs a subcategory with its values as two strings, mapped through Gson.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class ComputerSkill {
	
	@SerializedName("subcat")
	public String subcat;
	
	@SerializedName("values")
	public String values;
}
