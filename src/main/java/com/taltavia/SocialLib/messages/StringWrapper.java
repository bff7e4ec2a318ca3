package com.taltavia.SocialLib.messages;

/**
 * Clase que permite representar al cliente del servicio un contenido textual arbitrario como un ReadableResponse.
 *
 */
public class StringWrapper implements ReadableResponse
{
	public String string;
	
	public StringWrapper(String string)
	{
		this.string = string;
	}

	public String getContents() 
	{
		return string;
	}
}
