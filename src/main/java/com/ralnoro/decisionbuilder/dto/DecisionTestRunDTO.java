package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;

/**
 * The last run of a decision test; its id is the test's id.
 */
public class DecisionTestRunDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 6602447934620171736L;

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
