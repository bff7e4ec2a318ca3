/*
 * Gives one shared Intent, tied to the app's package, along with a started flag that callers set
 * and read.
 */
package com.pelvoria.laboris.base;

import android.content.Intent;

public class IntentSingleton extends Intent {	
	 
	private static IntentSingleton instance = null;
 
	private boolean _isStarted = false;

	{ setPackage("com.pelvoria.laboris"); }

	/**
	 * The action is applied only when this call creates the instance; later calls return the
	 * existing intent unchanged.
	 */
	public static IntentSingleton getInstance(String Action) {
		if (instance == null) {
			instance = new IntentSingleton();
			instance.setAction(Action);
		}
		return instance;
	}

	public static IntentSingleton getInstance() {
		if (instance == null) {
			instance = new IntentSingleton(); 
		}
		return instance;
	}

	public void IsStarted(boolean p_isStarted) {  
		this._isStarted = p_isStarted; 
	}  

	public boolean IsStarted() {
		return this._isStarted;    
	}
}
