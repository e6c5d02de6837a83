/*
 * Exercises the decision version service against the Spring test context: versions are added from
 * the tree that newVersion builds, copied into numbered versions, read back, updated, refused and
 * deleted, and each result is checked by reading it back through the same service. The
 * relationship service, injected under the "admin" qualifier, is read to check two things: saving
 * a version records the decision as a resource with links to the rule flow and model its nodes
 * use, and those links follow updates and deletion. Each test creates its own versions. Checks
 * that list latest versions across all decisions assert only what holds whatever else the store
 * contains.
 */
package com.ralnoro.decisionbuilder.service;

import static com.ralnoro.decisionbuilder.service.DecisionServiceTest.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.ContextTestBase;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.client.NodeType;
import com.ralnoro.decisionbuilder.dto.DecisionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionModelNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionRuleFlowNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;
import com.ralnoro.decisionbuilder.service.intf.DecisionService;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.persistence.OptimisticLockException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DecisionVersionServiceTest extends ContextTestBase {

	@Autowired
	private DecisionService decisionService;

	@Autowired
	private DecisionVersionService decisionVersionService;

	@Autowired
	@Qualifier("admin")
	private RelationshipService relationshipService;

	@Test
	public void aVersionIsAddedWithANewDecisionOrToAnExistingOneAndReadBackWhole() throws Exception {
		DecisionVersionDTO added = decisionVersionService.addDecisionVersion(newVersion("Credit"), true);
		// The expected list reads the tree depth-first: the top rule flow, the condition, the
		// model in the condition's onTrue group and the rule flow in its onFalse group. The casts
		// below find the nodes at those places.
		assertEquals(Arrays.asList(NodeType.ruleFlow, NodeType.condition, NodeType.model, NodeType.ruleFlow),
				nodeTypes(added.getNodesGroup()));

		// With true the node tree comes back; the read with false below returns the same version
		// with a null nodes group.
		DecisionVersionDTO read = decisionVersionService.getDecisionVersion(added.getId(), true);
		assertEquals(Arrays.asList(NodeType.ruleFlow, NodeType.condition, NodeType.model, NodeType.ruleFlow),
				nodeTypes(read.getNodesGroup()));
		// Variables come back ordered by term name; the update test expects the same order after
		// Name is added at the end of the list.
		assertEquals(Arrays.asList("Age", "Income", "Risk", "Score"),
				read.getVariables().stream().map(DecisionVersionVariableDTO::getTermName).collect(Collectors.toList()));
		DecisionVersionConditionNodeDTO condition = (DecisionVersionConditionNodeDTO) read.getNodesGroup().getNodes().get(1);
		assertEquals("Score", condition.getLeftVariableName());
		DecisionVersionModelNodeDTO model = (DecisionVersionModelNodeDTO) condition.getOnTrue().getNodes().get(0);
		assertEquals(MODEL_ID, model.getModelId());
		// Index 1 of the model node's mappings is the one mapped to the Risk variable.
		assertEquals("Risk", model.getMappings().get(1).getMappedNodeVariableName());
		assertEquals("1.0", ((DecisionVersionRuleFlowNodeDTO) condition.getOnFalse().getNodes().get(0)).getRuleFlowVersion());
		assertNull(decisionVersionService.getDecisionVersion(added.getId(), false).getNodesGroup());
		// Writing the read-back DTO to an object stream throws NotSerializableException if any
		// object in its graph, nodes and mappings included, is not Serializable, which is why the
		// method declares Exception.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(read);

		DecisionDTO decision = decisionService.addDecision(new DecisionDTO());
		DecisionVersionDTO toExisting = newVersion("Second");
		toExisting.setDecisionId(decision.getId());
		// With false and a decision id set, the version is attached to that existing decision and
		// carries its id back.
		assertEquals(decision.getId(), decisionVersionService.addDecisionVersion(toExisting, false).getDecisionId());
	}

	@Test
	public void versionsAreNumberedListedAndFound() {
		DecisionVersionDTO latest = decisionVersionService.addDecisionVersion(newVersion("Numbered"), true);
		String decisionId = latest.getDecisionId();
		// The version added with a new decision has no number. The three createDecisionVersion
		// calls with true, true and false lead to the versions 1.0, 1.1 and 2.0 listed below,
		// while one version stays unnumbered and prints as null.null.
		latest = decisionVersionService.createDecisionVersion(latest, true);
		latest = decisionVersionService.createDecisionVersion(latest, true);
		latest = decisionVersionService.createDecisionVersion(latest, false);

		// The list is expected in number order, with the unnumbered version last.
		List<DecisionVersionDTO> versions = decisionVersionService.getDecisionVersionsInDecision(decisionId);
		assertEquals(Arrays.asList("1.0", "1.1", "2.0", "null.null"),
				versions.stream().map(version -> version.getMajorNumber() + "." + version.getMinorNumber()).collect(Collectors.toList()));
		assertEquals(4, decisionVersionService.getDecisionVersionsInDecisionCount(decisionId));
		// Paging from start 1 with limit 2 must begin at the second version in the list, 1.1.
		assertEquals(versions.get(1).getId(), decisionVersionService.getDecisionVersionsInDecision(decisionId, 1, 2).get(0).getId());
		// Lookup by major 1 and minor 1 finds that same 1.1 version.
		assertEquals(versions.get(1).getId(), decisionVersionService.getDecisionVersion(decisionId, 1, 1, false).getId());
		assertEquals(Arrays.asList(NodeType.ruleFlow, NodeType.condition, NodeType.model, NodeType.ruleFlow),
				nodeTypes(decisionVersionService.getDecisionVersion(decisionId, 2, 0, true).getNodesGroup()));
		assertEquals(latest.getId(), decisionVersionService.getLatestDecisionVersion(decisionId, false).getId());
		// No 3.0 exists, so lookup by number fails with NOT_FOUND rather than returning null.
		assertError(ErrorCodes.NOT_FOUND, () -> decisionVersionService.getDecisionVersion(decisionId, 3, 0, false));

		// Other tests add decisions to the same store, so this only checks that this decision is
		// among the latest versions.
		assertTrue(decisionVersionService.getAllLatestDecisionVersions().stream().anyMatch(version -> version.getDecisionId().equals(decisionId)));
		// Filtering by this version's name and the text "Credit terms" must leave exactly one
		// entry, this decision's latest version; its earlier versions are not listed as latest.
		List<DecisionVersionDTO> filtered = decisionVersionService.getLatestDecisionVersions(0, 10, latest.getName(), "Credit terms",
				Collections.singletonList(new SortKey("createdTimeStamp", false)));
		assertEquals(Collections.singletonList(latest.getId()), filtered.stream().map(DecisionVersionDTO::getId).collect(Collectors.toList()));
		long count = decisionVersionService.getLatestDecisionVersionsCount();
		// The limit of 2 caps the page; min covers a store that holds fewer than two latest
		// versions.
		assertEquals(Math.min(count, 2), decisionVersionService.getLatestDecisionVersions(0, 2, null, null, Collections.<SortKey>emptyList()).size());
		List<String> descending = decisionVersionService.getLatestDecisionVersions(0, (int) count, null, null,
				Collections.singletonList(new SortKey("name", false))).stream().map(DecisionVersionDTO::getName).collect(Collectors.toList());
		// A TreeSet drops duplicates and its descending set is strictly descending. The check
		// therefore passes only if every name is distinct and the service sorted by name in
		// descending order.
		assertEquals(new TreeSet<String>(descending).descendingSet().stream().collect(Collectors.toList()), descending);
	}

	@Test
	public void anUpdateReconcilesVariablesNodesGroupsAndMappingsAndTheRelationships() throws Exception {
		DecisionVersionDTO version = decisionVersionService.addDecisionVersion(newVersion("Updated"), true);
		// The saved decision is a relationship resource keyed by its decision id plus "/Decision"
		// and labelled with the version name.
		Resource decisionResource = relationshipService.getResource(814106L, version.getDecisionId() + "/Decision");
		assertEquals(version.getName(), decisionResource.getLabel());
		// relatedIds sorts the ids, so the rule flow and the model that the original tree uses are
		// compared in string order.
		assertEquals(Arrays.asList("101/RuleFlow", MODEL_ID + "/Model"), relatedIds(decisionResource));

		// The edits below drop Age, retype Score, add Name, remap and extend the first rule flow's
		// mappings, and swap the condition, with the model under it, for a new one. The update
		// thus has to delete, change and insert variables, nodes and mappings.
		version.getVariables().removeIf(variable -> variable.getTermName().equals("Age"));
		version.getVariables().stream().filter(variable -> variable.getTermName().equals("Score")).forEach(variable -> variable.setTermDataType("double"));
		version.getVariables().add(variable("Name", "IN", "string"));
		DecisionVersionRuleFlowNodeDTO ruleFlow = (DecisionVersionRuleFlowNodeDTO) version.getNodesGroup().getNodes().get(0);
		ruleFlow.setRuleFlowVersion("1.0");
		ruleFlow.getMappings().get(1).setMappedNodeVariableName("Risk");
		ruleFlow.getMappings().add(mapping("Name", "Name"));
		// Removing index 1 leaves the top group with only the rule flow; the new condition is
		// appended after it, so it sits at index 1 again.
		DecisionVersionConditionNodeDTO oldCondition = (DecisionVersionConditionNodeDTO) version.getNodesGroup().getNodes().remove(1);
		DecisionVersionConditionNodeDTO condition = new DecisionVersionConditionNodeDTO();
		condition.setLeftVariableName("Income");
		condition.setOperator("<=");
		condition.setRightVariableName("Score");
		condition.setOnTrue(group());
		// The new condition has an empty onTrue group and a rule flow in onFalse, so the tree no
		// longer references any model.
		condition.setOnFalse(group(ruleFlowNode("0.0")));
		version.getNodesGroup().getNodes().add(condition);
		version.setName("Renamed " + version.getId());

		DecisionVersionDTO updated = decisionVersionService.updateDecisionVersion(version);

		DecisionVersionDTO read = decisionVersionService.getDecisionVersion(updated.getId(), true);
		assertEquals(version.getName(), read.getName());
		// Age is gone and Name is present, Income keeps its original decimal type, and Score shows
		// the new double type, all ordered by term name.
		assertEquals(Arrays.asList("Income:decimal", "Name:string", "Risk:double", "Score:double"), read.getVariables().stream()
				.map(variable -> variable.getTermName() + ":" + variable.getTermDataType()).collect(Collectors.toList()));
		assertEquals(Arrays.asList(NodeType.ruleFlow, NodeType.condition, NodeType.ruleFlow), nodeTypes(read.getNodesGroup()));
		DecisionVersionRuleFlowNodeDTO readRuleFlow = (DecisionVersionRuleFlowNodeDTO) read.getNodesGroup().getNodes().get(0);
		// The kept rule flow node keeps its id, so the update changes it in place rather than
		// recreating it.
		assertEquals(ruleFlow.getId(), readRuleFlow.getId());
		assertEquals("1.0", readRuleFlow.getRuleFlowVersion());
		// The sort ranks names by their position in "IncomeRiskName" (Income 0, Risk 6, Name 10),
		// so the check does not depend on the order in which the service returns mappings.
		assertEquals(Arrays.asList("Income", "Risk", "Name"), readRuleFlow.getMappings().stream()
				.map(mapping -> mapping.getMappedNodeVariableName()).sorted((a, b) -> "IncomeRiskName".indexOf(a) - "IncomeRiskName".indexOf(b))
				.collect(Collectors.toList()));
		DecisionVersionConditionNodeDTO readCondition = (DecisionVersionConditionNodeDTO) read.getNodesGroup().getNodes().get(1);
		assertEquals("Score", readCondition.getRightVariableName());
		assertTrue(readCondition.getOnTrue().getNodes().isEmpty());
		// The new condition's onTrue group gets a new id instead of reusing the group of the
		// removed condition.
		assertTrue(!readCondition.getOnTrue().getId().equals(oldCondition.getOnTrue().getId()));

		// The resource label follows the rename.
		assertEquals(read.getName(), relationshipService.getResource(814106L, version.getDecisionId() + "/Decision").getLabel());
		// getRelationships queries again with the Resource fetched before the update. The model
		// link is gone along with the removed condition's model node.
		assertEquals(Collections.singletonList("101/RuleFlow"), relatedIds(decisionResource));

		// Deleting the decision also removes its relationship resource, so the lookup returns
		// null.
		decisionService.deleteDecision(version.getDecisionId());
		assertNull(relationshipService.getResource(814106L, version.getDecisionId() + "/Decision"));
	}

	@Test(expected = OptimisticLockException.class)
	public void anUpdateCarryingAnOldModifiedTimeStampIsRefused() {
		DecisionVersionDTO version = decisionVersionService.addDecisionVersion(newVersion("Stale"), true);
		// A timestamp one second older than the stored one must make the update fail with the JPA
		// OptimisticLockException that the annotation expects.
		version.setModifiedTimeStamp(new Date(version.getModifiedTimeStamp().getTime() - 1000));
		decisionVersionService.updateDecisionVersion(version);
	}

	@Test
	public void aConditionWithBothARightVariableAndARightValueIsRefused() {
		DecisionVersionDTO version = newVersion("Both sides");
		((DecisionVersionConditionNodeDTO) version.getNodesGroup().getNodes().get(1)).setRightVariableId(5L);
		// Giving the condition that newVersion built a right variable id as well makes the add
		// fail with INVALID_REQUEST.
		assertError(ErrorCodes.INVALID_REQUEST, () -> decisionVersionService.addDecisionVersion(version, true));
		// The refused add must leave nothing behind: no latest version carries this name.
		assertTrue(decisionVersionService.getAllLatestDecisionVersions().stream().noneMatch(latest -> latest.getName().equals(version.getName())));
	}

	@Test
	public void aVersionIsDeletedAndItsVariablesListed() {
		DecisionVersionDTO version = decisionVersionService.addDecisionVersion(newVersion("Deleted"), true);
		// The variables lookup returns the same term-name order as a full read.
		assertEquals(Arrays.asList("Age", "Income", "Risk", "Score"), decisionVersionService.getDecisionVersionVariables(version.getId())
				.stream().map(DecisionVersionVariableDTO::getTermName).collect(Collectors.toList()));

		decisionVersionService.deleteDecisionVersion(version.getId());

		// After deletion the variables lookup reports NOT_FOUND, and the decision lists no
		// versions.
		assertError(ErrorCodes.NOT_FOUND, () -> decisionVersionService.getDecisionVersionVariables(version.getId()));
		assertTrue(decisionVersionService.getDecisionVersionsInDecision(version.getDecisionId()).isEmpty());
	}

	/**
	 * Ids of every resource related to the decision resource, sorted so assertions do not depend
	 * on the order in which the relationship service returns them.
	 */
	private List<String> relatedIds(Resource decisionResource) throws Exception {
		return relationshipService.getRelationships(decisionResource).getRelationships().stream().map(Relationship::getResource)
				.map(Resource::getId).sorted().collect(Collectors.toList());
	}
}
