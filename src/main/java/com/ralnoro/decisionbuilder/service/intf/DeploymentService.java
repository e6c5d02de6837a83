package com.ralnoro.decisionbuilder.service.intf;

import com.ralnoro.decisionbuilder.dto.DeploymentDTO;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Every method requires an authenticated caller.
 */
public interface DeploymentService {
	
	@PreAuthorize ("isAuthenticated()")
	public DeploymentDTO addDeployment(DeploymentDTO deploymentDTO);
	
	@PreAuthorize ("isAuthenticated()")
	public void deleteDeployment(DeploymentDTO deploymentDTO);
	
	/**
	 * Keyed by decision id and returns one deployment; getDeployments returns all of them.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DeploymentDTO getDeployment(String decisionId);
	
	@PreAuthorize ("isAuthenticated()")
	public List<DeploymentDTO> getDeployments(String decisionId);
	
	/**
	 * Takes a decision name, not an id.
	 */
	@PreAuthorize ("isAuthenticated()")
	public String determineVersionId(String decisionName);
	
	@PreAuthorize ("isAuthenticated()")
	public String determineDecisionId(String decisionVersionId);
}
