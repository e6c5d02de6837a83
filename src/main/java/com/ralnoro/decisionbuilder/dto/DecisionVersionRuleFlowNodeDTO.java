/*
 * A decision node that invokes a rule flow, identified by id, name and version string, under a
 * named vocabulary, with a list of variable mappings connecting its inputs and outputs to other
 * variables. Its type is always ruleFlow.
 */
package com.ralnoro.decisionbuilder.dto;

import com.ralnoro.decisionbuilder.client.NodeType;

import java.io.Serializable;
import java.util.List;

public class DecisionVersionRuleFlowNodeDTO extends DecisionVersionNodeDTO implements Serializable {

	private static final long serialVersionUID = -95053546189835622L;

	private Long ruleFlowId;

	private String ruleFlowName;

	/**
	 * The version is a String, so it is compared and stored as text, not as a number.
	 */
	private String ruleFlowVersion;

	private Long vocabularyId;

	private String vocabularyName;

	/**
	 * Null until set; each entry pairs a node variable with the variable it maps to.
	 */
	private List<DecisionVersionNodeVariableMappingDTO> mappings;

	@Override
	public NodeType getType() {
		return NodeType.ruleFlow;
	}

	public Long getRuleFlowId() {
		return ruleFlowId;
	}

	public void setRuleFlowId(Long ruleFlowId) {
		this.ruleFlowId = ruleFlowId;
	}

	public String getRuleFlowName() {
		return ruleFlowName;
	}

	public void setRuleFlowName(String ruleFlowName) {
		this.ruleFlowName = ruleFlowName;
	}

	public String getRuleFlowVersion() {
		return ruleFlowVersion;
	}

	public void setRuleFlowVersion(String ruleFlowVersion) {
		this.ruleFlowVersion = ruleFlowVersion;
	}

	public Long getVocabularyId() {
		return vocabularyId;
	}

	public void setVocabularyId(Long vocabularyId) {
		this.vocabularyId = vocabularyId;
	}

	public String getVocabularyName() {
		return vocabularyName;
	}

	public void setVocabularyName(String vocabularyName) {
		this.vocabularyName = vocabularyName;
	}

	public List<DecisionVersionNodeVariableMappingDTO> getMappings() {
		return mappings;
	}

	public void setMappings(List<DecisionVersionNodeVariableMappingDTO> mappings) {
		this.mappings = mappings;
	}
}
