/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.content.relationship.client;

/** A resource of the relationship service, keyed by its object type and id. */
public class Resource {

	private String label;
	private final long objectType;
	private final String id;

	public Resource(String label, long objectType, String id) {
		this.label = label;
		this.objectType = objectType;
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getObjectType() {
		return objectType;
	}

	public String getId() {
		return id;
	}
}
