/*
 * Adapts a Scribe HTTP response to ReadableResponse, exposing the response body string as its
 * contents.
 */
package com.taltavia.SocialLib.messages;

import org.scribe.http.Response;

public class ScribeResponseWrapper implements ReadableResponse
{
	public Response response;
	
	public ScribeResponseWrapper(Response response)
	{
		this.response = response;
	}

	public String getContents() 
	{
		return response.getBody();
	}
}
