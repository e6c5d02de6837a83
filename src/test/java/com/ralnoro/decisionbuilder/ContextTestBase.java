/*
 * Gives Spring-run integration tests one shared base: a user signed in around every test, and
 * static builders for a fixed decision version. newVersion puts the variables, the rule flow
 * nodes, a model node and a condition together through the smaller builders. nodeTypes flattens a
 * node tree back into a list, so tests can compare its shape. Every subclass runs in the same
 * application context, and each of its tests runs between signIn and signOut.
 */
package com.ralnoro.decisionbuilder;

import com.ralnoro.decisionbuilder.client.NodeType;
import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionModelNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeVariableMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodesGroupDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionRuleFlowNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;
import com.ralnoro.svcs.authentication.helper.CasSignIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * Loads the context the web app loads, with the web app's folder as servlet context, and signs a
 * user in for each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:decisionbuilder-context.xml")
public abstract class ContextTestBase {

	/**
	 * Model id put on every node that modelNode builds; tests that need another model overwrite it
	 * on the node.
	 */
	public static final String MODEL_ID = "6f1c4b7e-2a1d-4c55-9a0e-3b2f1d4e5c6a";

	@Before
	public void signIn() {
		// Runs before each test, so every service call in a subclass is made as the user tester; a
		// test of access without sign in must sign out in its own body.
		CasSignIn.signIn("tester");
	}

	@After
	public void signOut() {
		CasSignIn.signOut();
	}

	/**
	 * A new version over vocabulary 7: rule flow 101 (draft), then a condition Score > 50 whose
	 * true branch runs the default risk model and whose false branch runs rule flow 101 version
	 * 1.0.
	 */
	protected static DecisionVersionDTO newVersion(String name) {
		DecisionVersionDTO version = new DecisionVersionDTO();
		// The random suffix means repeated calls never produce the same version name.
		version.setName(name + " " + UUID.randomUUID());
		version.setVocabularyId(7L);
		version.setVocabularyName("Credit terms");
		// Two IN and two OUT variables; the mappings and the condition below use these names, so
		// renaming one here needs the same change there.
		version.setVariables(new ArrayList<DecisionVersionVariableDTO>(Arrays.asList(variable("Income", "IN", "decimal"),
				variable("Age", "IN", "integer"), variable("Score", "OUT", "decimal"), variable("Risk", "OUT", "double"))));
		DecisionVersionConditionNodeDTO condition = new DecisionVersionConditionNodeDTO();
		condition.setLeftVariableName("Score");
		condition.setOperator(">");
		condition.setRightValue("50");
		condition.setOnTrue(group(modelNode()));
		condition.setOnFalse(group(ruleFlowNode("1.0")));
		// The top group runs the draft rule flow first and the condition second, so index 0 is the
		// rule flow node and index 1 the condition, and tests read the nodes by these positions.
		version.setNodesGroup(group(ruleFlowNode("0.0"), condition));
		return version;
	}

	protected static DecisionVersionVariableDTO variable(String name, String type, String dataType) {
		DecisionVersionVariableDTO variable = new DecisionVersionVariableDTO();
		variable.setTermName(name);
		// The term id comes from the name's hash, so a given name always gets the same id, the
		// same one testMapping in DecisionTestServiceTest computes; the int hash is widened to
		// long and can be negative.
		variable.setTermId((long) name.hashCode());
		variable.setType(type);
		variable.setTermDataType(dataType);
		return variable;
	}

	protected static DecisionVersionNodesGroupDTO group(DecisionVersionNodeDTO... nodes) {
		DecisionVersionNodesGroupDTO group = new DecisionVersionNodesGroupDTO();
		// Copied into an ArrayList so callers can add or remove nodes; the list from Arrays.asList
		// alone has a fixed size.
		group.setNodes(new ArrayList<DecisionVersionNodeDTO>(Arrays.asList(nodes)));
		return group;
	}

	protected static DecisionVersionRuleFlowNodeDTO ruleFlowNode(String ruleFlowVersion) {
		DecisionVersionRuleFlowNodeDTO node = new DecisionVersionRuleFlowNodeDTO();
		node.setRuleFlowId(101L);
		node.setRuleFlowName("Credit");
		node.setRuleFlowVersion(ruleFlowVersion);
		node.setVocabularyId(7L);
		node.setVocabularyName("Credit terms");
		// Each mapping links a node variable to the version variable of the same name; tests
		// change entries 0 and 1 by index.
		node.setMappings(new ArrayList<DecisionVersionNodeVariableMappingDTO>(Arrays.asList(mapping("Income", "Income"),
				mapping("Score", "Score"))));
		return node;
	}

	protected static DecisionVersionModelNodeDTO modelNode() {
		DecisionVersionModelNodeDTO node = new DecisionVersionModelNodeDTO();
		node.setModelId(MODEL_ID);
		node.setModelName("Default risk");
		// AGE is mapped to the version variable Age, and P_DEFAULT to Risk.
		node.setMappings(new ArrayList<DecisionVersionNodeVariableMappingDTO>(Arrays.asList(mapping("AGE", "Age"),
				mapping("P_DEFAULT", "Risk"))));
		return node;
	}

	protected static DecisionVersionNodeVariableMappingDTO mapping(String nodeVariable, String mappedVariable) {
		DecisionVersionNodeVariableMappingDTO mapping = new DecisionVersionNodeVariableMappingDTO();
		// Every mapping built here is IN, whatever the direction of the variable it names.
		mapping.setType("IN");
		mapping.setNodeVariableName(nodeVariable);
		mapping.setMappedNodeVariableName(mappedVariable);
		return mapping;
	}

	/** The node types of a group, walking condition branches true before false. */
	protected static List<NodeType> nodeTypes(DecisionVersionNodesGroupDTO group) {
		List<NodeType> types = new ArrayList<NodeType>();
		// Pre-order walk: a condition's own type comes before its branches, and an empty group
		// adds nothing. For the newVersion tree this yields the types of the rule flow, condition,
		// model and rule flow nodes, in that order.
		for (DecisionVersionNodeDTO node : group.getNodes()) {
			types.add(node.getType());
			if (node instanceof DecisionVersionConditionNodeDTO) {
				types.addAll(nodeTypes(((DecisionVersionConditionNodeDTO) node).getOnTrue()));
				types.addAll(nodeTypes(((DecisionVersionConditionNodeDTO) node).getOnFalse()));
			}
		}
		return types;
	}
}
