/*
 * Node transfer object for a model step in a decision version. It names the model by id and name
 * and carries a list of DecisionVersionNodeVariableMappingDTO entries that is null until set.
 */
package com.ralnoro.decisionbuilder.dto;

import com.ralnoro.decisionbuilder.client.NodeType;

import java.io.Serializable;
import java.util.List;

public class DecisionVersionModelNodeDTO extends DecisionVersionNodeDTO implements Serializable {

	private static final long serialVersionUID = -3592419416950858364L;

	private String modelId;

	private String modelName;

	private List<DecisionVersionNodeVariableMappingDTO> mappings;

	/**
	 * Returns a constant, so the reported type cannot be changed by setting any field.
	 */
	@Override
	public NodeType getType() {
		return NodeType.model;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public List<DecisionVersionNodeVariableMappingDTO> getMappings() {
		return mappings;
	}

	public void setMappings(List<DecisionVersionNodeVariableMappingDTO> mappings) {
		this.mappings = mappings;
	}
}
