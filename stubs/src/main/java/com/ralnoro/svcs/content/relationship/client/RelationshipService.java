/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.content.framework.client.ObjectExistsException;

import java.util.List;

public interface RelationshipService {

	/** Returns null when no resource has this type and key. */
	Resource getResource(long objectType, String id) throws RelationshipException;

	void createResource(Resource resource) throws RelationshipException, ObjectExistsException;

	Resource updateResource(Resource resource) throws RelationshipException;

	void deleteResource(Resource resource) throws RelationshipException;

	void addRelationships(RelationshipModel relationshipModel) throws RelationshipException;

	RelationshipModel getRelationships(Resource resource) throws RelationshipException;

	void removeRelationships(Resource resource, String relationshipType, List<Resource> related) throws RelationshipException;
}
