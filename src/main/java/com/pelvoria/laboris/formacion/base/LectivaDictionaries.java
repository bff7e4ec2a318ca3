/*
 * Holds one shared set of four SpinItem arrays (categories, subcategories, provinces and cities),
 * two remembered parent ids and two loading flags, all filled in from outside through the setters.
 * getItem finds an entry by its Key, and getPosition turns a key into that entry's index in the
 * chosen array, so a caller can preselect a row. Nothing here loads data or checks the flags;
 * callers set and read them to coordinate loading.
 */
package com.pelvoria.laboris.formacion.base;

import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.SpinItem;

import java.util.Arrays;

public class LectivaDictionaries {

	private static LectivaDictionaries instance;
	private String _LastProvinceIdForCities = "";
	private String _LastCategoryIdForSubcategories = "";
	private boolean _IsLoading = false;
	private boolean _IsLoaded = false;
	private SpinItem[] _Categories = null;
	private SpinItem[] _Subcategories = null;
	private SpinItem[] _Provinces = null;
	private SpinItem[] _Cities = null;
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call, so all callers share the arrays and flags below.
	 */
	public static LectivaDictionaries getInstance() {

		if (instance == null) {

			instance = new LectivaDictionaries();
		
		}
		
		return instance;
	
	}

	public String LastProvinceIdForCities() {
		return _LastProvinceIdForCities;
	}

	public void setLastProvinceIdForCities(String p_LastProvinceIdForCities) {
		this._LastProvinceIdForCities = p_LastProvinceIdForCities;
	}
	
	public String LastCategoryIdForSubcategories() {
		return _LastCategoryIdForSubcategories;
	}

	public void setLastCategoryIdForSubcategories(String p_LastCategoryIdForSubcategories) {
		this._LastCategoryIdForSubcategories = p_LastCategoryIdForSubcategories;
	}

	public boolean IsLoading() {
		return _IsLoading;
	}

	public void setIsLoading(boolean p_IsLoading) {
		this._IsLoading = p_IsLoading;
	}
	
	public boolean IsLoaded() {
		return _IsLoaded;
	}

	public void setIsLoaded(boolean p_IsLoaded) {
		this._IsLoaded = p_IsLoaded;
	}
	
	public SpinItem[] Categories() {
		return _Categories;
	}
	
	public SpinItem[] Subcategories() {
		return _Subcategories;
	}
	
	public SpinItem[] Provinces() {
		return _Provinces;
	}
	
	public SpinItem[] Cities() {
		return _Cities;
	}

	public void setCategories(SpinItem[] p_Categories) {
		this._Categories = p_Categories;
	}
	
	public void setSubcategories(SpinItem[] p_Subcategories) {
		this._Subcategories = p_Subcategories;
	}
	
	public void setProvinces(SpinItem[] p_Provinces) {
		this._Provinces = p_Provinces;
	}
	
	public void setCities(SpinItem[] p_Cities) {
		this._Cities = p_Cities;
	}
	
	/**
	 * Scans in order and returns the first item whose Key equals item, or null when none matches.
	 * p_Items must be non-null, and each Key checked before a match must be non-null.
	 */
	public SpinItem getItem(SpinItem[] p_Items, String item) {
		SpinItem lSpinItem = null;
		for (SpinItem spinItem : p_Items) {
			if (spinItem.Key.equals(item)) {
				lSpinItem = spinItem;
				break;
			}
		}
		return lSpinItem;
	  }
	
	/**
	 * Returns the matching item's index, or -1 when no key matches, because indexOf(null) then
	 * finds nothing. For example, provinces [A, B, C] and B's key give 1. The chosen array must
	 * already be set. Any dicType outside these four cases leaves the result at 0.
	 */
	public int getPosition(Enumerators.Dictionary dicType, String itemKey) {
		int nPosition = 0;
		switch (dicType) {
			case Category:
				nPosition = Arrays.asList(_Categories).indexOf(getItem(_Categories,itemKey));
				break;
			case Subcategory:
				nPosition = Arrays.asList(_Subcategories).indexOf(getItem(_Subcategories,itemKey));
				break;
			case Province:
				nPosition = Arrays.asList(_Provinces).indexOf(getItem(_Provinces,itemKey));
				break;
			case City:
				nPosition = Arrays.asList(_Cities).indexOf(getItem(_Cities,itemKey));
				break;
		}
		return nPosition;
	}
	
}
