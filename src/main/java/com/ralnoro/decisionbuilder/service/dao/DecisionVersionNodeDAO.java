package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionVersionNode;

import java.util.List;

/**
 * DecisionVersionNodeDAO is the generic interface for decision version nodes.
 *
 */
public interface DecisionVersionNodeDAO extends BaseDAO<DecisionVersionNode> {

    /**
     * Gets all the decision version nodes in a decision version
     * 
     * @param decisionVersionId id of decision version
     * @return list of decision version nodes
     */
    public List<DecisionVersionNode> getAll(String decisionVersionId);

}
