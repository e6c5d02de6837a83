/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface SASLibraryInterface extends MetadataInterface {

	List<OMRServerContext> getServers();

	String generateLibref();
}
