package com.taltavia.SocialLib.model;

import java.util.Date;

/**
 * Clase que modela los comentarios que tienen las publicaciones (Posts) de las aplicaciones sociales.
 *
 */
public class Comment extends Like
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Mensaje contenido en el comentario.
	 */
	public String content;
	
	//---------------------------------------------------
	// CONSTRUCTORES.
	//---------------------------------------------------
	
	/**
	 * Constructor.
	 * @param user Usuario que comentó.
	 * @param time Momento en que se realiza el comentario.
	 * @param content Contenido del comentario.
	 */
	public Comment(User user, Date time, String content)
	{
		super(user, time);
		
		this.content = content;
	}
}
