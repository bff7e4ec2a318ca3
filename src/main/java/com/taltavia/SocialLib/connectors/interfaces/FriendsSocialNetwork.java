/*
 * Extends the authorized-network contract with reading a friend list.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import com.taltavia.SocialLib.exceptions.NotAuthentifiedException;
import com.taltavia.SocialLib.model.User;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public interface FriendsSocialNetwork extends AuthorizedSocialNetwork {

	/**
	 * The wildcard return lets each network return its own User subtype; callers can read the
	 * elements as User but cannot add to the list.
	 */
	List<? extends User> getFriends()
			throws MalformedURLException, IOException,
			JSONException,
			SAXException, ParserConfigurationException,
			NotAuthentifiedException;

}
