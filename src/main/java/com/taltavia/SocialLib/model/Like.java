package com.taltavia.SocialLib.model;

import java.util.Date;

/**
 * Clase que modela los "me gusta" que reciben las publicaciones (Posts) de las aplicaciones sociales.
 *
 */
public class Like
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Usuario que marcó el "me gusta".
	 */
	public User user;
	/**
	 * Momento en que se marcó (null si el servicio no lo entrega).
	 */
	public Date time;
	
	//---------------------------------------------------
	// CONSTRUCTORES.
	//---------------------------------------------------
	
	/**
	 * Constructor.
	 * @param user Usuario que marcó el "me gusta".
	 * @param time Momento en que se marcó.
	 */
	public Like(User user, Date time)
	{
		this.user = user;
		this.time = time;
	}
}
