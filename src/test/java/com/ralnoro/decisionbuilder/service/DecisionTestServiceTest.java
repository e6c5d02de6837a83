/*
 * Tests the decision test service: adding and reading tests with their column mappings, unique
 * test names within a decision, reconciling mappings on update under an optimistic lock, storing
 * the last run, and deleting tests along with what belongs to them. newTest and testMapping build
 * DTOs that other test classes reuse, with term ids derived the same way as in
 * ContextTestBase.variable. writeResultFile puts a real file into a test's result folder, so that
 * tests can check deletion on disk.
 */
package com.ralnoro.decisionbuilder.service;

import static com.ralnoro.decisionbuilder.service.DecisionServiceTest.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.decisionbuilder.ContextTestBase;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestRunDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.decisionbuilder.service.intf.DecisionService;
import com.ralnoro.decisionbuilder.service.intf.DecisionTestService;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.OptimisticLockException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DecisionTestServiceTest extends ContextTestBase {

	@Autowired
	private DecisionService decisionService;

	@Autowired
	private DecisionVersionService decisionVersionService;

	@Autowired
	private DecisionTestService decisionTestService;

	/** A test of a new decision version on the applicants data source, mapping Income and Age. */
	protected DecisionTestDTO addTest(String name) {
		// newVersion gives a fresh version on each call; the listing test relies on its decision
		// holding no other test.
		DecisionVersionDTO version = decisionVersionService.addDecisionVersion(newVersion("Tested"), true);
		return decisionTestService.addDecisionTest(newTest(version, name, "ds-applicants"));
	}

	public static DecisionTestDTO newTest(DecisionVersionDTO version, String name, String datasourceId) {
		DecisionTestDTO test = new DecisionTestDTO();
		test.setDecisionId(version.getDecisionId());
		test.setDecisionVersionId(version.getId());
		test.setName(name);
		test.setDatasourceId(datasourceId);
		// The same preprocessing line that DecisionExecutorTest looks for in generated code.
		test.setPreprocessingCode("%let preprocessed = 1;");
		// Income maps to a column with another name, INC_AMT, and Age to a column with the same
		// name; the execution tests rely on that difference.
		test.setMappings(new ArrayList<DecisionTestMappingDTO>(Arrays.asList(testMapping("Income", "col-inc", "INC_AMT"),
				testMapping("Age", "col-age", "Age"))));
		return test;
	}

	private static DecisionTestMappingDTO testMapping(String termName, String columnId, String columnName) {
		DecisionTestMappingDTO mapping = new DecisionTestMappingDTO();
		// The same hash-derived id as in ContextTestBase.variable, so the mapping points at the
		// version variable of that name.
		mapping.setTermId((long) termName.hashCode());
		mapping.setTermName(termName);
		mapping.setDatasourceColumnId(columnId);
		mapping.setDatasourceColumnName(columnName);
		return mapping;
	}

	private static File resultFolder(String testId) {
		return new File(FileUtil.getPermanentFileSystemOutputDir(testId));
	}

	private static void writeResultFile(String testId) throws Exception {
		// A workspace of its own, released at once; the assertion below then shows that the file
		// stays after cleanUp.
		WorkspaceServiceUtil workspace = new WorkspaceServiceUtil(null);
		FileUtil.createPermanentFile(workspace, testId, "code.sas", "data _null_; run;");
		workspace.cleanUp();
		assertTrue(new File(resultFolder(testId), "code.sas").isFile());
	}

	@Test
	public void testsAreAddedListedAndReadWithTheirMappingsAndNamesAreUniqueInADecision() {
		DecisionTestDTO added = addTest("Smoke");
		// Both mappings come back, each carrying the new test's id.
		assertEquals(2, added.getMappings().size());
		assertEquals(added.getId(), added.getMappings().get(0).getDecisionTestId());

		// The same name used against the latest version of the same decision is refused as
		// INVALID_REQUEST.
		DecisionTestDTO duplicate = newTest(decisionVersionService.getLatestDecisionVersion(added.getDecisionId(), false), "Smoke", "ds-applicants");
		assertEquals("A test named \"Smoke\" already exists in this decision.",
				assertError(ErrorCodes.INVALID_REQUEST, () -> decisionTestService.addDecisionTest(duplicate)).getMessage());

		assertEquals(Arrays.asList(added.getId()), decisionTestService.getAllDecisionTests(added.getDecisionId()).stream()
				.map(DecisionTestDTO::getId).collect(Collectors.toList()));
		DecisionTestDTO read = decisionTestService.getDecisionTest(added.getId());
		assertEquals("%let preprocessed = 1;", read.getPreprocessingCode());
		// Sorted before comparing, so the assertion does not depend on the order in which mappings
		// are read back.
		assertEquals(Arrays.asList("Age:Age", "Income:INC_AMT"), read.getMappings().stream()
				.map(mapping -> mapping.getTermName() + ":" + mapping.getDatasourceColumnName()).sorted().collect(Collectors.toList()));
	}

	@Test
	public void anUpdateReconcilesTheMappingsAndRefusesAnOldTimeStamp() {
		DecisionTestDTO test = addTest("Updated");
		test.setName("Renamed");
		// Removes Age, changes the Income column and adds Name, so the update has to delete,
		// change and insert mappings.
		test.getMappings().removeIf(mapping -> mapping.getTermName().equals("Age"));
		test.getMappings().get(0).setDatasourceColumnName("INCOME");
		test.getMappings().add(testMapping("Name", "col-name", "NAME"));

		DecisionTestDTO updated = decisionTestService.updateDecisionTest(test);

		DecisionTestDTO read = decisionTestService.getDecisionTest(test.getId());
		assertEquals("Renamed", read.getName());
		assertEquals(Arrays.asList("Income:INCOME", "Name:NAME"), read.getMappings().stream()
				.map(mapping -> mapping.getTermName() + ":" + mapping.getDatasourceColumnName()).sorted().collect(Collectors.toList()));

		// A time stamp one second older than the stored one makes the service reject the update
		// with OptimisticLockException.
		updated.setModifiedTimeStamp(new Date(updated.getModifiedTimeStamp().getTime() - 1000));
		try {
			decisionTestService.updateDecisionTest(updated);
			throw new AssertionError("stale update accepted");
		} catch (OptimisticLockException expected) {
		}
	}

	@Test
	public void aDeletedTestTakesItsMappingsRunAndResultFolder() throws Exception {
		DecisionTestDTO test = addTest("Deleted");
		DecisionTestRunDTO run = new DecisionTestRunDTO();
		// The run record is keyed by the test's own id.
		run.setId(test.getId());
		run.setStatus("success");
		decisionTestService.saveLastRunTest(run);
		writeResultFile(test.getId());

		decisionTestService.deleteDecisionTest(test.getId());

		// Deletion removes the result folder on disk, the last run and the test itself, so a
		// second delete gives NOT_FOUND.
		assertFalse(resultFolder(test.getId()).exists());
		assertNull(decisionTestService.getLastRunTest(test.getId()));
		assertTrue(decisionTestService.getAllDecisionTests(test.getDecisionId()).isEmpty());
		assertError(ErrorCodes.NOT_FOUND, () -> decisionTestService.deleteDecisionTest(test.getId()));
	}

	@Test
	public void theLastRunIsSavedReadAndReplaced() {
		DecisionTestDTO test = addTest("Run");
		DecisionTestRunDTO run = new DecisionTestRunDTO();
		run.setId(test.getId());
		run.setStatus("failed");
		decisionTestService.saveLastRunTest(run);
		assertEquals("failed", decisionTestService.getLastRunTest(test.getId()).getStatus());

		run.setStatus("success");
		// Saving again with the same id replaces the status and sets modifiedBy instead of adding
		// a second run.
		run.setModifiedBy("tester");
		decisionTestService.saveLastRunTest(run);
		DecisionTestRunDTO read = decisionTestService.getLastRunTest(test.getId());
		assertEquals("success", read.getStatus());
		assertEquals("tester", read.getModifiedBy());
	}

	@Test
	public void deletingADecisionDeletesItsTestsAndTheirFolders() throws Exception {
		// The random suffix makes this name differ from the name of every other test.
		DecisionTestDTO test = addTest("Cascaded " + UUID.randomUUID());
		writeResultFile(test.getId());

		// Deleting the decision also removes its test and that test's result folder.
		decisionService.deleteDecision(test.getDecisionId());

		assertFalse(resultFolder(test.getId()).exists());
		assertError(ErrorCodes.NOT_FOUND, () -> decisionTestService.getDecisionTest(test.getId()));
	}
}
