/*
 * Extends the sharing contract with reading wall posts, returned as a list of some Post subtype.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.model.Post;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public interface PostsSocialNetwork extends SharingSocialNetwork {

	/**
	 * The wildcard list lets each network return its own Post subtype; the declared exceptions
	 * cover XML and JSON parsing as well as signpost signing failures.
	 */
	List<? extends Post> getWallPosts() throws SAXException,
			ParserConfigurationException,
			IOException, JSONException,
			NotAuthentifiedException,
			OAuthMessageSignerException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

}
