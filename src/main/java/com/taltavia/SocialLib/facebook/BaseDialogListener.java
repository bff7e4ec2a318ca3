package com.taltavia.SocialLib.facebook;

import android.util.Log;

import com.facebook.DialogError;
import com.facebook.Facebook.DialogListener;
import com.facebook.FacebookError;

/**
 * Listener base de los diálogos del SDK de Facebook: los errores y la cancelación sólo se registran en el log.
 * 
 */
public abstract class BaseDialogListener implements DialogListener
{
	public void onFacebookError(FacebookError e)
	{
		Log.e("Facebook", e.getMessage());
	}

	public void onError(DialogError e)
	{
		Log.e("Facebook", e.getMessage());
	}

	public void onCancel()
	{
		Log.d("Facebook", "Dialog canceled");
	}
}
