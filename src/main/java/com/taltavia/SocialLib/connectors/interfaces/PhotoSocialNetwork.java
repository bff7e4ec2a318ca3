/*
 * Declares photo upload, either with only a description or to a given album, each reporting
 * success as a boolean.
 */
package com.taltavia.SocialLib.connectors.interfaces;

import java.io.IOException;

import org.json.JSONException;

public interface PhotoSocialNetwork {

	boolean sendPhoto(String photoDataURL, String description)
			throws IOException, JSONException;
	
	boolean sendPhoto(String photo, String message, String albumId)
			throws IOException, JSONException;

}
