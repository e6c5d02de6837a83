/*
 * Transfer object for one decision test, tying the test to a decision, to one version of that
 * decision and to a data source, with optional preprocessing code and a list of
 * DecisionTestMappingDTO entries. The id and audit fields, including the modified time stamp that
 * an update must echo back, come from BaseDTO.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A test of a decision version on a data source, with the mappings of its terms to the data
 * source's columns.
 */
public class DecisionTestDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 2243994434937264520L;

	/**
	 * The decision id and the version id are set separately, and nothing in this class checks that
	 * the version belongs to the decision.
	 */
	private String decisionId;

	private String decisionVersionId;

	private String name;

	private String description;

	private String datasourceId;

	private String preprocessingCode;

	/**
	 * No list is created here, so mappings stays null until setMappings is called, unlike the
	 * values list of DecisionBuilderResultRowDTO.
	 */
	private List<DecisionTestMappingDTO> mappings;

	public String getDecisionId() {
		return decisionId;
	}

	public void setDecisionId(String decisionId) {
		this.decisionId = decisionId;
	}

	public String getDecisionVersionId() {
		return decisionVersionId;
	}

	public void setDecisionVersionId(String decisionVersionId) {
		this.decisionVersionId = decisionVersionId;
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

	public String getDatasourceId() {
		return datasourceId;
	}

	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}

	public String getPreprocessingCode() {
		return preprocessingCode;
	}

	public void setPreprocessingCode(String preprocessingCode) {
		this.preprocessingCode = preprocessingCode;
	}

	public List<DecisionTestMappingDTO> getMappings() {
		return mappings;
	}

	public void setMappings(List<DecisionTestMappingDTO> mappings) {
		this.mappings = mappings;
	}
}
