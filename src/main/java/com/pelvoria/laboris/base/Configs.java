/*
 * Holds three optional text settings in a serializable object; each has a getter and a setter
 * sharing one name, and each stays null until it is set.
 */
package com.pelvoria.laboris.base;

import com.pelvoria.laboris.utilities.SerializableObject;

public class Configs extends SerializableObject { 
	private static final long serialVersionUID = 1L;

	private String _Config = null;	
	private String _CV = null;
	private String _Candidates = null;
		
	public String Config() { return _Config; }
	public void Config(String pConfig) { _Config = pConfig; }
	
	public String CV() { return _CV; }
	public void CV(String pCV) { _CV = pCV; }
	
	public String Candidates() { return _Candidates; }
	public void Candidates(String pCandidates) { _Candidates = pCandidates; }
}
