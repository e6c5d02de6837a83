/*
 * Turns a decision version's nodes into a DecisionFlow of steps and holds the package name and
 * tables that the templates read. The constructor fixes the package name and, for test runs,
 * derives the input and output tables. processFlow builds the flow once, making a step per node
 * through processNode and recording each in stepPerNodeMap. Steps receive this processor, and
 * components taken from the map can be deduplicated by package handle.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.data.ConditionStep;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionComponent;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionFlow;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionStep;
import com.ralnoro.decisionbuilder.execution.codegen.data.ModelComponent;
import com.ralnoro.decisionbuilder.execution.codegen.data.RuleflowComponent;
import com.ralnoro.decisionbuilder.execution.utils.ConfigServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.DataSourcesUtil;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class DecisionFlowProcessor {
	
	private static Logger logger = Logger.getLogger(DecisionFlowProcessor.class);	
	
	public DecisionVersionDTO decisionVersionDTO;
	
	/**
	 * Once true, processFlow does nothing, so changes to the version's nodes after the first run
	 * are not picked up.
	 */
	private boolean processingComplete = false;
	
	DecisionFlow decisionFlow;

	DecisionTestDTO decisionTestDTO;

	private String pkgName;

	private DataTable inputTable = null;

	protected DataTable outputTable = null;

	/**
	 * A HashMap, so getComponents and getUniqueComponents return steps in hash order rather than
	 * node order.
	 */
	private Map<DecisionVersionNodeDTO, DecisionStep> stepPerNodeMap = new HashMap<DecisionVersionNodeDTO, DecisionStep>();
	
	private Integer publishVersion;
	
        private boolean includeMetadataComments = true;
        
        private WorkspaceServiceUtil wsServiceFactory;
        
	public DecisionStep processNode(DecisionVersionNodeDTO node) throws Exception {
		DecisionStep retStep = null;
		// Node types other than condition, model and ruleFlow yield null, which is still stored in
		// the map and added to the flow; getComponents skips it because instanceof is false for
		// null.
		switch (node.getType()) {
		case condition:
			retStep = new ConditionStep(decisionFlow, node, this);
			break;
		case model:
			retStep = new ModelComponent(decisionFlow, node, this, wsServiceFactory);
			break;
		case ruleFlow:
			retStep = new RuleflowComponent(decisionFlow, node, this);
			break;
		default:
		}
		stepPerNodeMap.put(node, retStep);
		return retStep;

	}
	
	public List<DecisionComponent> getComponents() {
		List<DecisionComponent> retList = new ArrayList<DecisionComponent>();
		for (DecisionStep step : stepPerNodeMap.values()) {
			if (step instanceof DecisionComponent) {
				retList.add((DecisionComponent) step);
			}
		}
		return retList;
	}

	public DecisionFlowProcessor(DecisionVersionDTO decisionVersionDTO, DecisionTestDTO decisionTestDTO,  Integer publishVersion, String moduleName, WorkspaceServiceUtil wsServiceFactory) {
            this.decisionVersionDTO = decisionVersionDTO;
            this.decisionTestDTO = decisionTestDTO;
            this.publishVersion = publishVersion;
            this.wsServiceFactory = wsServiceFactory;
            
               // Without a module name the package name is the first 31 characters of Decision_
               // plus the decision id, with dashes turned into underscores.
               pkgName = moduleName != null ? moduleName :  ("Decision_" + decisionVersionDTO.getDecisionId()).substring(0, 31).replaceAll("-", "_"); 
                
                // package names are limited to 32 characters including the version suffix
                String nameModifier = (publishVersion != null ? "_v" + publishVersion.toString(): "");
        		// A 31-character name with publish version 12 gets suffix _v12, total 35, so 3
        		// characters are cut and 28 + 4 = 32 remain.
        		int modifiedNameLength = pkgName.length() + nameModifier.length();
			if (modifiedNameLength > 32){
				pkgName = pkgName.substring(0, pkgName.length() - (modifiedNameLength -32));
			}
			pkgName = pkgName + nameModifier;
                
            // Without a test DTO both tables stay null; the flow handed to them is still null here
            // because processFlow has not run yet.
            if (this.decisionTestDTO != null) {
                this.inputTable = deriveInputTable();
                this.outputTable = deriveOutputTable();
            }
	}

	protected void processFlow() throws Exception {
		if (!processingComplete) {
			this.decisionFlow = new DecisionFlow(decisionVersionDTO, publishVersion);
			for (DecisionVersionNodeDTO node : decisionVersionDTO.getNodesGroup().getNodes()) {
				// Steps are added in the node list's order, and terms are sifted only after every
				// step is present.
				decisionFlow.addStep(processNode(node));
			}
			decisionFlow._siftInputOutputTerms();
			processingComplete = true;
		}
	}

	private DataTable deriveInputTable() {
		try {
			String dSourceId = decisionTestDTO.getDatasourceId();
			JSONObject dataSourceJSON = DataSourcesUtil.getDataSource(dSourceId);
			String tableId = dataSourceJSON.getJSONObject("data").getString("id") + "/PhysicalTable";
			PhysicalTableInterface physicalTable = (PhysicalTableInterface)DecisionBuilderServiceUtil.getServerInterface().fetch(tableId, false);

			String libRef = physicalTable.getLibrary().generateLibref();

			DataTable dataTable = new DataTable(decisionTestDTO, decisionVersionDTO, decisionFlow);		
			dataTable.tableName = physicalTable.getTableName();
			// The library name is the second whitespace-separated token of the libref statement,
			// e.g. abc from libname abc base '/data'; the full statement is kept for
			// getLibNameStatement.
			dataTable.libName = libRef.trim().split(" +")[1];
			dataTable.libNameStatement = libRef;
			return dataTable;
		} catch (Exception e) {
			logger.error("Error in DecisionFlowProcessor", e);
			throw new DecisionBuilderException(MessageKeys.ERROR_RUNNING_DECISION_TEST, "Input table may have been deleted");
		}
	}
	
	private DataTable deriveOutputTable() {
		String fileName = "DecisionResult_" + decisionTestDTO.getId();
		// Test id 42 gives the configured base directory plus DecisionResult_42, read through the
		// fixed libref lib4Rst as table Result.
		String fullPath = ConfigServiceUtil.getOutputLibraryBaseDir() + fileName;
		
		DataTable table = new DataTable(decisionTestDTO, decisionVersionDTO, decisionFlow);
		table.location = fullPath;
		table.tableName = "Result";
		table.libName = "lib4Rst";
		return table;
	}

	public DataTable getInputTable() {
		return inputTable;
	}

	public DataTable getOutputTable() {
		return outputTable;
	}

	public DecisionFlow getDecisionFlow() {
		return decisionFlow;
	}

	public String getPkgName() {
		return pkgName;
	}

	public DecisionVersionDTO getDecisionVersionDTO() {
		return decisionVersionDTO;
	}
	
	public Map<DecisionVersionNodeDTO, DecisionStep> getStepPerNodeMap() {
		return stepPerNodeMap;
	}
	
	public List<DecisionComponent> getUniqueComponents() throws Exception {
		processFlow();
		List<String> processedPackages = new ArrayList<String>();
		List<DecisionComponent> allComponents = getComponents();
		List<DecisionComponent> retList = new ArrayList<DecisionComponent>();
		for (DecisionComponent component : allComponents) {
			// Keeps the first component seen for each package handle and drops later ones sharing
			// it.
			if (!processedPackages.contains(component.getPkgHandle())) {
				retList.add(component);
				processedPackages.add(component.getPkgHandle());
			}
		}
		return retList;
	}

	public DecisionTestDTO getDecisionTestDTO() {
		return decisionTestDTO;
	}
	
	public Integer getPublishVersion() {
		return publishVersion;
	}

    public void setIncludeMetadataComments(boolean includeMetadataComments) {
        this.includeMetadataComments = includeMetadataComments;
    }

    public boolean getIncludeMetadataComments() {
        return this.includeMetadataComments;
    }

}
