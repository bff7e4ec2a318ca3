package com.taltavia.SocialLib.facebook;

import android.content.Context;
import android.os.Handler;

import com.facebook.AsyncFacebookRunner;
import com.facebook.Facebook;

/**
 * Clase para realizar desconexión de los usuarios al server de Facebook.
 * 
 */
public class Logout
{
	Handler mHandler;
	
	/**
	 * Constructor,
	 * @param context Referencia al cotexto en el que se encuentra.
	 * @param mFacebook Referencia a la definición del SDK de Facebook
	 */
	public Logout(Context context, Facebook mFacebook) 
	{
		SessionEvents.onLogoutBegin();
		mHandler= new Handler();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
		asyncRunner.logout(context, new LogoutRequestListener());
		
	}
	
	/**
	 * Clase para el listener del requerimiento de logout
	 * 
	 */
	private class LogoutRequestListener extends BaseRequestListener 
	{
		/**
		 * Metodo llamado cuando el Logout se completa
		 */
		public void onComplete(String response)
		{
			// callback should be run in the original thread, not the background thread
			mHandler.post(new Runnable() 
	        {
                public void run() 
                {
                    SessionEvents.onLogoutFinish();            
                }
            });
		}
    }
}
