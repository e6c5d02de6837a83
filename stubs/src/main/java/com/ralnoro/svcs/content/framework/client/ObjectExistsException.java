/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.content.framework.client;

public class ObjectExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectExistsException(String message) {
		super(message);
	}
}
