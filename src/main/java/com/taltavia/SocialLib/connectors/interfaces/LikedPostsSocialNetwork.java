/*
 * Extends the posting contract with liking a given Post, with success reported as a boolean.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.model.Post;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.json.JSONException;

/**
 * Builds on PostsSocialNetwork, so an implementer must also supply wall reads and posting.
 */
public interface LikedPostsSocialNetwork
		extends PostsSocialNetwork {

	/**
	 * Lists NotAuthentifiedException beside the signpost failures, so callers can handle a missing
	 * login apart from network errors.
	 */
	boolean like(Post what)
			throws FileNotFoundException,
			MalformedURLException, IOException,
			NotAuthentifiedException,
			JSONException,
			OAuthMessageSignerException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

}
