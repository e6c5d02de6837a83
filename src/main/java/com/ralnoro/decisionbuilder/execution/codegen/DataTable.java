/*
 * Describes one SAS table used by generated decision code and supplies statement lists for the
 * templates. DecisionFlowProcessor creates an input table from the test's data source and an
 * output table for results, filling the public fields directly. The mapping methods compare each
 * test mapping's data source column with its term and produce paired declaration and assignment
 * lines. The drop methods pick variables by their declared type.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionFlow;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.decisionbuilder.execution.utils.DataSourcesUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTable {

	private final DecisionTestDTO decisionTestDTO;
	private final DecisionVersionDTO decisionVersionDTO;

	/**
	 * The input table gets libName, tableName and libNameStatement; the output table gets libName,
	 * tableName and location.
	 */
	public String libName;
	public String tableName;
	public String location;
	public String libNameStatement;

	DataTable(DecisionTestDTO decisionTestDTO, DecisionVersionDTO decisionVersionDTO, DecisionFlow decisionFlow) {
		this.decisionTestDTO = decisionTestDTO;
		this.decisionVersionDTO = decisionVersionDTO;
	}

	public String getLibNameStatement() {
		// An explicit statement wins; otherwise one is built, e.g. libName lib4Rst and location
		// /out/DecisionResult_42 give libname lib4Rst '/out/DecisionResult_42'.
		if (libNameStatement != null) {
			return libNameStatement;
		}
		return "libname " + libName + " '" + location + "'";
	}

	public List<String> getDclStatements() throws JSONException,
			MalformedURLException, IOException {
		List<String> retList = new ArrayList<String>();
		Map<String, JSONObject> columnMap = DataSourcesUtil
				.getTableColumnsMappedById(decisionTestDTO.getDatasourceId());
		for (DecisionTestMappingDTO mapping : decisionTestDTO.getMappings()) {
			JSONObject dataSourceColumn = columnMap.get(mapping
					.getDatasourceColumnId());
			String columnName = dataSourceColumn.getString("sasColumnName");
			// Only columns whose names differ from the term, ignoring case, get a new variable; a
			// column already named like the term is used as is. Example: column AGE_YRS of type N
			// mapped to term age yields dcl double age, and any other type with length 20 yields
			// dcl char(20) age.
			if (columnName.compareToIgnoreCase(mapping.getTermName()) != 0) {
				StringBuffer dclStatement = new StringBuffer();
				dclStatement.append("dcl ");
				if (dataSourceColumn.getString("sasColumnType")
						.compareToIgnoreCase("N") != 0) {
					dclStatement.append("char(");
					Integer length = dataSourceColumn
							.getInt("sasColumnLength");
					dclStatement.append(length.toString()).append(") ");
				} else {
					dclStatement.append("double ");
				}
				dclStatement.append(mapping.getTermName());
				retList.add(dclStatement.toString());
			}
		}
		return retList;
	}

	public List<String> getInitializations() throws JSONException,
			MalformedURLException, IOException {
		List<String> retList = new ArrayList<String>();
		Map<String, JSONObject> columnMap = DataSourcesUtil
				.getTableColumnsMappedById(decisionTestDTO.getDatasourceId());
		for (DecisionTestMappingDTO mapping : decisionTestDTO.getMappings()) {
			JSONObject dataSourceColumn = columnMap.get(mapping
					.getDatasourceColumnId());
			String columnName = dataSourceColumn.getString("sasColumnName");
			// Uses the same filter and mapping order as getDclStatements, so each declaration has
			// a matching assignment such as age = AGE_YRS.
			if (columnName.compareToIgnoreCase(mapping.getTermName()) != 0) {
				StringBuffer dclStatement = new StringBuffer();
				dclStatement.append(mapping.getTermName()).append(" = ");
				dclStatement.append(columnName);
				retList.add(dclStatement.toString());
			}
		}
		return retList;
	}

	public List<String> getDroppedInputColumns() {
		List<String> retList = new ArrayList<String>();
		for (DecisionVersionVariableDTO variable : decisionVersionDTO
				.getVariables()) {
			// A variable is dropped from the input unless its upper-cased type contains IN, e.g.
			// type output is dropped and type input is kept.
			if (variable.getType().toUpperCase().indexOf("IN") == -1
					|| variable.getType().toUpperCase().compareTo("NONE") == 0) {
				retList.add(variable.getTermName());
			}
		}
		return retList;
	}

	public List<String> getDroppedOutputColumns(DecisionFlow decisionFlow) {
		List<String> retList = new ArrayList<String>();
		for (DecisionVersionVariableDTO variable : decisionVersionDTO
				.getVariables()) {
			if (variable.getType().toUpperCase().indexOf("OUT") == -1
					|| variable.getType().toUpperCase().compareTo("NONE") == 0) {
				retList.add(variable.getTermName());
			}
		}
		// Drop sibling variables
		for (Term inputTerm : decisionFlow.getInputs()) {
			if (inputTerm.isSibling()) {
				retList.add(inputTerm.getInputName());
			}
		}

		return retList;
	}

	public String getLibName() {
		return libName;
	}

	public String getTableName() {
		return tableName;
	}
}
