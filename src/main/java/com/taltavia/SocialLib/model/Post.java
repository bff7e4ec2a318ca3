package com.taltavia.SocialLib.model;

import java.util.Date;
import java.util.List;

/**
 * Clase que modela las publicaciones de las aplicaciones sociales.
 *
 */
public abstract class Post
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Usuario que realizó la publicación.
	 */
	public User author;
	/**
	 * Momento en que se realizó la publicación.
	 */
	public Date time;
	/**
	 * Contenido (texto) de la publicación.
	 */
	public String content;
	/**
	 * "Me gusta" recibidos por la publicación.
	 */
	public List<Like> likes;
	/**
	 * Comentarios recibidos por la publicación.
	 */
	public List<Comment> comments;
}
