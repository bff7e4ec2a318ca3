/*
 * Holds the CV being viewed or edited as one process-wide instance: personal and contact text,
 * flags, a status number, an image, lists of studies, computer skills, experiences, languages and
 * future-job key/values, plus message text. Callers get it from either getInstance, and passing
 * true to the second wipes the profile before returning it. Most properties are overloaded pairs,
 * the one-argument form storing and the no-argument form returning. Has methods derive presence
 * from list sizes or field contents.
 */
package com.pelvoria.laboris.base;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class CV implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily and never replaced once built, so every caller shares the same object.
	 */
	private static CV instance = null;
	private String _Message = "";
	private String _MessageType = "";
	private String _MessageTitle = "";
	private String _Minusvalia = "";
	private String _name = "";
	private String _surname = "";
	private String _birthday = "";
	private String _cvdate = "";
	private String _address = "";
	private String cp = "";
	private String phone = "";
	private String movile = "";
	private String email = "";
	private String province = "";
	private String city = "";
	private boolean _HasPic = false;
	/**
	 * _HasSt and _HasExp are text flags whose initial and reset value is "0", unlike the boolean
	 * Has fields.
	 */
	private String _HasSt = "0";
	private String _HasExp = "0";
	private boolean _HasDriverLicence = false;
	private boolean _HasVehicles = false;
	private boolean _HasTravelWillingness = false;
	private boolean _HasChangeResidenceWillingness = false;
	private int _cvStatus = 0;
	private Bitmap _Image = null;
	private ArrayList<Study> _Studies = new ArrayList<Study>();
	private ArrayList<ComputerSkill> computerSkills = new ArrayList<ComputerSkill>();
	private ArrayList<Experience> experiences = new ArrayList<Experience>();
	private ArrayList<Language> languages = new ArrayList<Language>();
	private String driving_license = "";
	private String vehicle = "";
	private String travel_willingness = "";
	private String change_residence_willingness = "";
	private String skills = "";
	private ArrayList<KeyValue> futuro_empleo = new ArrayList<KeyValue>();

	public static CV getInstance() {
		if (instance == null) {
			instance = new CV();
		}
		return instance;
	}
	
	/**
	 * With clear false this behaves like getInstance(). With clear true it resets every profile
	 * field to its initial value and gives each list a fresh ArrayList, but leaves _Message,
	 * _MessageType, _MessageTitle and _Image as they were. Lists are replaced, not emptied, so a
	 * list fetched earlier, e.g. from Studies(), keeps its items and is no longer linked to the
	 * CV.
	 */
	public static CV getInstance(boolean clear) {
		if (instance == null) {
			instance = new CV();
		}
		if(clear){
			instance._name = "";
		    instance._surname = "";
		    instance._cvStatus = 0;
		    instance._HasPic = false;
		    instance._HasDriverLicence = false;
			instance._HasVehicles = false;
			instance._HasChangeResidenceWillingness = false;
			instance._HasTravelWillingness = false;
			instance._HasSt = "0";
			instance._HasExp = "0";
		    instance._birthday = "";
		    instance._cvdate = "";
		    instance._address = "";
		    instance.cp = "";
		    instance.phone = "";
		    instance.movile = "";
		    instance.email = "";
		    instance.province = "";
		    instance.city = "";
		    instance._Studies = new ArrayList<Study>();
		    instance.computerSkills = new ArrayList<ComputerSkill>();
		    instance.experiences = new ArrayList<Experience>();
		    instance.languages = new ArrayList<Language>();
		    instance._Minusvalia = "";
		    instance.driving_license = "";
		    instance.vehicle = "";
		    instance.travel_willingness = "";
		    instance.change_residence_willingness = "";
		    instance.skills = "";
		    instance.futuro_empleo = new ArrayList<KeyValue>();
		}
		return instance;
	}

	/**
	 * The message properties break the overload pattern: set_Message, set_MessageType and
	 * set_MessageTitle store them.
	 */
	public String Message() {
		return _Message;
	}

	public void set_Message(String p_Message) {
		this._Message = p_Message;
	}

	public String MessageType() {
		return _MessageType;
	}

	public void set_MessageType(String p_MessageType) {
		this._MessageType = p_MessageType;
	}

	public String MessageTitle() {
		return _MessageTitle;
	}

	public void set_MessageTitle(String p_MessageTitle) {
		this._MessageTitle = p_MessageTitle;
	}

	public String Minusvalia() {
		return _Minusvalia;
	}

	public void Minusvalia(String p_Minusvalia) {
		this._Minusvalia = p_Minusvalia;
	}

	public String Name() {
		return _name;
	}

	public void Name(String p_name) {
		this._name = p_name;
	}

	public String Surname() {
		return _surname;
	}

	public void Surname(String p_surname) {
		this._surname = p_surname;
	}

	public String Birthday() {
		return _birthday;
	}

	public void Birthday(String p_birthday) {
		this._birthday = p_birthday;
	}

	public String CVdate() {
		return _cvdate;
	}

	public void CVdate(String p_cvdate) {
		this._cvdate = p_cvdate;
	}

	public String Address() {
		return _address;
	}

	public void Address(String p_address) {
		this._address = p_address;
	}

	public String CP() {
		return cp;
	}

	public void CP(String cp) {
		this.cp = cp;
	}

	public String Phone() {
		return phone;
	}

	public void Phone(String phone) {
		this.phone = phone;
	}

	public String Movile() {
		return movile;
	}

	public void Movile(String movile) {
		this.movile = movile;
	}

	public String Email() {
		return email;
	}

	public void Email(String email) {
		this.email = email;
	}

	public String Province() {
		return province;
	}

	public void Province(String province) {
		this.province = province;
	}

	public String City() {
		return city;
	}

	public void City(String city) {
		this.city = city;
	}

	/**
	 * Boolean picture flag kept apart from Image(); setting one does not change the other.
	 */
	public boolean HasPic() {
		return _HasPic;
	}

	public void HasPic(boolean p_Pic) {
		this._HasPic = p_Pic;
	}

	public String HasSt() {
		return _HasSt;
	}

	public void HasSt(String HasSt) {
		this._HasSt = HasSt;
	}

	public String HasExp() {
		return _HasExp;
	}

	public void HasExp(String HasExp) {
		this._HasExp = HasExp;
	}
	
	/**
	 * These four boolean flags sit beside the text fields read by DrivingLicense, Vehicle,
	 * TravelWillingness and ChangeResidenceWillingness, and each is set on its own.
	 */
	public boolean HasDriverLicence() {
		return _HasDriverLicence;
	}

	public void HasDriverLicence(boolean p_HasDriverLicence) {
		this._HasDriverLicence = p_HasDriverLicence;
	}

	public boolean HasVehicles() {
		return _HasVehicles;
	}

	public void HasVehicles(boolean p_HasVehicles) {
		this._HasVehicles = p_HasVehicles;
	}

	public boolean HasTravelWillingness() {
		return _HasTravelWillingness;
	}

	public void HasTravelWillingness(boolean p_HasTravelWillingness) {
		this._HasTravelWillingness = p_HasTravelWillingness;
	}

	public boolean HasChangeResidenceWillingness() {
		return _HasChangeResidenceWillingness;
	}

	public void HasChangeResidenceWillingness(boolean p_HasChangeResidenceWillingness) {
		this._HasChangeResidenceWillingness = p_HasChangeResidenceWillingness;
	}
	
	/**
	 * Plain int with no range check; getInstance(true) sets it back to 0.
	 */
	public int CVStatus() {
		return _cvStatus;
	}

	public void CVStatus(int cvStatus) {
		this._cvStatus = cvStatus;
	}

	public Bitmap Image() {
		return _Image;
	}

	public void Image(Bitmap p_Image) {
		this._Image = p_Image;
	}

	public ArrayList<Study> Studies() {
		return _Studies;
	}
	
	/**
	 * Stores the caller's list object itself, so later changes to that list show in the CV.
	 */
	public void setStudies(ArrayList<Study> p_Studies) {
		this._Studies = p_Studies;
	}
	
	/**
	 * True when at least one study is stored; this and the other size-based Has methods need a
	 * non-null list.
	 */
	public boolean HasStudies(){
		return _Studies.size() > 0;
	}
	
	public ArrayList<ComputerSkill> ComputerSkills() {
		return computerSkills;
	}
	
	public void ComputerSkills(ArrayList<ComputerSkill> computerSkills) {
		this.computerSkills = computerSkills;
	}
	
	public boolean HasComputerSkills(){
		return computerSkills.size() > 0;
	}
	
	public ArrayList<Experience> Experiences() {
		return experiences;
	}
	
	public void Experiences(ArrayList<Experience> experiences) {
		this.experiences = experiences;
	}
	
	public boolean HasExperiences(){
		return experiences.size() > 0;
	}
	
	public ArrayList<Language> Languages() {
		return languages;
	}
	
	public void Languages(ArrayList<Language> experiences) {
		this.languages = experiences;
	}
	
	public boolean HasLanguages(){
		return languages.size() > 0;
	}
	
	public String DrivingLicense() {
		return driving_license;
	}

	public void DrivingLicense(String driving_license) {
		this.driving_license = driving_license;
	}
	
	public String Vehicle() {
		return vehicle;
	}

	public void Vehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	
	public String TravelWillingness() {
		return travel_willingness;
	}

	public void TravelWillingness(String travel_willingness) {
		this.travel_willingness = travel_willingness;
	}
	
	public String ChangeResidenceWillingness() {
		return change_residence_willingness;
	}

	public void ChangeResidenceWillingness(String change_residence_willingness) {
		this.change_residence_willingness = change_residence_willingness;
	}
	
	/**
	 * Presence check built only from text fields: true when any of travel willingness, change of
	 * residence, Minusvalia, driving license or vehicle text is non-empty, e.g. vehicle text alone
	 * gives true. Each field must be non-null, since equalsIgnoreCase is called on it.
	 */
	public boolean HasOthersCVVisualizar(){
		return  (!travel_willingness.equalsIgnoreCase("") 
				|| !change_residence_willingness.equalsIgnoreCase("") 
				|| !_Minusvalia.equalsIgnoreCase("") 
				|| !driving_license.equalsIgnoreCase("")
				|| !vehicle.equalsIgnoreCase(""));
	}
	
	/**
	 * Narrower than HasOthersCVVisualizar: uses the boolean travel and residence flags plus
	 * Minusvalia text and ignores driving license and vehicle, so a CV with only vehicle text
	 * returns false here but true there.
	 */
	public boolean HasOthers(){
		return  (_HasTravelWillingness || _HasChangeResidenceWillingness || !_Minusvalia.equalsIgnoreCase(""));
	}
	
	public String Skills() {
		return skills;
	}

	public void Skills(String skills) {
		this.skills = skills;
	}
	
	/**
	 * Future-job choices as key/value pairs, returned and stored by reference like the other
	 * lists.
	 */
	public ArrayList<KeyValue> FuturoEmpleo() {
		return futuro_empleo;
	}

	public void FuturoEmpleo(ArrayList<KeyValue> futuro_empleo) {
		this.futuro_empleo = futuro_empleo;
	}
	
	public boolean HasFuturoEmpleo(){
		return futuro_empleo.size() > 0;
	}
	
	
}
