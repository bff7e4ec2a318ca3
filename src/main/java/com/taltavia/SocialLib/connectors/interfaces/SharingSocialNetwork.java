/*
 * Declares the base posting contract: publish a Post and get a boolean result.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.model.Post;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Extends nothing, so PostsSocialNetwork and LikedPostsSocialNetwork, which build on it, are not
 * SocialNetwork types through this chain.
 */
public interface SharingSocialNetwork {

	/**
	 * Declared failures span file access, JSON and XML parsing, authentication and OAuth signing,
	 * so callers must handle several kinds of error.
	 */
	boolean post(Post where)
			throws FileNotFoundException, MalformedURLException,
			IOException, NotAuthentifiedException,
			JSONException, SAXException,
			ParserConfigurationException,
			OAuthMessageSignerException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

}
