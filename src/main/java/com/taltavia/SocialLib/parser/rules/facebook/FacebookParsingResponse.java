package com.taltavia.SocialLib.parser.rules.facebook;

import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parser de la respuesta obtenida al solicitar la realización de alguna acción mediante el WS.
 *
 */
public class FacebookParsingResponse extends FacebookParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Permiso concedido para la acción.
	 */
	private static final String TRUE = "true";
	/**
	 * Permiso denegado para la acción.
	 */
	private static final String FALSE = "false";
	/**
	 * Representación de la respuesta recibida.
	 */
	private String descriptor = TRUE;
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{	
		// Detectamos si se generó algún error al realizar le acción.
		if(qName.equals(ERROR))
		{
			// Se escribe que no se tienen permisos para realizar la acción.
			descriptor=FALSE;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{	
		// Encontramos el mensaje de error (no se está usando)
		if(qName.equals(MESSAGE))
		{	
			// El texto asociado se establece como el descriptor de la respuesta.
			descriptor=str;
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
	public List<?> getContents()
	{
		List<String> list = new ArrayList<String>();
		list.add(descriptor);
		
		return list;
	}
}
