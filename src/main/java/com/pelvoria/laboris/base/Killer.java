/*
 * Gson fills a question record from JSON fields "Id", "Q" and "T". SingleAnswer and Answers start
 * empty.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Killer {
	@SerializedName("Id")
	public String Id;
	
	@SerializedName("Q")
	public String Question;
	
	@SerializedName("T")
	public String TypeId;  
	
	public String SingleAnswer = "";
		   
	public ArrayList<Answer> Answers = new ArrayList<Answer>(); 
}
