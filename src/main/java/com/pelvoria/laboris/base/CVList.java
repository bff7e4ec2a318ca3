/*
 * Holds one CV record for the whole process in a static instance that is created lazily. The
 * record holds lists of generic items, studies, work experiences, driving licences and vehicles,
 * plus preferences, other details and a message. Callers reach it through getInstance, and
 * getInstance(true) swaps each collection and sub-object for a fresh one while keeping the same
 * instance. References to the instance therefore stay valid, but references to the old lists do
 * not. Getters hand out the live lists, so changes made through them alter the shared record.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;

public class CVList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created by whichever getInstance overload runs first and reused on every later call.
	 */
	private static CVList instance;
	private int 			_item_type 			= 0;
	private String 			_MessageType			= Constants.EMPTY_STRING;
	private String 			_MessageTitle			= Constants.EMPTY_STRING;
	private String 			_Message				= Constants.EMPTY_STRING;	
	private ArrayList<CVItem> 	items 					= new ArrayList<CVItem>();
	private ArrayList<CVStudy> 	studies 				= new ArrayList<CVStudy>();
	private ArrayList<CVWorkExperience> 	workExperiences = new ArrayList<CVWorkExperience>();
	private CVPreferences			preferences 			= new CVPreferences();
	private CVOthers 				others					= new CVOthers();
	
	private ArrayList<KeyValue>		drivingLicenses 	= new ArrayList<KeyValue>();
	private ArrayList<KeyValue>		vehicles 			= new ArrayList<KeyValue>();

	public static CVList getInstance() {
		if(instance == null) { instance = new CVList(); }
		return instance;
	}
	
	public static CVList getInstance(boolean clear) {
		if(instance == null) { 
			instance = new CVList(); 
		}
		
		// The reset leaves the three message fields untouched, so a message set before clearing is
		// still returned afterwards. Old lists are replaced rather than emptied, so code still
		// holding one keeps its old contents.
		if(clear) {
			instance.items 				= new ArrayList<CVItem>();		
			instance.studies 			= new ArrayList<CVStudy>(); 
			instance.workExperiences 	= new ArrayList<CVWorkExperience>();
			instance.drivingLicenses 	= new ArrayList<KeyValue>();
			instance.vehicles 			= new ArrayList<KeyValue>();
			instance.preferences 		= new CVPreferences();
			instance.others 			= new CVOthers();
			instance._item_type 		= 0;
		}
		
		return instance;
	}
	
	//get & set
	public int ItemType() { return _item_type; }
	public void ItemType(int p_item_type) { _item_type = p_item_type; }
		
	public String MessageType() { return _MessageType; }
	public void set_MessageType(String p_MessageType) { _MessageType = p_MessageType; }
		
	public String MessageTitle() { return _MessageTitle; }
	public void set_MessageTitle(String p_MessageTitle) { _MessageTitle = p_MessageTitle; }
		
	public String Message() { return _Message; }
	public void set_Message(String p_Message) { _Message = p_Message; }
		
	public ArrayList<CVItem> CVItems() { return items; }
	public void CVItems(ArrayList<CVItem> p_CVItems) { items = p_CVItems; }

	/**
	 * Checks only the generic item list; studies, work experiences and the other lists do not
	 * count.
	 */
	public boolean HasItems() { return items.size() > 0; }
	
	public ArrayList<CVStudy> CVStudies() { return studies; }
	public void CVStudies(ArrayList<CVStudy> p_CVItems) { studies = p_CVItems; }
	
	public ArrayList<CVWorkExperience> CVWorkExperiences() { return workExperiences; }
	public void CVWorkExperiences(ArrayList<CVWorkExperience> p_CVItems) { workExperiences = p_CVItems; }
	
	public CVPreferences CVPreferences() { return preferences; }
	public void CVPreferences(CVPreferences p_CVPreferences) { preferences = p_CVPreferences; }
	
	public CVOthers getCVOthers() { return others; }
	public void setCVOthers(CVOthers p_CVOthers) { others = p_CVOthers; }
	
	public ArrayList<KeyValue> DrivingLicenses() { return drivingLicenses; }
	public void DrivingLicenses(ArrayList<KeyValue> drivingLicenses) { this.drivingLicenses = drivingLicenses; }
	
	public ArrayList<KeyValue> Vehicles() { return vehicles; }
	public void Vehicles(ArrayList<KeyValue> vehicles) { this.vehicles = vehicles; }
}
