/*
 * Answer option read with Gson from JSON names Id and O, plus a selection flag.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class Answer {
	
	@SerializedName("Id")
	public String Id;
	@SerializedName("O")
	public String Option;
	//Controller logics
	public boolean IsSelected;
	
}
