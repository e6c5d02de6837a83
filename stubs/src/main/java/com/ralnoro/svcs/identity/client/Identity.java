/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.identity.client;

public class Identity {

	private final String id;

	public Identity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
