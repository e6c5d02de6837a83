package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.dto.DecisionBuilderResultColumnDTO;
import com.ralnoro.decisionbuilder.dto.DecisionBuilderResultDTO;
import com.ralnoro.decisionbuilder.dto.DecisionBuilderResultRowDTO;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;

import java.math.BigInteger;
import java.util.List;

/**
 * Reads the result table that the generated code writes, lib4Rst.Result in the test's permanent
 * result folder, through the workspace data service.
 */
public class ResultRetrievalUtil {

	private static final String RESULT_LIBREF = "lib4Rst";
	private static final String RESULT_TABLE = "Result";

	/**
	 * Columns are named as in the table and typed from the vocabulary term of the same name,
	 * ignoring case; a column with no term is CHARACTER. Rows are read from start, at most limit.
	 */
	public static DecisionBuilderResultDTO retrieveResult(String testId, List<Term> terms,
			WorkspaceServiceUtil wsServiceFactory, int start, int limit) throws Exception {
		String location = FileUtil.getPermanentFileSystemOutputDir(testId);
		DecisionBuilderResultDTO result = new DecisionBuilderResultDTO();
		result.setServerLocation(location);
		result.setLibnameStatement("libname " + RESULT_LIBREF + " '" + location + "'");
		result.setOutputTable(RESULT_LIBREF + "." + RESULT_TABLE);

		DataServiceInterface dataService = wsServiceFactory.getDataService();
		dataService.assignLibref(RESULT_LIBREF, location);

		List<String> columnNames = dataService.getColumnNames(RESULT_LIBREF, RESULT_TABLE);
		for (int index = 0; index < columnNames.size(); index++) {
			DecisionBuilderResultColumnDTO column = new DecisionBuilderResultColumnDTO();
			column.setName(columnNames.get(index));
			column.setColumnNumber(BigInteger.valueOf(index + 1));
			column.setColumnType(BigInteger.valueOf(dataTypeOf(columnNames.get(index), terms).numericId));
			result.getColumns().add(column);
		}

		for (List<String> values : dataService.getRows(RESULT_LIBREF, RESULT_TABLE, start, limit)) {
			DecisionBuilderResultRowDTO row = new DecisionBuilderResultRowDTO();
			row.setValues(values);
			result.getRows().add(row);
		}
		return result;
	}

	private static DecisionBuilderResultColumnDTO.DATATYPE dataTypeOf(String columnName, List<Term> terms) {
		for (Term term : terms) {
			if (term.getName().equalsIgnoreCase(columnName)) {
				String dataType = term.getDataType().toUpperCase();
				// DATETIME is tested before DATE, which it contains.
				for (DecisionBuilderResultColumnDTO.DATATYPE type : new DecisionBuilderResultColumnDTO.DATATYPE[] {
						DecisionBuilderResultColumnDTO.DATATYPE.INTEGER, DecisionBuilderResultColumnDTO.DATATYPE.DECIMAL,
						DecisionBuilderResultColumnDTO.DATATYPE.DOUBLE, DecisionBuilderResultColumnDTO.DATATYPE.BOOLEAN,
						DecisionBuilderResultColumnDTO.DATATYPE.DATETIME, DecisionBuilderResultColumnDTO.DATATYPE.DATE }) {
					if (dataType.contains(type.name())) {
						return type;
					}
				}
				break;
			}
		}
		return DecisionBuilderResultColumnDTO.DATATYPE.CHARACTER;
	}
}
