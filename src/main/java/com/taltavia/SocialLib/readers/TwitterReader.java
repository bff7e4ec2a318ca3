package com.taltavia.SocialLib.readers;

import com.taltavia.SocialLib.messages.ReadableResponse;
import com.taltavia.SocialLib.model.twitter.TwitterStatus;
import com.taltavia.SocialLib.model.twitter.TwitterUser;
import com.taltavia.SocialLib.parser.rules.twitter.TwitterParsingResponse;
import com.taltavia.SocialLib.parser.rules.twitter.TwitterParsingStatuses;
import com.taltavia.SocialLib.parser.rules.twitter.TwitterParsingUrl;
import com.taltavia.SocialLib.parser.rules.twitter.TwitterParsingUsers;
import com.taltavia.SocialLib.utils.Utils;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Clase encargada de obtener datos a partir de la respuesta entregada por el servicio,
 * para el caso de Twitter.
 * 
 * 
 */
public class TwitterReader
{
	//---------------------------------------------------
	// OBTENCIÓN DE DATOS.
	//---------------------------------------------------
	
	/**
	 * Método encargado de extraer los estados de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Lista de estados obtenidos a partir de la respuesta.
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public List<TwitterStatus> readStatuses(ReadableResponse response) throws SAXException, ParserConfigurationException, IOException
	{
		// Obtenemos el contenido recibido.
		List<TwitterStatus> statuses = (List<TwitterStatus>)Utils.parseXML(response, new TwitterParsingStatuses());
		
		return statuses;
	}

	/**
	 * Método encargado de extraer los usuarios de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Lista de usuarios obtenidos a partir de la respuesta.
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public List<TwitterUser> readUsers(ReadableResponse response) throws SAXException, ParserConfigurationException, IOException
	{
		// Obtenemos el contenido recibido.
		List<TwitterUser> users = (List<TwitterUser>)Utils.parseXML(response, new TwitterParsingUsers());
		
		return users;
	}

	/**
	 * Método encargado de extraer el usuario de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Usuario obtenido a partir de la respuesta (null si no existió).
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public TwitterUser readUser(ReadableResponse response) throws SAXException, ParserConfigurationException, IOException
	{
		// Obtenemos el contenido recibido.
		List<TwitterUser> users = (List<TwitterUser>)Utils.parseXML(response, new TwitterParsingUsers());
		TwitterUser user = null;
		
		// Obtenemos el único usuario existente.
		if(users.size()==1)
		{
			user = users.get(0);
		}
		
		return user;
	}

	/**
	 * Método encargado de extraer información a partir de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Información de la respuesta.
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public boolean readResponse(ReadableResponse response) throws SAXException, ParserConfigurationException, IOException
	{
		boolean permission = ((Boolean)Utils.parseXML(response, new TwitterParsingResponse())).booleanValue();
		
		return permission;
	}
	
	/**
	 * Método encargado de extraer una URL a partir de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return URL obtenida (null si no existió).
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public String readUrl(ReadableResponse response) throws SAXException, ParserConfigurationException, IOException
	{
		return (String)Utils.parseXML(response, new TwitterParsingUrl());
	}
}
