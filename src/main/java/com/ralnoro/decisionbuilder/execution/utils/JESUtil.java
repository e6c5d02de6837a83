/*
 * Runs a piece of SAS code as a single immediate job through the job execution service, waits for
 * it to finish, and turns a task exception into a DecisionBuilderException.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionType;
import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobStatus;
import com.ralnoro.svcs.jobexecution.client.SASTaskInterface;
import com.ralnoro.svcs.jobexecution.client.TaskType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JESUtil {

	private static Logger logger = LogManager.getLogger(JESUtil.class.getName());
	
	/**
	 * Returns true whenever it returns at all, and reports failure only by throwing. The server
	 * context comes from the argument, or from the workspace server configuration property when
	 * the argument is null; if both are null, no context is set on the task.
	 */
	public static boolean executeSasCode(String sasCode, boolean async, String serverContextName,
			WorkspaceServiceUtil wsServiceFactory) throws Exception {
		
		JobRetrievalServiceInterface jobRetrievalService = DecisionBuilderServiceUtil.getJobRetrievalService();
        
        JobExecutionServiceInterface jobExecutionService = DecisionBuilderServiceUtil.getJobExecutionService();
        JobInterface job = jobRetrievalService.newJob();
        job.setName("DecisionBuilder_WorkspaceJob");
        job.setExecutionType(JobExecutionType.IMMEDIATE);
        SASTaskInterface task = (SASTaskInterface)jobRetrievalService.newTask(TaskType.SAS_CODE);
        task.setName("DecisionBuilder_WorkspaceTask");
        task.setRunAsClientIdentityOnServer(true);
        if (serverContextName != null) {
        	task.setServerContextName(serverContextName);
        }else{
        
        serverContextName = wsServiceFactory.getConfigurationPropertyForWorkspaceServer();
        if (serverContextName != null){
        	task.setServerContextName(serverContextName);
        }
        }
        task.setPersistingResultPackage(false);
        task.setSASCode(sasCode,"\n");
        
        job.addTask(task);
        // Blocks until the job ends, so the status read next reflects the finished task.
        String jobId = jobExecutionService.submitJobAndWait(job);
        
        JobStatus status = jobExecutionService.getJobStatus(jobId);
        
        // Status is looked up by the task name set above. The task exception's message becomes the
        // DecisionBuilderException message, without the original exception attached as its cause.
        if (status.getStatusForTask(task.getName()).getException() != null) {
        	throw new DecisionBuilderException(status.getStatusForTask(task.getName()).getException().getMessage());
        }
		return true;
	}

}
