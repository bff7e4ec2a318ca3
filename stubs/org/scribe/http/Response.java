// Stand-in for the old Scribe OAuth library (org.scribe.http.Response): holds a response body.
package org.scribe.http;

public class Response {

	private final String body;

	public Response(String body) { this.body = body; }

	public String getBody() { return body; }
}
