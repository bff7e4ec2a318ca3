package com.taltavia.SocialLib.readers;

import com.taltavia.SocialLib.messages.ReadableResponse;
import com.taltavia.SocialLib.model.facebook.FacebookPost;
import com.taltavia.SocialLib.model.facebook.FacebookUser;
import com.taltavia.SocialLib.parser.rules.facebook.FacebookParsingPosts;
import com.taltavia.SocialLib.parser.rules.facebook.FacebookParsingResponse;
import com.taltavia.SocialLib.parser.rules.facebook.FacebookParsingSingleUser;
import com.taltavia.SocialLib.parser.rules.facebook.FacebookParsingUsers;
import com.taltavia.SocialLib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Clase encargada de obtener datos a partir de la respuesta entregada por el servicio,
 * para el caso de Facebook.
 * 
 * 
 */
public class FacebookReader
{
	//---------------------------------------------------
	// OBTENCIÓN DE DATOS.
	//---------------------------------------------------
	
	/**
	 * Método encargado de extraer los usuarios de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Lista de usuarios obtenidos a partir de la respuesta.
	 * @throws JSONException 
	 */
	public List<FacebookUser> readUsers(ReadableResponse response) throws JSONException
	{
		// Obtenemos el contenido recibido.
		List<FacebookUser> users = (List<FacebookUser>)Utils.parseJSON(response, new FacebookParsingUsers());
		
		return users;
	}
	
	/**
	 * Método encargado de extraer el usuario de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Usuario obtenido a partir de la respuesta (null si no existió).
	 * @throws JSONException 
	 */
	public FacebookUser readUser(ReadableResponse response) throws JSONException
	{
		// Obtenemos el contenido recibido.
		List<FacebookUser> users = (List<FacebookUser>)Utils.parseJSON(response, new FacebookParsingSingleUser());
		// Stays null unless the parsed list holds exactly one user, so an empty list and a list of
		// two or more users both give null.
		FacebookUser user = null;
		
		// Obtenemos el único usuario existente.
		if(users.size()==1)
		{
			user = users.get(0);
		}
		
		return user;
	}
	
	/**
	 * Método encargado de extraer las publicaciones de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Lista de publicaciones obtenidas a partir de la respuesta.
	 * @throws JSONException 
	 */
	public List<FacebookPost> readPosts(ReadableResponse response) throws JSONException
	{
		return (List<FacebookPost>)Utils.parseJSON(response, new FacebookParsingPosts());
	}

	/**
	 * Método encargado de extraer información a partir de la respuesta entregada por el servicio.
	 * @param response Respuesta recibida por parte del servicio.
	 * @return Información de la respuesta.
	 * @throws JSONException 
	 */
	public boolean readResponse(ReadableResponse response) throws JSONException
	{
		// Obtenemos el contenido recibido.
		Object permission;
		boolean granted = false;
		
		try
		{
			// The result may be a list whose first element is the permission as text, or a
			// Boolean. The class is compared exactly, so a subclass of ArrayList takes the Boolean
			// branch.
			permission = Utils.parseJSON(response, new FacebookParsingResponse());
			// Obtenemos el permiso.
			if (permission.getClass() == ArrayList.class)		{	granted = Boolean.parseBoolean((String)((ArrayList<?>)permission).get(0));}
			else												{	granted = ((Boolean)permission).booleanValue();}
		}
		catch(Exception e)
		{
			// Any failure ends as false: a JSONException, an empty list, a null result or a value
			// of another type. This method therefore never throws the JSONException it declares.
			granted=false;
		}
		
		return granted;
	}	
}
