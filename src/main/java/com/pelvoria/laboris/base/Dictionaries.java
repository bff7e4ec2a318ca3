/*
 * Keeps one shared set of lookup lists, each an array of SpinItem entries matched by their string
 * Key, along with a few stored ids and two loading flags. Callers get the single instance from
 * getInstance, fill the arrays through the set methods, and later read them back or ask
 * getPosition where a key sits in one of them. getPosition picks the array named by an
 * Enumerators.Dictionary value, uses getItem to find the entry whose Key matches, and turns that
 * entry into its index. Nothing here loads data itself; every value arrives through the setters.
 */
package com.pelvoria.laboris.base;

import java.util.Arrays;

public class Dictionaries {

  //#region Properties definitions
  //-------------------------------------------------------------
  private String _LastCountryIdForProvinces = "";
  private String _LastStudyIdForStudyLevels = "";
  private String _LastSkillIdForSkillsSubcat = "";
  private String _LastProvinceIdForCities = "";
  private String _LastCategoryIdForSubcategories = "";
  /**
   * Both flags start false and change only through setIsLoading and setIsLoaded; no method in this
   * class reads them, so their meaning is kept by the callers that set them.
   */
  private boolean _IsLoading = false;
  private boolean _IsLoaded = false;
  /**
   * Each array stays null until its setter runs, and every getter hands back the stored reference
   * itself, so a change to an element is seen by every other reader of the shared instance.
   */
  private SpinItem[] _Categories = null;
  private SpinItem[] _CategoriesAllowed = null;
  private SpinItem[] _Subcategories = null;
  private SpinItem[] _SubcategoriesAllowed = null;
  private SpinItem[] _Provinces = null;
  private SpinItem[] _Cities = null;
  private SpinItem[] _Salaries = null;
  private SpinItem[] _Journals = null;
  private SpinItem[] _ContractTypes = null;
  private SpinItem[] _Idiomas = null;
  private SpinItem[] _NivelIdiomas = null;
  private SpinItem[] _Skills = null;
  private SpinItem[] _SkillsSubcat = null;
  private SpinItem[] _Study = null;
  private SpinItem[] _StudyLevel = null;
  private SpinItem[] _Countries = null;
  private SpinItem[] _CountryProvinces = null;
  private SpinItem[] _SitLab = null;
  private SpinItem[] _Carnets = null;
  private SpinItem[] _Vehicles = null;
  //#endregion
  //-------------------------------------------------------------

  //#region Static data access
  //-------------------------------------------------------------
  private static Dictionaries instance;

  /**
   * Dictionaries singleton
   */
  public static Dictionaries getInstance() {
    // Created on the first call and reused afterwards, so every caller reads and writes the same
    // fields.
    if (instance == null) {
      instance = new Dictionaries();
    }
    return instance;
  }

  public String LastCountryIdForProvinces() {
    return _LastCountryIdForProvinces;
  }

  /**
   * Same name as the getter above; the String parameter makes this overload the setter, unlike the
   * later fields, whose setters use a set prefix.
   */
  public void LastCountryIdForProvinces(String p_LastCountryIdForProvinces) {
    this._LastCountryIdForProvinces = p_LastCountryIdForProvinces;
  }

  public String LastStudyIdForStudyLevels() {
    return _LastStudyIdForStudyLevels;
  }

  public void LastStudyIdForStudyLevels(String p_LastStudyIdForStudyLevels) {
    this._LastStudyIdForStudyLevels = p_LastStudyIdForStudyLevels;
  }

  public String LastSkillIdForSkillsSubcat() {
    return _LastSkillIdForSkillsSubcat;
  }

  public void setLastSkillIdForSkillsSubcat(String p_LastSkillIdForSkillsSubcat) {
    this._LastSkillIdForSkillsSubcat = p_LastSkillIdForSkillsSubcat;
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
  public SpinItem[] CategoriesAllowed() {
    return _CategoriesAllowed;
  }

  public SpinItem[] Subcategories() {
    return _Subcategories;
  }

  public SpinItem[] SubcategoriesAllowed() {
    return _SubcategoriesAllowed;
  }

  public SpinItem[] Provinces() {
    return _Provinces;
  }

  public SpinItem[] Cities() {
    return _Cities;
  }

  public SpinItem[] Salaries() {
    return _Salaries;
  }

  public SpinItem[] Journals() {
    return _Journals;
  }

  public SpinItem[] ContractTypes() {
    return _ContractTypes;
  }

  public SpinItem[] Idiomas() {
    return _Idiomas;
  }

  public SpinItem[] NivelIdiomas() {
    return _NivelIdiomas;
  }

  public SpinItem[] Skills() {
    return _Skills;
  }

  public SpinItem[] SkillsSubcat() {
    return _SkillsSubcat;
  }
  
  /**
   * Reads _Study, which setStudy fills; the getter and setter names differ but refer to the same
   * array.
   */
  public SpinItem[] Studies() {
    return _Study;
  }

  /**
   * Reads _StudyLevel, which setStudyLevel fills.
   */
  public SpinItem[] StudyLevels() {
    return _StudyLevel;
  }

  public SpinItem[] Countries() {
    return _Countries;
  }

  public SpinItem[] CountryProvinces() {
    return _CountryProvinces;
  }

  public SpinItem[] SitLab() {
    return _SitLab;
  }

  public SpinItem[] Carnets() {
    return _Carnets;
  }

  public SpinItem[] Vehicles() {
    return _Vehicles;
  }

  /**
   * Each setter replaces the whole array reference; passing null or an empty array puts the list
   * back in the state that getPosition reports as position 0.
   */
  public void setCategories(SpinItem[] p_Categories) {
    this._Categories = p_Categories;
  }
  public void setCategoriesAllowed(SpinItem[] p_CategoriesAllowed) {
    this._CategoriesAllowed = p_CategoriesAllowed;
  }

  public void setSubcategories(SpinItem[] p_Subcategories) {
    this._Subcategories = p_Subcategories;
  }

  public void setSubcategoriesAllowed(SpinItem[] p_SubcategoriesAllowed) {
    this._SubcategoriesAllowed = p_SubcategoriesAllowed;
  }

  public void setProvinces(SpinItem[] p_Provinces) {
    this._Provinces = p_Provinces;
  }

  public void setCities(SpinItem[] p_Cities) {
    this._Cities = p_Cities;
  }

  public void setSalaries(SpinItem[] p_Salaries) {
    this._Salaries = p_Salaries;
  }

  public void setJournals(SpinItem[] p_Journals) {
    this._Journals = p_Journals;
  }

  public void setContractTypes(SpinItem[] p_ContractTypes) {
    this._ContractTypes = p_ContractTypes;
  }

  public void setIdiomas(SpinItem[] p_Idiomas) {
    this._Idiomas = p_Idiomas;
  }

  public void setNivelIdiomas(SpinItem[] p_NivelIdiomas) {
    this._NivelIdiomas = p_NivelIdiomas;
  }

  public void setSkills(SpinItem[] p_Skills) {
    this._Skills = p_Skills;
  }

  /**
   * Stores into _SkillsSubcat even though the parameter is named p_Skills; _Skills is left
   * unchanged.
   */
  public void setSkillsSubcat(SpinItem[] p_Skills) {
    this._SkillsSubcat = p_Skills;
  }
  
  public void setStudy(SpinItem[] p_Study) {
    this._Study = p_Study;
  }

  public void setStudyLevel(SpinItem[] p_StudyLevel) {
    this._StudyLevel = p_StudyLevel;
  }

  public void setCountries(SpinItem[] p_Countries) {
    this._Countries = p_Countries;
  }

  public void setCountryProvinces(SpinItem[] p_CountryProvinces) {
    this._CountryProvinces = p_CountryProvinces;
  }

  public void setSitLab(SpinItem[] p_SitLab) {
    this._SitLab = p_SitLab;
  }

  public void setCarnets(SpinItem[] p_Carnets) {
    this._Carnets = p_Carnets;
  }

  public void setVehicles(SpinItem[] p_Vehicles) {
    this._Vehicles = p_Vehicles;
  }
  //#endregion
  //-------------------------------------------------------------

  //#region Helpers
  //-------------------------------------------------------------
  /**
   * Get a specific SpinItem
   */
  public SpinItem getItem(SpinItem[] p_Items, String item) {
    // Linear scan over p_Items. p_Items must not be null, or the loop throws NullPointerException,
    // and a null element or null Key reached before a match throws the same way.
    SpinItem lSpinItem = null;
    for (SpinItem spinItem : p_Items) {
      // The passed key is the argument to equals, so a null item never matches and the method
      // returns null; when keys repeat, the first matching element wins.
      if (spinItem.Key.equals(item)) {
        lSpinItem = spinItem;
        break;
      }
    }
    return lSpinItem;
  }

  /**
   * Gets the position of the item to select in a Spinner
   */
  public int getPosition(Enumerators.Dictionary dicType, String itemKey) {
    // i stays 0 when the chosen array is null or empty, or when dicType has no case below, so
    // those situations report the same position as a match on the first element.
    int i = 0;
    // A null dicType throws NullPointerException here, because switching on an enum dereferences
    // it.
    switch (dicType) {
      case Category:
        if (_Categories != null && _Categories.length != 0) {
          // Example: with _Categories keys "A","B","C" and itemKey "B", getItem returns the second
          // element and indexOf gives 1. With itemKey "Z", getItem returns null and indexOf(null)
          // gives -1, so an unknown key yields -1 rather than 0. indexOf compares with equals, so
          // it returns the first element equal to the found entry.
          i = Arrays.asList(_Categories).indexOf(this.getItem(_Categories, itemKey));
        }
        break;
      case Subcategory:
        if (_Subcategories != null && _Subcategories.length != 0) {
          i = Arrays.asList(_Subcategories).indexOf(this.getItem(_Subcategories, itemKey));
        }
        break;
      case Country:
        if (_Countries != null && _Countries.length != 0) {
          i = Arrays.asList(_Countries).indexOf(this.getItem(_Countries, itemKey));
        }
        break;
      case Province:
        if (_Provinces != null && _Provinces.length != 0) {
          i = Arrays.asList(_Provinces).indexOf(this.getItem(_Provinces, itemKey));
        }
        break;
      case City:
        if (_Cities != null && _Cities.length != 0) {
          i = Arrays.asList(_Cities).indexOf(this.getItem(_Cities, itemKey));
        }
        break;
      case Salary:
        if (_Salaries != null && _Salaries.length != 0) {
          i = Arrays.asList(_Salaries).indexOf(this.getItem(_Salaries, itemKey));
        }
        break;
      case Journal:
        if (_Journals != null && _Journals.length != 0) {
          i = Arrays.asList(_Journals).indexOf(this.getItem(_Journals, itemKey));
        }
        break;
      case Idioma:
        if (_Idiomas != null && _Idiomas.length != 0) {
          i = Arrays.asList(_Idiomas).indexOf(this.getItem(_Idiomas, itemKey));
        }
        break;
      case NivelIdioma:
        if (_NivelIdiomas != null && _NivelIdiomas.length != 0) {
          i = Arrays.asList(_NivelIdiomas).indexOf(this.getItem(_NivelIdiomas, itemKey));
        }
        break;
      case Skills:
        if (_Skills != null && _Skills.length != 0) {
          i = Arrays.asList(_Skills).indexOf(this.getItem(_Skills, itemKey));
        }
        break;
      case SkillsSubcat:
        if (_SkillsSubcat != null && _SkillsSubcat.length != 0) {
          i = Arrays.asList(_SkillsSubcat).indexOf(this.getItem(_SkillsSubcat, itemKey));
        }
        break;
      case Study:
        // Reads the array that setStudy fills; the StudyLevels case below reads the one that
        // setStudyLevel fills.
        if (_Study != null && _Study.length != 0) {
          i = Arrays.asList(_Study).indexOf(this.getItem(_Study, itemKey));
        }
        break;
      case StudyLevels:
        if (_StudyLevel != null && _StudyLevel.length != 0) {
          i = Arrays.asList(_StudyLevel).indexOf(this.getItem(_StudyLevel, itemKey));
        }
        break;
      case CountryProvinces:
        // Separate from the Province case: this searches the array set by setCountryProvinces, not
        // the one set by setProvinces.
        if (_CountryProvinces != null && _CountryProvinces.length != 0) {
          i = Arrays.asList(_CountryProvinces).indexOf(this.getItem(_CountryProvinces, itemKey));
        }
        break;
      case ContractType:
        if (_ContractTypes != null && _ContractTypes.length != 0) {
          i = Arrays.asList(_ContractTypes).indexOf(this.getItem(_ContractTypes, itemKey));
        }
        break;
      case SitLab:
        if (_SitLab != null && _SitLab.length != 0) {
          i = Arrays.asList(_SitLab).indexOf(this.getItem(_SitLab, itemKey));
        }
        break;
      case Carnet:
        if (_Carnets != null && _Carnets.length != 0) {
          i = Arrays.asList(_Carnets).indexOf(this.getItem(_Carnets, itemKey));
        }
        break;
      case Vehicle:
        if (_Vehicles != null && _Vehicles.length != 0) {
          i = Arrays.asList(_Vehicles).indexOf(this.getItem(_Vehicles, itemKey));
        }
        break;
      case CategoryAllowed:
        // The Allowed variants search their own arrays, so the same key can have a different index
        // here than in _Categories or _Subcategories.
        if (_CategoriesAllowed != null && _CategoriesAllowed.length != 0) {
          i = Arrays.asList(_CategoriesAllowed).indexOf(this.getItem(_CategoriesAllowed, itemKey));
        }
        break;
      case SubcategoryAllowed:
        if (_SubcategoriesAllowed != null && _SubcategoriesAllowed.length != 0) {
          i = Arrays.asList(_SubcategoriesAllowed).indexOf(this.getItem(_SubcategoriesAllowed, itemKey));
        }
        break;
    }

    // The result is 0 for a missing or empty array or an unhandled dictionary type, -1 for a key
    // absent from a non-empty array, and otherwise the zero-based index of the matching entry.
    return i;
  }
  //#endregion
  //-------------------------------------------------------------
}
