/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.resource.platform.server.client;

public class LogicalServer {

	private final String name;
	private final ResourceLink serverContext;

	public LogicalServer(String name, ServerContext serverContext) {
		this.name = name;
		this.serverContext = new ResourceLink(serverContext);
	}

	public String getName() {
		return name;
	}

	public ResourceLink getServerContext() {
		return serverContext;
	}
}
