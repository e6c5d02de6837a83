/* Stand-in for the platform's relationship service: resources and their relationships kept in memory. */
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.content.framework.client.ObjectExistsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRelationshipService implements RelationshipService {

	private final Map<String, Resource> resources = new ConcurrentHashMap<String, Resource>();
	private final Map<String, List<Relationship>> relationships = new ConcurrentHashMap<String, List<Relationship>>();

	private static String keyOf(long objectType, String id) {
		return objectType + ":" + id;
	}

	private static String keyOf(Resource resource) {
		return keyOf(resource.getObjectType(), resource.getId());
	}

	public Resource getResource(long objectType, String id) {
		return resources.get(keyOf(objectType, id));
	}

	public void createResource(Resource resource) throws ObjectExistsException {
		if (resources.putIfAbsent(keyOf(resource), resource) != null) {
			throw new ObjectExistsException(keyOf(resource));
		}
	}

	public Resource updateResource(Resource resource) throws RelationshipException {
		if (resources.replace(keyOf(resource), resource) == null) {
			throw new RelationshipException("No resource " + keyOf(resource));
		}
		return resource;
	}

	/** Drops the resource with the relationships that go out from it. */
	public void deleteResource(Resource resource) {
		resources.remove(keyOf(resource));
		relationships.remove(keyOf(resource));
	}

	public void addRelationships(RelationshipModel relationshipModel) throws RelationshipException {
		if (!resources.containsKey(keyOf(relationshipModel.getResource()))) {
			throw new RelationshipException("No resource " + keyOf(relationshipModel.getResource()));
		}
		List<Relationship> existing = relationships.computeIfAbsent(keyOf(relationshipModel.getResource()), key -> new ArrayList<Relationship>());
		for (Relationship relationship : relationshipModel.getRelationships()) {
			// A resource has one relationship of a type to another resource; adding it again changes nothing.
			if (existing.stream().noneMatch(other -> other.getRelationshipType().equals(relationship.getRelationshipType())
					&& keyOf(other.getResource()).equals(keyOf(relationship.getResource())))) {
				existing.add(relationship);
			}
		}
	}

	public RelationshipModel getRelationships(Resource resource) {
		RelationshipModel model = new RelationshipModel(resource);
		for (Relationship relationship : relationships.getOrDefault(keyOf(resource), new ArrayList<Relationship>())) {
			model.addRelationship(relationship);
		}
		return model;
	}

	public void removeRelationships(Resource resource, String relationshipType, List<Resource> related) {
		List<String> relatedKeys = new ArrayList<String>();
		for (Resource relatedResource : related) {
			relatedKeys.add(keyOf(relatedResource));
		}
		relationships.getOrDefault(keyOf(resource), new ArrayList<Relationship>()).removeIf(relationship ->
				relationship.getRelationshipType().equals(relationshipType) && relatedKeys.contains(keyOf(relationship.getResource())));
	}
}
