/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.jobexecution.client;

public interface JobRetrievalServiceInterface {

	JobInterface newJob();

	TaskInterface newTask(TaskType taskType);
}
