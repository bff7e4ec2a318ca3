/*
 * Keeps a serializable collection of notification items, a set of their alert ids and a running
 * count of unread ones. Add, Remove and SetRead find an item by alert_id, first with an exact test
 * on the key set and then by a scan that ignores case. Each adjusts the unread count when an
 * item's isVisited state enters, changes or leaves the collection, and decrements only while the
 * count is above zero. setLastSearches and setKeys replace the list and key set outright without
 * touching the count, so keeping the three consistent is up to the caller.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class Notifications implements Serializable {
	
	private int _UnreadNumber = 0;
	private ArrayList<NotificationItem> _Items = new ArrayList<NotificationItem>();
	private HashSet<String> _Keys = new HashSet<String>();
	
	public Notifications() {
		
		this._UnreadNumber = 0;
		
	}
	
	public void UnreadNumber(int p_UnreadNumber){
		_UnreadNumber = p_UnreadNumber;
	}
	
	public int UnreadNumber(){
		return _UnreadNumber;
	}

	public void setLastSearches(ArrayList<NotificationItem> p_Searches){
		
		this._Items = p_Searches;
		
	}
	
	public ArrayList<NotificationItem> get(){
		
		return this._Items;
		
	}
	
	public void setKeys(HashSet<String> p_Keys){
		
		this._Keys = p_Keys;
		
	}
	
	public HashSet<String> Keys(){
		
		return _Keys;
		
	}

	/**
	 * Returns the first item whose vac equals VacancyId ignoring case; null when the list is
	 * empty, VacancyId is null or nothing matches.
	 */
	public NotificationItem GetByVacancyId(String VacancyId)
	{
		NotificationItem l_return = null;
		
		if(_Items!=null && _Items.size()>0){
			
			for(int i = 0; i < _Items.size(); i++){
				String k = _Items.get(i).vac;
				if(k != null && VacancyId != null)
				{
					if (k.equalsIgnoreCase(VacancyId))
					{
						l_return = _Items.get(i);
						break;
					}
				}
			}
		}
		
		return l_return;
	}
	
	public void Add(NotificationItem l){
		
		
		// Se añade la alerta
		String key = l.alert_id;
		
		// The set lookup is case-sensitive while the scan ignores case, so a key differing only in
		// case is treated as new and appended.
		if(_Keys.contains(key)){
			
			for(int i = 0; i < _Items.size(); i++){
				String k = _Items.get(i).alert_id;
				// Si el key del item es el mismo, me quedo con el más actualizado
				if(k.equalsIgnoreCase(key))
				{
					// Si no estaba abierta y la nueva sí, descuento una global
					if((_Items.get(i).isVisited == false) && (l.isVisited == true) && (_UnreadNumber > 0))
					{
						_UnreadNumber--;
					}
					// Si estaba abierta y la nueva no, sumo una global
					else if (_Items.get(i).isVisited && !l.isVisited)
					{
						_UnreadNumber++;
					}
					
					// The new item takes the slot, but its id field is not reassigned here.
					_Items.set(i, l);
					break;
				}
			}
		}
		else
		{
			// Si no está abierta, sumo una global
			if (l.isVisited == false)
			{
				_UnreadNumber++;
			}
			
			_Keys.add(key);
			_Items.add(l);
			// id is the index the item was appended at; Remove shifts later items down without
			// updating their ids.
			l.id = _Items.indexOf(l);
			_Items.set(l.id, l);
		}
	}
	
	public void Remove(String key){
		
		if(_Keys.contains(key))
		{
			for(int i = 0; i < _Items.size(); i++)
			{
				String k = _Items.get(i).alert_id;
				if(k.equalsIgnoreCase(key))
				{
					if((_Items.get(i).isVisited == false) && (_UnreadNumber > 0))
					{
						_UnreadNumber--;
					}
					_Items.remove(i);
					_Keys.remove(key);
					break;
				}
			}
		}
	}
	
	/**
	 * A second call for the same key finds isVisited already true, so the count drops only once.
	 */
	public void SetRead(String key){
		
		if(_Keys.contains(key))
		{
			for(int i = 0; i < _Items.size(); i++)
			{
				String k = _Items.get(i).alert_id;
				if(k.equalsIgnoreCase(key))
				{
					if((_Items.get(i).isVisited == false) && (_UnreadNumber > 0))
					{
						_UnreadNumber--;
					}
					NotificationItem it = _Items.get(i);
					it.isVisited = true;
					_Items.set(i, it);
					break;
				}
			}
		}
	}

}
