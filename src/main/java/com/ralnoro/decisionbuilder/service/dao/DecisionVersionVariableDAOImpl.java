/*
 * Stores and reads the variables of a decision version through a JPA EntityManager. getAll selects
 * them by decision version id with a named query. add, update and delete handle one variable at a
 * time, and delete by object goes through delete by id, which rejects unknown ids.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionVersionVariable;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * DecisionVersionVariableDAOImpl is the Data Access Object (DAO) for the DecisionVersionVariable entity
 * which is used to manage decision version variables
 *
 */
@Repository("decisionVersionVariableDAO")
public class DecisionVersionVariableDAOImpl implements DecisionVersionVariableDAO {

    /**
     * Injected by the container and shared by all methods of this DAO.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void add(DecisionVersionVariable decisionVersionVariable) {
        DecisionVersionVariable mergedDecisionVersionVariable = entityManager
                .merge(decisionVersionVariable);
        // merge returns a managed copy; its id is copied back because the argument stays detached.
        decisionVersionVariable.setId(mergedDecisionVersionVariable.getId());
    }

    @Override
    public DecisionVersionVariable get(String decisionVersionVariableId) {
        return entityManager.find(DecisionVersionVariable.class, decisionVersionVariableId);
    }

    @Override
    public List<DecisionVersionVariable> getAll(String decisionVersionId) {
        TypedQuery<DecisionVersionVariable> query = entityManager.createNamedQuery(
                "DecisionVersionVariable.getAllByDecisionVersion", DecisionVersionVariable.class);
        // An empty list comes back when the decision version has no variables.
        return query.setParameter("decisionVersionId", decisionVersionId).getResultList();
    }

    @Override
    public void update(DecisionVersionVariable decisionVersionVariable) {
        // Plain merge with no stale-copy check, so the last write wins.
        entityManager.merge(decisionVersionVariable);
    }

    @Override
    public void delete(String decisionVersionVariableId) {
        DecisionVersionVariable decisionVersionVariable = entityManager.find(DecisionVersionVariable.class,
                decisionVersionVariableId);
        // An unknown id throws DecisionBuilderException with the invalid-request key, so nothing
        // is removed.
        if (decisionVersionVariable == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }
        // remove works on the managed entity found above.
        entityManager.remove(decisionVersionVariable);
    }

    @Override
    public void delete(DecisionVersionVariable decisionVersionVariable) {
        // Only the id is used, so a detached object can be passed.
        delete(decisionVersionVariable.getId());
    }

}
