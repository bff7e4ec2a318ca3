package com.taltavia.SocialLib.facebook;

import android.util.Log;

import com.facebook.AsyncFacebookRunner.RequestListener;
import com.facebook.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Listener base de los requerimientos al SDK de Facebook: los errores sólo se registran en el log.
 * 
 */
public abstract class BaseRequestListener implements RequestListener
{
	public void onFacebookError(FacebookError e)
	{
		Log.e("Facebook", e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e)
	{
		Log.e("Facebook", e.getMessage());
	}

	public void onIOException(IOException e)
	{
		Log.e("Facebook", e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e)
	{
		Log.e("Facebook", e.getMessage());
	}
}
