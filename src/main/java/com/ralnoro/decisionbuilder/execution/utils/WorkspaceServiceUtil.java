/*
 * Holds one lazily opened workspace session on a chosen server and hands out its file, data and
 * language services, creating each on first request and caching it in a field. The first getter
 * call resolves the logical workspace server name, opens the workspace and submits an options
 * statement through the language service. cleanUp destroys whichever of these objects were
 * created.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.resource.platform.server.client.LogicalServer;
import com.ralnoro.svcs.resource.platform.server.client.LogicalWorkspaceServer;
import com.ralnoro.svcs.resource.platform.server.client.ServerContext;
import com.ralnoro.svcs.resource.platform.server.client.ServerService;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.util.Properties;

import org.apache.log4j.Logger;

public class WorkspaceServiceUtil {

	private final static Logger logger = Logger.getLogger(WorkspaceServiceUtil.class);

	private WorkspaceServiceInterface workspace = null;
	
	private String preassignedInputServerName = null;

	private FileServiceInterface fileService = null;

	private LanguageServiceInterface languageService = null;

	private DataServiceInterface dataService = null;
	
	private void initWorkspace() throws Exception {
		
		// executeSASCode below runs only after workspace is assigned, so its path through
		// getLanguageService and getWorkspace sees a non-null workspace and does not re-enter this
		// method.
		if (workspace == null) {

			WorkspaceFactoryServiceInterface workspaceFactoryService = DecisionBuilderServiceUtil.getWorkspaceFactoryService();
			
			// A null factory is only logged; the newWorkspaceByLogicalName call below then throws
			// NullPointerException.
			if (null == workspaceFactoryService) {
				logger.error("getWorkspaceFactoryService() is null");
			}
			
			String logicalServer = getWorkspaceServerName();

			workspace = workspaceFactoryService.newWorkspaceByLogicalName(logicalServer);
			
			// Suppress the byte order mark in files written by the session
           executeSASCode("options NOBOMFILE;");    

		}
	}

	

	/**
	 * The server context name is taken from the constructor argument, else from
	 * the configuration setting, else the default "SASApp".
	 */
	public String getWorkspaceServerName() {

		String serverName = preassignedInputServerName;

		// A blank or whitespace-only constructor value counts as absent and falls through to the
		// configuration setting.
		if ((serverName == null) || (serverName.trim().length()<1)) {
			serverName = getConfigurationPropertyForWorkspaceServer();

			if (serverName == null) {
				serverName = "SASApp";// use the assumed default server
			}
		}

		// If no workspace server's context name matches, the last workspace server seen is
		// returned anyway, and null when there is none; the match uses case-sensitive equals.
		String lastLogicalName = null;
		boolean foundRequestedValue = false;
		ServerService serverService = DecisionBuilderServiceUtil.getServerService();
		for (LogicalServer logicalServer : serverService.getLogicalServersFull()) {
			
			if (!(logicalServer instanceof LogicalWorkspaceServer)) {
				continue;// not the requested type
			}


			lastLogicalName = logicalServer.getName();
			logger.debug("Found server with logical name -> " + lastLogicalName);
			if (((ServerContext) logicalServer.getServerContext().getTarget()).getName().equals(serverName)) {
				logger.debug("return the logical server name:" + lastLogicalName + " for the workspace server:" + serverName);
				foundRequestedValue = true;
				break;
			}

		}
		if (!foundRequestedValue) {
			logger.warn("Logical name of preferred server " + serverName + " no found.");
		}
		logger.debug("Logical name of server selected " + lastLogicalName);
		return lastLogicalName;
	}

	public String getConfigurationPropertyForWorkspaceServer() {

		ConfigurationServiceInterface service = DecisionBuilderServiceUtil.getConfigService();
		Properties settings = service.getSettings(ConfigServiceUtil.DECISION_BUILDER_COMPONENT_NAME);

		return settings.getProperty("dcb.default.application.server.context.override");
	}
	
	
	/**
	 * Only stores the name; no remote call happens until a service or the server name is
	 * requested.
	 */
	public WorkspaceServiceUtil(String preassignedInputServerName){
		super();
		this.preassignedInputServerName = preassignedInputServerName;
	}
	
	/**
	 * Submits the text as one source line, opening the workspace first when no language service
	 * exists yet.
	 */
	public void executeSASCode(String sasCode)throws Exception{
		LanguageServiceInterface languageService = getLanguageService();
		SubmitType code = new SubmitType();
		code.setSourceLine(sasCode);
		languageService.submit(code);
	}
	
	public FileServiceInterface getFileService() throws Exception {
		if(fileService==null){
			fileService = getWorkspace().getFileService();
		}
		return fileService;
	}

	public DataServiceInterface getDataService() throws GeneralServiceExceptionHolder, Exception {
		if(dataService==null){
			dataService = getWorkspace().getDataService(null);
		}
		return dataService;
	}

	public LanguageServiceInterface getLanguageService() throws GeneralServiceExceptionHolder, Exception{
		if(languageService==null){
			languageService = getWorkspace().getLanguageService(null);
		}
		return languageService;
	}
	
	private WorkspaceServiceInterface getWorkspace() throws Exception {
		if(workspace==null){
			initWorkspace();
		}
		return workspace;
	}

	/**
	 * Destroys data, language and file services before the workspace; one failing destroy skips
	 * the rest, including the workspace, and is only logged. The fields keep their references
	 * afterwards, so getters return the destroyed objects.
	 */
	public void cleanUp(){
		
		try{
			if (dataService != null) {
				dataService.destroy();
			}
			if (languageService != null) {
				languageService.destroy();
			}
			if (fileService != null) {
				fileService.destroy();
			}
			if (workspace != null) {
				workspace.destroy();
			}
		}catch(GeneralServiceExceptionHolder e){
			logger.error("unable to cleanup workspace and dependant objects.  Leak likely",e);
		}
            
	}
}
