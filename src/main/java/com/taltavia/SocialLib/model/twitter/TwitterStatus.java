package com.taltavia.SocialLib.model.twitter;

import com.taltavia.SocialLib.model.Post;

/**
 * Clase que modela los estados (tweets) de Twitter. El autor es un TwitterUser, el texto
 * está en content y la fecha de creación en time.
 *
 */
public class TwitterStatus extends Post
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Id del estado (único).
	 */
	public long id;
}
