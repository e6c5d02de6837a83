/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.registry.client;

public class RegisteredService {

	private final String url;

	public RegisteredService(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
