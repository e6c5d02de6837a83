package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionVersionVariable;

import java.util.List;

/**
 * DecisionVersionVariableDAO is the generic interface for decision version variables.
 *
 */
public interface DecisionVersionVariableDAO extends BaseDAO<DecisionVersionVariable> {

    /**
     * Gets all the decision version variables in a decision version
     * 
     * @param decisionVersionId id of decision version
     * @return list of decision version variables
     */
    public List<DecisionVersionVariable> getAll(String decisionVersionId);
}
