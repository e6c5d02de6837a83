/*
 * Stores and reads the node groups of a decision version through a JPA EntityManager. getAll
 * selects them by decision version id with a named query. The other methods handle one group at a
 * time, and delete by object resolves to delete by id.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionVersionNodesGroup;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * DecisionVersionNodesGroupDAOImpl is the Data Access Object (DAO) for the DecisionVersionNodesGroup
 * entity
 *
 */
@Repository("decisionVersionNodesGroupDAO")
public class DecisionVersionNodesGroupDAOImpl implements DecisionVersionNodesGroupDAO {

    /**
     * Injected by the container and shared by all methods of this DAO.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void add(DecisionVersionNodesGroup decisionVersionNodesGroup) {
        DecisionVersionNodesGroup mergedDecisionVersionNodesGroup = entityManager
                .merge(decisionVersionNodesGroup);
        // merge returns a managed copy; its id is copied back because the argument stays detached.
        decisionVersionNodesGroup.setId(mergedDecisionVersionNodesGroup.getId());
    }

    @Override
    public DecisionVersionNodesGroup get(String decisionVersionNodesGroupId) {
        return entityManager.find(DecisionVersionNodesGroup.class, decisionVersionNodesGroupId);
    }

    @Override
    public List<DecisionVersionNodesGroup> getAll(String decisionVersionId) {
        TypedQuery<DecisionVersionNodesGroup> query = entityManager.createNamedQuery(
                "DecisionVersionNodesGroup.getAllByDecisionVersion", DecisionVersionNodesGroup.class);
        // An empty list comes back when the decision version has no groups.
        return query.setParameter("decisionVersionId", decisionVersionId).getResultList();
    }

    @Override
    public void update(DecisionVersionNodesGroup decisionVersionNodesGroup) {
        // Plain merge with no stale-copy check, so the last write wins.
        entityManager.merge(decisionVersionNodesGroup);
    }

    @Override
    public void delete(DecisionVersionNodesGroup decisionVersionNodesGroup) {
        // Uses only the id; the group is looked up again before removal.
        delete(decisionVersionNodesGroup.getId());
    }

    @Override
    public void delete(String decisionVersionNodesGroupId) {
        DecisionVersionNodesGroup decisionVersionNodesGroup = entityManager.find(
                DecisionVersionNodesGroup.class, decisionVersionNodesGroupId);
        if (decisionVersionNodesGroup == null) {
            // An unknown id throws DecisionBuilderException with the invalid-request key, so
            // nothing is removed.
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }
        // remove works on the managed entity found above, not on any caller-held copy.
        entityManager.remove(decisionVersionNodesGroup);
    }
}
