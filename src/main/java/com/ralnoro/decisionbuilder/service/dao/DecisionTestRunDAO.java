package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionTestRun;

/**
 * The interface for the Decision Test Run DAO.
 */
public interface DecisionTestRunDAO {

    /**
     * Retrieve the last run test
     * 
     * @param decisionTestId
     *          The decision test ID
     * @return
     *          The Decision test run
     */
    DecisionTestRun getLastRunTest(String decisionTestId);
	
    /**
     * Save a decision test run
     * 
     * @param decisionTestRun
     */
	void saveLastRunTest(DecisionTestRun decisionTestRun);
}
