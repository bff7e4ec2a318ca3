/*
 * Single Intent aimed at the app's own package that also holds the started flag Conexion sets in
 * onCreate and clears in onDestroy.
 */
package com.pelvoria.laboris.services;

import android.content.Intent;

public class ConexionSingleton extends Intent {

	private static ConexionSingleton instance = null;

	private boolean _isStarted = false;

	private ConexionSingleton() {
		setPackage("com.pelvoria.laboris");
	}

	public static ConexionSingleton getInstance() {
		if (instance == null) {
			instance = new ConexionSingleton();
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
