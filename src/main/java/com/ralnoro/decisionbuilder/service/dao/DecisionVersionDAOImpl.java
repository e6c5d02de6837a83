/*
 * Stores and reads decision versions through a JPA EntityManager, using named queries, one
 * criteria query and direct find, merge and remove calls. Each write stamps the version with the
 * current time. update compares that stamp with the stored one to reject a stale copy, so callers
 * must pass back the timestamp they read. Listing methods page with start and limit, and the two
 * single-row lookups return null unless exactly one row matches. Deleting a version first clears
 * its variables, node mappings, nodes and node groups with bulk queries.
 */
package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.model.DecisionVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.OptimisticLockException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("decisionVersionDAO")
public class DecisionVersionDAOImpl implements DecisionVersionDAO {

    /**
     * Injected by the container; every method in the class works through this one persistence
     * context.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void flush() {
        // Writes pending changes now rather than at commit, so database errors surface here and
        // later queries in the same transaction see the rows.
        entityManager.flush();
    }

    @Override
    public void add(DecisionVersion decisionVersion) {
        // The stamp set here is the one update later compares against.
        decisionVersion.setModifiedTimeStamp(new Date());
        // merge returns a managed copy and leaves the argument detached, so the copy's id is
        // written back onto the caller's object.
        DecisionVersion mergedDecisionVersion = entityManager.merge(decisionVersion);
        decisionVersion.setId(mergedDecisionVersion.getId());
    }

    @Override
    public List<DecisionVersion> getAllVersionsInDecision(String decisionId) {
        TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getAllByDecision",
                        DecisionVersion.class);
        return query.setParameter("decisionId", decisionId).getResultList();
    }

    @Override
    public List<DecisionVersion> getAllVersionsInDecision(String decisionId, int start, int limit) {
        TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getAllByDecision",
                DecisionVersion.class);
        // Paging example: start 20 and limit 10 return at most rows 21 to 30 in the named query's
        // result order.
        query.setFirstResult(start);
        query.setMaxResults(limit);
        return query.setParameter("decisionId", decisionId).getResultList();
    }

    @Override
    public long getDecisionVersionsInDecisionCount(String decisionId) {
        TypedQuery<Long> query = entityManager.createNamedQuery(
                "DecisionVersion.getDecisionVersionsInDecisionCount", Long.class);
        return query.setParameter("decisionId", decisionId).getSingleResult();
    }

    @Override
    public DecisionVersion get(String decisionVersionId) {
        return entityManager.find(DecisionVersion.class, decisionVersionId);
    }

    @Override
    public DecisionVersion get(String decisionId, long majorNumber, long minorNumber) {
        TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getByVersionNumber",
                DecisionVersion.class);
        List<DecisionVersion> list = query.setParameter("decisionId", decisionId)
                .setParameter("majorNumber", (short) majorNumber).setParameter("minorNumber", (short) minorNumber).getResultList();
        // Zero rows and more than one row both give null, so callers cannot tell a miss from
        // several matches.
        if (list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<DecisionVersion> getAllLatest() {
        TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getAllLatest",
                DecisionVersion.class);
        return query.getResultList();
    }

    @Override
    public long getLatestDecisionVersionsCount() {
        TypedQuery<Long> query = entityManager.createNamedQuery("DecisionVersion.getLatestCount", Long.class);
        return query.getSingleResult();
    }

    @Override
    public List<DecisionVersion> getLatest(int start, int limit, String name, String vocabularyName,
            List<SortKey> sortKeys) {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<DecisionVersion> criteriaQuery = builder.createQuery(DecisionVersion.class);
        Root<DecisionVersion> root = criteriaQuery.from(DecisionVersion.class);
        // Only rows whose majorNumber and minorNumber are both null are selected; a non-null name
        // or vocabularyName then narrows that by exact match, and a null one adds no filter.
        Predicate majorNumberPredicate = builder.isNull(root.get("majorNumber"));
        Predicate minorNumberPredicate = builder.isNull(root.get("minorNumber"));
        Predicate predicate = builder.and(majorNumberPredicate, minorNumberPredicate);
        if (name != null) {
            Predicate namePredicate = builder.equal(root.get("name"), name);
            predicate = builder.and(predicate, namePredicate);
        }
        if (vocabularyName != null) {
            Predicate vocabularyNamePredicate = builder.equal(root.get("vocabularyName"), vocabularyName);
            predicate = builder.and(predicate, vocabularyNamePredicate);
        }
        List<Order> orders = new ArrayList<>();
        // With no sort keys the order defaults to ascending name. Otherwise each key name is used
        // as an entity attribute in list order, e.g. [name desc, vocabularyName asc] gives ORDER
        // BY name DESC, vocabularyName ASC. A key naming no attribute makes root.get throw.
        if (sortKeys.size() == 0) {
            Order order = builder.asc(root.get("name"));
            orders.add(order);
        } else {
            for (SortKey sortKey : sortKeys) {
                Path<String> path = root.get(sortKey.getKeyName());
                if (sortKey.isAscending()) {
                    Order order = builder.asc(path);
                    orders.add(order);
                } else {
                    Order order = builder.desc(path);
                    orders.add(order);
                }
            }
        }
        criteriaQuery.select(root).where(predicate).orderBy(orders);

        TypedQuery<DecisionVersion> query = entityManager.createQuery(criteriaQuery);
        // start is the zero-based offset and limit the maximum row count, both applied after
        // filtering and ordering.
        query.setFirstResult(start);
        query.setMaxResults(limit);
        return query.getResultList();
    }

    @Override
    public DecisionVersion getLatest(String decisionId) {
        TypedQuery<DecisionVersion> query = entityManager.createNamedQuery("DecisionVersion.getLatestInDecision",
                DecisionVersion.class);
        List<DecisionVersion> list = query.setParameter("decisionId", decisionId).getResultList();
        // Same rule as the lookup by version number: null unless exactly one row comes back.
        if (list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }


    @Override
    public void update(DecisionVersion decisionVersion) {
        // check concurrent update
        DecisionVersion entityDecisionVersion = entityManager.find(DecisionVersion.class, decisionVersion.getId());
        // If the stored stamp differs from the one the caller holds (say the caller read T1 and
        // another update has since written T2), the copy is stale and OptimisticLockException is
        // thrown before anything is merged.
        if (entityDecisionVersion.getModifiedTimeStamp().compareTo(decisionVersion.getModifiedTimeStamp()) != 0) {
            throw new OptimisticLockException();
        }
        // A fresh stamp makes any other copy that still holds the old one fail this check later.
        decisionVersion.setModifiedTimeStamp(new Date());
        entityManager.merge(decisionVersion);
    }

    /**
     * Delete decision version entity
     * 
     * @param decisionVersionId decision version id
     */
    @Override
    public void delete(String decisionVersionId) {
        DecisionVersion decisionVersion = entityManager.find(DecisionVersion.class, decisionVersionId);
        // An unknown id is rejected before any delete query runs, so nothing is removed.
        if (decisionVersion == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }
        // Bulk deletes run in this order, variables, node mappings, nodes, then node groups,
        // before the version itself. They go straight to the database and do not update entities
        // already loaded into the persistence context.
        entityManager.createNamedQuery("DecisionVersionVariable.deleteDecisionVariables")
                .setParameter("decisionVersionId", decisionVersionId).executeUpdate();
        entityManager
                .createNamedQuery("DecisionVersionNodeVariableMapping.deleteDecisionVersionNodeVariableMappings")
                .setParameter("decisionVersionId", decisionVersionId).executeUpdate();
        entityManager.createNamedQuery("DecisionVersionNode.deleteDecisionVersionNodes")
                .setParameter("decisionVersionId", decisionVersionId).executeUpdate();
        entityManager.createNamedQuery("DecisionVersionNodesGroup.deleteDecisionVersionNodesGroups")
                .setParameter("decisionVersionId", decisionVersionId).executeUpdate();
        entityManager.remove(decisionVersion);
    }

    @Override
    public void delete(DecisionVersion decisionVersion) {
        // Only the id is used; the row is found again by id, so a detached object can be passed.
        delete(decisionVersion.getId());
    }

}
