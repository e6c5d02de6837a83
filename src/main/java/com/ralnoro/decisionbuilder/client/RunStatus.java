package com.ralnoro.decisionbuilder.client;

/**
 * 
 * Run status on the run response.
 * 
 */
public enum RunStatus {
	/**
	 * none is a separate state from both success and failed.
	 */
	none,
	success, 
	failed;
}
