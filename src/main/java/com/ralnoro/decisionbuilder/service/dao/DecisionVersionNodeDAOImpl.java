/*
 * Stores and reads decision version nodes through a JPA EntityManager. Nodes come in three kinds,
 * rule flow, model and condition. getAll reads each kind with its own named query, joins the three
 * lists and sorts them by orderNo. add, update and delete work on the common DecisionVersionNode
 * type, and delete by object goes through delete by id.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionVersionConditionNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionModelNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionRuleFlowNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * DecisionVersionNodeDAOImpl is the Data Access Object (DAO) for the DecisionVersionNode
 * entity which is used to manage rule flow, model and condition nodes
 *
 */
@Repository("decisionVersionNodeDAO")
public class DecisionVersionNodeDAOImpl implements DecisionVersionNodeDAO {

    /**
     * Injected by the container and shared by all methods of this DAO.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void add(DecisionVersionNode decisionVersionNode) {
        DecisionVersionNode mergedDecisionVersionNode = entityManager
                .merge(decisionVersionNode);
        // merge leaves the argument detached and returns a managed copy, so the copy's id is
        // written back to the caller's object.
        decisionVersionNode.setId(mergedDecisionVersionNode.getId());
    }

    @Override
    public DecisionVersionNode get(String decisionVersionNodeId) {
        return entityManager.find(DecisionVersionNode.class, decisionVersionNodeId);
    }

    @Override
    public List<DecisionVersionNode> getAll(String decisionVersionId) {
        // Results of all three kind-specific queries are collected here; a decision version with
        // no nodes gives an empty list.
        List<DecisionVersionNode> decisionVersionNodes = new ArrayList<DecisionVersionNode>();
        TypedQuery<DecisionVersionRuleFlowNode> ruleFlowQuery = entityManager.createNamedQuery(
                "DecisionVersionRuleFlowNode.getAllByDecisionVersion", DecisionVersionRuleFlowNode.class);
        decisionVersionNodes.addAll(ruleFlowQuery.setParameter("decisionVersionId", decisionVersionId).getResultList());
        TypedQuery<DecisionVersionModelNode> modelQuery = entityManager.createNamedQuery(
                "DecisionVersionModelNode.getAllByDecisionVersion", DecisionVersionModelNode.class);
        decisionVersionNodes.addAll(modelQuery.setParameter("decisionVersionId", decisionVersionId).getResultList());
        TypedQuery<DecisionVersionConditionNode> conditionQuery = entityManager.createNamedQuery(
                "DecisionVersionConditionNode.getAllByDecisionVersion", DecisionVersionConditionNode.class);
        decisionVersionNodes.addAll(conditionQuery.setParameter("decisionVersionId", decisionVersionId).getResultList());
        // sort the decision version nodes by orderNo
        Collections.sort(decisionVersionNodes, new Comparator<DecisionVersionNode>() {
            @Override
            public int compare(DecisionVersionNode decisionVersionNode1, DecisionVersionNode decisionVersionNode2) {
                // Ascending by orderNo. Collections.sort is stable, so nodes with equal orderNo
                // keep query order: rule flow first, then model, then condition. Example: orderNo
                // 3, 1, 2 come out as 1, 2, 3.
                return decisionVersionNode1.getOrderNo() - decisionVersionNode2.getOrderNo();
            }
        });
        return decisionVersionNodes;
    }

    @Override
    public void update(DecisionVersionNode decisionVersionNode) {
        // Plain merge with no timestamp or version check, so the last write wins.
        entityManager.merge(decisionVersionNode);
    }

    @Override
    public void delete(String decisionVersionNodeId) {
        DecisionVersionNode decisionVersionNode = entityManager.find(DecisionVersionNode.class,
                decisionVersionNodeId);
        // A missing id raises DecisionBuilderException with the invalid-request key instead of
        // returning quietly.
        if (decisionVersionNode == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }
        entityManager.remove(decisionVersionNode);
    }

    @Override
    public void delete(DecisionVersionNode decisionVersionNode) {
        // Re-finds by id, so a detached object can be passed.
        delete(decisionVersionNode.getId());
    }

}
