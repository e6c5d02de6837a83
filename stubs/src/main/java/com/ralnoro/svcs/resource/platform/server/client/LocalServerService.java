/* Stand-in for the platform's server service: logical workspace servers from the setting "platform.workspace.servers", "<logical name>=<server context>;...". */
package com.ralnoro.svcs.resource.platform.server.client;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class LocalServerService implements ServerService {

	private final ConfigurationServiceInterface configService;

	public LocalServerService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}

	public List<LogicalServer> getLogicalServersFull() {
		List<LogicalServer> servers = new ArrayList<LogicalServer>();
		for (String server : configService.getSettings(null).getProperty("platform.workspace.servers").split(";")) {
			String[] nameAndContext = server.split("=");
			servers.add(new LogicalWorkspaceServer(nameAndContext[0].trim(), new ServerContext(nameAndContext[1].trim())));
		}
		return servers;
	}
}
