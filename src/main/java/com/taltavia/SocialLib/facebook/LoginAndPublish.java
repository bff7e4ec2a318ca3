package com.taltavia.SocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AsyncFacebookRunner;
import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;

/**
 * Clase para la implementación del SDK de loggin de Facebook.
 * 
 * 
 */
public class LoginAndPublish
{
	/**
	 * Clase para listener del SDK de facebook.
	 */
	private SessionListener mSessionListener = new SessionListener();
	/**
	 * Clase para AsynchRunner del SDK de facebook.
	 */
	private AsyncFacebookRunner	mAsyncRunner;
	/**
	 * Arreglo de permisos que se le otorgaran a las aplicaciones.
	 */
	private String[] mPermissions;
	/**
	 * Referencia a la actividad que ejecuta esta clase.
	 */
	private Activity mActivity;
	/**
	 * Referenmcia al Contexto.
	 */
	private Context _context;
	/**
	 * Referencia al objeto que implementa la interfaz para obtener los datos a publicar en facebook.
	 */
	public LoginAndPublishDelegate _contextLogin;
	
	/**
	 * Constructor.
	 */
	public LoginAndPublish() { }
	
	public void init(Activity activity, Facebook mFacebook, Context context)
	{
		init(activity,new String[]{},mFacebook,context);
	}
	
	public void init(Activity activity, String permissions[], Facebook mFacebook, Context context)
	{	
		this._context = context;
		this.mFacebook = mFacebook;
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mActivity = activity;
		mPermissions = permissions;
			
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
	}
	
	/**
	 * Metodo Utilizado para llamar el Loggin del SDK de Facebook de acuerdo con lo principios: <br>
	 * <ul>
	 * <li> Si existe una sessión Valida, entonces puede postear
	 * <li> De lo contrario se autoriza a obtener un sesión válida.  
	 */
	public void ClicarFacebook()
    {	
		if (mFacebook.isSessionValid())
		{
			Post();
		}
		else
		{
			mFacebook.authorize(mActivity, mPermissions, new LoginDialogListener());
		}
    }
	
	/**
	 * Método que postea los datos que se solicitan al objeto _contextLogin, a través de su interfaz.
	 */
	public void Post()
	{
		Bundle bun = new Bundle();
		// aca permite compartir datos en el campo attachment

		// se solicita al objeto _contextLogin que entregue los datos a publicar, generalmente este objeto será una actividad que debe implementar "ObtenerDatosPublicar"

		bun.putString("attachment", _contextLogin.ObtenerDatosPublicar());
		
		mFacebook.dialog(mActivity, "stream.publish", bun, new SampleDialogListener());
	}

	/**
	 * Clase Anidada que define un listener para el Dialog de Loggin de Facebook
	 * 
	 */
	private final class LoginDialogListener implements Facebook.DialogListener
	{   
		/**
		 * Método registrado al listener, se ejecuta ante un evento <b>onComplete</b> en el SDK de Facebook
		 * @param values Bundle de valores a mostrar
		 */
		public void onComplete(Bundle values)
        {
			SessionEvents.onLoginSuccess();
			Post();   
        }
        /**
         * Método registrado al listener, se ejecuta ante un evento <b>onFacebookError</b> en el SDK de Facebook
         * @param error Excepción que define el error ocurrido
         */
		public void onFacebookError(FacebookError error)
        {
			SessionEvents.onLoginError(error.getMessage());
        }
        /**
         * Método registrado al listener, se ejecuta ante un evento <b>onError</b> en el SDK de Facebook
         * @param error Excepción que define el error ocurrido
         */
		public void onError(DialogError error)
        {
            SessionEvents.onLoginError(error.getMessage());
        }
        /**
         * Método registrado al listener, se ejecuta ante un evento <b>onCancel</b> en el SDK de Facebook
         */
		public void onCancel()
        {
           SessionEvents.onLoginError("Action Canceled");
        }
    }
	
	/**
	 * Interfaz que define el comportamiento que debe implementar el objeto desde el cuál se solicitaron los datos de Facebook.
	 * Normalmente este objeto será una actividad, por lo que lo mas normal es que la propia clase implemente esta misma Interfaz.
	 *
	 */
	public interface LoginAndPublishDelegate
	{ 
		/**
		 * Metodo que desde el lado de la aplicación obtiene los datos a entregar.
		 * @return Devuelve un String en formato JSON con los datos a ser publicados.
		 */
		public String ObtenerDatosPublicar();
		
	}
	
	/**
	 * Clase anidada que define una interfaz <b> DialogListener</b> para la respuesta de un requerimiento en el SDK
	 * 
	 */
	public class SampleDialogListener extends BaseDialogListener {
        /**
         * Método registrado al listener de un requerimiento al SDK. Se ejecuta ante un evento <b>onComplete</b>.
         */
		public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) 
            {
                mAsyncRunner.request(postId, new WallPostRequestListener());
            }
        }
    }

	/*
	 * Callback for the wall post's response.
	 */
	public class WallPostRequestListener extends BaseRequestListener 
	{
        @Override
        public void onComplete(final String response)
        {
        }
    }

	/*
	 * Callback for session changes.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener 
	{
        /**
         * Metodo passado cuando el Loggin es exitoso
         */
		public void onAuthSucceed()
        {
			SessionStore.save(mFacebook, _context);
        }
        /**
         * Método resgistrado en el AuthListener, 
         * para el caso en que la autorización para un cierto permiso es rechazada.
         *  @param error Es el error del dio ocurrir para generar esta excepción.
         */
		public void onAuthFail(String error) {
            
        }
		/**
		 * Método registrado en el LogoutListener
		 * para el caso en que se inicia la terminación de la sesión.
		 */
		public void onLogoutBegin()
        {   
        }
		/**
		 * Médoto registrado en el LogoutListener
		 * para el caso en que Termina la sesión
		 */
		public void onLogoutFinish()
        {
			SessionStore.clear(_context);
        }
    }

    private Facebook mFacebook;
}
