/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

public interface WorkspaceServiceInterface {

	FileServiceInterface getFileService() throws GeneralServiceExceptionHolder;

	DataServiceInterface getDataService(String options) throws GeneralServiceExceptionHolder;

	LanguageServiceInterface getLanguageService(String options) throws GeneralServiceExceptionHolder;

	void destroy() throws GeneralServiceExceptionHolder;
}
