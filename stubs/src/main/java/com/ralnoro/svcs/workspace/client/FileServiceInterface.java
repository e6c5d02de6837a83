/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;

public interface FileServiceInterface {

	boolean doesFileExist(String path) throws GeneralServiceExceptionHolder;

	MakeDirectoryResponse makeDirectory(MakeDirectory request) throws FilePermissionException, GeneralServiceExceptionHolder;

	ListFilesResponse listFilesInPath(FilesInPathType request) throws GeneralServiceExceptionHolder;

	void deleteFile(DeleteFile request) throws GeneralServiceExceptionHolder;

	FilerefServiceInterface assignFileref(AssignFileref request) throws GeneralServiceExceptionHolder;

	void destroy() throws GeneralServiceExceptionHolder;
}
