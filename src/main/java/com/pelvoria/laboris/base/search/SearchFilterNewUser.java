/*
 * Holds one lazily created, process-wide search filter state (an id, a position and a favorites
 * position) that callers read and write through getInstance.
 */
package com.pelvoria.laboris.base.search;

public class SearchFilterNewUser {

	private static SearchFilterNewUser instance;
	private String _Id;
	private int _Position;
	private int _PositionFavorites;
	
	/**
	 * The first call sets an empty id and position -1; later calls return the existing instance as
	 * is.
	 */
	public static SearchFilterNewUser getInstance(){
		if (instance == null){
			instance = new SearchFilterNewUser();
			instance._Id = "";
			instance._Position = -1;
		}
		return instance;
	}
	
	/**
	 * If this is the first call and clear is false, id stays null and position 0; clearing never
	 * resets the favorites position.
	 */
	public static SearchFilterNewUser getInstance(boolean clear){
		if (instance == null){
			instance = new SearchFilterNewUser();
		}
		if (clear){
			instance._Id = "";
			instance._Position = -1;
		}
		return instance;
	}
	
	/**
	 * Accessors read and write the static instance, not this.
	 */
	public void setId(String Id){
		instance._Id = Id;
	}
	
	public String getId(){
		return instance._Id;
	}
	
	public void setPosition(int p_Position){
		instance._Position = p_Position;
	}
	
	public int getPosition(){
		return instance._Position;
	}
	
	public void setPositionFavorites(int p_PositionFavorites){
		instance._PositionFavorites = p_PositionFavorites;
	}
	
	public int getPositionFavorites(){
		return instance._PositionFavorites;
	}
}
