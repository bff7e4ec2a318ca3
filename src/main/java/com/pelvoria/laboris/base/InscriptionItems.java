/*
 * Keeps one shared result set: a list of MatchView candidates, a separate row total, and message
 * text, title and type. All of these come from one static instance that is created the first time
 * getInstance is called. Setters replace stored references, and readers get those same objects
 * back.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;

public class InscriptionItems implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set lazily by getInstance. Being static, it is not part of the serialized state.
	 */
	private static InscriptionItems instance; 
   
	private ArrayList<MatchView> _candidates = new ArrayList<MatchView>();
	private int _TotalRows = 0;
	private String _Message = new String();
	private String _MessageTitle = new String();
	private String _MessageType = new String();
  
	public static InscriptionItems getInstance() {
		if (instance == null) {
			instance = new InscriptionItems();
		}
		return instance;
	}

	public ArrayList<MatchView> Candidates() {   
		return _candidates;
	}   
   
	/**
	 * Stores the caller's list itself, so later changes to that list show through Candidates and
	 * getCount.
	 */
	public void setInscriptions(ArrayList<MatchView> p_candidates) {
		this._candidates = p_candidates;
	}
   
	public int TotalRows() {     
		return _TotalRows;
	} 

	public void setTotalRows(int totalRows) {
		this._TotalRows = totalRows;
	}  
	 
	public String Message() {     
		return _Message;
	}
 
	public void setMessage(String Message) {
		this._Message = Message;
	}

	public String MessageTitle() {   
		return _MessageTitle;
	}
 
	public void setMessageTitle(String MessageTitle) {
		this._MessageTitle = MessageTitle;
	}
  
	public String MessageType() {   
		return _MessageType;
	}
 
	public void setMessageType(String MessageType) {
		this._MessageType = MessageType;
	}
			 
	/**
	 * Counts the list actually held. This can differ from TotalRows, which changes only through
	 * setTotalRows.
	 */
	public int getCount() {
		return this._candidates.size();
	}
}
