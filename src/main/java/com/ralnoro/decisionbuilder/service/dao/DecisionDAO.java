package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.Decision;

import java.util.List;

/**
 * The interface for the Decision DAO.
 */
public interface DecisionDAO extends BaseDAO<Decision> {
	
	/**
	 * Retrieve all decisions
	 * 
	 * @return The List of the Decisions
	 */
	List<Decision> getAll();
}
