package com.taltavia.SocialLib.parser.rules.twitter;

import com.taltavia.SocialLib.model.twitter.TwitterUser;

/**
 * Clase abstracta para el parser de datos obtenidos mediante el WS de Twitter (XML).
 * Contiene datos generales útiles para el análisis de cualquier respuesta recibida al servicio.
 *
 */
public abstract class TwitterParsing
{
	/**
	 * Etiqueta que indica la fecha de creación del estado.
	 */
	static final String CREATED_AT = "created_at";
	/**
	 * Etiqueta que indica el identificador del objeto.
	 */
	static final String ID = "id";
	/**
	 * Etiqueta que indica la URL de un contenido subido (servicios de imágenes).
	 */
	static final String MEDIAURL = "mediaurl";
	/**
	 * Etiqueta que indica el nombre del usuario.
	 */
	static final String NAME = "name";
	/**
	 * Etiqueta que indica el nombre de usuario en Twitter.
	 */
	static final String SCREEN_NAME = "screen_name";
	/**
	 * Etiqueta que indica la presencia de un estado.
	 */
	static final String STATUS = "status";
	/**
	 * Etiqueta que indica el texto del estado.
	 */
	static final String TEXT = "text";
	/**
	 * Etiqueta que indica una URL.
	 */
	static final String URL = "url";
	/**
	 * Etiqueta que indica la presencia de un usuario.
	 */
	static final String USER = "user";
	
	/**
	 * Completa el usuario con el texto de una de sus etiquetas directas.
	 * @param user Usuario a completar.
	 * @param qName Nombre de la etiqueta.
	 * @param str Texto de la etiqueta.
	 */
	static void fill(TwitterUser user, String qName, String str)
	{
		if(qName.equals(ID))				{	user.id = Long.parseLong(str);}
		else if(qName.equals(NAME))			{	user.name = str;}
		else if(qName.equals(SCREEN_NAME))	{	user.screenName = str;}
	}
}
