/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.resource.platform.server.client;

import java.util.List;

public interface ServerService {

	List<LogicalServer> getLogicalServersFull();
}
