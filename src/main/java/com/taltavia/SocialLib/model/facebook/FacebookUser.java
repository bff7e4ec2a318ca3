package com.taltavia.SocialLib.model.facebook;

import com.taltavia.SocialLib.model.User;

/**
 * Clase que modela los usuarios que interactúan en Facebook.
 * 
 * 
 */
public class FacebookUser extends User
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Id de usuario (único).
	 */
	public long id;
	/**
	 * Nombre de usuario.
	 */
	public String name;
	
	//---------------------------------------------------
	// MÉTODOS.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.model.User#getUsername()
	 */
	public String getUsername()
	{
		return name;
	}
	
	public String toString()
	{
		return new StringBuilder(String.valueOf(name)).append('@').append(id).toString();
	}
}
