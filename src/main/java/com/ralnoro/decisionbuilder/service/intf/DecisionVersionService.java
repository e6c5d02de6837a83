package com.ralnoro.decisionbuilder.service.intf;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Every method requires an authenticated caller.
 */
public interface DecisionVersionService {

	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO addDecisionVersion(DecisionVersionDTO decisionVersionDTO, boolean decode);

	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO createDecisionVersion(DecisionVersionDTO decisionVersionDTO, boolean decode);

	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId);
	
	/**
	 * This overload pages by page number and size, while getLatestDecisionVersions pages by start
	 * index and limit.
	 */
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId, int page, int size);
	
	/**
	 * Gives the total for the paged overload above.
	 */
	@PreAuthorize ("isAuthenticated()")
	public long getDecisionVersionsInDecisionCount(String decisionId);
	
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getDecisionVersion(String decisionVersionId, boolean decode);
	
	/**
	 * Identifies a version by its decision plus major and minor numbers instead of by version id.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getDecisionVersion(String decisionId, long majorVersion, long minorVersion, boolean decode);	
	
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getAllLatestDecisionVersions();

	/**
	 * Gives the total for getLatestDecisionVersions.
	 */
	@PreAuthorize ("isAuthenticated()")
	public long getLatestDecisionVersionsCount();

	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionDTO> getLatestDecisionVersions(int startIndex, int limit, String filterStr, String searchText, List<SortKey> sortKeys);

	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO getLatestDecisionVersion(String decisionId, boolean decode);
    
	@PreAuthorize ("isAuthenticated()")
	public DecisionVersionDTO updateDecisionVersion(DecisionVersionDTO decisionVersionDTO);
	
	@PreAuthorize ("isAuthenticated()")
	public void deleteDecisionVersion(String decisionVersionId);
	
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionVersionVariableDTO> getDecisionVersionVariables(String decisionVersionId);
}
