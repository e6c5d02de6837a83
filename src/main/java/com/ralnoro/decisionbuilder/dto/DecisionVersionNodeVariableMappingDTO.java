/*
 * Links one node variable to the variable it is mapped onto, naming each side by id and by name,
 * with a free-form type label. Rule-flow nodes hold lists of these mappings. Every field is null
 * until set, and no pairing of id with name is checked here.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;

public class DecisionVersionNodeVariableMappingDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 3261062816237497176L;

	/**
	 * Plain String rather than an enum, so any label is accepted.
	 */
	private String type;

	private Long nodeVariableId;

	private String nodeVariableName;

	private Long mappedNodeVariableId;

	private String mappedNodeVariableName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getNodeVariableId() {
		return nodeVariableId;
	}

	public void setNodeVariableId(Long nodeVariableId) {
		this.nodeVariableId = nodeVariableId;
	}

	public String getNodeVariableName() {
		return nodeVariableName;
	}

	public void setNodeVariableName(String nodeVariableName) {
		this.nodeVariableName = nodeVariableName;
	}

	public Long getMappedNodeVariableId() {
		return mappedNodeVariableId;
	}

	public void setMappedNodeVariableId(Long mappedNodeVariableId) {
		this.mappedNodeVariableId = mappedNodeVariableId;
	}

	public String getMappedNodeVariableName() {
		return mappedNodeVariableName;
	}

	public void setMappedNodeVariableName(String mappedNodeVariableName) {
		this.mappedNodeVariableName = mappedNodeVariableName;
	}
}
