/*
 * Empty Serializable base that lets subclasses be written with Java serialization.
 */
package com.pelvoria.laboris.utilities;

import java.io.Serializable;

public class SerializableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializableObject() {
	}
}
