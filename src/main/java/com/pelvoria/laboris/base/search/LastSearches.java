package com.pelvoria.laboris.base.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class LastSearches implements Serializable
{
 private ArrayList<LastSearch> _Searches = new ArrayList<LastSearch>();
 
 private HashSet<String> _Keys = new HashSet<String>();
 
 public void setLastSearches(ArrayList<LastSearch> p_Searches)
 {
  _Searches = p_Searches;
 }
 
 public ArrayList<LastSearch> get()
 {
  return _Searches;
 }
 
 /**
  * Must match the keys of the list given to setLastSearches, since Add trusts this set to decide
  * between moving and appending.
  */
 public void setKeys(HashSet<String> p_Keys)
 {
  _Keys = p_Keys;
 }
 
 public HashSet<String> Keys()
 {
  return _Keys;
 }
 
 // A repeated search is moved to the end of the list instead of being added twice
 public void Add(LastSearch l)
 {
  String key = l.getKey();
  if (_Keys.contains(key))
  {
   for(int i=0;i<_Searches.size();i++)
   {
    String k = _Searches.get(i).getKey();
    if (k.equals(key))
    {
     _Searches.remove(i);
     _Searches.add(l);
     break;
    }
   }
  }  
  else
  {  
   _Keys.add(key);
   _Searches.add(l);
  }
  this.Remove();
 } 
 
 // Drops the oldest search once more than 10 are stored
 public void Remove()
 {
  // Only one entry is dropped, which suffices because each Add grows the list by at most one.
  if (_Searches.size() > 10)
  {
   String key = _Searches.get(0).getKey();
   _Keys.remove(key);
   _Searches.remove(0);
  }
 }
 
}
