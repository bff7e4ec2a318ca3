/*
 * Holds one shared, process-wide result of an application step: status flags, a message with its
 * type, title and icon, a return URL with its title, a matching result, and a list of Killer
 * entries also indexed by Id. Callers reach it through getInstance. getInstance(true) resets every
 * instance field to its default before handing the object back, so a new step starts from an empty
 * state. Setting the message type also sets the icon id, and the killer setters keep the list and
 * map in step.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Inscription implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Inscription instance; 

	private boolean _HasInProcess = false;
	private boolean _HasKillers = false;
	private boolean _HasKillersErrors = false;
	private boolean _HasMessage = false;
	private String _ReturnUrl = "";
	private String _ReturnUrlTitle = "";
	private String _Message = "";
	private String _MessageType = "";
	private int _image = 0;
	private String _MessageTitle = "";
	private String _MatchingResult = "";

	private HashMap<String, Killer> _KillersMap = new HashMap<String, Killer>();
	private ArrayList<Killer> _Killers = new ArrayList<Killer>();

	public static Inscription getInstance() {
		if (instance == null) {
			instance = new Inscription();
		}
		return instance;  
	}
	
	/**
	 * The clear flag resets an existing instance too; passing false behaves like getInstance().
	 */
	public static Inscription getInstance(boolean clear) {
		if (instance == null) {
			instance = new Inscription();
		}
		if (clear) {
			instance._HasInProcess = false;
			instance._HasKillers = false;
			instance._HasKillersErrors = false;
			instance._HasMessage = false;
			instance._ReturnUrl = "";
			instance._ReturnUrlTitle = "";
			instance._Message = "";
			instance._MessageType = "";
			instance._MessageTitle = "";
			instance._image = 0;
			instance._MatchingResult = "";          
			// New collections are made, so lists previously handed out by Killers or KillersMap
			// keep their old entries.
			instance._KillersMap = new HashMap<String, Killer>();
			instance._Killers = new ArrayList<Killer>();
		}
		return instance;  
	}

	public boolean HasInProcess() {
		return _HasInProcess;
	}

	public void setHasInProcess(boolean p_HasInProcess) {
		this._HasInProcess = p_HasInProcess;
	}

	public boolean HasKillers() {
		return _HasKillers;
	}

	public void set_HasKillers(boolean p_HasKillers) {
		this._HasKillers = p_HasKillers;
	}

	public boolean HasKillersErrors() {
		return _HasKillersErrors;
	}

	public void set_HasKillersErrors(boolean p_HasKillersErrors) {
		this._HasKillersErrors = p_HasKillersErrors;
	}

	public boolean HasMessage() {
		return _HasMessage;
	}

	public void set_HasMessage(boolean p_HasMessage) {
		this._HasMessage = p_HasMessage;
	}
 
	public String ReturnUrl() {
		return _ReturnUrl;
	}

	public void set_ReturnUrl(String p_ReturnUrl) {
		this._ReturnUrl = p_ReturnUrl;
	}

	public String ReturnUrlTitle() {
		return _ReturnUrlTitle;
	}

	public void set_ReturnUrlTitle(String p_ReturnUrlTitle) {
		this._ReturnUrlTitle = p_ReturnUrlTitle;
	}
	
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
		// The icon is derived from the type at once, replacing any value set earlier via setImage.
		setImage(Constants.getMessageTypeId(this._MessageType));
	}

	public int Image() {
		// An icon of 0 with a non-empty type is computed on first read and cached; with an empty
		// type, 0 is returned.
		if (_image == 0 && !_MessageType.equals("")) {
			_image = Constants.getMessageTypeId(_MessageType);
		}  
		return _image;
	}

	public void setImage(int p_Image) {
		this._image = p_Image;  
	}

	public String MessageTitle() {
		return _MessageTitle;
	}

	public void set_MessageTitle(String p_MessageTitle) {
		this._MessageTitle = p_MessageTitle;
	}

	public String MatchingResult() {
		return _MatchingResult;
	}

	public void set_MatchingResult(String p_MatchingResult) {
		this._MatchingResult = p_MatchingResult;
	}

	/**
	 * Returns the live map, so changes made by the caller are seen here.
	 */
	public HashMap<String, Killer> KillersMap() {
		return _KillersMap;
	}
 
	public ArrayList<Killer> Killers() { 
		return _Killers;
	}

	public void set_Killers(ArrayList<Killer> p_Killers) {
		// Keeps the caller's list itself and rebuilds the map from it; when two killers share an
		// Id, both stay in the list but the map keeps the later one.
		this._Killers = p_Killers;
		this._KillersMap = new HashMap<String, Killer>();
		for (Killer k : p_Killers)
			this._KillersMap.put(k.Id, k);
	}

	public void add_Killer(Killer p_Killer) {  
		// Adds to both collections, so the map stays an index of the list.
		this._Killers.add(p_Killer);
		this._KillersMap.put(p_Killer.Id, p_Killer);   
	}
	
	public void clearKillers() {
		// Replaces both collections rather than emptying them.
		this._Killers = new ArrayList<Killer>();
		this._KillersMap = new HashMap<String, Killer>();
	}
}
