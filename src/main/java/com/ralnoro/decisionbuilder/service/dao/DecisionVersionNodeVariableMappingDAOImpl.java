/*
 * Stores and reads the node-to-variable mappings of a decision version through a JPA
 * EntityManager. getAll selects them by decision version id with a named query. add, update and
 * delete act on single mappings. delete by object resolves to delete by id, which rejects unknown
 * ids.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionVersionNodeVariableMapping;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * DecisionVersionNodeVariableMappingDAOImpl is the Data Access Object (DAO) for the DecisionVersionNode
 * Variable Mapping entity
 *
 */
@Repository("decisionVersionNodeVariableMappingDAO")
public class DecisionVersionNodeVariableMappingDAOImpl implements DecisionVersionNodeVariableMappingDAO {

    /**
     * Injected by the container and shared by all methods of this DAO.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void add(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping) {
        DecisionVersionNodeVariableMapping mergedDecisionVersionNodeVariableMapping = entityManager
                .merge(decisionVersionNodeVariableMapping);
        // The managed copy from merge carries the id; it is copied back because the argument stays
        // detached.
        decisionVersionNodeVariableMapping.setId(mergedDecisionVersionNodeVariableMapping.getId());
    }

    @Override
    public DecisionVersionNodeVariableMapping get(String decisionVersionNodeVariableMappingId) {
        return entityManager.find(DecisionVersionNodeVariableMapping.class,
                decisionVersionNodeVariableMappingId);
    }

    @Override
    public List<DecisionVersionNodeVariableMapping> getAll(String decisionVersionId) {
        TypedQuery<DecisionVersionNodeVariableMapping> query = entityManager
                .createNamedQuery("DecisionVersionNodeVariableMapping.getAllByDecisionVersion",
                        DecisionVersionNodeVariableMapping.class);
        // getResultList gives an empty list when the decision version has no mappings.
        return query.setParameter("decisionVersionId", decisionVersionId).getResultList();
    }

    @Override
    public void update(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping) {
        // Plain merge with no stale-copy check, so the last write wins.
        entityManager.merge(decisionVersionNodeVariableMapping);
    }

    @Override
    public void delete(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping) {
        // Delegates to delete by id, which looks the row up again.
        delete(decisionVersionNodeVariableMapping.getId());

    }

    @Override
    public void delete(String decisionVersionNodeVariableMappingId) {
        DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping = entityManager.find(
                DecisionVersionNodeVariableMapping.class, decisionVersionNodeVariableMappingId);
        // An unknown id throws DecisionBuilderException with the invalid-request key.
        if (decisionVersionNodeVariableMapping == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }
        // remove needs a managed entity, which is why the row is found first rather than the
        // argument being removed.
        entityManager.remove(decisionVersionNodeVariableMapping);

    }

}
