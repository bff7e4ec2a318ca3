package com.taltavia.SocialLib.model.facebook;

import com.taltavia.SocialLib.model.Post;

import java.util.Date;

/**
 * Clase que modela las publicaciones de Facebook. El autor (from) es un FacebookUser, el mensaje
 * está en content y la fecha de creación en time.
 *
 */
public class FacebookPost extends Post
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Id de la publicación (de la forma "uid_pid").
	 */
	public String id;
	/**
	 * Tipo de publicación (status, link, photo, etc.).
	 */
	public String type;
	/**
	 * Título de la publicación (por ejemplo, del enlace compartido).
	 */
	public String name;
	/**
	 * Fecha de actualización de la publicación (generalmente, del último comentario recibido).
	 */
	public Date updatedTime;
}
