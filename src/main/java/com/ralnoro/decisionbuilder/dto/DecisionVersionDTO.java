/*
 * Transfer object for one version of a decision, combining the decision id, name and description,
 * version numbers, the vocabulary the version draws terms from, its variable list and its root
 * DecisionVersionNodesGroupDTO. Id and audit fields come from BaseDTO. Neither the variable list
 * nor the group is created by default, so both are null until set.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A version of a decision: its variables and the tree of nodes under its root nodes group. Major
 * and minor numbers are both null on the latest version of a decision.
 */
public class DecisionVersionDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 8985166338766396404L;

	private String decisionId;

	private String name;

	private String description;

	/**
	 * Boxed Short rather than short, so the field can hold null, and a set number is at most
	 * 32767.
	 */
	private Short majorNumber;

	private Short minorNumber;

	/**
	 * The vocabulary is held by both a Long id and a name, and each DecisionVersionVariableDTO in
	 * variables names a term by its own Long termId.
	 */
	private Long vocabularyId;

	private String vocabularyName;

	private List<DecisionVersionVariableDTO> variables;

	/**
	 * Root of the node tree, null until setNodesGroup is called.
	 */
	private DecisionVersionNodesGroupDTO nodesGroup;

	public String getDecisionId() {
		return decisionId;
	}

	public void setDecisionId(String decisionId) {
		this.decisionId = decisionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Short getMajorNumber() {
		return majorNumber;
	}

	public void setMajorNumber(Short majorNumber) {
		this.majorNumber = majorNumber;
	}

	public Short getMinorNumber() {
		return minorNumber;
	}

	public void setMinorNumber(Short minorNumber) {
		this.minorNumber = minorNumber;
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

	public List<DecisionVersionVariableDTO> getVariables() {
		return variables;
	}

	public void setVariables(List<DecisionVersionVariableDTO> variables) {
		this.variables = variables;
	}

	public DecisionVersionNodesGroupDTO getNodesGroup() {
		return nodesGroup;
	}

	public void setNodesGroup(DecisionVersionNodesGroupDTO nodesGroup) {
		this.nodesGroup = nodesGroup;
	}
}
