/*
 * Describes one column of a result table: name, position and type code, with an enum pairing each
 * data type with a numeric id.
 */
package com.ralnoro.decisionbuilder.dto;

import java.math.BigInteger;

public class DecisionBuilderResultColumnDTO {

	/**
	 * Each constant carries a fixed numericId; DECIMAL and DOUBLE share the value 2.
	 */
	public enum DATATYPE {
		INTEGER(1), DECIMAL(2), DOUBLE(2), CHARACTER(3), BOOLEAN(4), DATE(5), DATETIME(6);

		public final long numericId;

		private DATATYPE(long numericId) {
			this.numericId = numericId;
		}
	};

	private String name;
	/**
	 * Position and type are BigInteger values rather than int or long, and both stay null until
	 * set.
	 */
	private BigInteger columnNumber;
	private BigInteger columnType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigInteger getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(BigInteger columnNumber) {
		this.columnNumber = columnNumber;
	}

	public BigInteger getColumnType() {
		return columnType;
	}

	public void setColumnType(BigInteger columnType) {
		this.columnType = columnType;
	}
}
