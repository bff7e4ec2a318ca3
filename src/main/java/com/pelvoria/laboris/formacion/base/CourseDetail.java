/*
 * Holds one course's detail record as Gson fills it from JSON keys equal to the field names, and
 * builds display text from it. GetRestrictions turns the raw Restrictions value into a sentence
 * once and caches it in _Restrictions, while HasAditionalInfo reports whether any of four optional
 * fields has content.
 */
package com.pelvoria.laboris.formacion.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDetail  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public CourseDetail() {		
	}
	
	@SerializedName("CategoryName")
	public String CategoryName;
	
	@SerializedName("Degree")
	public String Degree;
	
	@SerializedName("DegreeAndPlace")
	public String DegreeAndPlace;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("Duration")
	public String Duration;
	
	@SerializedName("ExtraFields")
	public String ExtraFields;
	
	@SerializedName("Id")
	public String Id;
	
	@SerializedName("Image")
	public String Image;
	
	@SerializedName("MasInfo")
	public String MasInfo;
	
	@SerializedName("Name")
	public String Name;
	
	@SerializedName("OldPrice")
	public String OldPrice;
	
	@SerializedName("Place")
	public String Place;
	
	@SerializedName("Price")
	public String Price;
	
	@SerializedName("Promotion")
	public String Promotion;
	
	@SerializedName("PromotionDetail")
	public String PromotionDetail;
	
	@SerializedName("Restrictions")
	public String Restrictions;
	
	@SerializedName("RestrictionsFields")
	public String RestrictionsFields;
	
	@SerializedName("SubcategoryName")
	public String SubcategoryName;
	
	@SerializedName("Summary")
	public String Summary;
	
	@SerializedName("URLTemario")
	public String URLTemario;
	
	@SerializedName("Ubication")
	public String Ubication;
	
	/**
	 * Cache for GetRestrictions; null means not built yet, and since clones copy it, a set value
	 * is never rebuilt.
	 */
	public String _Restrictions;
	
	public String GetRestrictions() {
		
		if (_Restrictions == null) {
			// Restrictions must be non-null on the first call. Example: " Francia España " trims
			// to "Francia España" and becomes "Francia ".
			_Restrictions = Restrictions.trim().replace("Espa\u00f1a", "");
			
			// Empty here means the value was blank or only España, so the fixed España sentence is
			// used instead.
			if (_Restrictions.length() > 0) {
				_Restrictions = String.format("Este centro s\u00f3lo prepara alumnos de: %s", _Restrictions);
			} else {
				_Restrictions = "Este curso va dirigido a alumnos de Espa\u00f1a";
			}
			
		}
		
		return _Restrictions;
	}
	
	public boolean HasAditionalInfo() {
		// True when any of Duration, ExtraFields, MasInfo or RestrictionsFields is non-empty; each
		// one reached must be non-null, since a method is called on it.
		return (
				!Duration.equalsIgnoreCase("") ||
				!ExtraFields.equalsIgnoreCase("") ||
				!MasInfo.equalsIgnoreCase("") ||
				!RestrictionsFields.equalsIgnoreCase("")
				);
	}
}
