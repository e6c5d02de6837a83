/*
 * Describes one deployment of a decision, either built empty or rebuilt from an audit record. The
 * audit constructor copies user and time into both created and modified fields, then sorts each
 * audit entry by property name into the deployment name, the target, a GET link to the deployed
 * object, or a name/value pair in targetAttributes.
 */
package com.ralnoro.decisionbuilder.dto;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeploymentDTO extends BaseDTO{

	private String target;

	private List<Map<String,String>> targetAttributes;
	
	private String name;
		
	private Link deployedObjectLink;

	public DeploymentDTO() {
		
	}
	
	/**
	 * Entries are read in order, so if a property appears twice the later value wins for name,
	 * target and link, while other properties add one map each. targetAttributes is always a fresh
	 * list here, even with no entries; with no deployedObjectUri entry the link stays null.
	 */
	public DeploymentDTO(Audit audit) {
		setCreatedBy(audit.getUserId());
		setCreatedTimeStamp(audit.getTimestamp());
		setModifiedBy(audit.getUserId());
		setModifiedTimeStamp(audit.getTimestamp());
		setId(Long.valueOf(audit.getId()).toString());
		targetAttributes = new ArrayList<Map<String,String>>();
		for(AuditEntry entry: audit.getAuditEntries()){
			if(entry.getPropertyName().compareTo("name")==0)
				setName(entry.getNewValue());
			else if(entry.getPropertyName().compareTo("target")==0)
				setTarget(entry.getNewValue());
			else if(entry.getPropertyName().compareTo("deployedObjectUri")==0) {
				deployedObjectLink = new Link();
				deployedObjectLink.setMethod("GET");
				deployedObjectLink.setUri(entry.getNewValue());
				deployedObjectLink.setType("application/vnd.sas.dcm.decision.version+json");
			}
			else {
				// Any other audited property is kept as a target attribute.
				replicateTargetAttributeInDTO(entry);
			}
		}	
	}
	
	/**
	 * An entry with property "region" and new value "east" adds the map {name=region, value=east};
	 * old values in the entry are ignored.
	 */
	private void replicateTargetAttributeInDTO(AuditEntry entry) {
		Map<String,String> targetAttribute = new HashMap<String,String>();
		targetAttribute.put("name", entry.getPropertyName());
		targetAttribute.put("value", entry.getNewValue());
		targetAttributes.add(targetAttribute);
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public List<Map<String, String>> getTargetAttributes() {
		return targetAttributes;
	}

	public void setTargetAttributes(List<Map<String, String>> targetAttributes) {
		this.targetAttributes = targetAttributes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Link getDeployedObjectLink() {
		return deployedObjectLink;
	}

	public void setDeployedObjectLink(Link deployedObjectLink) {
		this.deployedObjectLink = deployedObjectLink;
	}

	
}
