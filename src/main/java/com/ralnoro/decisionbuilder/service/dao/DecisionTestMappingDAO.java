package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionTestMapping;

import java.util.List;

/**
 * The interface for the Decision Test Mapping DAO.
 */
public interface DecisionTestMappingDAO extends BaseDAO<DecisionTestMapping> {

    /**
     * Retrieves all mappings for a decision test
     * 
     * @param decisionTestId
     *          ID of the decision test
     * @return The list of decision test mappings
     */
    List<DecisionTestMapping> getAll(final String decisionTestId);
}
