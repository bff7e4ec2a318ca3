/*
 * Serializable holder for a login outcome: an error message, a value and the returned user.
 */
package com.pelvoria.laboris.utilities;

import com.pelvoria.laboris.base.User;

public class LoginResult extends SerializableObject {

	private static final long serialVersionUID = 1L;

	private String _error = "";
	private String _value = "";
	private User _user = null;

	public LoginResult() {
	}

	public void setError(String error) {
		this._error = error;
	}

	public String getError() {
		return this._error;
	}

	public void setValue(String value) {
		this._value = value;
	}

	public User get_User() {
		return this._user;
	}

	public void set_User(User user) {
		this._user = user;
	}

	public boolean isLoggedIn() {
		// Counts as logged in only with an empty error, a user present and a non-empty user id.
		return getError().equals("") && _user != null && !"".equals(_user.getUserId());
	}
}
