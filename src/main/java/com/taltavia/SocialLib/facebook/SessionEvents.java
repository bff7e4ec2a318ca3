package com.taltavia.SocialLib.facebook;

import java.util.LinkedList;

/**
 * Clase que avisa a los listeners registrados de los eventos de la sesión de Facebook
 * (inicio de sesión correcto o fallido, inicio y fin de la desconexión).
 * 
 */
public class SessionEvents
{
	/**
	 * Listeners del inicio de sesión.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	/**
	 * Listeners de la desconexión.
	 */
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();
	
	/**
	 * Registra un listener del inicio de sesión.
	 * @param listener Listener a registrar.
	 */
	public static void addAuthListener(AuthListener listener)
	{
		mAuthListeners.add(listener);
	}
	
	/**
	 * Registra un listener de la desconexión.
	 * @param listener Listener a registrar.
	 */
	public static void addLogoutListener(LogoutListener listener)
	{
		mLogoutListeners.add(listener);
	}
	
	/**
	 * Avisa que el inicio de sesión fue correcto.
	 */
	public static void onLoginSuccess()
	{
		for (AuthListener listener : mAuthListeners)
		{
			listener.onAuthSucceed();
		}
	}
	
	/**
	 * Avisa que el inicio de sesión falló.
	 * @param error Descripción del error.
	 */
	public static void onLoginError(String error)
	{
		for (AuthListener listener : mAuthListeners)
		{
			listener.onAuthFail(error);
		}
	}
	
	/**
	 * Avisa que comienza la desconexión.
	 */
	public static void onLogoutBegin()
	{
		for (LogoutListener listener : mLogoutListeners)
		{
			listener.onLogoutBegin();
		}
	}
	
	/**
	 * Avisa que terminó la desconexión.
	 */
	public static void onLogoutFinish()
	{
		for (LogoutListener listener : mLogoutListeners)
		{
			listener.onLogoutFinish();
		}
	}
	
	/**
	 * Interfaz de los listeners del inicio de sesión.
	 */
	public static interface AuthListener
	{
		public void onAuthSucceed();
		
		public void onAuthFail(String error);
	}
	
	/**
	 * Interfaz de los listeners de la desconexión.
	 */
	public static interface LogoutListener
	{
		public void onLogoutBegin();
		
		public void onLogoutFinish();
	}
}
