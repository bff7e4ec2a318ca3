package com.taltavia.SocialLib.model.twitter;

import com.taltavia.SocialLib.model.User;

/**
 * Clase que modela los usuarios que interactúan en Twitter.
 * 
 * 
 */
public class TwitterUser extends User
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Id de usuario (único).
	 */
	public long id;
	/**
	 * Nombre del usuario.
	 */
	public String name;
	/**
	 * Nombre de usuario en Twitter (screen_name).
	 */
	public String screenName;
	
	//---------------------------------------------------
	// MÉTODOS.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.model.User#getUsername()
	 */
	public String getUsername()
	{
		return screenName;
	}
}
