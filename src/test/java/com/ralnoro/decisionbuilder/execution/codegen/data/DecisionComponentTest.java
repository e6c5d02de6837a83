/*
 * Tests how DecisionComponent scans DS2 code as plain text, using one fixed snippet with two
 * packages and two declarations of the same method.
 */
package com.ralnoro.decisionbuilder.execution.codegen.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DecisionComponentTest {

	/**
	 * The package keywords differ in case and leading spaces, and the first executeDF declaration
	 * spans two lines.
	 */
	private static final String CODE = "package LOOKUP_A/overwrite=yes;\n endpackage;\n  PACKAGE Ruleflow_B;\n"
			+ "   method executeDF(double Income,\n in_out double Score);\n   end;\n"
			+ "   method executeDF(double Other);\nendpackage;";

	@Test
	public void packageNamesAreFoundOnAnyLineInAnyCaseUpToASlashOrSemicolon() {
		assertEquals(Arrays.asList("LOOKUP_A", "Ruleflow_B"), DecisionComponent.extractPackageNameFromDS2Code(CODE));
	}

	@Test(expected = IllegalStateException.class)
	public void codeWithoutAPackageHasNoName() {
		// Code with no package line throws IllegalStateException rather than giving an empty list.
		DecisionComponent.extractPackageNameFromDS2Code("data _null_; run;");
	}

	@Test
	public void theSignatureIsTheLastDeclarationOfTheMethodUpToItsSemicolon() {
		assertEquals("(double Other)", DecisionComponent.extractSignatureFromDS2Code(CODE, "executeDF"));
		// Cutting the code before the second declaration leaves the first one as the last, with
		// its line break kept.
		assertEquals("(double Income,\n in_out double Score)", DecisionComponent.extractSignatureFromDS2Code(
				CODE.substring(0, CODE.indexOf("   method executeDF(double Other)")), "executeDF"));
		// For a method the code never declares, the result is only an opening parenthesis, not an
		// error.
		assertEquals("(", DecisionComponent.extractSignatureFromDS2Code(CODE, "score"));
	}
}
