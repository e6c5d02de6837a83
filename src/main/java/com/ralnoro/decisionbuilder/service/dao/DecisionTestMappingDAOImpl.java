/*
 * Persists DecisionTestMapping entities through a JPA EntityManager. getAll lists a test's
 * mappings with the named query "DecisionTestMapping.getAllByDecisionTestMapping", bound to the
 * decisionTestId parameter. Deleting by entity delegates to deleting by id, which checks that the
 * row exists first.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionTestMapping;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * Handles CRUD operations on Decision Test Mapping
 */
@Repository("decisionTestMappingDAO")
public class DecisionTestMappingDAOImpl implements DecisionTestMappingDAO {
	
	// Constructors
	
	/**
	 * Builds a new Decision Test Mapping DAO.
	 */
	public DecisionTestMappingDAOImpl() {
	}

	
	// Methods
	
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public void add(final DecisionTestMapping decisionTestMapping) {
		
        // merge returns a managed copy and leaves the argument unattached, so the copy's id is
        // written back onto the caller's object.
        DecisionTestMapping temp = entityManager.merge(decisionTestMapping);
        decisionTestMapping.setId(temp.getId());
	}
	
    
    /**{@inheritDoc} */
	@Override
	public List<DecisionTestMapping> getAll(final String decisionTestId) {
		
	    // The result can be empty when the test has no mappings; the list is returned as the query
	    // produced it.
	    TypedQuery<DecisionTestMapping> query = 
	            entityManager.createNamedQuery("DecisionTestMapping.getAllByDecisionTestMapping", DecisionTestMapping.class)
	                                         .setParameter("decisionTestId", decisionTestId);
		return query.getResultList();
	}
	
	/**{@inheritDoc} */
	@Override
	public DecisionTestMapping get(final String decisionTestMappingId) {
	    
	    // Returns null when no mapping has this id, as EntityManager.find does.
	    return entityManager.find(DecisionTestMapping.class, decisionTestMappingId);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(final DecisionTestMapping decisionTestMapping) {
	    
	    // No timestamp or duplicate check happens here, unlike the test DAO's update; the merge
	    // copies the given state over the stored row.
	    entityManager.merge(decisionTestMapping);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(final String decisionTestMappingId) {
			        
		//verify that the test mapping exists
	    DecisionTestMapping decisionTestMapping =
	            entityManager.find(DecisionTestMapping.class, decisionTestMappingId);
		// An unknown id raises DecisionBuilderException with the invalid-request key rather than
		// being ignored.
		if (decisionTestMapping == null) {
		    throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
		}
		
	    entityManager.remove(decisionTestMapping);
	}
	
	@Override
	public void delete(final DecisionTestMapping decisionTestMapping) {
	    // Only the id of the passed object is used; the row is looked up again, so a detached
	    // instance also works.
	    delete(decisionTestMapping.getId());
	}
	
	
	// Fields
	
	@PersistenceContext
	private EntityManager entityManager;
	
}
