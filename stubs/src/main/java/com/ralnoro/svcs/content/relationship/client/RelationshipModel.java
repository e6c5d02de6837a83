/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.content.relationship.client;

import java.util.ArrayList;
import java.util.List;

/** A resource with the relationships that go out from it. */
public class RelationshipModel {

	private final Resource resource;
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	public RelationshipModel(Resource resource) {
		this.resource = resource;
	}

	public Resource getResource() {
		return resource;
	}

	public void addRelationship(Relationship relationship) {
		relationships.add(relationship);
	}

	public List<Relationship> getRelationships() {
		return relationships;
	}
}
