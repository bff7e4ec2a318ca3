/*
 * Wraps a single mutable String value as a Serializable object.
 */
package com.pelvoria.laboris.utilities;

public class SerializableString extends SerializableObject {

	private static final long serialVersionUID = 1L;

	public String value;

	public SerializableString(String value) {
		this.value = value;
	}
}
