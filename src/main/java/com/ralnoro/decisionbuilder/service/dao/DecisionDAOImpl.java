/*
 * Stores and loads Decision entities through a JPA EntityManager, and lists them with the named
 * query "Decision.getAll". Deleting a decision first deletes its tests and then its versions
 * through the injected test and version DAOs, and only then removes the decision. Delete by entity
 * delegates to delete by id, so both follow that order.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.Decision;
import com.ralnoro.decisionbuilder.model.DecisionTest;
import com.ralnoro.decisionbuilder.model.DecisionVersion;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Handles CRUD operations on Decision
 */
@Repository("decisionDAO")
public class DecisionDAOImpl implements DecisionDAO {
	
	// Constructors
	
	/**
	 * Builds a new Decision DAO.
	 */
	public DecisionDAOImpl() {
	}

	
	// Methods
	
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public void add(final Decision decision) {
		
	    // merge returns a managed copy rather than attaching the argument, so the id held by that
	    // copy is written back onto the caller's object.
	    Decision temp = entityManager.merge(decision);
        decision.setId(temp.getId());
	}
	
	@Override
	public List<Decision> getAll() {
		
	    TypedQuery<Decision> query = entityManager.createNamedQuery("Decision.getAll", Decision.class);
		return query.getResultList();
	}
	
	@Override
	public Decision get(final String decisionId) {
	    
	    return entityManager.find(Decision.class, decisionId);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(final Decision decision) {
	    
	    entityManager.merge(decision);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(final String decisionId) {
			        
		//verify that the parent exists
	    Decision decision = entityManager.find(Decision.class, decisionId);
		// An unknown id raises DecisionBuilderException with the invalid-request key instead of
		// doing nothing.
		if (decision == null) {
		    throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
		}
		
		// Manually cascade delete tests
		for (DecisionTest test : decisionTestDAO.getAll(decisionId)) {
		    // Each test goes through the test DAO's own delete, so its mappings, last run and
		    // workspace files are removed along with it.
		    decisionTestDAO.delete(test);
		}
		
		// Manually cascade delete decision versions
		for (DecisionVersion dv : decisionVersionDAO.getAllVersionsInDecision(decisionId)) {
		    decisionVersionDAO.delete(dv);
		}
		
	    // The decision row is removed only after its tests and versions are gone.
	    entityManager.remove(decision);
	}

	@Override
	public void delete(Decision decision) {
	    // Only the id of the passed object is used, and the decision is looked up again. A
	    // detached instance therefore works, and one whose id is no longer stored raises the
	    // exception.
	    delete(decision.getId());
	}
	
	
	// Fields
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private DecisionVersionDAO decisionVersionDAO;
	
	@Autowired
	private DecisionTestDAO decisionTestDAO;
}
