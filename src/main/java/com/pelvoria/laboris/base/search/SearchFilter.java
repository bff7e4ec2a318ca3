/*
 * Holds the app's single, shared set of job-search criteria and turns it into service URLs, a
 * cache key and display strings. Screens fill it through the setters, either by hand or from a
 * stored LastSearch via setFromSearch, which first clears the old criteria. getFilterURL and
 * getKey then build the same query string from the current fields, getSearchURL builds a shareable
 * web link, and getLastSearchText and getLastSearchTitle describe the search to the user. Every
 * accessor reads and writes the static instance, not this, so getInstance must have run once
 * before any of them is used.
 */
package com.pelvoria.laboris.base.search;

import android.content.Context;

import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators.MobileQueryString;
import com.pelvoria.laboris.base.Enumerators.TrackingPageType;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.utilities.Encryption;

import java.net.URLEncoder;

public class SearchFilter {

    /**
     * Lazily created by whichever getInstance overload runs first; it lives for the rest of the
     * process and is never set back to null.
     */
    private static SearchFilter instance = null;
    /**
     * _Url gets no initial value in any getInstance overload and no clearing path touches it, so
     * getUrl returns null until setUrl is called.
     */
    private String _Id = "", _Url, _UserId, _InnerOriginId, _Message = "";
    private String _keyword, _provinceId, _cityId, _categoryId, _subcategoryId, _langId, _CountryId;
    /**
     * _PositionFavorites is never set by getInstance or by clearing, so it keeps the int default
     * of 0 until setPositionFavorites runs and keeps its value across every clear.
     */
    private int _Position, _pageNumber, _Distance, _PositionFavorites;
    private String _province, _city, _category, _subcategory, _Salary, _Journey;
    private String _Latitude, _Longitude;
    private String _VehicleId, _CarnetId;
    private String _StudyId, _StudyLevelId;
    private String _ComputerSkillId, _ComputerSkillSubcatId;
    private TrackingPageType _TrackingPageTypeDetail;

    /***************************************************************************************************************************
     *  Properties
     **************************************************************************************************************************/

    public static SearchFilter getInstance() {
        // On first creation every string criterion starts as "" rather than null, because the
        // equals("") checks and String.format calls below rely on non-null values. The page starts
        // at 1 and the position at -1.
        if (instance == null) {
            instance = new SearchFilter();
            instance._Id = "";
            instance._UserId = "";
            instance._Position = -1;
            instance._keyword = "";
            instance._provinceId = "";
            instance._city = "";
            instance._cityId = "";
            instance._province = "";
            instance._Salary = "";
            instance._Journey = "";
            instance._categoryId = "";
            instance._category = "";
            instance._subcategoryId = "";
            instance._langId = "";
            instance._VehicleId = "";
            instance._CarnetId = "";
            instance._StudyId = "";
            instance._StudyLevelId = "";
            instance._CountryId = "";
            instance._ComputerSkillId = "";
            instance._ComputerSkillSubcatId = "";
            instance._subcategory = "";
            instance._pageNumber = 1;
            instance._Latitude = "";
            instance._Longitude = "";
            instance._Distance = 0;
            instance._InnerOriginId = "";
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Message = "";
        }
        return instance;
    }

    /**
     * When clear is true the criteria go back to the same defaults as on creation, whether or not
     * the instance already existed. When clear is false this behaves like getInstance().
     */
    public static SearchFilter getInstance(boolean clear) {
        if (instance == null) {
            instance = new SearchFilter();
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Id = "";
            instance._UserId = "";
            instance._Position = -1;
            instance._keyword = "";
            instance._provinceId = "";
            instance._city = "";
            instance._cityId = "";
            instance._province = "";
            instance._Salary = "";
            instance._Journey = "";
            instance._categoryId = "";
            instance._category = "";
            instance._subcategoryId = "";
            instance._langId = "";
            instance._VehicleId = "";
            instance._CarnetId = "";
            instance._StudyId = "";
            instance._StudyLevelId = "";
            instance._CountryId = "";
            instance._ComputerSkillId = "";
            instance._ComputerSkillSubcatId = "";
            instance._subcategory = "";
            instance._pageNumber = 1;
            instance._Latitude = "";
            instance._Longitude = "";
            instance._Distance = 0;
            instance._InnerOriginId = "";
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Message = "";
        }

        // This reset leaves _Url and _PositionFavorites untouched.
        if (clear) {
            instance._Id = "";
            instance._UserId = "";
            instance._Position = -1;
            instance._keyword = "";
            instance._provinceId = "";
            instance._province = "";
            instance._city = "";
            instance._cityId = "";
            instance._Salary = "";
            instance._Journey = "";
            instance._categoryId = "";
            instance._category = "";
            instance._subcategoryId = "";
            instance._subcategory = "";
            instance._langId = "";
            instance._VehicleId = "";
            instance._CarnetId = "";
            instance._StudyId = "";
            instance._StudyLevelId = "";
            instance._CountryId = "";
            instance._ComputerSkillId = "";
            instance._ComputerSkillSubcatId = "";
            instance._pageNumber = 1;
            instance._Latitude = "";
            instance._Longitude = "";
            instance._Distance = 0;
            instance._InnerOriginId = "";
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Message = "";
        }
        return instance;
    }

    /**
     * Same as getInstance(clear), except that the current _Id survives the clear unless detail is
     * also true. setFromSearch calls it with (true, false) so that an open detail id is kept while
     * the search criteria are replaced.
     */
    public static SearchFilter getInstance(boolean clear, boolean detail) {
        if (instance == null) {
            instance = new SearchFilter();
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Id = "";
            instance._UserId = "";
            instance._Position = -1;
            instance._keyword = "";
            instance._provinceId = "";
            instance._city = "";
            instance._cityId = "";
            instance._province = "";
            instance._Salary = "";
            instance._Journey = "";
            instance._categoryId = "";
            instance._category = "";
            instance._subcategoryId = "";
            instance._langId = "";
            instance._VehicleId = "";
            instance._CarnetId = "";
            instance._StudyId = "";
            instance._StudyLevelId = "";
            instance._CountryId = "";
            instance._ComputerSkillId = "";
            instance._ComputerSkillSubcatId = "";
            instance._subcategory = "";
            instance._pageNumber = 1;
            instance._Latitude = "";
            instance._Longitude = "";
            instance._Distance = 0;
            instance._InnerOriginId = "";
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Message = "";
        }

        if (clear) {
            // With detail false only _Id is spared; every other criterion, including _pageNumber
            // and the tracking page type, is still reset.
            if (detail) {
                instance._Id = "";
            }
            instance._UserId = "";
            instance._Position = -1;
            instance._keyword = "";
            instance._provinceId = "";
            instance._province = "";
            instance._city = "";
            instance._cityId = "";
            instance._Salary = "";
            instance._Journey = "";
            instance._categoryId = "";
            instance._category = "";
            instance._subcategoryId = "";
            instance._subcategory = "";
            instance._langId = "";
            instance._VehicleId = "";
            instance._CarnetId = "";
            instance._StudyId = "";
            instance._StudyLevelId = "";
            instance._CountryId = "";
            instance._ComputerSkillId = "";
            instance._ComputerSkillSubcatId = "";
            instance._pageNumber = 1;
            instance._Latitude = "";
            instance._Longitude = "";
            instance._Distance = 0;
            instance._InnerOriginId = "";
            instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
            instance._Message = "";
        }
        return instance;
    }

    /**
     * This accessor and all the ones below act on the static instance, so calling them on a
     * separately constructed SearchFilter still changes the shared one.
     */
    public void setTrackingPageTypeDetail(TrackingPageType p_TrackingPageTypeDetail) {
        instance._TrackingPageTypeDetail = p_TrackingPageTypeDetail;
    }

    public TrackingPageType getTrackingPageTypeDetail() {
        return instance._TrackingPageTypeDetail;
    }

    /**
     * Setting an id also forces the tracking page type back to Detalle_Oferta, so any custom type
     * must be set again after setId.
     */
    public void setId(String p_Id) {
        instance._Id = p_Id;
        instance._TrackingPageTypeDetail = TrackingPageType.Detalle_Oferta;
    }

    public String getId() {
        return instance._Id;
    }

    public void setUserId(String p_UserId) {
        instance._UserId = p_UserId;
    }

    public String getUserId() {
        return instance._UserId;
    }

    public void setInnerOriginId(String p_InnerOriginId) {
        instance._InnerOriginId = p_InnerOriginId;
    }

    public String getInnerOriginId() {
        return instance._InnerOriginId;
    }

    public void setUrl(String p_Url) {
        instance._Url = p_Url;
    }

    public String getUrl() {
        return instance._Url;
    }

    /**
     * Reset to -1 by every clearing path; nothing in this class reads it.
     */
    public void setPosition(int p_Position) {
        instance._Position = p_Position;
    }

    public int getPosition() {
        return instance._Position;
    }

    public void setPositionFavorites(int p_PositionFavorites) {
        instance._PositionFavorites = p_PositionFavorites;
    }

    public int getPositionFavorites() {
        return instance._PositionFavorites;
    }

    public void setKeyword(String p_Keyword) {
        instance._keyword = p_Keyword;
    }

    public String getKeyword() {
        return instance._keyword;
    }

    public void setProvince(String p_Province) {
        instance._province = p_Province;
    }

    public String getProvince() {
        return instance._province;
    }

    public void setProvinceId(String p_ProvinceId) {
        instance._provinceId = p_ProvinceId;
    }

    public String getProvinceId() {
        return instance._provinceId;
    }

    public void setCity(String p_City) {
        instance._city = p_City;
    }

    public String getCity() {
        return instance._city;
    }

    public void setCityId(String p_CityId) {
        instance._cityId = p_CityId;
    }

    public String getCityId() {
        return instance._cityId;
    }

    public void setSalary(String p_Salary) {
        instance._Salary = p_Salary;
    }

    public String getSalary() {
        return instance._Salary;
    }

    public void setJourney(String p_Journey) {
        instance._Journey = p_Journey;
    }

    public String getJourney() {
        return instance._Journey;
    }

    public void setCategory(String p_Category) {
        instance._category = p_Category;
    }

    public String getCategory() {
        return instance._category;
    }

    public void setCategoryId(String p_CategoryId) {
        instance._categoryId = p_CategoryId;
    }

    public String getCategoryId() {
        return instance._categoryId;
    }

    public void setSubcategory(String p_Subcategory) {
        instance._subcategory = p_Subcategory;
    }

    public String getSubcategory() {
        return instance._subcategory;
    }

    public void setSubcategoryId(String p_SubcategoryId) {
        instance._subcategoryId = p_SubcategoryId;
    }

    public String getSubcategoryId() {
        return instance._subcategoryId;
    }

    public void setLangId(String p_langId) {
        instance._langId = p_langId;
    }

    public String getLangId() {
        return instance._langId;
    }

    /**
     * Overloaded pair without get/set prefixes: the one-argument form stores and the no-argument
     * form returns. Like the study, skill, country and language ids, this value is cleared here
     * but not used by any URL or key built in this class.
     */
    public void CarnetId(String p_CarnetId) {
        instance._CarnetId = p_CarnetId;
    }

    public String CarnetId() {
        return instance._CarnetId;
    }

    public void VehicleId(String p_VehicleId) {
        instance._VehicleId = p_VehicleId;
    }

    public String VehicleId() {
        return instance._VehicleId;
    }

    public void setComputerSkillId(String p_ComputerSkillId) {
        instance._ComputerSkillId = p_ComputerSkillId;
    }

    public String getComputerSkillId() {
        return instance._ComputerSkillId;
    }

    public void setComputerSkillSubcatId(String p_ComputerSkillSubcatId) {
        instance._ComputerSkillSubcatId = p_ComputerSkillSubcatId;
    }

    public String getComputerSkillSubcatId() {
        return instance._ComputerSkillSubcatId;
    }

    public void setStudyId(String p_StudyId) {
        instance._StudyId = p_StudyId;
    }

    public String getStudyId() {
        return instance._StudyId;
    }

    public void setStudyLevelId(String p_StudyLevelId) {
        instance._StudyLevelId = p_StudyLevelId;
    }

    public String getStudyLevelId() {
        return instance._StudyLevelId;
    }

    public void setCountryId(String p_CountryId) {
        instance._CountryId = p_CountryId;
    }

    public String getCountryId() {
        return instance._CountryId;
    }

    /**
     * Pages count from 1 (the default); HasQueryParameters treats any page above 1 as having no
     * query parameters.
     */
    public void setPageNumber(int p_PageNumber) {
        instance._pageNumber = p_PageNumber;
    }

    public int getPageNumber() {
        return instance._pageNumber;
    }

    public void setLatitude(String p_Latitude) {
        instance._Latitude = p_Latitude;
    }

    public String getLatitude() {
        return instance._Latitude;
    }

    public void setLongitude(String p_Longitude) {
        instance._Longitude = p_Longitude;
    }

    public String getLongitude() {
        return instance._Longitude;
    }

    /**
     * Only written into URLs with %d. getLastSearchText only treats location as a filter when this
     * is above 0.
     */
    public void setDistance(int p_Distance) {
        instance._Distance = p_Distance;
    }

    public int getDistance() {
        return instance._Distance;
    }

    /**
     * Stored and cleared only; no method here reads it apart from the getter.
     */
    public void setMessage(String p_Message) {
        instance._Message = p_Message;
    }

    public String getMessage() {
        return instance._Message;
    }

    /***************************************************************************************************************************
     *  Methods
     **************************************************************************************************************************/

    public String getDetailURL() {
        // The id is substituted as is, without URL encoding, so an empty _Id yields a URL that
        // ends in "i=".
        String _Url = Constants.getServicesUrl() + "/apps/android/Oferta.aspx?i=#vacancyID#";
        return _Url.replace("#vacancyID#", instance._Id);
    }

    public String getDetailHTMLURL() {
        // Same substitution as getDetailURL, against the HTML variant of the detail page.
        String _Url = Constants.getServicesUrl() + "/apps/android/OfertaHTML.aspx?i=#vacancyID#";
        return _Url.replace("#vacancyID#", instance._Id);
    }

    // MD5 of the encrypted search query string, identifying the current search
    public String getKey() {
        // The parameters and their order match getFilterURL exactly, without the base URL. As a
        // result, two searches whose filter URL queries are equal get the same key. The page
        // number is part of it, so page 1 and page 2 of one search get different keys.
        String _Key = String.format("i=%d", 0) + "&z=0";
        // Every %d here requires the constant to be an integral type; any other type makes
        // String.format throw IllegalFormatConversionException.
        _Key += String.format("&%s=%d", MobileQueryString.APP_ID, Constants.SERVICES_APP_ID);
        _Key += String.format("&%s=%s", MobileQueryString.USER_ID, instance._UserId);
        _Key += String.format("&%s=%d", MobileQueryString.ROWS, Constants.SERVICES_ROW_NUMBER);
        _Key += String.format("&%s=%d", MobileQueryString.SORT_FIELD, Constants.SERVICES_GRID_ORDER);
        _Key += String.format("&%s=%d", MobileQueryString.SORT_DIR, Constants.SERVICES_GRID_TYPE_ORDER);
        _Key += String.format("&%s=%d", MobileQueryString.PAGE, instance._pageNumber);
        // The keyword is URL-encoded with the single-argument URLEncoder.encode, which uses the
        // platform default charset; the other string values are inserted unencoded.
        _Key += String.format("&%s=%s", MobileQueryString.KEYWORD, URLEncoder.encode(instance._keyword));
        _Key += String.format("&%s=%s", MobileQueryString.CATEGORY, instance._categoryId);
        _Key += String.format("&%s=%s", MobileQueryString.SUBCATEGORY, instance._subcategoryId);
        _Key += String.format("&%s=%s", MobileQueryString.PROVINCE, instance._provinceId);
        _Key += String.format("&%s=%s", MobileQueryString.CITY, instance._cityId);
        _Key += String.format("&%s=%s", MobileQueryString.SALARY, instance._Salary);
        _Key += String.format("&%s=%s", MobileQueryString.JOURNEY, instance._Journey);
        _Key += String.format("&%s=%s", MobileQueryString.GEO_LATITUDE, instance._Latitude);
        _Key += String.format("&%s=%s", MobileQueryString.GEO_LONGITUDE, instance._Longitude);
        _Key += String.format("&%s=%d", MobileQueryString.GEO_DISTANCE, instance._Distance);
        _Key += String.format("&%s=%s", MobileQueryString.TRACKING, Constants.SERVICES_TRACKING_ENABLED);
        _Key += String.format("&%s=%d", MobileQueryString.VISIT_ORIGIN_SHORT, Constants.SERVICES_OV);
        _Key += String.format("&%s=%d", MobileQueryString.IMG, Constants.SERVICES_IMG_INCLUDE);
        _Key += String.format("&%s=%s", MobileQueryString.DirectLink, Constants.SERVICES_GRID_SHOW_DIRECTLINK);

        // The query is encrypted to Base64 with the key from Constants.getEncStr, and then the MD5
        // of that Base64 text is returned. Changing the encryption key therefore changes every
        // key, even for identical criteria.
        Encryption enc = new Encryption(Constants.getEncStr());
        _Key = enc.encryptAsBase64(_Key);
        return enc.md5(_Key);
    }

    public String getFilterURL() {
        // Only the criteria listed below go to the service. The study, skill, vehicle, country and
        // language ids, the display names and _Id are never sent.
        String _url = Constants.getServicesUrl() + "/apps/android/Buscar.aspx?";
        _url += String.format("i=%d", 0) + "&z=0";
        _url += String.format("&%s=%d", MobileQueryString.APP_ID, Constants.SERVICES_APP_ID);
        // _UserId goes in unencoded; on a fresh or cleared filter it is "", which produces an
        // empty value for this parameter.
        _url += String.format("&%s=%s", MobileQueryString.USER_ID, instance._UserId);
        _url += String.format("&%s=%d", MobileQueryString.ROWS, Constants.SERVICES_ROW_NUMBER);
        _url += String.format("&%s=%d", MobileQueryString.SORT_FIELD, Constants.SERVICES_GRID_ORDER);
        _url += String.format("&%s=%d", MobileQueryString.SORT_DIR, Constants.SERVICES_GRID_TYPE_ORDER);
        _url += String.format("&%s=%d", MobileQueryString.PAGE, instance._pageNumber);
        _url += String.format("&%s=%s", MobileQueryString.KEYWORD, URLEncoder.encode(instance._keyword));
        _url += String.format("&%s=%s", MobileQueryString.CATEGORY, instance._categoryId);
        _url += String.format("&%s=%s", MobileQueryString.SUBCATEGORY, instance._subcategoryId);
        _url += String.format("&%s=%s", MobileQueryString.PROVINCE, instance._provinceId);
        _url += String.format("&%s=%s", MobileQueryString.CITY, instance._cityId);
        _url += String.format("&%s=%s", MobileQueryString.SALARY, instance._Salary);
        _url += String.format("&%s=%s", MobileQueryString.JOURNEY, instance._Journey);
        _url += String.format("&%s=%s", MobileQueryString.GEO_LATITUDE, instance._Latitude);
        _url += String.format("&%s=%s", MobileQueryString.GEO_LONGITUDE, instance._Longitude);
        _url += String.format("&%s=%d", MobileQueryString.GEO_DISTANCE, instance._Distance);
        _url += String.format("&%s=%s", MobileQueryString.TRACKING, Constants.SERVICES_TRACKING_ENABLED);
        _url += String.format("&%s=%d", MobileQueryString.VISIT_ORIGIN_SHORT, Constants.SERVICES_OV);
        _url += String.format("&%s=%d", MobileQueryString.IMG, Constants.SERVICES_IMG_INCLUDE);
        _url += String.format("&%s=%s", MobileQueryString.DirectLink, Constants.SERVICES_GRID_SHOW_DIRECTLINK);

        return _url;
    }

    public String getSearchURL() {
        // The web link carries only the province id in #Place#; _cityId is not included, so a
        // city-only search is shared without its location.
        String _Url = "/BuscadorParrilla.aspx?p=#pagNumber#&Palabra=#Keyword#&Categoria=#Category#&SubCategoria=#Subcategory#&Provincia=#Place#&Salario=#Salary#&JornadaLaboral=#Journey#&lat=#Latitude#&lng=#Longitude#&dis=#Distance#";
        // Placeholders are replaced one at a time with String.replace, which replaces every
        // occurrence of each one; only the keyword is URL-encoded.
        _Url = _Url.replace("#pagNumber#", String.format("%d", instance._pageNumber));
        _Url = _Url.replace("#Keyword#", URLEncoder.encode(instance._keyword));
        _Url = _Url.replace("#Category#", instance._categoryId);
        _Url = _Url.replace("#Subcategory#", instance._subcategoryId);
        _Url = _Url.replace("#Place#", instance._provinceId);
        _Url = _Url.replace("#Salary#", instance._Salary);
        _Url = _Url.replace("#Journey#", instance._Journey);
        _Url = _Url.replace("#Latitude#", instance._Latitude);
        _Url = _Url.replace("#Longitude#", instance._Longitude);
        _Url = _Url.replace("#Distance#", String.format("%d", instance._Distance));

        // The relative path is handed to Constants.getWebUrlShare, which turns it into the final
        // share URL.
        return Constants.getWebUrlShare(_Url);
    }

    public String getLastSearchText() {
        // The text is built as what, then "en" where, and a subcategory name takes precedence over
        // a category name. Example: subcategory "Ventas", keyword "comercial", city "Sevilla"
        // gives "Ventas, comercial en Sevilla".
        String strResult = "";

        if (!instance._subcategory.equals("")) strResult = instance._subcategory;
        else if (!instance._category.equals("")) strResult = instance._category;

        if (!instance._keyword.equals("")) {
            if (strResult.length() == 0) strResult = instance._keyword;
            else strResult = strResult + ", " + instance._keyword;
        }

        // A geo search needs latitude, longitude and a distance above 0, and it beats city and
        // province. With only coordinates and distance 10 set, the result is "Cerca de mi
        // ubicación (a 10 km)"; with keyword "chef" added, it is "chef (a 10 km)".
        if (!instance._Latitude.equals("") && !instance._Longitude.equals("") && instance._Distance > 0) {
            if (strResult.length() == 0) strResult = String.format("Cerca de mi ubicaci\u00f3n (a %s km)", instance._Distance);
            else strResult = String.format("%s (a %s km)", strResult, instance._Distance);
        } else if (!instance._city.equals("")) {
            if (strResult.length() == 0) strResult = instance._city;
            else strResult = strResult + " en " + instance._city;
        } else if (!instance._province.equals("")) {
            if (strResult.length() == 0) strResult = instance._province;
            else strResult = strResult + " en " + instance._province;
        }

        // The fallback text appears only when nothing was described and HasQueryParameters is
        // false. For example, a search with only _Salary set on page 1 returns "", because salary
        // is never described but still counts as a parameter. An empty search on page 2 gets the
        // fallback text, because page 2 makes HasQueryParameters false.
        if (strResult.length() == 0 && !HasQueryParameters()) strResult = "B\u00fasqueda sin filtros";
        return strResult;
    }

    public String getLastSearchTitle() {
        StringBuilder title = new StringBuilder();
        // The count comes from the shared VacancyItems results, so this title is only accurate
        // after those results have been loaded for the current filter.
        VacancyItems vacancyList = VacancyItems.getInstance();

        // Example: 25 total rows gives "25 ofertas de trabajo" and 1 gives "1 oferta de trabajo".
        // The count is formatted with %s, so it works for whatever type getTotalRows returns.
        title.append(String.format("%s %s de trabajo", vacancyList.getTotalRows(), vacancyList.getTotalRows() == 1 ? "oferta" : "ofertas"));

        // The criteria are appended only when the results carry no grid message. Example: category
        // "Hostelería", province "Madrid", keyword "camarero" with 25 rows gives "25 ofertas de
        // trabajo de Hostelería en Madrid - camarero".
        if (vacancyList.getMessageGrid().equals("")) {
            if (!instance._subcategory.equals("")) {
                title.append(String.format(" de %s", instance._subcategory));
            } else if (!instance._category.equals("")) {
                title.append(String.format(" de %s", instance._category));
            }

            if (!instance._city.equals("")) {
                title.append(String.format(" en %s", instance._city));
            } else if (!instance._province.equals("")) {
                title.append(String.format(" en %s", instance._province));
            }

            if (!instance._keyword.equals("")) {
                title.append(String.format(" - %s", instance._keyword));
            }
        }

        return title.toString();
    }

    public boolean HasQueryParameters() {
        // True when any of the listed ids, keyword, salary, journey or coordinates is non-empty.
        // Display names, distance and the other ids are ignored.
        boolean result = false;

        if (!instance._subcategoryId.equals("")) result = true;
        if (!instance._categoryId.equals("")) result = true;
        if (!instance._keyword.equals("")) result = true;
        if (!instance._provinceId.equals("")) result = true;
        if (!instance._cityId.equals("")) result = true;
        if (!instance._Salary.equals("")) result = true;
        if (!instance._Journey.equals("")) result = true;
        if (!instance._Latitude.equals("")) result = true;
        if (!instance._Longitude.equals("")) result = true;
        // Checked last, so any page above 1 makes the result false even with filters set. Example:
        // keyword "chef" on page 2 returns false.
        if (instance._pageNumber > 1) result = false;
        return result;
    }

    /***************************************************************************************************************************
     *  Load from LastSearch
     **************************************************************************************************************************/

    public void setFromLastSearch(Context p_Context) {
        // Reads the stored last search and delegates; if nothing is stored and null comes back,
        // setFromSearch leaves the filter unchanged.
        LastSearch lLastSearch = Utils.getLastSearch(p_Context);
        setFromSearch(p_Context, lLastSearch);
    }

    public void setFromSearch(Context p_Context, LastSearch lLastSearch) {
        // A null search changes nothing. Otherwise the filter is first cleared with _Id kept, and
        // then the stored ids, keyword, salary, journey, coordinates and distance are copied in.
        if (lLastSearch != null) {
            // getInstance(true, false) is called first on purpose: the SearchFilter.getInstance()
            // calls after it reuse the same instance without clearing it again.
            getInstance(true, false).setKeyword(lLastSearch.getKeyword());
            SearchFilter.getInstance().setCategoryId(lLastSearch.getCategoryId());
            SearchFilter.getInstance().setSubcategoryId(lLastSearch.getSubcategoryId());
            SearchFilter.getInstance().setProvinceId(lLastSearch.getProvinceId());
            SearchFilter.getInstance().setCityId(lLastSearch.getCityId());
            SearchFilter.getInstance().setJourney(lLastSearch.getJourney());
            SearchFilter.getInstance().setSalary(lLastSearch.getSalary());
            SearchFilter.getInstance().setLatitude(lLastSearch.getLatitude());
            SearchFilter.getInstance().setLongitude(lLastSearch.getLongitude());
            SearchFilter.getInstance().setDistance(lLastSearch.getDistance());

            // Names are resolved from parallel resource arrays in which index k of a Values array
            // pairs with index k of its Text array. Only category and province names are restored;
            // the subcategory and city names stay "" after the clear, so getLastSearchText and
            // getLastSearchTitle will not show them.
            String[] dicCategoriesValues = p_Context.getResources().getStringArray(R.array.dicCategoriesValues);
            String[] dicCategoriesText = p_Context.getResources().getStringArray(R.array.dicCategoriesText);
            String[] dicProvincesValues = p_Context.getResources().getStringArray(R.array.dicProvincesValues);
            String[] dicProvincesText = p_Context.getResources().getStringArray(R.array.dicProvincesText);
            boolean found = false;
            int i;

            if (!lLastSearch.getCategoryId().equals("") && dicCategoriesValues != null) {
                // The loop tests !found before each pass, and i is incremented after the match, so
                // i - 1 is the matching index. Example: a match at index 3 sets found, i becomes
                // 4, the loop stops, and dicCategoriesText[3] is used.
                for (i = 0; i < dicCategoriesValues.length && !found; i++)
                    if (dicCategoriesValues[i].equals(lLastSearch.getCategoryId())) found = true;
                // If no value matches, the category name stays "" from the clear while the
                // category id is still set.
                if (found) SearchFilter.getInstance().setCategory(dicCategoriesText[i - 1]);
            }

            if (!lLastSearch.getProvinceId().equals("") && dicProvincesValues != null) {
                // found is reset to false in the loop header, so a category match above does not
                // stop the province search from running.
                for (found = false, i = 0; i < dicProvincesValues.length && !found; i++)
                    if (dicProvincesValues[i].equals(lLastSearch.getProvinceId())) found = true;
                if (found) SearchFilter.getInstance().setProvince(dicProvincesText[i - 1]);
            }
        }
    }
}
