/*
 * Checks code generation rules that need no Spring context: package naming, data type
 * normalization and compatibility, and the form of the output folder path. Each test reads a
 * Properties object of its own, installed as the config service before the test and replaced by
 * the earlier service after it, so settings made during a test do not reach other tests.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.decisionbuilder.execution.utils.ConfigServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The naming, typing and path rules that generated code rests on, with settings of the test's own. */
public class CodeGenerationRulesTest {

	/**
	 * The lambda reads this object on every call, so a property set inside a test takes effect at
	 * once.
	 */
	private final Properties settings = new Properties();
	private ConfigurationServiceInterface contextConfigService;

	@Before
	public void useOwnSettings() {
		contextConfigService = DecisionBuilderServiceUtil.getConfigService();
		settings.setProperty("dcb.testing.char.length.override", "100");
		new DecisionBuilderServiceUtil().setConfigService(componentName -> settings);
	}

	@After
	public void restoreSettings() {
		new DecisionBuilderServiceUtil().setConfigService(contextConfigService);
	}

	private static String packageName(String moduleName, Integer publishVersion) {
		DecisionVersionDTO version = new DecisionVersionDTO();
		version.setDecisionId("0c5e8f0a-3f6b-4d2e-9a51-7b3c2d1e0f9a");
		// Only the decision id, the module name and the publish version are given; the other
		// arguments are null.
		return new DecisionFlowProcessor(version, null, publishVersion, moduleName, null).getPkgName();
	}

	@Test
	public void packageNamesAreCutToThirtyTwoCharactersWithTheirVersion() {
		// Without a module name or version, the name is 31 characters: Decision_ plus the id with
		// hyphens as underscores. With version 12 the base is cut to 28 characters and _v12 is
		// added, giving 32. A module name replaces the id part entirely.
		assertEquals("Decision_0c5e8f0a_3f6b_4d2e_9a5", packageName(null, null));
		assertEquals("Decision_0c5e8f0a_3f6b_4d2e__v12", packageName(null, 12));
		assertEquals("Credit_v3", packageName("Credit", 3));
	}

	private static Term term(String dataType, boolean transformNumerics) {
		Term term = new Term();
		term.setDataType(dataType, transformNumerics);
		return term;
	}

	@Test
	public void dataTypesAreNormalizedAndComparedByKind() {
		// With transformNumerics set, decimal and datetime types become double. Without it,
		// INTEGER stays integer, N becomes double, and CHAR(8) becomes varchar(100), the same 100
		// set in useOwnSettings; VARCHAR(20) keeps its length.
		assertEquals("double", term("DECIMAL(10,2)", true).getDataType());
		assertEquals("double", term("DateTime", true).getDataType());
		assertEquals("integer", term("INTEGER", false).getDataType());
		assertEquals("double", term("N", false).getDataType());
		assertEquals("varchar(100)", term("CHAR(8)", false).getDataType());
		assertEquals("varchar(20)", term("VARCHAR(20)", true).getDataType());

		// Compatibility goes by kind: two numeric types match and a varchar matches a date, but
		// double does not match string, and a null term matches nothing.
		assertTrue(term("double", false).hasCompatibleDataType(term("integer", false)));
		assertTrue(term("varchar(20)", false).hasCompatibleDataType(term("date", false)));
		assertFalse(term("double", false).hasCompatibleDataType(term("string", false)));
		assertFalse(term("double", false).hasCompatibleDataType(null));
	}

	@Test
	public void theOutputFolderEndsWithOneSeparatorOfItsOwnStyle() {
		// A trailing separator is kept as given; a missing one is added in the style of the path,
		// so the backslash form gets a backslash.
		settings.setProperty("dcb.testlib.dir", "/data/out/");
		assertEquals("/data/out/", ConfigServiceUtil.getOutputLibraryBaseDir());
		settings.setProperty("dcb.testlib.dir", "D:\\data\\out");
		assertEquals("D:\\data\\out\\", ConfigServiceUtil.getOutputLibraryBaseDir());
	}
}
