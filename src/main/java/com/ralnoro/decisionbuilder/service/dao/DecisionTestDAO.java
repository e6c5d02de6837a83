package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionTest;

import java.util.List;

/**
 * The interface for the Decision Test DAO.
 */
public interface DecisionTestDAO extends BaseDAO<DecisionTest> {
	
	/**
	 * Returns every test of the given decision through the named query DecisionTest.getAll.
	 */
	List<DecisionTest> getAll(final String decisionId);
}
