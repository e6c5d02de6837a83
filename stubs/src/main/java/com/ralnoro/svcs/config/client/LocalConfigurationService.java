/* Stand-in for the platform's configuration service: settings from a properties file on the class path. */
package com.ralnoro.svcs.config.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.util.SystemPropertyUtils;

public class LocalConfigurationService implements ConfigurationServiceInterface {

	private final Properties settings = new Properties();

	/** Reads the file; ${name:default} in a value is filled from the system properties. */
	public LocalConfigurationService(String resourceName) throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourceName)) {
			settings.load(in);
		}
		for (String key : settings.stringPropertyNames()) {
			settings.setProperty(key, SystemPropertyUtils.resolvePlaceholders(settings.getProperty(key)));
		}
	}

	/** Every component reads the same settings. */
	public Properties getSettings(String componentName) {
		return settings;
	}
}
