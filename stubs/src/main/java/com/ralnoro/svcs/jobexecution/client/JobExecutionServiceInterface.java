/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.jobexecution.client;

public interface JobExecutionServiceInterface {

	/** Runs the job to its end and returns its id. */
	String submitJobAndWait(JobInterface job) throws Exception;

	JobStatus getJobStatus(String jobId);
}
