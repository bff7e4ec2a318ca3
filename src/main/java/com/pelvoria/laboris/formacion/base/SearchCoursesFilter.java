/*
 * Keeps one shared set of course-search criteria, paging, a selected course id and tracking
 * values. It turns them into list, detail, contact and share URLs and into display texts. Every
 * accessor reads and writes the static instance rather than this, so any reference sees and
 * changes the same state. getInstance() starts it with empty strings, page 1, rows from
 * Constants.SERVICES_ROW_NUMBER and positions -1, and getInstance(true) puts those defaults back.
 * getLastSearchText relies on HasQueryParameters, and getLastSearchTitle also reads totals from
 * the CourseItems singleton.
 */
package com.pelvoria.laboris.formacion.base;

import android.annotation.SuppressLint;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;

import java.net.URLEncoder;

public class SearchCoursesFilter {

	private static SearchCoursesFilter instance;
	private String _Id;
	/**
	 * Not set by either getInstance, so it stays null until setUrl is called.
	 */
	private String _Url;
	private String _InnerOriginId;
	private Enumerators.TrackingPageType _TrackingPageTypeDetail;
	private String _keyword;
    private String _province;
    private String _provinceId;
    private String _city;
    private String _cityId;
    private String _category;
    private String _categoryId;
    private String _subcategory;
    private String _subcategoryId;
	private int _pageNumber;
	private int _rowNumber;
	/**
	 * Both positions start at -1 and return to -1 on a clear; setPosition and setPositionRelateds
	 * change them.
	 */
	private int _Position;
	private int _PositionRelateds;
	private String _UserId;
	
	/**
	 * Fills every string except _Url with an empty string, not null. This matters because the text
	 * methods call equals on these fields and the URL builders encode _keyword, so none of them
	 * may become null through a setter.
	 */
	public static SearchCoursesFilter getInstance() {

		if (instance == null) {

			instance = new SearchCoursesFilter();
			instance._Id = "";
			instance._UserId = "";
			instance._Position = -1;
			instance._PositionRelateds = -1;
			instance._keyword = "";
			instance._provinceId = "";
			instance._city = "";
			instance._cityId = "";
			instance._province = "";
			instance._categoryId = "";
			instance._category = "";
			instance._subcategoryId = "";
			instance._subcategory = "";
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._InnerOriginId = "";
			instance._TrackingPageTypeDetail = Enumerators.TrackingPageType.Detalle_Cursos;
		
		}
		
		return instance;
	
	}
	
	/**
	 * With clear set, the same defaults as the first creation are written again, leaving _Url
	 * unchanged. If no instance exists yet, it is created first, so a clear is never applied to a
	 * null instance.
	 */
	public static SearchCoursesFilter getInstance(boolean clear) {
		
		if (instance == null) {

			getInstance();
		
		}
		
		if (clear) {
			
			instance._Id = "";
			instance._UserId = "";
			instance._Position = -1;
			instance._PositionRelateds = -1;
			instance._keyword = "";
			instance._provinceId = "";
			instance._province = "";
			instance._city = "";
			instance._cityId = "";
			instance._categoryId = "";
			instance._category = "";
			instance._subcategoryId = "";
			instance._subcategory = "";
			instance._pageNumber = 1;
			instance._rowNumber = Constants.SERVICES_ROW_NUMBER;
			instance._InnerOriginId = "";
			instance._TrackingPageTypeDetail = Enumerators.TrackingPageType.Detalle_Cursos;
			
		}
		
		return instance;
	
	}
	
	public void setTrackingPageTypeDetail(Enumerators.TrackingPageType TrackingPageTypeDetail) {
		instance._TrackingPageTypeDetail = TrackingPageTypeDetail;
	}
	
	public Enumerators.TrackingPageType getTrackingPageTypeDetail() {
		return instance._TrackingPageTypeDetail;
	}
	
	/**
	 * Selecting a course also resets the tracking page type to Detalle_Cursos. Any other type must
	 * therefore be set after setId, or it is overwritten.
	 */
	public void setId(String Id) {
		instance._Id = Id;
		instance._TrackingPageTypeDetail = Enumerators.TrackingPageType.Detalle_Cursos;
	}

	public String getId() {
		return instance._Id;
	}
	
	public void setUserId(String UserId) {
		instance._UserId = UserId;
	}

	public String getUserId() {
		return instance._UserId;
	}
	
	public void setInnerOriginId(String InnerOriginId) {
		instance._InnerOriginId = InnerOriginId;
	}

	public String getInnerOriginId() {
		return instance._InnerOriginId;
	}
	
	public void setUrl(String Url) {
		instance._Url = Url;
	}

	public String getUrl() {
		return instance._Url;
	}
	
	public void setPosition(int p_Position) {
		instance._Position = p_Position;
	}
	
	public int getPosition() {
		return instance._Position;
	}
	
	public void setPositionRelateds(int p_PositionRelateds) {
		instance._PositionRelateds = p_PositionRelateds;
	}
	
	public int getPositionRelateds() {
		return instance._PositionRelateds;
	}
	
	public void setKeyword(String keyword) {
		instance._keyword = keyword;
	}

	public String getKeyword() {
		return instance._keyword;
	}

    public void setProvince(String Province) {
        instance._province = Province;
    }

    public String getProvince() {
        return instance._province;
    }

    public void setProvinceId(String ProvinceId) {
        instance._provinceId = ProvinceId;
    }

    public String getProvinceId() {
        return instance._provinceId;
    }

    public void setCity(String City) {
        instance._city = City;
    }

    public String getCity() {
        return instance._city;
    }

    public void setCityId(String CityId) {
        instance._cityId = CityId;
    }

    public String getCityId() {
        return instance._cityId;
    }

    public void setCategory(String Category) {
        instance._category = Category;
    }

    public String getCategory() {
        return instance._category;
    }

    public void setCategoryId(String CategoryId) {
        instance._categoryId = CategoryId;
    }

    public String getCategoryId() {
        return instance._categoryId;
    }

    public void setSubcategory(String Subcategory) {
        instance._subcategory = Subcategory;
    }

    public String getSubcategory() {
        return instance._subcategory;
    }

    public void setSubcategoryId(String SubcategoryId) {
        instance._subcategoryId = SubcategoryId;
    }

    public String getSubcategoryId() {
        return instance._subcategoryId;
    }
    
	public void setPageNumber(int PageNumber) {
        instance._pageNumber = PageNumber;
    }
	
	public int getPageNumber() {
        return instance._pageNumber;
    }
	
	public void setRowNumber(int rowNumber) {
		instance._rowNumber = rowNumber;
	}
	
	public int getRowNumber() {
		return instance._rowNumber;
	}

    /**
     * Builds the list-search request. Fixed portal values come first, then page, rows, keyword,
     * category, subcategory and province, then tracking, image, origin and application constants,
     * and the user id last. Only the keyword is URL-encoded; the ids are inserted as stored, and
     * the city id is not sent.
     */
    public String getFilterURL() {
        
        int brand = Constants.LECTIVA_PORTAL_ID;

        String lFilterURL = Constants.getLectivaServicesUrl() + "/cfs/async.aspx?" +

            String.format("i=%d&morefields=1&z=&uc=1", brand) +

            String.format("&%s=%d", Enumerators.LectivaMobileQueryString.PAGE, this.instance._pageNumber) +

            String.format("&%s=%d", Enumerators.LectivaMobileQueryString.ROWS, this.instance._rowNumber) +

			String.format("&%s=%s", Enumerators.LectivaMobileQueryString.KEYWORD, URLEncoder.encode(this.instance._keyword)) +

            String.format("&%s=%s", Enumerators.LectivaMobileQueryString.CATEGORY, this.instance._categoryId) +

            String.format("&%s=%s", Enumerators.LectivaMobileQueryString.SUBCATEGORY, this.instance._subcategoryId) +

            String.format("&%s=%s", Enumerators.LectivaMobileQueryString.PROVINCE, this.instance._provinceId) +

			String.format("&%s=%s", Enumerators.LectivaMobileQueryString.TRACKING, Constants.SERVICES_TRACKING_ENABLED) +
			
			String.format("&%s=%d", Enumerators.LectivaMobileQueryString.IMG, Constants.LECTIVA_SERVICES_IMG_INCLUDE) +
			
			String.format("&%s=%d", Enumerators.LectivaMobileQueryString.VISIT_ORIGIN_SHORT, Constants.LECTIVA_SERVICES_OV) +

			String.format("&%s=%d", Enumerators.LectivaMobileQueryString.APPLICATION_ID, Constants.LECTIVA_SERVICES_APP_ID) +

        	String.format("&%s=%s", Enumerators.LectivaMobileQueryString.USER_ID, this.instance._UserId);

        return lFilterURL;
	
	}

	/**
	 * Builds the detail request for the course stored through setId, sending only the portal,
	 * course id and the fixed tracking, image, origin and application values.
	 */
	public String GetFilterDetailURL() {
		
		int brand = Constants.LECTIVA_PORTAL_ID;
	
		String lFilterDetailURL = Constants.getLectivaServicesUrl() + "/cfs/detail/async.aspx?" +
				
		String.format("i=%d", brand) +
					
		String.format("&%s=%s", Enumerators.LectivaMobileQueryString.COURSE_ID, this.instance._Id) +
				
		String.format("&%s=%s", Enumerators.LectivaMobileQueryString.TRACKING, Constants.SERVICES_TRACKING_ENABLED) +
				
		String.format("&%s=%d", Enumerators.LectivaMobileQueryString.IMG, Constants.LECTIVA_SERVICES_IMG_INCLUDE) +
						
		String.format("&%s=%d", Enumerators.LectivaMobileQueryString.VISIT_ORIGIN_SHORT, Constants.LECTIVA_SERVICES_OV) +
						
		String.format("&%s=%d", Enumerators.LectivaMobileQueryString.APPLICATION_ID, Constants.LECTIVA_SERVICES_APP_ID);
		
		return lFilterDetailURL;
	
	}
	
	/**
	 * Builds a relative contact-form path for the stored course id and passes it to
	 * Constants.getLectivaWebUrl. When an app user exists, it adds that user's encoded email,
	 * name, surname and phone, and the province id as an integer. It is the same as the overload
	 * below except for where the id comes from.
	 */
	public String GetContactURL() {

		StringBuilder l_str = new StringBuilder();
		l_str.append("/services/m/f.aspx?");
		l_str.append(String.format("i=%s", this.instance._Id));
		l_str.append(String.format("&%s=%d", Enumerators.LectivaMobileQueryString.APP_ID, Constants.LECTIVA_SERVICES_APP_ID));
		if (Constants.AppUser() != null)
		{
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.EMAIL, URLEncoder.encode(Constants.AppUser().getUserEmail())));
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.NAME, URLEncoder.encode(Constants.AppUser().getName())));
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.SURMANE, URLEncoder.encode(Constants.AppUser().getSurname())));
			// Sends the phone number, or the mobile number when the phone is an empty string. For
			// example, phone "" and mobile "600" send "600".
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.TLF, URLEncoder.encode(Constants.AppUser().getPhone().equalsIgnoreCase("") ? Constants.AppUser().getMovile() : Constants.AppUser().getPhone())));
			l_str.append(String.format("&%s=%d", Enumerators.LectivaMobileQueryString.PROVINCE, Constants.AppUser().getProvinceId()));
		}
		return Constants.getLectivaWebUrl(l_str.toString());
	}
	
	/**
	 * Same as GetContactURL() but uses p_Id and leaves the stored course id untouched.
	 */
	public String GetContactURL(String p_Id) {

		StringBuilder l_str = new StringBuilder();
		l_str.append("/services/m/f.aspx?");
		l_str.append(String.format("i=%s", p_Id));
		l_str.append(String.format("&%s=%d", Enumerators.LectivaMobileQueryString.APP_ID, Constants.LECTIVA_SERVICES_APP_ID));
		if (Constants.AppUser() != null)
		{
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.EMAIL, URLEncoder.encode(Constants.AppUser().getUserEmail())));
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.NAME, URLEncoder.encode(Constants.AppUser().getName())));
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.SURMANE, URLEncoder.encode(Constants.AppUser().getSurname())));
			l_str.append(String.format("&%s=%s", Enumerators.LectivaMobileQueryString.TLF, URLEncoder.encode(Constants.AppUser().getPhone().equalsIgnoreCase("") ? Constants.AppUser().getMovile() : Constants.AppUser().getPhone())));
			l_str.append(String.format("&%s=%d", Enumerators.LectivaMobileQueryString.PROVINCE, Constants.AppUser().getProvinceId()));
		}
		return Constants.getLectivaWebUrl(l_str.toString());
	}
	
	/**
	 * Fills the share-page template, encoding only the keyword, and hands the relative path to
	 * Constants.getLectivaWebUrlShare. For example, page 2 and keyword "ingles basico", with no
	 * category, subcategory or province, gives "/cursos.htm?p=2&q=ingles+basico&c=&s=&l=".
	 */
	public String getSearchURL() {
		
		String _Url = "/cursos.htm?p=#pagNumber#&q=#Keyword#&c=#Category#&s=#Subcategory#&l=#Place#";
		_Url = _Url.replace("#pagNumber#", String.format("%d", this.instance._pageNumber));
		_Url = _Url.replace("#Keyword#", URLEncoder.encode(this.instance._keyword));
		_Url = _Url.replace("#Category#", this.instance._categoryId);
		_Url = _Url.replace("#Subcategory#", this.instance._subcategoryId);
		_Url = _Url.replace("#Place#", this.instance._provinceId);
		
		return Constants.getLectivaWebUrlShare(_Url);
	
	}
	
	/**
	 * Builds a short summary: the subcategory or else the category, then ", keyword", then " en
	 * province". Each part becomes the start when nothing came before it. For example, subcategory
	 * "Java", keyword "online" and province "Sevilla" give "Java, online en Sevilla".
	 */
	public String getLastSearchText()
	{
		String strResult = "";
		if (!this.instance._subcategory.equals(""))
		{
			strResult = this.instance._subcategory;
		}
		else
		{
			if (!this.instance._category.equals(""))
			{
				strResult = this.instance._category;
			}
		}
		if (!this.instance._keyword.equals(""))
		{
			if (strResult.length() == 0)
			{
				strResult = this.instance._keyword;
			}
			else
			{
				strResult += String.format(", %s", this.instance._keyword);
			}
		}
		if (!this.instance._province.equals(""))
		{
			if (strResult.length() == 0)
			{
				strResult = this.instance._province;
			}
			else
			{
				strResult += String.format(" en %s", this.instance._province);
			}
		}
		// A fallback label is used only when the text is empty and HasQueryParameters is false. If
		// categoryId is set but category is empty on page 1, HasQueryParameters is true, so the
		// result stays "".
		if (strResult.length() == 0)
		{
            if (!HasQueryParameters())
			{
                strResult = "Búsqueda sin filtros";
            }
		}
		return strResult;
	}
	
	/**
	 * Starts with the total row count from CourseItems, using "curso" only when the count is
	 * exactly 1. Category, place and keyword details are added only while that list's grid message
	 * is empty. For example, 12 rows, category "Idiomas", province "Sevilla" and keyword "ingles"
	 * give "12 cursos de Idiomas en Sevilla - ingles".
	 */
	@SuppressLint("DefaultLocale")
	public String getLastSearchTitle() 
	{
		
		StringBuilder str = new StringBuilder();
        CourseItems courseList = CourseItems.getInstance();
		str.append(String.format("%s %s", courseList.getTotalRows(), (courseList.getTotalRows() == 1)?"curso":"cursos"));
        if (courseList.getMessageGrid().equals("")) {
        	
        	if (!this.instance._subcategory.equals("")) {
        		str.append(String.format(" de %s", this.instance._subcategory));
        	} else if (!this.instance._category.equals("")) {
        		str.append(String.format(" de %s", this.instance._category));
        	}
        	
        	// A non-empty city wins over the province; only one place is ever added.
        	if(!this.instance._city.equals("")) {
        		str.append(String.format(" en %s", this.instance._city));
        	} else if (!this.instance._province.equals("")) {
        		// For these two province ids, the lowercased province name is added after a single
        		// space instead of after " en ".
        		if (this.instance._provinceId.equals("1003") || this.instance._provinceId.equals("1005")) {
        			str.append(String.format(" %s", this.instance._province.toLowerCase()));
        		} else {
        			str.append(String.format(" en %s", this.instance._province));
        		}
        	}
        	
            if(!this.instance._keyword.equals("")) {
        		str.append(String.format(" - %s", this.instance._keyword));
        	}
			
		}
		
		return str.toString();
	
	}
	
	/**
	 * True when any of subcategory id, category id, keyword, province id or city id is non-empty.
	 * Display names are not checked.
	 */
	public boolean HasQueryParameters()
	{
        boolean result = false;
        
        if (!this.instance._subcategoryId.equals(""))
        {
        	result = true;
        }
        
        if (!this.instance._categoryId.equals(""))
        {
        	result = true;
        }
        
        if (!this.instance._keyword.equals(""))
        {
        	result = true;
        }
        
        if (!this.instance._provinceId.equals(""))
        {
        	result = true;
        }
        
        if (!this.instance._cityId.equals(""))
        {
        	result = true;
        }
        
        // Runs last, so any page after the first forces false even when filters are set. For
        // example, keyword "java" on page 2 returns false.
        if (this.instance._pageNumber > 1)
        {
            result = false;
        }
        
        return result;
    }
	
}
