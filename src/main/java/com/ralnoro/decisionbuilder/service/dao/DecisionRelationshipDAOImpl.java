/*
 * Mirrors a decision's latest version into the relationship service. add and update both rebuild
 * the links from the current database rows, and remove deletes the decision's resource. Resources
 * are keyed by an id plus the suffix "/Decision", "/RuleFlow" or "/Model" and typed by the three
 * long constants. getResource finds or creates a resource and keeps its label equal to the current
 * name. addUpdateRelationships reads the existing "D" links, adds links for rule-flow and model
 * nodes not yet linked, and removes links whose nodes are gone.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionVersion;
import com.ralnoro.decisionbuilder.model.DecisionVersionModelNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionRuleFlowNode;
import com.ralnoro.svcs.content.framework.client.ObjectExistsException;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * Decision relationship DAO implementation
 * 
 * Keeps the relationship service in step with a decision: one resource each for the decision, its
 * rule flows and its models, linked by "D" relationships. Every failure is logged, never thrown.
 */
@Repository("decisionRelationshipDAO")
public class DecisionRelationshipDAOImpl implements DecisionRelationshipDAO {
	
	private static Logger logger = Logger.getLogger(DecisionRelationshipDAOImpl.class);
    /**
     * {@inheritDoc}
     */
	@Override
	public void add(String decisionId) {
		// add and update run the same routine because it compares against the links that already
		// exist rather than assuming an empty or a complete starting state.
		addUpdateRelationships(decisionId);	
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void update(String decisionId) {
		addUpdateRelationships(decisionId);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void remove(String decisionId) {
		try {
			// remove the decision resource relationship and model/ruleflow node relationships
			Resource decisionResource = relationshipService.getResource(TYPE_DECISION, decisionId + "/Decision");
			// A missing resource means nothing was registered for this decision, so there is
			// nothing to delete.
			if(decisionResource != null) {
				relationshipService.deleteResource(decisionResource);
			}
		} catch (final Exception e) {
			// not a critical error
			logger.warn("Exception while deleting decision resource", e);
		}
	}
	
	// =================
	// helper methods
	// =================
	private Resource getResource(String name, String key, long type) throws RelationshipException, ObjectExistsException {
		// Find-or-create by type and key. If a decision's resource has label "Old" and the latest
		// version is named "New", the label is changed and the updated resource is returned. If no
		// resource exists, a new one is created with the current name as its label.
		Resource resource = relationshipService.getResource(type, key);
		if(resource == null) {
			resource = new Resource(name, type, key);
			relationshipService.createResource(resource);
		} else if(!resource.getLabel().equals(name)) {
			resource.setLabel(name);
			resource = relationshipService.updateResource(resource);
		}
		return resource;
	}
	
	private void addRelationship(Resource decisionResource, Resource resource) throws RelationshipException {
		// "D" is the only relationship type this class creates, and both the read of existing
		// links and the final removal use the same letter, so links of other types on the decision
		// are left untouched.
		Relationship relationship = new Relationship(resource, "D");
		RelationshipModel relationshipModel = new RelationshipModel(decisionResource);
		relationshipModel.addRelationship(relationship);
		relationshipService.addRelationships(relationshipModel);
	}
	
	private void getExistingRelationships(Resource decisionResource, Map<String, Resource> existingRuleFlowRelationships, Map<String, Resource> existingModelRelationships) throws RelationshipException {
		// Each kept relationship is sorted into one of the two output maps, keyed by the dependant
		// resource's id, so later steps can check membership by key.
		RelationshipModel decisionRelationshipModel = relationshipService.getRelationships(decisionResource);
		for(Relationship relationship : decisionRelationshipModel.getRelationships()) {
			// only replace our own relationships
			if(!relationship.getRelationshipType().equals("D")) {
				continue;
			}

			Resource dependantResource = relationship.getResource();
			
			// only care about relationships for rule flows and models
			long dependantObjectType = dependantResource.getObjectType();
			// Links to resources of any other type are ignored and therefore never considered for
			// removal.
			if(!(dependantObjectType == TYPE_RULEFLOW) && !(dependantObjectType == TYPE_MODEL)) {
				continue;
			}
			
			// save the resource
			String dependantId = dependantResource.getId();
			if(dependantObjectType == TYPE_RULEFLOW) {
				existingRuleFlowRelationships.put(dependantId, dependantResource);
			} else if(dependantObjectType == TYPE_MODEL) {
				existingModelRelationships.put(dependantId, dependantResource);
			}
		}
	}
	
	private void addUpdateRelationships(String decisionId) {
		try {
			// get the latest version for the decision
			TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getLatestInDecision", DecisionVersion.class);
			// getSingleResult throws when the decision has no version or more than one match. The
			// catch below then logs the exception, and no resources or links are changed.
			DecisionVersion decisionVersion = query.setParameter("decisionId", decisionId).getSingleResult();

			// get the decision object
			Resource decisionResource = getResource(decisionVersion.getName(), decisionId + "/Decision", TYPE_DECISION);
			
			// get existing relationships for update
			Map<String, Resource> existingRuleFlowRelationships = new HashMap<String, Resource>();
			Map<String, Resource> existingModelRelationships = new HashMap<String, Resource>();
			// The maps are filled before any link is added, so they hold only the state from
			// before this run.
			getExistingRelationships(decisionResource, existingRuleFlowRelationships, existingModelRelationships);
			
			// get relationships for decision version rule flow nodes
			TypedQuery<DecisionVersionRuleFlowNode>  ruleFlowQuery = entityManager.createNamedQuery("DecisionVersionRuleFlowNode.getAllByDecision", DecisionVersionRuleFlowNode.class);
			// Nodes are fetched by decision id, not by the version just loaded; the named query
			// decides which versions they come from.
			List<DecisionVersionRuleFlowNode> decisionVersionRuleFlowNodes = ruleFlowQuery.setParameter("decisionId", decisionId).getResultList();
			Set<String> decisionVersionRuleFlowIds = new HashSet<String>();
			for(DecisionVersionRuleFlowNode decisionVersionRuleFlowNode : decisionVersionRuleFlowNodes) {
				
				String ruleFlowKey = decisionVersionRuleFlowNode.getRuleFlowId() + "/RuleFlow";
				Resource ruleFlowResource = getResource(decisionVersionRuleFlowNode.getRuleFlowName(), ruleFlowKey, TYPE_RULEFLOW);
				
				// create a relationship between decision and BRMS Ruleflow
				if(!existingRuleFlowRelationships.containsKey(ruleFlowKey)) {
					// A link is added only when its key is absent from the existing map, so
					// running the routine again adds no duplicate for nodes that are already
					// linked.
					addRelationship(decisionResource, ruleFlowResource);
				}
				// The key is recorded even when the link already existed, so the removal step
				// below keeps that link.
				decisionVersionRuleFlowIds.add(ruleFlowKey);
			}
			
			// get relationships for decision version model nodes
			TypedQuery<DecisionVersionModelNode>  modelQuery = entityManager.createNamedQuery("DecisionVersionModelNode.getAllByDecision", DecisionVersionModelNode.class);
			List<DecisionVersionModelNode> decisionVersionModelNodes = modelQuery.setParameter("decisionId", decisionId).getResultList();
			Set<String> decisionVersionModelIds = new HashSet<String>();
			for(DecisionVersionModelNode decisionVersionModelNode : decisionVersionModelNodes) {
				
				// The key is built the same way as in the rule-flow loop, with "/Model" in place
				// of "/RuleFlow".
				String modelKey = decisionVersionModelNode.getModelId() + "/Model";
				Resource modelResource = getResource(decisionVersionModelNode.getModelName(), modelKey, TYPE_MODEL);
				
				// create a relationship between decision and BRMS Model
				if(!existingModelRelationships.containsKey(modelKey)) {
					addRelationship(decisionResource, modelResource);
				}
				decisionVersionModelIds.add(modelKey);
			}
			
			// remove unnecessary relationships
			List<Resource> removedResources = new ArrayList<Resource>();
			// Example: if the map holds keys "a/RuleFlow" and "b/RuleFlow" and the current nodes
			// yield only "a/RuleFlow", then "b/RuleFlow" is looked up and queued for removal,
			// while "a/RuleFlow" is left alone.
			for(String existingRuleFlowId : existingRuleFlowRelationships.keySet()) {
				if(!decisionVersionRuleFlowIds.contains(existingRuleFlowId)) {
					removedResources.add(relationshipService.getResource(TYPE_RULEFLOW, existingRuleFlowId));
				}
			}

			for(String existingModelId : existingModelRelationships.keySet()) {
				if(!decisionVersionModelIds.contains(existingModelId)) {
					removedResources.add(relationshipService.getResource(TYPE_MODEL, existingModelId));
				}
			}
			// All stale rule-flow and model resources are removed in one call that is limited to
			// "D" links. The call is made even when the list is empty.
			relationshipService.removeRelationships(decisionResource, "D", removedResources);
		} catch (final Exception e) {
			// not a critical error
			logger.warn("Exception while creating a relationship", e);
		}
	}
	
	// =================
	// variables
	// =================
	private final long TYPE_DECISION = 814106L;
	private final long TYPE_RULEFLOW = 814101L;
	private final long TYPE_MODEL    = 531001L;

	/**
	 * Every call in this class goes through the service bean with the "admin" qualifier.
	 */
	@Autowired
	@Qualifier("admin")
	private RelationshipService relationshipService;
	
	@PersistenceContext
	private EntityManager entityManager;
	
}
