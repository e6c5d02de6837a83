/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.jobexecution.client;

public interface SASTaskInterface extends TaskInterface {

	void setRunAsClientIdentityOnServer(boolean runAsClientIdentity);

	void setServerContextName(String serverContextName);

	void setPersistingResultPackage(boolean persisting);

	void setSASCode(String code, String lineSeparator);
}
