package com.taltavia.SocialLib.parser.rules.twitter;

import com.taltavia.SocialLib.model.twitter.TwitterUser;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parser de usuarios: acepta una lista (&lt;users&gt;&lt;user&gt;...) o un único &lt;user&gt; raíz.
 * Sólo se leen las etiquetas directas de cada usuario (se ignora, por ejemplo, su último &lt;status&gt;).
 *
 */
public class TwitterParsingUsers extends TwitterParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Usuarios leídos.
	 */
	private List<TwitterUser> users = new ArrayList<TwitterUser>();
	/**
	 * Usuario que se está leyendo (null fuera de un usuario).
	 */
	private TwitterUser user;
	/**
	 * Profundidad de la etiqueta del usuario que se está leyendo.
	 */
	private int userDepth;
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{
		if(user == null && qName.equals(USER))
		{
			user = new TwitterUser();
			userDepth = depth;
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{
		if(user != null && depth == userDepth + 1)
		{
			fill(user, qName, str);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#leave(java.lang.String, int)
	 */
	public void leave(String qName, int depth)
	{
		if(user != null && depth == userDepth)
		{
			users.add(user);
			user = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#getContents()
	 */
	public List<TwitterUser> getContents()
	{
		return users;
	}
}
