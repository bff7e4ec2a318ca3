/*
 * Holds one user's profile as a mutable bean: identity, contact details, location ids,
 * coordinates, three dates and several short status codes. Each field is read and written through
 * its own getter/setter pair. The setters store values as given, without checks, and none depends
 * on another, so they may be called in any order.
 */
package com.pelvoria.laboris.base;

import com.pelvoria.laboris.utilities.SerializableObject;

import java.util.Date;

public class User extends SerializableObject {

	/**
	 * Java serialization compares this stamp when reading an object back, and a mismatch rejects
	 * the stream, so changing it breaks data written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string rather than null, and the constructor assigns it again, so
	 * getUserId returns "" until a setter replaces it; setUserId(null) still makes it null.
	 */
	private String _UserId = "";
	private String _UserEmail;
	private String _Name;
	private String _Surname;
	private String _Address;
	private String _ZipCode;
	/**
	 * Default country id for a new user, while the province, zone and city ids start at 0.
	 */
	private int _CountryId = 57;
	private int _ProvinceId;
	private int _ZoneId;
	private int _CityId;
	private String _Phone;
	private String _Movile;
	private Date _BirthDate;
	private Date _LastLoginDate;
	private Date _RegistrationDate;
	private short _NDR;
	private short _CorreoDirect;
	private short _Estado;
	/**
	 * Starts at -1 while the other numeric fields start at 0 or 0.0, so an unset CV status can be
	 * told apart from a stored 0.
	 */
	private int _CVStatus = -1;
	private double _Latitude;
	private double _Longitude;
	private short _PrivacityLevelId;
	
	public User()
	{
		_UserId = "";
	}
	
	public void setUserId(String UserId) {
		this._UserId = UserId;
	}

	public String getUserId() {
		return _UserId;
	}
	
	public void setUserEmail(String UserEmail) {
		this._UserEmail = UserEmail;
	}

	public String getUserEmail() {
		return _UserEmail;
	}
	
	public void setName(String Name) {
		this._Name = Name;
	}

	public String getName() {
		return _Name;
	}  
	
	public void setSurname(String Surname) {
		this._Surname = Surname;
	}

	public String getSurname() {
		return _Surname;
	}
	
	public void setAddress(String Address) {
		this._Address = Address;
	}

	public String getAddress() {
		return _Address;
	}  
	
	public void setZipCode(String ZipCode) {
		this._ZipCode = ZipCode;
	}

	public String getZipCode() {
		return _ZipCode;
	}  
	
	public void setCountryId(int CountryId) {
		this._CountryId = CountryId;
	}

	public int getCountryId() {
		return _CountryId;
	}  
	
	public void setProvinceId(int ProvinceId) {
		this._ProvinceId = ProvinceId;
	}

	public int getProvinceId() {
		return _ProvinceId;
	}  
	
	public void setZoneId(int ZoneId) {
		this._ZoneId = ZoneId;
	}

	public int getZoneId() {
		return _ZoneId;
	}  
	
	public void setCityId(int CityId) {
		this._CityId = CityId;
	}

	public int getCityId() {
		return _CityId;
	}
	
	public void setPhone(String Phone) {
		this._Phone = Phone;
	}

	public String getPhone() {
		return _Phone;
	}  
	
	public void setMovile(String Movile) {
		this._Movile = Movile;
	}

	public String getMovile() {
		return _Movile;
	}  
	
	/**
	 * Keeps the caller's Date object itself, and the getter hands back that same object, so later
	 * changes to it alter this user's value; the login and registration dates behave the same way.
	 */
	public void setBirthDate(Date BirthDate) {
		this._BirthDate = BirthDate;
	}

	public Date getBirthDate() {
		return _BirthDate;
	}

	public void setLastLoginDate(Date LastLoginDate) {
		this._LastLoginDate = LastLoginDate;
	}

	public Date getLastLoginDate() {
		return _LastLoginDate;
	}
	
	public void setRegistrationDate(Date RegistrationDate) {
		this._RegistrationDate = RegistrationDate;
	}

	public Date getRegistrationDate() {
		return _RegistrationDate;
	}
	
	/**
	 * Takes a short, as do the CorreoDirect, Estado and PrivacityLevelId setters, so a caller
	 * holding an int must cast, and an int such as 40000 wraps to -25536 on that cast.
	 */
	public void setNDR(short NDR) {
		this._NDR = NDR;
	}

	public short getNDR() {
		return _NDR;
	}  
	
	public void setCorreoDirect(short CorreoDirect) {
		this._CorreoDirect = CorreoDirect;
	}

	public short getCorreoDirect() {
		return _CorreoDirect;
	}

	public void setEstado(short Estado) {
		this._Estado = Estado;
	}

	public short getEstado() {
		return _Estado;
	}
	
	public void setCVStatus(int CVStatus) {
		this._CVStatus = CVStatus;
	}

	public int getCVStatus() {
		return _CVStatus;
	}
	
	/**
	 * Latitude and longitude are stored without range checks, and an unset pair reads as 0.0, 0.0.
	 */
	public void setLatitude(double Latitude) {
		this._Latitude = Latitude;
	}

	public double getLatitude() {
		return _Latitude;
	}
	
	public void setLongitude(double Longitude) {
		this._Longitude = Longitude;
	}

	public double getLongitude() {
		return _Longitude;
	}
	
	public void setPrivacityLevelId(short p_PrivacityLevelId) {
		this._PrivacityLevelId = p_PrivacityLevelId;
	}

	public short getPrivacityLevelId() {
		return _PrivacityLevelId;
	}


}
