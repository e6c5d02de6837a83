/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.content.relationship.client;

public class Relationship {

	private final Resource resource;
	private final String relationshipType;

	public Relationship(Resource resource, String relationshipType) {
		this.resource = resource;
		this.relationshipType = relationshipType;
	}

	public Resource getResource() {
		return resource;
	}

	public String getRelationshipType() {
		return relationshipType;
	}
}
