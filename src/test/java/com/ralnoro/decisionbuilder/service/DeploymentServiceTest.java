/*
 * Deploys the decision version that the @Before method adds for each test and checks what lands in
 * the local services. A batch deployment publishes a DecisionLogic object into a folder of the
 * local metadata server, and a MAS deployment publishes modules into the local REST services. The
 * deployment helper builds each deployment with a link to the version's URI and name/value target
 * attributes. Each deployment is then added, read back, listed by URI and deleted through the
 * deployment service. Module names take the first eight characters of the version id so tests do
 * not collide on shared module names.
 */
package com.ralnoro.decisionbuilder.service;

import static com.ralnoro.decisionbuilder.service.DecisionServiceTest.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.decisionbuilder.ContextTestBase;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DeploymentDTO;
import com.ralnoro.decisionbuilder.execution.utils.UUIDEncodeUtil;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.decisionbuilder.service.intf.DeploymentService;
import com.ralnoro.publicobjects.decisionlogic.DLTarget;
import com.ralnoro.publicobjects.decisionlogic.DSVariable;
import com.ralnoro.services.information.LocalMetadataServer;
import com.ralnoro.svcs.rest.LocalRestServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DeploymentServiceTest extends ContextTestBase {

	@Autowired
	private DecisionVersionService decisionVersionService;

	@Autowired
	private DeploymentService deploymentService;

	@Autowired
	private LocalMetadataServer metadataServer;

	@Autowired
	private LocalRestServices restServices;

	private DecisionVersionDTO version;
	/**
	 * Start of the creation times given to deployments. Each call to the deployment helper
	 * advances it by one second, so the deployments within a test carry increasing timestamps.
	 */
	private long time = System.currentTimeMillis();

	@Before
	public void addVersion() {
		version = decisionVersionService.addDecisionVersion(newVersion("Deployed"), true);
	}

	private String uri() {
		return "/decisions/" + version.getDecisionId() + "/versions/" + version.getId();
	}

	/**
	 * Attributes come as alternating names and values ("path", "/Shared Data/Decisions", ...), and
	 * each pair becomes a map with "name" and "value" keys. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private DeploymentDTO deployment(String target, String... attributes) {
		DeploymentDTO deployment = new DeploymentDTO();
		deployment.setTarget(target);
		deployment.setName("To " + target);
		deployment.setCreatedBy("tester");
		deployment.setCreatedTimeStamp(new Date(time += 1000));
		Link link = new Link();
		link.setUri(uri());
		link.setType("application/vnd.sas.dcm.decision.version+json");
		deployment.setDeployedObjectLink(link);
		deployment.setTargetAttributes(new ArrayList<Map<String, String>>());
		for (int index = 0; index < attributes.length; index += 2) {
			Map<String, String> attribute = new HashMap<String, String>();
			attribute.put("name", attributes[index]);
			attribute.put("value", attributes[index + 1]);
			deployment.getTargetAttributes().add(attribute);
		}
		return deployment;
	}

	/**
	 * Value of the first attribute with the given name, or null when there is none.
	 */
	private static String attribute(DeploymentDTO deployment, String name) {
		return deployment.getTargetAttributes().stream().filter(attribute -> attribute.get("name").equals(name))
				.map(attribute -> attribute.get("value")).findFirst().orElse(null);
	}

	private List<String> moduleNames() {
		return restServices.getModules().values().stream().map(module -> module.getString("name")).collect(Collectors.toList());
	}

	@Test
	public void aBatchDeploymentPublishesADecisionLogicObjectAndIsDeletedAgain() {
		String moduleName = "Batch_" + version.getId().substring(0, 8);
		DeploymentDTO added = deploymentService.addDeployment(deployment("batch", "path", "/Shared Data/Decisions", "moduleName", moduleName));

		// The batch target publishes under the path attribute plus "/" plus the moduleName
		// attribute.
		LocalMetadataServer.DecisionLogic decisionLogic = metadataServer.getDecisionLogic("/Shared Data/Decisions/" + moduleName);
		assertTrue(decisionLogic.getCode().get(DLTarget.DI).contains("set &DCM_INPUT_TABLE;"));
		// Inputs and outputs follow the version's variables: Age and Income go in, Risk and Score
		// come out.
		assertEquals("[Age, Income]", decisionLogic.getInputs().stream().map(DSVariable::getName).collect(Collectors.toList()).toString());
		assertEquals("[Risk, Score]", decisionLogic.getOutputs().stream().map(DSVariable::getName).collect(Collectors.toList()).toString());
		DeploymentDTO read = deploymentService.getDeployment(added.getId());
		assertEquals("batch", read.getTarget());
		assertEquals("To batch", read.getName());
		assertEquals(uri(), read.getDeployedObjectLink().getUri());
		assertEquals(moduleName, attribute(read, "moduleName"));
		assertEquals("/Shared Data/Decisions", attribute(read, "path"));

		// Deleting the deployment also deletes the published DecisionLogic object, so the lookup
		// returns null.
		deploymentService.deleteDeployment(added);
		assertNull(metadataServer.getDecisionLogic("/Shared Data/Decisions/" + moduleName));
	}

	@Test
	public void masDeploymentsPublishThePackagesAreListedAndDeleted() {
		String moduleName = "Mas_" + version.getId().substring(0, 8);
		DeploymentDTO first = deploymentService.addDeployment(deployment("MAS", "moduleName", moduleName));

		// The service adds a ModuleUrl attribute; its last path segment is the module's key in the
		// REST services' module map.
		String moduleUrl = attribute(deploymentService.getDeployment(first.getId()), "ModuleUrl");
		JSONObject decisionModule = restServices.getModules().get(moduleUrl.substring(moduleUrl.lastIndexOf('/') + 1));
		assertEquals(moduleName, decisionModule.getString("name"));
		assertEquals("public", decisionModule.getString("scope"));
		// The rule flow node's package is named "b_" plus the 32-bit encoding of the node id. It
		// must be private, and its code must not contain "run;".
		String ruleFlowPackage = "b_" + UUIDEncodeUtil.encodeUUID32bit(version.getNodesGroup().getNodes().get(0).getId());
		assertTrue(moduleNames().contains(ruleFlowPackage));
		assertTrue(restServices.getModules().values().stream().filter(module -> module.getString("name").equals(ruleFlowPackage))
				.allMatch(module -> module.getString("scope").equals("private") && !module.getString("code").contains("run;")));

		// A second deployment under the same module name leaves the first out of the listing
		// below. With overWrite false, the deployment is published under moduleName_v1 with a rule
		// flow package prefixed "b1_" instead of "b_".
		DeploymentDTO again = deploymentService.addDeployment(deployment("MAS", "moduleName", moduleName));
		DeploymentDTO versioned = deploymentService.addDeployment(deployment("MAS", "moduleName", moduleName, "overWrite", "false"));
		assertEquals(moduleName + "_v1", attribute(versioned, "moduleName"));
		assertTrue(moduleNames().contains(moduleName + "_v1"));
		assertTrue(moduleNames().contains("b1_" + ruleFlowPackage.substring(2)));
		// A batch deployment of the same version is listed together with the MAS ones.
		DeploymentDTO batch = deploymentService.addDeployment(deployment("batch", "path", "/Shared Data/Decisions", "moduleName", moduleName));

		// Both ids are parsed from the /decisions/{decisionId}/versions/{versionId} URI.
		assertEquals(version.getDecisionId(), deploymentService.determineDecisionId(uri()));
		assertEquals(version.getId(), deploymentService.determineVersionId(uri()));
		List<String> listed = deploymentService.getDeployments(uri()).stream().map(DeploymentDTO::getId).collect(Collectors.toList());
		// Deployments are listed in creation order: again, versioned, batch; first is absent after
		// the same-name redeployment.
		assertEquals("[" + again.getId() + ", " + versioned.getId() + ", " + batch.getId() + "]", listed.toString());

		// Deleting the versioned deployment removes only its _v1 module; the module under the
		// plain name remains.
		deploymentService.deleteDeployment(versioned);
		assertFalse(moduleNames().contains(moduleName + "_v1"));
		assertTrue(moduleNames().contains(moduleName));
	}

	@Test
	public void aDeploymentOfANumberedVersionPublishesThatVersion() {
		decisionVersionService.createDecisionVersion(version, true);
		DecisionVersionDTO numbered = decisionVersionService.getDecisionVersion(version.getDecisionId(), 1, 0, true);
		String moduleName = "Numbered_" + version.getId().substring(0, 8);
		DeploymentDTO deployment = deployment("batch", "path", "/Shared Data/Decisions", "moduleName", moduleName);
		// The link is pointed at the numbered 1.0 version, and the published code must name its
		// rule flow package after that version's first node.
		deployment.getDeployedObjectLink().setUri("/decisions/" + version.getDecisionId() + "/versions/" + numbered.getId());

		deploymentService.addDeployment(deployment);

		assertTrue(metadataServer.getDecisionLogic("/Shared Data/Decisions/" + moduleName).getCode().get(DLTarget.DI)
				.contains("package b_" + UUIDEncodeUtil.encodeUUID32bit(numbered.getNodesGroup().getNodes().get(0).getId())));
	}

	@Test
	public void anObjectThatIsNotADecisionIsNotDeployed() {
		DeploymentDTO deployment = deployment("MAS", "moduleName", "Model");
		// A link typed as a model rather than a decision version is refused with INVALID_REQUEST,
		// and the message quotes the type.
		deployment.getDeployedObjectLink().setType("application/vnd.sas.models.model+json");
		assertEquals("Objects of type \"application/vnd.sas.models.model+json\" cannot be deployed.",
				assertError(ErrorCodes.INVALID_REQUEST, () -> deploymentService.addDeployment(deployment)).getMessage());
	}
}
