/*
 * Transfer object for one entry of DecisionVersionDTO.variables, linking a version through
 * decisionVersionId to a vocabulary term given by its id, its name and a data type string.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;

/**
 * A vocabulary term used by a decision version; type tells its direction (for example "IN",
 * "OUT", "INOUT" or "NONE").
 */
public class DecisionVersionVariableDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = -4446227196848470387L;

	private String decisionVersionId;

	/**
	 * A plain String rather than an enum, so values other than the listed examples are not
	 * rejected here.
	 */
	private String type;

	private Long termId;

	private String termName;

	private String termDataType;

	public String getDecisionVersionId() {
		return decisionVersionId;
	}

	public void setDecisionVersionId(String decisionVersionId) {
		this.decisionVersionId = decisionVersionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getTermId() {
		return termId;
	}

	public void setTermId(Long termId) {
		this.termId = termId;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getTermDataType() {
		return termDataType;
	}

	public void setTermDataType(String termDataType) {
		this.termDataType = termDataType;
	}
}
