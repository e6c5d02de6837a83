/*
 * Stand-in for the platform's job execution service, which runs jobs on a SAS server that cannot
 * be had here: it accepts each job, keeps its tasks' code and server context, and reports success.
 */
package com.ralnoro.svcs.jobexecution.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Jobs are only stored under a counter id, and none of their tasks' code runs, though the
 * interface says submitJobAndWait runs the job to its end; every task's status carries no
 * exception, so no task fails.
 */
public class LocalJobService implements JobRetrievalServiceInterface, JobExecutionServiceInterface, JobDefinitionServiceInterface {

	private final AtomicLong lastId = new AtomicLong();
	private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();

	public JobInterface newJob() {
		return new Job();
	}

	public TaskInterface newTask(TaskType taskType) {
		return new Task();
	}

	public String submitJobAndWait(JobInterface job) {
		String jobId = String.valueOf(lastId.incrementAndGet());
		jobs.put(jobId, (Job) job);
		return jobId;
	}

	public JobStatus getJobStatus(String jobId) {
		Map<String, TaskStatus> statuses = new HashMap<String, TaskStatus>();
		for (Task task : jobs.get(jobId).tasks) {
			statuses.put(task.getName(), new TaskStatus(null));
		}
		return new JobStatus(statuses);
	}

	/** The jobs submitted so far, by id. */
	public Map<String, Job> getJobs() {
		return jobs;
	}

	public static class Job implements JobInterface {

		private final List<Task> tasks = new ArrayList<Task>();

		public void setName(String name) {
		}

		public void setExecutionType(JobExecutionType executionType) {
		}

		public void addTask(TaskInterface task) {
			tasks.add((Task) task);
		}

		public List<Task> getTasks() {
			return tasks;
		}
	}

	public static class Task implements SASTaskInterface {

		private String name;
		private String serverContextName;
		private String code;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRunAsClientIdentityOnServer(boolean runAsClientIdentity) {
		}

		public void setServerContextName(String serverContextName) {
			this.serverContextName = serverContextName;
		}

		public String getServerContextName() {
			return serverContextName;
		}

		public void setPersistingResultPackage(boolean persisting) {
		}

		public void setSASCode(String code, String lineSeparator) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
