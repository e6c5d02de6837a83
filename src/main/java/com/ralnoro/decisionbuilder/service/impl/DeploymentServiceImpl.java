/*
 * Publishes a decision version to a deployment target and keeps each deployment as a PUBLISH
 * record in the audit service. addDeployment reads the decision and version ids from the deployed
 * object's URI and generates code for that version. For MAS it publishes DS2 packages through
 * TKMASUtil; for any other target it builds a DecisionLogic object at a path. It then logs an
 * audit record, and that record's id becomes the deployment id. Listing reads those records back,
 * groups them by target, orders them by time and collapses repeated module names; deletion reloads
 * a record by id and undoes it from the attributes saved there, so the attribute names written in
 * createAuditRecord and read in deleteDeployment must stay in step.
 */
package com.ralnoro.decisionbuilder.service.impl;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DeploymentDTO;
import com.ralnoro.decisionbuilder.execution.codegen.DBVelocityCodeGenerator;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionComponent;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.DecisionLogicBuilder;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.ServiceCallUtil;
import com.ralnoro.decisionbuilder.execution.utils.TKMASUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.decisionbuilder.service.intf.DeploymentService;
import com.ralnoro.publicobjects.decisionlogic.DecisionLogicInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditReporterInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers the bean as deploymentService, and public methods called through its proxy run
 * in a transaction; no per-call state is kept in fields, so the workspace session a deployment
 * needs is created and cleaned up inside addDeployment.
 */
@Service("deploymentService")
@Transactional
public class DeploymentServiceImpl implements DeploymentService{
	
	/**
	 * Reads audit records back: both the single record behind a deployment id and the PUBLISH
	 * history of a decision.
	 */
	@Autowired
	private AuditReporterInterface auditReporter;
	
	/**
	 * Writes the audit record of a finished deployment; the id it returns becomes the deployment
	 * id.
	 */
	@Autowired
    private AuditRecorderInterface auditRecorder;
	
	/**
	 * Loads the decision version that code is generated from, either by version id or as the
	 * latest version of a decision.
	 */
	@Autowired
	DecisionVersionService decisionVersionService;
	
	Logger logger = Logger.getLogger(DeploymentServiceImpl.class);
	
	/**
	 * Order matters here. The target's earlier deployments are counted before publishing, so the
	 * new deployment gets its deployment version from them. The audit record is written only after
	 * publishing returns, so a failed publish leaves no record.
	 */
	@Override
	public DeploymentDTO addDeployment(DeploymentDTO deploymentDTO) {
		// One workspace session per call, shared by the code generator and the data grid step; the
		// finally block cleans it up whether publishing succeeds or throws.
		WorkspaceServiceUtil wsServiceFactory = new WorkspaceServiceUtil(null);
		try {			
			// For a URI such as /decisions/abc/versions/7 this yields abc, and the version lookup
			// below yields 7.
			String decisionId = determineDecisionId(deploymentDTO.getDeployedObjectLink().getUri());
			// The version the link names, else the latest.
			String versionId = determineVersionId(deploymentDTO.getDeployedObjectLink().getUri());
			// current is the marker deployDecisionVersion checks to load the latest version
			// instead of a named one.
			if (versionId == null) {
				versionId = "current";
			}
			// The type only has to contain the substring decision somewhere, but the check is
			// case-sensitive.
			if (!deploymentDTO.getDeployedObjectLink().getType().contains("decision")) {
				throw new DecisionBuilderException(MessageKeys.UNSUPPORTED_OBJECT_TYPE, deploymentDTO.getDeployedObjectLink().getType());
			}
			
			
			String moduleName=extractModuleName(deploymentDTO);
			String path=extractDeployPath(deploymentDTO);
			int deploymentVersion = extractDeploymentVersion(deploymentDTO);
			// The deployment version is passed on only when it is above zero. A target with no
			// counted deployments gives -1 with overwrite or 0 without, and one counted deployment
			// with overwrite gives 0; all of these become null.
			Map<String, String> dataMap=deployDecisionVersion(versionId, decisionId, deploymentDTO.getTarget(), (deploymentVersion>0?deploymentVersion:null),	moduleName, path, wsServiceFactory);
			// For non-MAS targets deployDecisionVersion sets packageName itself; on the MAS branch
			// the map is filled only through the TKMASUtil publish calls that receive it.
			String actualModuleName = dataMap.get("packageName");
			if ( moduleName.compareTo(actualModuleName) == 0 ) {
				//no changes required
			} else {
				//the published module name has changed.. 
				//replace the old package name in the latest deployment DTO
				replaceModuleName(deploymentDTO, actualModuleName);
			}
			
			// Runs after replaceModuleName, so the moduleName entry of the record holds the name
			// actually published; moduleId is used only for the MAS ModuleUrl entry.
			createAuditRecord(deploymentDTO, dataMap.get("moduleId") );
			return deploymentDTO;
		} finally {
			if (wsServiceFactory != null) {
				wsServiceFactory.cleanUp();
			}
		}
	}

	/**
	 * Counts the target's deployments after sifting, so consecutive deployments under one module
	 * name count once. Overwrite reuses the index of the newest deployment, otherwise the next
	 * index is taken: with three counted deployments, overwrite gives 2 and no overwrite gives 3.
	 */
	private Integer extractDeploymentVersion(DeploymentDTO deploymentDTO) {
		String objectUri = deploymentDTO.getDeployedObjectLink().getUri();
		List<DeploymentDTO> allDeploymentsForObject = _getDeployments(objectUri, deploymentDTO.getTarget());
		int overwriteIndex = allDeploymentsForObject.size()-1;
		return extractOverWrite(deploymentDTO)?overwriteIndex:overwriteIndex+1;
	}

	/**
	 * Attributes are maps with name and value keys, and the first overWrite entry wins.
	 * Boolean.valueOf turns any value other than true (in any case) into false, including a
	 * missing value.
	 */
	private boolean extractOverWrite(DeploymentDTO deploymentDTO) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("overWrite") == 0) {
				return Boolean.valueOf(attribute.get("value"));
			}
		}
		// overwrite defaults to true
		return true;
	}

	/**
	 * The first moduleName attribute wins. Unlike determineModuleName, which returns null, this
	 * falls back to defaultModuleName, so publishing and sifting have a name even when none was
	 * given.
	 */
	private String extractModuleName(DeploymentDTO deploymentDTO) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("moduleName") == 0) {
				return attribute.get("value");
			}
		}
		return "defaultModuleName";
	}
	
	/**
	 * Same lookup as determinePath; null means there is no path attribute, and the batch builder
	 * receives that null as is.
	 */
	private String extractDeployPath(DeploymentDTO deploymentDTO) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("path") == 0) {
				return attribute.get("value");
			}
		}
		return null;
	}

	/**
	 * Changes every moduleName attribute, not only the first, in place in the caller's DTO, which
	 * addDeployment then returns; with no moduleName attribute nothing changes.
	 */
	private void replaceModuleName(DeploymentDTO deploymentDTO, String newModuleName) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("moduleName") == 0) {
				attribute.put("value", newModuleName);
			}
		}		
	}
	
	/**
	 * Undoes what addDeployment published, as its audit record tells: the DecisionLogic object
	 * named moduleName at path for batch, the module at ModuleUrl for MAS.
	 */
	@Override
	public void deleteDeployment(DeploymentDTO deploymentDTO) {
		// The deployment is reloaded from its audit record by id, so only the id of the passed DTO
		// is used; a failure here is not wrapped by the catch below.
		DeploymentDTO deployment = getDeployment(deploymentDTO.getId());
		try {
			// Target matching ignores case here, and any target other than batch is treated as a
			// MAS deployment.
			if (deployment.getTarget().compareToIgnoreCase("batch") == 0) {
				ServerInterface server = DecisionBuilderServiceUtil.getServerInterface();
				// The saved path gets a trailing slash to form the folder, and the saved module
				// name is the object name inside it.
				PathUrl objPath = new PathUrl(PathUrl.newPathUrlFromAbsolutePath(server, determinePath(deployment) + "/"), determineModuleName(deployment));
				objPath.setType("DecisionLogic");
				((DecisionLogicInterface) server.getObjectByPath(objPath)).delete();
			} else {
				// Deletes the URL of every ModuleUrl attribute in the record; with none, nothing
				// is deleted and no error is raised.
				for (Map<String, String> attribute : deployment.getTargetAttributes()) {
					if (attribute.get("name").compareTo("ModuleUrl") == 0) {
						ServiceCallUtil.deleteUrl(attribute.get("value"), null, null);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, a DecisionBuilderException included, is rethrown as a new
			// DecisionBuilderException carrying the publish error key and the cause's message.
			logger.error("error deleting deployment", e);
			throw new DecisionBuilderException(MessageKeys.DECISION_PUBLISH_ERROR_TXT, e.getMessage());
		}
	}

	@Override
	public DeploymentDTO getDeployment(String deploymentId) {
		// The deployment id is the numeric audit record id, so a non-numeric id fails in
		// Long.valueOf.
		Audit deploymentAudit = auditReporter.getAuditRecord(Long.valueOf(deploymentId));
		return new DeploymentDTO(deploymentAudit);
	}

	/**
	 * Lists the deployments of every target, with repeats collapsed per target and the result
	 * ordered oldest first.
	 */
	@Override
	public List<DeploymentDTO> getDeployments(String deployedObjectUri) {
		return _getDeployments(deployedObjectUri, null);

	}

	/**
	 * History is fetched by decision id alone. The version in the URI is ignored, so deployments
	 * of all versions of the decision are included.
	 */
	private List<DeploymentDTO> _getDeployments(String deployedObjectUri, String target) {
		List<Audit> auditList = auditReporter.getObjectHistoryByAction(determineDecisionId(deployedObjectUri), "Decision", AuditableAction.PUBLISH.toString());
		List<DeploymentDTO> retList = new ArrayList<DeploymentDTO>();
		// Groups by the exact target string, so targets that differ only in case land in different
		// groups.
		Map<String,List<DeploymentDTO>> targetLists = new HashMap<String,List<DeploymentDTO>>();
		for (Audit audit : auditList) {
			DeploymentDTO deployment = new DeploymentDTO(audit);
			List<DeploymentDTO> listForTarget = targetLists.get(deployment.getTarget()); 
					if (listForTarget == null) {
						listForTarget = new ArrayList<DeploymentDTO>();
						targetLists.put(deployment.getTarget(), listForTarget);
					}
					listForTarget.add(deployment);
		}
		
		// With a target given, only that group is sorted and sifted; a target with no records
		// gives an empty list.
		if (target != null) {
			List<DeploymentDTO> deploymentsForTarget = targetLists.get(target);
			if (deploymentsForTarget != null) {
				sortDeployments(deploymentsForTarget);
				siftTargetList(deploymentsForTarget);
				retList.addAll(deploymentsForTarget);
			} else {
				//return an empty list
			}
		} else {
			// Each group is sifted on its own, so a module name repeated across targets is kept
			// once per target; the merged list is then sorted by time again.
			for (String targetName : targetLists.keySet()) {
				sortDeployments(targetLists.get(targetName));
				siftTargetList(targetLists.get(targetName));			
				retList.addAll(targetLists.get(targetName));
			}
			
			//sort the aggregate list
			sortDeployments(retList);
		}
		
		return retList;
	}

	/**
	 * Sorts by creation time, oldest first; Collections.sort is stable, so records with equal
	 * timestamps keep their history order.
	 */
	private void sortDeployments(List<DeploymentDTO> retList) {
		//sort by timestamp
		Collections.sort(retList, new Comparator<DeploymentDTO>() {
			@Override
			public int compare(DeploymentDTO o1, DeploymentDTO o2) {
				if (o1.getCreatedTimeStamp().getTime() > o2.getCreatedTimeStamp().getTime() ) {
					return 1;
				} else if (o1.getCreatedTimeStamp().getTime() < o2.getCreatedTimeStamp().getTime() ) {
					return -1;
				} else {
					return 0;
				}
			}});
	}

	/**
	 * Walks from newest to oldest and drops an entry whose module name equals that of the entry
	 * kept just after it. Only runs of the same name collapse, each to its newest entry: names in
	 * time order A, A, B, A become A, B, A.
	 */
	private void siftTargetList(List<DeploymentDTO> targetList) {
		String moduleName = null;
		for (int i=targetList.size()-1; i>=0; i--) {
			DeploymentDTO dDTO = targetList.get(i);
			String moduleNameBuf = extractModuleName(dDTO);
			// moduleName holds the last kept name, and a removed entry never changes it. Removing
			// from the end keeps the lower indexes still to be visited valid.
			if (moduleName != null && moduleNameBuf.compareTo(moduleName) == 0) {
				targetList.remove(i);
			} else {
				moduleName = moduleNameBuf;
			}
		}
	}

	/**
	 * Returns the segment after the first versions segment, matched ignoring case, or null when
	 * the URI has none.
	 */
	public String determineVersionId(String uri) {
		String versionId = null;
		String[] uriLevels = uri.split("/");
		for (int i=0; i<uriLevels.length; i++) {
			String uriLevel = uriLevels[i];
			if (uriLevel.compareToIgnoreCase("versions") == 0) {
				versionId = uriLevels[i+1];
				break;
			}
		}	
		return versionId;
	}
	
	/**
	 * Same walk as determineVersionId, here for the segment after decisions; with no such segment
	 * the result is null.
	 */
	public String determineDecisionId(String uri) {
		String decisionId = null;
		String[] uriLevels = uri.split("/");
		for (int i=0; i<uriLevels.length; i++) {
			String uriLevel = uriLevels[i];
			if (uriLevel.compareToIgnoreCase("decisions") == 0) {
				decisionId = uriLevels[i+1];
				break;
			}
		}	
		return decisionId;
	}
	
	/**
	 * Returns a map that holds packageName for non-MAS targets; the MAS branch instead hands the
	 * map to each TKMASUtil publish call. A DecisionBuilderException passes through unchanged, and
	 * any other exception is wrapped in one with the publish error key.
	 */
	private Map<String,String> deployDecisionVersion(String decisionVersionId, String decisionId, String deploymentTarget, 
			Integer deploymentVersion, String moduleName, String deploymentPath,
			WorkspaceServiceUtil wsServiceFactory) throws DecisionBuilderException {		
		DecisionVersionDTO decisionVersionDTO = null;
		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			
			if ("current".equals(decisionVersionId)) {
				decisionVersionDTO = decisionVersionService.getLatestDecisionVersion(decisionId, true);
			} else {
				decisionVersionDTO = decisionVersionService.getDecisionVersion(decisionVersionId, true);
			}
			
    		// The deployment version may be null. The package name the generator reports is what
    		// gets published, and addDeployment compares it with the requested module name.
    		DBVelocityCodeGenerator codeGenerator = new DBVelocityCodeGenerator(decisionVersionDTO, null, deploymentVersion, moduleName, wsServiceFactory);

    		
    		// The match ignores case, so mas or Mas also take this branch; every other target,
    		// batch included, builds a DecisionLogic object at the deployment path.
    		if (deploymentTarget.toUpperCase().compareToIgnoreCase("MAS") == 0) {
			    // Turn off comments from being included in the generated DS2 package.
    			codeGenerator.getDbFlowProcessor().setIncludeMetadataComments(false);
    			deployTKMAS(codeGenerator, dataMap, wsServiceFactory);
    		} else {
	        	// Instantiate the logic builder and have it generate the SAS/DS2 logic  
	    		new DecisionLogicBuilder(codeGenerator).buildObject(codeGenerator.getPkgName(), deploymentPath, true);
				dataMap.put("packageName", codeGenerator.getPkgName());
    		}

		} catch (Exception e) {
			logger.error("error deploying decision", e);
			if(e instanceof DecisionBuilderException)
				throw (DecisionBuilderException)e;
			else
				throw new DecisionBuilderException(MessageKeys.DECISION_PUBLISH_ERROR_TXT, e.getMessage());
		}
		return dataMap;

	}

	/**
	 * Publishes each unique component as a private package with tabs removed, then the decision
	 * package as public under the generator's package name, so the public package is published
	 * last.
	 */
	private void deployTKMAS(DBVelocityCodeGenerator codeGenerator, Map<String, String> dataMap, WorkspaceServiceUtil wsServiceFactory) throws Exception {
		boolean deployedDataGrids = false;
		List<DecisionComponent> components = codeGenerator.getUniqueComponents();
		for (DecisionComponent component : components) {
			String componentCode = component.getDs2Code();
			
			// The data grid package is published at most once: before the code of the first
			// component whose inputs or outputs hold a data grid term, and under that component's
			// package name.
			if (!deployedDataGrids ) {
				deployedDataGrids = deployDataGridsIfNecessary(component, dataMap, wsServiceFactory);
			}
			TKMASUtil.publishTKMAS(componentCode.replace("\t", ""), "private", component.getPkgName(), dataMap);

		}
		// Generate the Decision Service package
		String decisionPackage = codeGenerator.generateDecisionPackage(false);
		TKMASUtil.publishTKMAS(decisionPackage.replace("\t", ""), "public", codeGenerator.getPkgName(), dataMap);
	}

	
	/**
	 * Inputs are checked first, and outputs only when no input is a data grid; the trailing false
	 * is handed to publishTKMAS as is.
	 */
	private boolean deployDataGridsIfNecessary(DecisionComponent component, Map<String, String> dataMap, WorkspaceServiceUtil wsServiceFactory) throws Exception {
		boolean areDataGridsInTerms = hasDataGrid(component.getInputs());
		if (!areDataGridsInTerms) {
			areDataGridsInTerms = hasDataGrid(component.getOutputs());
		}
		if (areDataGridsInTerms) {
			String dataGridPackages = getDataGridPackages(wsServiceFactory);
			TKMASUtil.publishTKMAS(dataGridPackages.replace("\t", ""), "private", component.getPkgName(), dataMap,false);
			return true;
		}
		return false;
	}
	
    /**
     * Executes a proc DS2 step that will generate source for the DS2 functions necessary to support DataGrids
     * 
     * @param wsServiceFactory
     * @return the generated DS2 source
     * @throws Exception
     */
    private String getDataGridPackages(WorkspaceServiceUtil wsServiceFactory) throws Exception {
    	// A fresh UUID names both the temp directory and the file, so concurrent deployments do
    	// not share a file.
    	String tempDirId = UUID.randomUUID().toString();
		String ds2FileName = "dataGridPackages" + tempDirId + ".sas";
    	
        StringWriter codeStringWriter = new StringWriter();
        // The temp directory is deleted also when the program or the read fails.
        try {
            String packageDir = FileUtil.makeTempDir(wsServiceFactory, tempDirId);
            // The fileref must be named mprint. With the MPRINT and MFILE options, SAS writes the
            // code a macro generates to the file that fileref points to, and nosource keeps the
            // program itself out of the log.
            codeStringWriter.write("filename mprint \"" + packageDir + "/" + ds2FileName + "\";");
            // this step is being used to generate code
            codeStringWriter.write("options mprint mfile nosource;");
            codeStringWriter.write("proc ds2;");
            // The macro call inside proc ds2 is what generates the DS2 source captured in the
            // file.
            codeStringWriter.write("%dcm_datagrid_impl();");
            codeStringWriter.write("quit;");
            // Switching mfile and mprint off again stops later code run in the same workspace
            // session from being written to the file.
            codeStringWriter.write("options nomfile nomprint;");
            codeStringWriter.flush();        
            wsServiceFactory.executeSASCode(codeStringWriter.toString());
            // The file is read here, before the finally block deletes its directory.
            return FileUtil.getTempFileContents(wsServiceFactory, tempDirId, ds2FileName);
        } finally {
            FileUtil.deleteTempDir(wsServiceFactory, tempDirId);
        }
    }
    
	/**
	 * check to see if one of the terms is a Data Grid
	 *
	 * @param terms
	 * @return boolean 
	 */
	private boolean hasDataGrid(List<Term> terms) {
    	for (Term term : terms) {
    		// A term with no data type never counts, the match ignores case, and an empty list
    		// gives false.
    		if (term.getDataType() != null && term.getDataType().equalsIgnoreCase("datagrid")) {
    			return true;
    		}
    	}
    	return false;
	}
	
	/**
	 * Writes one PUBLISH record on the Decision object, with the deployment's fields as audit
	 * entries, and stores the returned audit id in the DTO as its deployment id.
	 */
	private void createAuditRecord(DeploymentDTO deploymentDTO, String moduleId) {
		String uri = deploymentDTO.getDeployedObjectLink().getUri();
		// The version id may be null when the URI names no version, and the info text then reads
		// version null.
		String versionId = determineVersionId(uri);
		String decisionId = determineDecisionId(uri);
		Audit deploymentRecord = new Audit();
		deploymentRecord.setAuditInfo("deployment of decision version " + versionId + " to " + deploymentDTO.getTarget() + " completed successfully");
		deploymentRecord.setActionType(AuditableAction.PUBLISH.toString());
		deploymentRecord.setObjectType("Decision");
		deploymentRecord.setObjectId(decisionId);
		deploymentRecord.setUserId(deploymentDTO.getCreatedBy());
		// The record's user and time come from the DTO, not from the moment of logging.
		deploymentRecord.setTimestamp(deploymentDTO.getCreatedTimeStamp());
		List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();
		AuditEntry entry = new AuditEntry();
		entry.setPropertyName("target");
		entry.setNewValue(deploymentDTO.getTarget());
		auditEntries.add(entry);
		entry = new AuditEntry();
		entry.setPropertyName("name");
		entry.setNewValue(deploymentDTO.getName());
		auditEntries.add(entry);
		entry = new AuditEntry();
		entry.setPropertyName("deployedObjectUri");
		entry.setNewValue(uri);
		auditEntries.add(entry);
		
		
		// Reads the moduleName attribute without a default, so a DTO without one records null
		// rather than defaultModuleName.
		String moduleName = determineModuleName(deploymentDTO);
		entry = new AuditEntry();
		entry.setPropertyName("moduleName");
		entry.setNewValue(moduleName);
		auditEntries.add(entry);
		
		
		// add the target specific audit entries
		if (deploymentDTO.getTarget().compareToIgnoreCase("batch") == 0) {
			// Uses the same case-insensitive batch test as deleteDeployment, which later reads the
			// path entry written here or the ModuleUrl entry written for other targets.
			createBatchSpecificAuditEntries(deploymentRecord, deploymentDTO, auditEntries);
		} else {
			createMASSpecificAuditEntries(deploymentRecord, deploymentDTO, auditEntries, moduleId);
		}

		deploymentRecord.setAuditEntries(auditEntries);
		deploymentRecord.setActionSucceeded(true);
		// The id is stored as a string here and parsed back to a number by getDeployment.
		deploymentDTO.setId(Long.valueOf(auditRecorder.log(deploymentRecord)).toString());		
	}

	/**
	 * Returns null where extractModuleName would return defaultModuleName.
	 */
	private String determineModuleName(DeploymentDTO deploymentDTO) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("moduleName") == 0) {
				return attribute.get("value");
			}
		}
		return null;
	}
	
	private String determinePath(DeploymentDTO deploymentDTO) {
		for (Map<String, String> attribute : deploymentDTO.getTargetAttributes()) {
			if (attribute.get("name").compareTo("path") == 0) {
				return attribute.get("value");
			}
		}
		return null;
	}

	/**
	 * ModuleUrl joins the MAS base URL from TKMASUtil with the module id that publishing returned,
	 * and deleteDeployment later deletes that URL. WIPKey holds a fixed label.
	 */
	private void createMASSpecificAuditEntries(Audit deploymentRecord, DeploymentDTO deploymentDTO,
			List<AuditEntry> auditEntries, String moduleId) {
		AuditEntry entry;
		entry = new AuditEntry();
		entry.setPropertyName("WIPKey");
		entry.setNewValue("MicroAnalyticServer REST");
		auditEntries.add(entry);
		
		entry = new AuditEntry();
		entry.setPropertyName("ModuleUrl");
		entry.setNewValue(TKMASUtil.getTkmasurl() + moduleId);
		auditEntries.add(entry);
	}

	/**
	 * Saves only the path, possibly null; the module name is already among the common entries, and
	 * deleteDeployment needs both to find the object.
	 */
	private void createBatchSpecificAuditEntries(Audit deploymentRecord, DeploymentDTO deploymentDTO,
			List<AuditEntry> auditEntries) {
		String path=determinePath(deploymentDTO);
		AuditEntry entry;
		entry = new AuditEntry();
		entry.setPropertyName("path");
		entry.setNewValue(path);

		auditEntries.add(entry);
	}
	
	
}
