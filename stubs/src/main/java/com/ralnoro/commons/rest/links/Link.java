/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.commons.rest.links;

public class Link {

	private String method;
	private String uri;
	private String type;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
