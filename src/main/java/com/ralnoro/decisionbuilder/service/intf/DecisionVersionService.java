/*
 * Declares operations on the versions of decisions. Versions can be added or created, and a
 * decision's versions can be listed in full or a page at a time. Its version count lets a caller
 * page through them. One version can be read by its id, or by its decision id with major and minor
 * numbers. Other calls list the latest versions across decisions, with filters and sort keys, or
 * update and delete a version. A last call reads a version's variables. Spring Security lets only
 * authenticated callers use these methods.
 */
package com.ralnoro.decisionbuilder.service.intf;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public interface DecisionVersionService {

	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO addDecisionVersion(DecisionVersionDTO decisionVersionDTO, boolean addDecision);

	/**
	 * Takes a minorVersion flag where addDecisionVersion takes addDecision.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO createDecisionVersion(DecisionVersionDTO decisionVersionDTO, boolean minorVersion);

	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId);
	
	/**
	 * This overload returns at most limit versions, from the zero-based row start on.
	 */
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId, int start, int limit);
	
	/**
	 * Gives the total for the paged overload, so a caller can work out how many pages there are.
	 * For example, 45 versions read with a limit of 20 make 3 pages.
	 */
	@PreAuthorize ("isAuthenticated()")
	public long getDecisionVersionsInDecisionCount(String decisionId);
	
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getDecisionVersion(String decisionVersionId, boolean populateFull);
	
	/**
	 * Finds a version by its decision and its numbers instead of its own id, such as major 2 and
	 * minor 1.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getDecisionVersion(String decisionId, long majorNumber, long minorNumber, boolean populateFull);	
	
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getAllLatestDecisionVersions();

	/**
	 * Takes no name or vocabulary filter, unlike getLatestDecisionVersions.
	 */
	@PreAuthorize ("isAuthenticated()")
	public long getLatestDecisionVersionsCount();

	/**
	 * Pages by start and limit, narrows by name and vocabulary name, and orders by the sort keys.
	 */
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getLatestDecisionVersions(int start, int limit, String name, String vocabularyName, List<SortKey> sortKeys);

	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getLatestDecisionVersion(String decisionId, boolean populateFull);
    
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO updateDecisionVersion(DecisionVersionDTO decisionVersionDTO);
	
	@PreAuthorize ("isAuthenticated()")
	public void deleteDecisionVersion(String decisionVersionId);
	
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionVariableDTO> getDecisionVersionVariables(String decisionVersionId);
}
