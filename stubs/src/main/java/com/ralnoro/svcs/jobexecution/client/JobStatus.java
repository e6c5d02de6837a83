/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.Map;

public class JobStatus {

	private final Map<String, TaskStatus> taskStatuses;

	public JobStatus(Map<String, TaskStatus> taskStatuses) {
		this.taskStatuses = taskStatuses;
	}

	public TaskStatus getStatusForTask(String taskName) {
		return taskStatuses.get(taskName);
	}
}
