/*
 * Declares create, read, update and delete operations on decisions, passed in and returned as
 * DecisionDTO objects and addressed by a string id. Spring Security lets a caller use any of these
 * methods only once authenticated.
 */
package com.ralnoro.decisionbuilder.service.intf;

import com.ralnoro.decisionbuilder.dto.DecisionDTO;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public interface DecisionService {

	@PreAuthorize ("isAuthenticated()")
	public DecisionDTO addDecision(DecisionDTO decisionDTO);
	
	@PreAuthorize ("isAuthenticated()")
	public List<DecisionDTO> getAllDecisions();
	
	@PreAuthorize ("isAuthenticated()")
	public DecisionDTO getDecision(String decisionId);
	
	@PreAuthorize ("isAuthenticated()")
	public DecisionDTO updateDecision(DecisionDTO decisionDTO);
	
	@PreAuthorize ("isAuthenticated()")
	public void deleteDecision(String decisionId);
}
