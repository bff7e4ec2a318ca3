/*
 * Declares the contract for networks that need an OAuth login: requesting and completing
 * authorization, checking login state, logging in from an access token, logging out, and reading
 * the token and the signed-in user. The token type comes from the scribe library, while the
 * declared OAuth failures come from signpost, so implementers work with both.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import android.app.Activity;
import android.content.Context;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.model.User;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.scribe.oauth.Token;
import org.xml.sax.SAXException;

public interface AuthorizedSocialNetwork extends SocialNetwork {

	/**
	 * Takes an application Context rather than an Activity, and declares only signpost OAuth
	 * failures.
	 */
	void requestAuthorization(Context applicationProvider)
			throws OAuthMessageSignerException,
			OAuthNotAuthorizedException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

	void authorize(Activity startActivity)
			throws OAuthMessageSignerException,
			OAuthNotAuthorizedException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

	boolean isAuthentified();

	/**
	 * Returns a boolean instead of throwing, so callers must check the result to learn whether the
	 * token was taken.
	 */
	boolean authentify(Token accessToken);

	boolean logout(Context applicationProvider)
			throws MalformedURLException,
			IOException, JSONException,
			SAXException, ParserConfigurationException,
			NotAuthentifiedException,
			OAuthMessageSignerException,
			OAuthExpectationFailedException,
			OAuthCommunicationException;

	Token getAccessToken();

	User getUser() throws ClientProtocolException, IOException, SAXException,
			ParserConfigurationException, JSONException,
			NotAuthentifiedException, OAuthMessageSignerException,
			OAuthExpectationFailedException, OAuthCommunicationException;

}
