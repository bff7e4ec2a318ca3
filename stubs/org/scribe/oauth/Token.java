// Stand-in for the old Scribe OAuth library (org.scribe.oauth.Token): an access token and its secret.
package org.scribe.oauth;

public class Token {

	private final String token;
	private final String secret;

	public Token(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() { return token; }
	public String getSecret() { return secret; }
}
