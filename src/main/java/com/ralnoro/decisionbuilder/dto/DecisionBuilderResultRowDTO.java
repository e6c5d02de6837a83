package com.ralnoro.decisionbuilder.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a decision result, its values in the order of the result's columns.
 */
public class DecisionBuilderResultRowDTO {

	private List<String> values = new ArrayList<String>();

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
