/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

public class FilePermissionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FilePermissionException(String message) {
		super(message);
	}
}
