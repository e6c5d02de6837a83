/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.jobexecution.client;

public class TaskStatus {

	private final Exception exception;

	public TaskStatus(Exception exception) {
		this.exception = exception;
	}

	/** The failure of the task, null when it succeeded. */
	public Exception getException() {
		return exception;
	}
}
