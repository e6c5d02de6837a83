/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.resource.platform.server.client;

/** A reference from one platform resource to another. */
public class ResourceLink {

	private final Object target;

	public ResourceLink(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}
}
