package com.taltavia.SocialLib.facebook;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.facebook.Facebook;

/**
 * Clase que guarda la sesión de Facebook (token de acceso y su expiración) en las preferencias de la aplicación.
 * 
 */
public class SessionStore
{
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	
	/**
	 * Guarda la sesión.
	 * @param session Referencia a la definición del SDK de Facebook.
	 * @param context Contexto de la aplicación.
	 * @return true si se guardó.
	 */
	public static boolean save(Facebook session, Context context)
	{
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		return editor.commit();
	}
	
	/**
	 * Borra la sesión guardada.
	 * @param context Contexto de la aplicación.
	 */
	public static void clear(Context context)
	{
		Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
