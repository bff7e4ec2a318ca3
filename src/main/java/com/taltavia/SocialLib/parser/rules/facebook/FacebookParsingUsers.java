package com.taltavia.SocialLib.parser.rules.facebook;

import com.taltavia.SocialLib.model.facebook.FacebookUser;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parser de una lista de usuarios: {"data":[{"id":...,"name":...}, ...]}.
 *
 */
public class FacebookParsingUsers extends FacebookParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Usuarios leídos.
	 */
	private List<FacebookUser> users = new ArrayList<FacebookUser>();
	/**
	 * Usuario que se está leyendo (null fuera de un elemento de "data").
	 */
	private FacebookUser user;
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{
		if(depth == 1 && qName.equals(DATA))
		{
			user = new FacebookUser();
			users.add(user);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{
		if(user != null && depth == 2)
		{
			fill(user, qName, str);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#leave(java.lang.String, int)
	 */
	public void leave(String qName, int depth)
	{
		if(depth == 1)
		{
			user = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#getContents()
	 */
	public List<FacebookUser> getContents()
	{
		return users;
	}
	
	/**
	 * Completa el usuario con el valor de una de sus claves directas.
	 * @param user Usuario a completar.
	 * @param qName Nombre de la clave.
	 * @param str Valor de la clave.
	 */
	static void fill(FacebookUser user, String qName, String str)
	{
		if(qName.equals(ID))			{	user.id = Long.parseLong(str);}
		else if(qName.equals(NAME))		{	user.name = str;}
	}
}
