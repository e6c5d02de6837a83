/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.resource.platform.server.client;

public class ServerContext {

	private final String name;

	public ServerContext(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
