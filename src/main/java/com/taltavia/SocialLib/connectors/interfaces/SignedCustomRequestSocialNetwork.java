/*
 * Adds signed forms of the custom request calls, with and without key-value content, next to the
 * unsigned forms inherited from CustomRequestSocialNetwork.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.messages.ReadableResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

public interface SignedCustomRequestSocialNetwork extends
		CustomRequestSocialNetwork {

	/**
	 * Declares NotAuthentifiedException, a failure that the unsigned two-argument customRequest
	 * does not list.
	 */
	ReadableResponse signedCustomRequest(String method, String url)
			throws FileNotFoundException, MalformedURLException, IOException,
			NotAuthentifiedException, OAuthMessageSignerException,
			OAuthExpectationFailedException, OAuthCommunicationException;

	/**
	 * This content form keeps the signpost exceptions that the unsigned three-argument
	 * customRequest leaves out.
	 */
	ReadableResponse signedCustomRequest(String method, String url,
			Map<String, String> content) throws FileNotFoundException,
			MalformedURLException, IOException, NotAuthentifiedException,
			OAuthMessageSignerException, OAuthExpectationFailedException,
			OAuthCommunicationException;

}
