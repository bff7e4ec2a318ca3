package com.taltavia.SocialLib.parser.rules.twitter;

import com.taltavia.SocialLib.parser.rules.ParsingRules;

import org.xml.sax.Attributes;

/**
 * Parser de una URL: el texto de la primera etiqueta &lt;url&gt; (o &lt;mediaurl&gt;) de la respuesta.
 *
 */
public class TwitterParsingUrl extends TwitterParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * URL encontrada (null si no existió).
	 */
	private String url;
	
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
		if(url == null && (qName.equals(URL) || qName.equals(MEDIAURL)))
		{
			url = str;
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
	public String getContents()
	{
		return url;
	}
}
