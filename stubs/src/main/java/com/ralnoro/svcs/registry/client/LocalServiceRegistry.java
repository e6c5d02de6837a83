/* Stand-in for the platform's service registry: the URL of each interface is the setting "registry.<interface name>". */
package com.ralnoro.svcs.registry.client;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

public class LocalServiceRegistry implements ServiceRegistryInterface {

	private final ConfigurationServiceInterface configService;

	public LocalServiceRegistry(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}

	public RegisteredService getServiceByInterface(String interfaceName) {
		String url = configService.getSettings(null).getProperty("registry." + interfaceName);
		return url == null ? null : new RegisteredService(url);
	}
}
