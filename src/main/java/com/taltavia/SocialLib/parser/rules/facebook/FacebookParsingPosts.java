package com.taltavia.SocialLib.parser.rules.facebook;

import com.taltavia.SocialLib.model.Comment;
import com.taltavia.SocialLib.model.Like;
import com.taltavia.SocialLib.model.facebook.FacebookPost;
import com.taltavia.SocialLib.model.facebook.FacebookUser;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parser de publicaciones: {"data":[{"id","from":{"id","name"},"message","likes":{"data":[{"id","name"}]},
 * "comments":{"data":[{"from":{"id","name"},"message","created_time"}]},...}]}.
 * Cada clave se reconoce por su ruta completa (sus claves padre), de modo que, por ejemplo,
 * el "name" de "actions" o de "to" no se confunde con el de la publicación o su autor.
 *
 */
public class FacebookParsingPosts extends FacebookParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Rutas de las claves reconocidas.
	 */
	private static final String POST = "/" + DATA;
	private static final String POST_FROM = POST + "/" + FROM;
	private static final String LIKE = POST + "/" + LIKES + "/" + DATA;
	private static final String COMMENT = POST + "/" + COMMENTS + "/" + DATA;
	private static final String COMMENT_FROM = COMMENT + "/" + FROM;
	/**
	 * Formato de las fechas de Facebook (una fecha con otro formato queda en null).
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	/**
	 * Publicaciones leídas.
	 */
	private List<FacebookPost> posts = new ArrayList<FacebookPost>();
	/**
	 * Ruta de la clave actual.
	 */
	private String path = "";
	/**
	 * Publicación, "me gusta" y comentario que se están leyendo.
	 */
	private FacebookPost post;
	private Like like;
	private Comment comment;
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{
		path = path + "/" + qName;
		
		if(path.equals(POST))
		{
			post = new FacebookPost();
			post.likes = new ArrayList<Like>();
			post.comments = new ArrayList<Comment>();
			posts.add(post);
		}
		else if(path.equals(POST_FROM))
		{
			post.author = new FacebookUser();
		}
		else if(path.equals(LIKE))
		{
			like = new Like(new FacebookUser(), null);
			post.likes.add(like);
		}
		else if(path.equals(COMMENT))
		{
			comment = new Comment(new FacebookUser(), null, null);
			post.comments.add(comment);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{
		// Ruta de la clave que contiene a la actual.
		String parent = path.substring(0, path.length() - qName.length() - 1);
		
		if(parent.equals(POST))
		{
			if(qName.equals(ID))			{	post.id = str;}
			else if(qName.equals(MESSAGE))	{	post.content = str;}
			else if(qName.equals(TYPE))		{	post.type = str;}
			else if(qName.equals(NAME))		{	post.name = str;}
			else if(qName.equals(CR_TIME))	{	post.time = date(str);}
			else if(qName.equals(UP_TIME))	{	post.updatedTime = date(str);}
		}
		else if(parent.equals(POST_FROM))
		{
			FacebookParsingUsers.fill((FacebookUser)post.author, qName, str);
		}
		else if(parent.equals(LIKE))
		{
			FacebookParsingUsers.fill((FacebookUser)like.user, qName, str);
		}
		else if(parent.equals(COMMENT))
		{
			if(qName.equals(MESSAGE))		{	comment.content = str;}
			else if(qName.equals(CR_TIME))	{	comment.time = date(str);}
		}
		else if(parent.equals(COMMENT_FROM))
		{
			FacebookParsingUsers.fill((FacebookUser)comment.user, qName, str);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#leave(java.lang.String, int)
	 */
	public void leave(String qName, int depth)
	{
		path = path.substring(0, path.length() - qName.length() - 1);
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#getContents()
	 */
	public List<FacebookPost> getContents()
	{
		return posts;
	}
	
	/**
	 * Convierte una fecha de Facebook.
	 * @param str Fecha recibida.
	 * @return Fecha (null si no tiene el formato esperado).
	 */
	private Date date(String str)
	{
		return format.parse(str, new ParsePosition(0));
	}
}
