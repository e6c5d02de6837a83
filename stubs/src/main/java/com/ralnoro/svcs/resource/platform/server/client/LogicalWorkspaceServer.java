/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.resource.platform.server.client;

public class LogicalWorkspaceServer extends LogicalServer {

	public LogicalWorkspaceServer(String name, ServerContext serverContext) {
		super(name, serverContext);
	}
}
