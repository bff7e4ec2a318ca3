package com.taltavia.SocialLib.model;

/**
 * Clase que modela los usuarios que interactúan en las aplicaciones sociales.
 * 
 * 
 */
public abstract class User
{
	//---------------------------------------------------
	// MÉTODOS.
	//---------------------------------------------------
	
	/**
	 * Obtiene el nombre de usuario.
	 * @return Nombre de usuario.
	 */
	public abstract String getUsername();
}
