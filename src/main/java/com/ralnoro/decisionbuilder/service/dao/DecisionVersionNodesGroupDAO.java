package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.model.DecisionVersionNodesGroup;

import java.util.List;

/**
 * DecisionVersionNodesGroupDAO is the generic interface for decision version nodes groups.
 *
 */
public interface DecisionVersionNodesGroupDAO extends BaseDAO<DecisionVersionNodesGroup> {

    /**
     * Gets all the decision version nodes groups in a decision version
     * 
     * @param decisionVersionId id of decision version
     * @return list of decision version nodes groups
     */
    public List<DecisionVersionNodesGroup> getAll(String decisionVersionId);
}
