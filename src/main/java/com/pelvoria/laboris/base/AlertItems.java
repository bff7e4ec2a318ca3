/*
 * Holds one process-wide list of alert items with their distinct keys, a total row count and
 * message text, title and type. getInstance lazily builds the shared instance and its key set.
 * Every other method reads or writes that static instance rather than the receiver, so getInstance
 * must run before any of them.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class AlertItems implements Serializable {
	private static final long serialVersionUID = 1L;
	private static AlertItems instance = null;
	private ArrayList<AlertItem> _alerts = new ArrayList<AlertItem>();
	/**
	 * Set on its own and may differ from getCount, which is the list size.
	 */
	private int _TotalRows = 0;
	private HashSet<String> _Keys;

	private String _Message = new String();
	private String _MessageTitle = new String();
	private String _MessageType = new String();

	public static AlertItems getInstance() {
		if (instance == null) {
			instance = new AlertItems();
			instance._Keys = new HashSet<String>();
		}
		return instance;
	}

	public ArrayList<AlertItem> Alerts() {
		return instance._alerts;
	}

	public void setAlerts(ArrayList<AlertItem> p_alerts) {
		instance._alerts = p_alerts;
	}

	/**
	 * The key set keeps each key once, but every item is appended to the list, so two items with
	 * the same key count twice in getCount.
	 */
	public void Add(AlertItem alertItem) {
		String key = alertItem.Key;
		if (!instance._Keys.contains(key)) {
			instance._Keys.add(key);
		}
		instance._alerts.add(alertItem);
	}

	public void Clear() {
		instance._alerts.clear();
		instance._Keys.clear();
	}

	public void setKeys(HashSet<String> p_Keys) {
		instance._Keys = p_Keys;
	}

	public HashSet<String> Keys() {
		return instance._Keys;
	}

	public int TotalRows() {
		return instance._TotalRows;
	}

	public void setTotalRows(int totalRows) {
		instance._TotalRows = totalRows;
	}

	public String Message() {
		return instance._Message;
	}

	public void setMessage(String Message) {
		instance._Message = Message;
	}

	public String MessageTitle() {
		return instance._MessageTitle;
	}

	public void setMessageTitle(String MessageTitle) {
		instance._MessageTitle = MessageTitle;
	}

	public String MessageType() {
		return instance._MessageType;
	}

	public void setMessageType(String MessageType) {
		instance._MessageType = MessageType;
	}

	public int getCount() {
		return instance._alerts.size();
	}
}
