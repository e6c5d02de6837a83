package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionTestRun;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * Handles CRUD operations on Decision Test Run
 */
@Repository("decisionTestRunDAO")
public class DecisionTestRunDAOImpl implements DecisionTestRunDAO {
	
	// Constructors
	
	/**
	 * Builds a new Decision Test Run DAO.
	 */
	public DecisionTestRunDAOImpl() {
	}

	// Methods
	
    /**{@inheritDoc} */
	@Override
	public DecisionTestRun getLastRunTest(final String decisionTestId) {
		
	    // The run's primary key is the decision test id, so each test keeps at most one stored run
	    // and saving merges over it. This returns null when none is stored.
	    return entityManager.find(DecisionTestRun.class, decisionTestId); 
	}
	
	@Override
	public void saveLastRunTest(final DecisionTestRun lastRunTest) {
	    
	    entityManager.merge(lastRunTest);
	}
	
	// Fields
	
	@PersistenceContext
	private EntityManager entityManager;
	
}
