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
	 * Reads one deployment by its id; getDeployments lists those of a deployed object.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DeploymentDTO getDeployment(String deploymentId);
	
	@PreAuthorize ("isAuthenticated()")
	public List<DeploymentDTO> getDeployments(String deployedObjectUri);
	
	/**
	 * Takes a URI, such as a deployed object's, and returns the id after its "versions" level.
	 */
	@PreAuthorize ("isAuthenticated()")
	public String determineVersionId(String uri);
	
	@PreAuthorize ("isAuthenticated()")
	public String determineDecisionId(String uri);
}
