/*
 * Holds one shared info string, created lazily by getInstance, and reports it as loaded once that
 * string is non-empty.
 */
package com.pelvoria.laboris.base;

public class WebInfo {

	private static WebInfo	instance;
	
	private String			_Info	= new String();

	public static WebInfo getInstance()
	{
		if (instance == null)
			instance = new WebInfo();

		return instance;
	}

	public String getInfo()
	{
		return _Info;
	}

	public void setInfo(String Info)
	{
		this._Info = Info;
	}

	public boolean isLoad()
	{
		return _Info.length() > 0;
	}

}
