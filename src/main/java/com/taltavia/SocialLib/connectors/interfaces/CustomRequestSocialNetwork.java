/*
 * Declares raw HTTP calls where the caller picks the method and URL and gets back a
 * ReadableResponse; one form sends no body, the other sends key-value content.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.messages.ReadableResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

public interface CustomRequestSocialNetwork extends SocialNetwork {

	ReadableResponse customRequest(String method, String url)
			throws FileNotFoundException,
			MalformedURLException, IOException,
			OAuthMessageSignerException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

	/**
	 * Unlike the two-argument form, this one declares no signpost OAuth exceptions, only file, URL
	 * and I/O failures.
	 */
	ReadableResponse customRequest(String method,
			String url,
									Map<String, String> content)
			throws FileNotFoundException,
			MalformedURLException, IOException;

}
