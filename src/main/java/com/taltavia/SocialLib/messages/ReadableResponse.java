package com.taltavia.SocialLib.messages;

/**
 * Interfaz para abstraer los distintos tipos de respuestas por parte del servicio. Debería poder leerse el contenido de dicha respuesta y se devuelve, como texto (Lo usual es JSON o XML).
 *
 */
public interface ReadableResponse
{
	public String getContents();
}
