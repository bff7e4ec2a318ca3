package com.taltavia.SocialLib.parser.rules.twitter;

import com.taltavia.SocialLib.model.twitter.TwitterStatus;
import com.taltavia.SocialLib.model.twitter.TwitterUser;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parser de estados: &lt;statuses&gt;&lt;status&gt;...&lt;user&gt;...&lt;/user&gt;&lt;/status&gt;&lt;/statuses&gt; (o un único &lt;status&gt; raíz).
 * El &lt;user&gt; directo de cada estado es su autor; se ignoran las etiquetas más profundas del estado
 * (por ejemplo, un &lt;retweeted_status&gt; y su usuario).
 *
 */
public class TwitterParsingStatuses extends TwitterParsing implements ParsingRules
{
	//---------------------------------------------------
	// ATRIBUTOS.
	//---------------------------------------------------
	
	/**
	 * Formato de las fechas de Twitter (una fecha con otro formato queda en null).
	 */
	private SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
	/**
	 * Estados leídos.
	 */
	private List<TwitterStatus> statuses = new ArrayList<TwitterStatus>();
	/**
	 * Estado que se está leyendo (null fuera de un estado).
	 */
	private TwitterStatus status;
	/**
	 * Profundidad de la etiqueta del estado que se está leyendo.
	 */
	private int statusDepth;
	/**
	 * Autor del estado mientras se lee su etiqueta &lt;user&gt; (null fuera de ella).
	 */
	private TwitterUser user;
	
	//---------------------------------------------------
	// PARSING.
	//---------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#enter(java.lang.String, org.xml.sax.Attributes, int)
	 */
	public void enter(String qName, Attributes attributes, int depth)
	{
		if(status == null && qName.equals(STATUS))
		{
			status = new TwitterStatus();
			statusDepth = depth;
		}
		else if(status != null && depth == statusDepth + 1 && qName.equals(USER))
		{
			user = new TwitterUser();
			status.author = user;
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#text(java.lang.String, java.lang.String, int)
	 */
	public void text(String qName, String str, int depth)
	{
		if(user != null)
		{
			fill(user, qName, str);
		}
		else if(status != null && depth == statusDepth + 1)
		{
			if(qName.equals(ID))				{	status.id = Long.parseLong(str);}
			else if(qName.equals(TEXT))			{	status.content = str;}
			else if(qName.equals(CREATED_AT))	{	status.time = format.parse(str, new ParsePosition(0));}
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#leave(java.lang.String, int)
	 */
	public void leave(String qName, int depth)
	{
		if(depth == statusDepth + 1)
		{
			// Se abandona el autor (o cualquier otra etiqueta directa del estado).
			user = null;
		}
		else if(status != null && depth == statusDepth)
		{
			statuses.add(status);
			status = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.taltavia.SocialLib.parser.rules.ParsingRules#getContents()
	 */
	public List<TwitterStatus> getContents()
	{
		return statuses;
	}
}
