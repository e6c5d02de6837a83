package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.model.DecisionVersion;

import java.util.List;

/**
 * The interface for the Decision Version DAO.
 */
public interface DecisionVersionDAO extends BaseDAO<DecisionVersion> {
	
	/**
	 * Retrieve all versions in a decision. Does not include input properties.
	 * 
	 * @param decisionId
	 *          The id of the decision
	 * @return
	 *          The list of the decision versions
	 */
	List<DecisionVersion> getAllVersionsInDecision(final String decisionId);
	
	/**
	 * Same as {@link DecisionVersionDAO#getAllVersionsInDecision(String)} except only fetches a subset of records
	 * 
	 * @param decisionId
	 * @param firstResult
	 *          See entity manager result documentation
	 * @param maxResults
	 *          See entity manager result documentation
	 * @return See {@link DecisionVersionDAO#getAllVersionsInDecision(String)}
	 */
	List<DecisionVersion> getAllVersionsInDecision(final String decisionId, final int firstResult, final int maxResults);
	
	/**
	 * Get the total number of versions in a decision
	 * 
	 * @param decisionId
	 * 		The id of the decision
	 */
	long getDecisionVersionsInDecisionCount(final String decisionId);
	
	/**
	 * Get a decision version
	 * 
	 * @param decisionId
	 *          ID of the decision
	 * @param versionMajor
	 *          The major version number
	 * @param versionMinor
	 *          The minor version number
	 * @return
	 *          The DecisionVersion
	 */
	DecisionVersion get(final String decisionId, final long versionMajor,
	        final long versionMinor);
	
	/**
	 * Retrieve all decision versions that are latest in their decisions. Does not include input properties.
	 * 
	 * @return
	 *          The list of the latest decision versions
	 */
	List<DecisionVersion> getAllLatest();
	
	/**
	 * Get the total number of the latest in decision decision versions
	 * 
	 * @return
	 *          The count of latest decision versions
	 */
	long getLatestDecisionVersionsCount();
	
	/**
	 * Same as {@link DecisionVersionDAO#getAllLatest()} except only fetches a subset of records
	 * 
	 * @param firstResult
	 *          See entity manager result documentation
	 * @param maxResults
	 *          See entity manager result documentation
	 * @param name
	 * @param vocabularyName
	 * @param sortKeys
	 * @return See {@link DecisionVersionDAO#getAllLatest()}
	 */
	List<DecisionVersion> getLatest(final int firstResult, final int maxResults, final String name, 
	        String vocabularyName, final List<SortKey> sortKeys);
	
	/**
	 * Retrieve a Latest decision version in the decision
	 * 
	 * @param decisionId
	 *          The id of the decision
	 * @return The latest version in the decision
	 */
	DecisionVersion getLatest(final String decisionId);
	
	/**
	 * Flushes to the DB so data can be retrieved
	 */
	void flush();
}
