/*
 * Tests the execution of a stored decision version: generating the code for a test run, running it
 * as a job, reading a stored result back, and generating the bundle for service calls. Each test
 * starts from a freshly stored version built by newVersion and a test on the ds-applicants data
 * source, both created in addVersionAndTest. The workspace made there is cleaned after each test.
 * Assertions match the generated text with substrings and regular expressions, so they depend on
 * its exact spacing and line breaks.
 */
package com.ralnoro.decisionbuilder.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.decisionbuilder.ContextTestBase;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.dto.DecisionBuilderResultDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionModelNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionRuleFlowNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.DBVelocityCodeGenerator;
import com.ralnoro.decisionbuilder.execution.utils.ConfigServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.UUIDEncodeUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.decisionbuilder.service.DecisionTestServiceTest;
import com.ralnoro.decisionbuilder.service.intf.DecisionTestService;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.jobexecution.client.LocalJobService;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DecisionExecutorTest extends ContextTestBase {

	@Autowired
	private DecisionVersionService decisionVersionService;

	@Autowired
	private DecisionTestService decisionTestService;

	@Autowired
	private LocalJobService jobService;

	/**
	 * Holds the files a test writes; it is made anew for each test and released by cleanUp.
	 */
	private WorkspaceServiceUtil workspace;
	private DecisionVersionDTO version;
	private DecisionTestDTO test;

	@Before
	public void addVersionAndTest() {
		workspace = new WorkspaceServiceUtil(null);
		// Tests read node ids from the stored copy returned here.
		version = decisionVersionService.addDecisionVersion(newVersion("Executed"), true);
		test = decisionTestService.addDecisionTest(DecisionTestServiceTest.newTest(version, "Run", "ds-applicants"));
	}

	@After
	public void cleanUp() {
		workspace.cleanUp();
	}

	private static File resultFile(String testId, String name) {
		// Result files live in the output folder that FileUtil derives from the test id.
		return new File(FileUtil.getPermanentFileSystemOutputDir(testId), name);
	}

	@Test
	public void theExecutionCodeCallsEachComponentAndWritesTheBundleToCodeSas() throws Exception {
		String code = DecisionExecutor.getExecutionCode(workspace, test, version);

		// Index 1 of the top group is the condition, because of the order in which newVersion
		// builds the group.
		DecisionVersionConditionNodeDTO condition = (DecisionVersionConditionNodeDTO) version.getNodesGroup().getNodes().get(1);
		// Each component package name is a prefix, b_ for rule flows and m_ for models, followed
		// by the encoded node id; the two rule flow nodes get different names because their node
		// ids differ.
		for (String packageName : Arrays.asList("b_" + UUIDEncodeUtil.encodeUUID32bit(version.getNodesGroup().getNodes().get(0).getId()),
				"b_" + UUIDEncodeUtil.encodeUUID32bit(condition.getOnFalse().getNodes().get(0).getId()),
				"m_" + UUIDEncodeUtil.encodeUUID32bit(condition.getOnTrue().getNodes().get(0).getId()))) {
			assertTrue(packageName, code.contains("package " + packageName + " / overwrite=yes;"));
			// (?s) lets .* cross line breaks, so the declaration may sit anywhere in the code.
			assertTrue(packageName, code.matches("(?s).*dcl package " + packageName + " (ruleflow|model)\\d+\\(\\);.*"));
		}
		// Checks the order of calls inside execute: the draft rule flow first, then the condition
		// Score > 50 written with gt, with the model on the true branch and rule flow version 1.0
		// on the false branch.
		assertTrue(code, code.matches("(?s).*\nruleflow\\d+\\.executeDF\\(Income,Score\\);\nif \\(Score gt 50\\) then do;\n"
				+ "model\\d+\\.score\\(Age,Risk\\);\nend;\nelse do;\nruleflow\\d+\\.executeDF\\(Income,Score\\);\nend;\nend;\nendpackage;.*"));
		// Income, declared decimal, and Age, declared integer, both appear as double in the
		// signature, while the OUT variables Score and Risk become in_out parameters.
		assertTrue(code.contains("method execute(double Income, double Age, in_out double Score, in_out double Risk);"));
		assertTrue(code.contains("libname TESTLIB '/data/testlib';"));
		assertTrue(code.contains("libname lib4Rst '" + FileUtil.getPermanentFileSystemOutputDir(test.getId()) + "';"));
		// Income is mapped to the column INC_AMT, so it needs a declaration of its own; Age maps
		// to a column of the same name and is not declared.
		assertTrue(code.contains("dcl double Income;"));
		assertFalse(code.contains("dcl double Age;"));
		// The OUT variables are dropped from the input table, and the column is copied into Income
		// before the call.
		assertTrue(code.contains("set TESTLIB.APPLICANTS (drop=(Score Risk ));\nIncome = INC_AMT;\ndecision.execute(Income, Age, Score, Risk);"));
		assertFalse("retain statements are stripped", code.contains("retain"));
		// The test's preprocessing code is part of the code returned for running.
		assertTrue(code.contains("%let preprocessed = 1;"));

		String codeSas = new String(Files.readAllBytes(resultFile(test.getId(), "code.sas").toPath()), StandardCharsets.UTF_8);
		// code.sas holds the generated code without the preprocessing, and its whole text appears
		// inside the returned code.
		assertFalse(codeSas.contains("%let preprocessed = 1;"));
		assertTrue(code.contains(codeSas));
	}

	@Test
	public void aDecisionIsExecutedAsOneJobOnTheDataSourcesServerContext() throws Exception {
		// An old log is written first, so the test can see that execution removes it.
		FileUtil.createPermanentFile(workspace, test.getId(), "log.txt", "old log");
		// Jobs are counted before the run, and the new job is then looked up by the key one past
		// that count.
		int jobsBefore = jobService.getJobs().size();

		DecisionBuilderResultDTO result = DecisionExecutor.executeDecision(workspace, test.getId(), version, test);

		assertEquals(jobsBefore + 1, jobService.getJobs().size());
		LocalJobService.Task task = jobService.getJobs().get(String.valueOf(jobsBefore + 1)).getTasks().get(0);
		// The single task runs on the server context that belongs to the test's data source.
		assertEquals("SASApp", task.getServerContextName());
		assertTrue(task.getCode().contains("%let preprocessed = 1;"));
		assertTrue(task.getCode().contains(result.getCode()));
		// The log comes back empty and no log file remains, so the old log written above is not
		// reported as this run's log.
		assertEquals("", result.getLog());
		assertFalse(resultFile(test.getId(), "log.txt").exists());
	}

	@Test
	public void aPageOfAStoredResultIsReadWithTypedColumnsCodeAndLog() throws Exception {
		// The stored result is written as tab-separated text with a header row and two data rows.
		FileUtil.createPermanentFile(workspace, test.getId(), "result.sas7bdat", "Income\tScore\tNote\n1000\t1\tlow\n90000\t90\thigh\n");
		FileUtil.createPermanentFile(workspace, test.getId(), "log.txt", "NOTE: done");
		FileUtil.createPermanentFile(workspace, test.getId(), "code.sas", "proc ds2; quit;");

		// Of the two data rows, only the second comes back for the arguments 1 and 5.
		DecisionBuilderResultDTO result = DecisionExecutor.retrieveDecisionResult(workspace, test.getId(), version, true, 1, 5);

		// The two numeric columns get type 2, and the text column gets type 3.
		assertEquals(Arrays.asList("Income:2", "Score:2", "Note:3"), result.getColumns().stream()
				.map(column -> column.getName() + ":" + column.getColumnType()).collect(Collectors.toList()));
		assertEquals(Collections.singletonList(Arrays.asList("90000", "90", "high")),
				result.getRows().stream().map(row -> row.getValues()).collect(Collectors.toList()));
		assertEquals("lib4Rst.Result", result.getOutputTable());
		assertEquals("proc ds2; quit;", result.getCode());
		assertEquals("NOTE: done", result.getLog());
	}

	@Test
	public void theServiceCallBundleHoldsThePackagesWithoutTables() throws Exception {
		DecisionVersionDTO full = decisionVersionService.getDecisionVersion(version.getId(), true);

		// Generated from the fully read version, with the other constructor arguments null.
		String code = new DBVelocityCodeGenerator(full, null, null, null, workspace).generateExecutionCodeForRestCall();

		// The decision package name is Decision_ plus the decision id, cut to 31 characters and
		// then with hyphens turned into underscores; the replacement keeps the length at 31.
		String decisionPackage = ("Decision_" + version.getDecisionId()).substring(0, 31).replaceAll("-", "_");
		assertTrue(code, code.contains("package " + decisionPackage + " / overwrite=yes;"));
		assertTrue(code.contains("package b_" + UUIDEncodeUtil.encodeUUID32bit(full.getNodesGroup().getNodes().get(0).getId())));
		assertFalse(code.contains("libname"));
	}

	private String executionCodeOfAModelOnly(String modelId) throws Exception {
		DecisionVersionModelNodeDTO model = modelNode();
		model.setModelId(modelId);
		// AGE is no term of either model, so its mapping is passed over.
		model.setMappings(new ArrayList<>(Arrays.asList(mapping("AMT", "Income"), mapping("P_LOSS", "Risk"), mapping("AGE", "Age"))));
		DecisionVersionDTO modelOnly = newVersion("Model only");
		// The model is the only node, so any call inside execute comes from it.
		modelOnly.setNodesGroup(group(model));
		modelOnly = decisionVersionService.addDecisionVersion(modelOnly, true);
		DecisionTestDTO modelTest = decisionTestService.addDecisionTest(DecisionTestServiceTest.newTest(modelOnly, "Model", "ds-applicants"));
		return DecisionExecutor.getExecutionCode(workspace, modelTest, modelOnly);
	}

	@Test
	public void aModelIsCalledByItsExecuteMethodWhenItHasNoScoreMethodAndRefusedWithNeither() throws Exception {
		// "Expected loss" names no scoreCodeType.
		String code = executionCodeOfAModelOnly("0b7d2e91-5c3a-4f08-8e6d-1a9c4b2f7d30");
		// Lacking a score method, the model is called through execute with the mapped Income and
		// Risk only; AGE does not appear.
		assertTrue(code, code.matches("(?s).*\nmodel\\d+\\.execute\\(Income,Risk\\);\n.*"));

		try {
			// This model id has neither method, so generation throws and the AssertionError line
			// is never reached.
			executionCodeOfAModelOnly("4e2a9c17-8b6f-4d31-a5e0-7c3d1f9b2e84");
			throw new AssertionError("code generated");
		} catch (DecisionBuilderException expected) {
			assertEquals("An error occurred while running the decision: Unable to find \"score\" or \"execute\" method in model",
					expected.getMessage());
		}
	}

	private DecisionVersionDTO storedVersion(String name, DecisionVersionNodeDTO... nodes) {
		DecisionVersionDTO version = newVersion(name);
		version.setNodesGroup(group(nodes));
		// Stores the version and reads it back in full, so the generator works from what the
		// service stored.
		return decisionVersionService.getDecisionVersion(decisionVersionService.addDecisionVersion(version, true).getId(), true);
	}

	@Test
	public void theDecisionPackageDeclaresTheTermsItsStepsShareOnceAndCallsAMethodWithoutArguments() throws Exception {
		// Rule flow 101 writes Interim, no variable of the version, and reads it again to write
		// Final when the condition on the vocabulary's Name, no variable either, holds. Rule flow
		// 102 takes no arguments.
		DecisionVersionRuleFlowNodeDTO writer = ruleFlowNode("0.0");
		// The writer maps Score to Interim, so Interim holds what rule flow 101 writes.
		writer.getMappings().get(1).setMappedNodeVariableName("Interim");
		DecisionVersionRuleFlowNodeDTO reader = ruleFlowNode("0.0");
		// The reader takes Interim in as Income and writes Final as Score.
		reader.getMappings().get(0).setMappedNodeVariableName("Interim");
		reader.getMappings().get(1).setMappedNodeVariableName("Final");
		DecisionVersionConditionNodeDTO condition = new DecisionVersionConditionNodeDTO();
		condition.setLeftVariableName("Name");
		condition.setOperator("==");
		condition.setRightValue("'x'");
		condition.setOnTrue(group(reader));
		condition.setOnFalse(group());
		DecisionVersionRuleFlowNodeDTO noArguments = ruleFlowNode("0.0");
		noArguments.setRuleFlowId(102L);
		// With no mappings, rule flow 102 is called with an empty argument list.
		noArguments.getMappings().clear();
		DecisionVersionDTO shared = storedVersion("Shared", writer, condition, noArguments);

		String code = new DBVelocityCodeGenerator(shared, null, null, null, workspace).generateExecutionCodeForRestCall();

		// Name, Interim and Final, none of them version variables, are each declared once before
		// execute, though two nodes use Interim.
		assertTrue(code, code.contains("dcl varchar(100) Name;\ndcl double Interim;\ndcl double Final;\nmethod execute("));
		assertTrue(code, code.matches("(?s).*\nruleflow\\d+\\.executeDF\\(Interim,Final\\);\n.*\nruleflow\\d+\\.executeDF\\(\\);\n.*"));
	}

	@Test
	public void aRuleFlowThatCannotBeReadStopsCodeGeneration() throws Exception {
		DecisionVersionRuleFlowNodeDTO missing = ruleFlowNode("0.0");
		// Rule flow 999 cannot be read, so generation fails while loading it.
		missing.setRuleFlowId(999L);
		DecisionVersionDTO broken = storedVersion("Missing rule flow", missing);
		try {
			new DBVelocityCodeGenerator(broken, null, null, null, workspace).generateExecutionCodeForRestCall();
			throw new AssertionError("code generated");
		} catch (DecisionBuilderException expected) {
			// The generator wraps the read failure and keeps the FileNotFoundException as its
			// cause.
			assertTrue(expected.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void aRelativeResultFolderIsMadeLevelByLevel() throws Exception {
		// A relative folder name unique to this test, resolved against the working directory.
		File base = new File("relative-results-" + test.getId());
		ConfigurationServiceInterface configService = DecisionBuilderServiceUtil.getConfigService();
		Properties settings = new Properties();
		settings.putAll(configService.getSettings(ConfigServiceUtil.DECISION_BUILDER_COMPONENT_NAME));
		// The context's settings are copied and only the output folder is changed, to a relative
		// path two levels deep.
		settings.setProperty("dcb.testlib.dir", base.getName() + "/testlib");
		// This replaces the config service for all code that reads it, so the finally block
		// restores the old one even when an assertion fails.
		new DecisionBuilderServiceUtil().setConfigService(componentName -> settings);
		try {
			// Run apart, so that a walk past the first level fails the test instead of hanging it.
			CompletableFuture.runAsync(() -> {
				try {
					FileUtil.createPermanentFile(workspace, test.getId(), "log.txt", "NOTE: done");
				} catch (Exception e) {
					throw new CompletionException(e);
				}
			}).get(30, TimeUnit.SECONDS);
			// The file lands in DecisionResult_ plus the test id under the configured folder,
			// which shows that every missing level was created.
			assertTrue(new File(base, "testlib/DecisionResult_" + test.getId() + "/log.txt").isFile());
		} finally {
			new DecisionBuilderServiceUtil().setConfigService(configService);
			// Removes the whole relative tree made in the working directory.
			FileUtils.deleteDirectory(base);
		}
	}

	@Test
	public void aTestWhoseInputTableIsGoneCannotRun() {
		// ds-dropped names a data source whose input table cannot be found.
		DecisionTestDTO dropped = decisionTestService.addDecisionTest(DecisionTestServiceTest.newTest(version, "Dropped", "ds-dropped"));
		try {
			DecisionExecutor.getExecutionCode(workspace, dropped, version);
			throw new AssertionError("code generated");
		} catch (DecisionBuilderException expected) {
			assertEquals("An error occurred while running the decision: Input table may have been deleted", expected.getMessage());
		} catch (Exception e) {
			// Any other exception fails the test with that exception as its cause, rather than
			// letting the test pass for the wrong reason.
			throw new AssertionError(e);
		}
	}
}
