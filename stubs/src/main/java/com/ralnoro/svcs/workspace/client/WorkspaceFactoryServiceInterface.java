/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

public interface WorkspaceFactoryServiceInterface {

	WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalName) throws GeneralServiceExceptionHolder;
}
