/*
 * Carries the result of one run: code, log, server location, libname statement, output table name,
 * and the result table itself as column descriptions plus rows. Only columns and rows start
 * non-null; every string field is null until set.
 */
package com.ralnoro.decisionbuilder.dto;

import java.util.ArrayList;
import java.util.List;

public class DecisionBuilderResultDTO {
	private String code;
	private String log;
	private String serverLocation;
	private String libnameStatement;
	private String outputTable;
	/**
	 * Columns and rows start as empty lists, so getters return a list ready for adding unless a
	 * setter replaces it with null.
	 */
	private List<DecisionBuilderResultColumnDTO> columns = new ArrayList<DecisionBuilderResultColumnDTO>();
	private List<DecisionBuilderResultRowDTO> rows = new ArrayList<DecisionBuilderResultRowDTO>();
	

	public List<DecisionBuilderResultColumnDTO> getColumns() {
		return columns;
	}

	/**
	 * Setters store the caller's list itself, so later changes to that list show up here too.
	 */
	public void setColumns(List<DecisionBuilderResultColumnDTO> columns) {
		this.columns = columns;
	}

	public List<DecisionBuilderResultRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<DecisionBuilderResultRowDTO> rows) {
		this.rows = rows;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getServerLocation() {
		return serverLocation;
	}

	public void setServerLocation(String serverLocation) {
		this.serverLocation = serverLocation;
	}

	public String getLibnameStatement() {
		return libnameStatement;
	}

	public void setLibnameStatement(String libnameStatement) {
		this.libnameStatement = libnameStatement;
	}

	public String getOutputTable() {
		return outputTable;
	}

	public void setOutputTable(String outputTable) {
		this.outputTable = outputTable;
	}
}
