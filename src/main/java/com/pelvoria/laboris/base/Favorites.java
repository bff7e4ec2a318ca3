/*
 * Keeps an ordered list of favorite vacancies alongside a set of their VacancyId keys. Add and
 * Remove check the set first and update both together, so a membership test needs no list scan.
 * Being Serializable, the object serializes only if its VacancyItem elements are serializable too.
 */
package com.pelvoria.laboris.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class Favorites implements Serializable {

    private ArrayList<VacancyItem> _Items = new ArrayList<VacancyItem>();
    private HashSet<String> _Keys = new HashSet<String>();
    
    /**
     * Replaces the list without touching the key set, so pair it with setKeys to keep the two
     * consistent.
     */
    public void setLastSearches(ArrayList<VacancyItem> p_Searches) {
		this._Items = p_Searches;
	}	
	public ArrayList<VacancyItem> get() {
		return _Items;
	}	
	public void setKeys(HashSet<String> p_Keys) {
		this._Keys = p_Keys;
	}
    public HashSet<String> Keys() {
		return _Keys;
	}
	/**
	 * Re-adding an id already in the set replaces the matching entry and moves it to the end: list
	 * [A,B] plus a new B gives [A,B], with the new B last and the keys unchanged.
	 */
	public void Add(VacancyItem item)
    {    	
    	String key = item.VacancyId;  

    	if (_Keys.contains(key))
    	{
    		for (int i = 0; i < _Items.size(); i++)
    		{
    			String k = _Items.get(i).VacancyId;
				if (k.equalsIgnoreCase(key)) {
					_Items.remove(i);
					_Items.add(item);	
					break;
				}
			}
    	}
    	else
    	{
    		_Keys.add(key);
    		_Items.add(item);
    	}    	
    }
	/**
	 * Does nothing when the key is absent from the set. Otherwise it removes the first list entry
	 * whose id matches ignoring case, then removes the key.
	 */
	public void Remove(String key)
    {
    	if (_Keys.contains(key))
    	{
    		for (int i = 0; i < _Items.size(); i++)
    		{
    			String k = _Items.get(i).VacancyId;
				if (k.equalsIgnoreCase(key)) {
					_Items.remove(i);
					_Keys.remove(key);
					break;
				}
			}
    	}
    }

}
