/*
 * Holds one search's criteria (keyword, province, category, subcategory, journey, salary, city,
 * coordinates and distance), together with its page number, total row count, display text and a
 * date stamp. getKey joins the criteria and page into one lowercase string, so two searches that
 * differ only in text, date, row count or letter case give the same key. All string fields must be
 * non-null before getKey is called, since it calls toLowerCase on each of them.
 */
package com.pelvoria.laboris.base.search;

import com.pelvoria.laboris.base.Utils;

import java.io.Serializable;

public class LastSearch implements Serializable
{
 
 private String _Text;
 
 private String _keyword;

 private String _provinceId;

 private String _categoryId;

 private String _subcategoryId;

 /**
  * Starts at 1 in the default constructor and is part of the key, so each page of the same
  * criteria gets its own key.
  */
 private int _pageNumber;
 
 /**
  * Not part of the key, so updating it never changes the key.
  */
 private int _totalRows;

 /**
  * Filled from Utils.getDate() only by the full constructor; the default constructor leaves it
  * empty.
  */
 private String _Date;

 private String _Journey;

 private String _Salary;

 private String _cityId;
 
 private String _Latitude;
 
 private String _Longitude;
 
 private int _Distance;
 
 /**
  * Empty strings rather than nulls let getKey run on a fresh instance; its key is nine dashes
  * followed by "0-1".
  */
 public LastSearch()
 {
  _Text = "";
  _keyword = "";
  _provinceId = "";
  _categoryId = "";
  _subcategoryId = "";
  _pageNumber = 1;
  _totalRows = 0;
  _Date = "";
  _Journey = "";
  _Salary = "";
  _cityId = "";
  _Latitude = "";
  _Longitude = "";
  _Distance = 0;  
 }
 
 /**
  * The date is not a parameter but is stamped at construction, and the argument order differs from
  * the field order, so callers must pass journey, salary and city before the page and row counts.
  */
 public LastSearch(String p_Text,
                   String p_keyword, 
                   String p_provinceId, 
                   String p_categoryId, 
                   String p_subcategoryId,
                   String p_Journey, 
                   String p_Salary, 
                   String p_CityId,
                   int p_pageNumber,
                   int p_TotaRows,
                   String p_Latitude,
                   String p_Longitude,
                   int p_Distance)
 {
  _Text = p_Text;
  _keyword = p_keyword;
  _provinceId=p_provinceId;
  _categoryId=p_categoryId;
  _subcategoryId=p_subcategoryId;
  _pageNumber = p_pageNumber;
  _totalRows = p_TotaRows;
  _Journey=p_Journey;
  _Salary=p_Salary;
  _cityId = p_CityId;
  _Date = Utils.getDate();
  _Latitude = p_Latitude;
  _Longitude = p_Longitude;
  _Distance = p_Distance;
 }
 
 // Identifies a search by its criteria and page, ignoring the display text and date
 public String getKey()
 {
  // For keyword "Nurse" with all other strings empty, distance 0 and page 1, this yields
  // "nurse---------0-1".
  return _keyword.toLowerCase() + "-" + 
         _provinceId.toLowerCase() + "-" + 
         _categoryId.toLowerCase() + "-" + 
         _subcategoryId.toLowerCase() + "-" + 
         _Journey.toLowerCase() + "-" + 
         _Salary.toLowerCase() + "-" + 
         _cityId.toLowerCase() + "-" + 
         _Latitude.toLowerCase() + "-" + 
         _Longitude.toLowerCase() +  "-" + 
         _Distance + "-" + 
         _pageNumber;
 }
 
 /**
  * The text is left out of getKey, so changing it keeps the same key.
  */
 public void setText(String Text)
 {
  _Text = Text;
 }
 
 public String getText()
 {
  return _Text;
 }
 
 public void setDate(String p_Date)
 {
  _Date = p_Date;
 }
 
 public String Date()
 {
  return this._Date;
 }


 public void setKeyword(String keyword)
 {
  _keyword = keyword;
 }

 public String getKeyword()
 {
  return _keyword;
 }

 public void setProvinceId(String ProvinceId)
 {
  _provinceId = ProvinceId;
 }

 public String getProvinceId()
 {
  return _provinceId;
 }

 public void setCategoryId(String CategoryId)
 {
  _categoryId = CategoryId;
 }

 public String getCategoryId()
 {
  return _categoryId;
 }

 public void setSubcategoryId(String SubcategoryId)
 {
  _subcategoryId = SubcategoryId;
 }

 public String getSubcategoryId()
 {
  return _subcategoryId;
 }

 public void setCityId(String CityId)
 {
  _cityId = CityId;
 }

 public String getCityId()
 {
  return _cityId;
 }

 public void setSalary(String Salary)
 {
  _Salary = Salary;
 }

 public String getSalary()
 {
  return _Salary;
 }

 public void setJourney(String Journey)
 {
  _Journey = Journey;
 }

 public String getJourney()
 {
  return _Journey;
 }

 public void setLatitude(String Latitude)
 {
  _Latitude = Latitude;
 }

 public String getLatitude()
 {
  return _Latitude;
 }

 public void setLongitude(String Longitude)
 {
  _Longitude = Longitude;
 }

 public String getLongitude()
 {
  return _Longitude;
 }

 public void setDistance(int p_Distance)
 {
  _Distance = p_Distance;
 }

 public int getDistance()
 {
  return _Distance;
 }

 public void setPageNumber(int PageNumber)
 {
  _pageNumber = PageNumber;
 }

 public int getPageNumber()
 {
  return _pageNumber;
 }

 /**
  * Row count is stored apart from the criteria.
  */
 public void setTotalRows(int TotalRows)
 {
  _totalRows = TotalRows;
 }

 public int getTotalRows()
 {
  return _totalRows;
 }
 
  
}
