/*
 * Transfer object for one entry of DecisionTestDTO.mappings, pairing a term's id and name with a
 * data source column's id and name, with decisionTestId pointing back to the owning test.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;

/**
 * Maps a vocabulary term of a test to a column of the test's data source.
 */
public class DecisionTestMappingDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = -7160128848155425946L;

	private String decisionTestId;

	/**
	 * A Long like DecisionVersionVariableDTO.termId, while the test and column ids are strings.
	 */
	private Long termId;

	private String termName;

	private String datasourceColumnId;

	/**
	 * Each name travels next to its id, and the setters accept any pair, so keeping a name in step
	 * with its id is up to the caller.
	 */
	private String datasourceColumnName;

	public String getDecisionTestId() {
		return decisionTestId;
	}

	public void setDecisionTestId(String decisionTestId) {
		this.decisionTestId = decisionTestId;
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

	public String getDatasourceColumnId() {
		return datasourceColumnId;
	}

	public void setDatasourceColumnId(String datasourceColumnId) {
		this.datasourceColumnId = datasourceColumnId;
	}

	public String getDatasourceColumnName() {
		return datasourceColumnName;
	}

	public void setDatasourceColumnName(String datasourceColumnName) {
		this.datasourceColumnName = datasourceColumnName;
	}
}
