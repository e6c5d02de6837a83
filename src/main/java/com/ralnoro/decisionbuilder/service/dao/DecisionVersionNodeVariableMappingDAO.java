package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionVersionNodeVariableMapping;

import java.util.List;

/**
 * DecisionVersionNodeVariableMappingDAO is the generic interface for decision version nodes variable mapping.
 *
 */
public interface DecisionVersionNodeVariableMappingDAO extends
        BaseDAO<DecisionVersionNodeVariableMapping> {

    /**
     * Gets all the decision version node variable mappings in a decision version
     * 
     * @param decisionVersionId id of decision version
     * @return list of decision version node variable mappings
     */
    public List<DecisionVersionNodeVariableMapping> getAll(String decisionVersionId);

}
