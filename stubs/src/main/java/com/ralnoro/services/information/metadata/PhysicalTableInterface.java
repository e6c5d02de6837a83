/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information.metadata;

public interface PhysicalTableInterface extends MetadataInterface {

	SASLibraryInterface getLibrary();

	String getTableName();
}
