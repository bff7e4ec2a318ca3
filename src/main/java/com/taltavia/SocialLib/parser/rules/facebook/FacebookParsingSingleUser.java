package com.taltavia.SocialLib.parser.rules.facebook;

import com.taltavia.SocialLib.model.facebook.FacebookUser;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parser de un único usuario (/me): {"id":...,"name":...,...}. Sólo se leen las claves principales
 * (no, por ejemplo, el "name" de su "location"); sin "id" ni "name" (un error) la lista queda vacía.
 *
 */
public class FacebookParsingSingleUser extends FacebookParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Usuario leído (a lo sumo uno).
	 */
	private List<FacebookUser> users = new ArrayList<FacebookUser>();
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{
		if(depth == 1 && (qName.equals(ID) || qName.equals(NAME)))
		{
			if(users.isEmpty())
			{
				users.add(new FacebookUser());
			}
			FacebookParsingUsers.fill(users.get(0), qName, str);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#leave(java.lang.String, int)
	 */
	public void leave(String qName, int depth)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#getContents()
	 */
	public List<FacebookUser> getContents()
	{
		return users;
	}
}
