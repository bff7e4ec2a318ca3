// Stand-in for the old Facebook Android SDK (com.facebook.DialogError).
package com.facebook;

public class DialogError extends Throwable {

	public DialogError(String message) { super(message); }
}
