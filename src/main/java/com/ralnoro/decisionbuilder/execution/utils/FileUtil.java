/*
 * Manages per-test result folders and UTF-8 text files under a configured output base directory,
 * through a remote workspace file service. There are two parallel sets: a permanent folder named
 * with the DecisionResult_ prefix and a temp folder with the DecisionResultTemp_ prefix, each
 * followed by the test id. Each public pair differs only in the prefix it passes to shared private
 * helpers, and those helpers build every path through _getFileSystemOutputDir and
 * getFileSystemPath. createFile creates the folder on demand through makeDirectory, which may
 * first build the whole base path one segment at a time. Reads and writes go through a file
 * reference and a binary stream, which are destroyed in finally blocks.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;
import com.ralnoro.svcs.workspace.client.FilePermissionException;
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.FilerefServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;
import com.ralnoro.svcs.workspace.client.types.SASFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUtil {

	private static final String DECISION_RESULT_DIR_PREFIX = "DecisionResult_";
	private static final String DECISION_RESULT_TEMP_DIR_PREFIX = "DecisionResultTemp_";

	private static final Logger logger = LogManager.getLogger(FileUtil.class.getName());

	public static boolean permanentDirectoryExists(WorkspaceServiceUtil wsServiceFactory, String testId) throws Exception {
		return directoryExists(wsServiceFactory, testId, DECISION_RESULT_DIR_PREFIX);
	}

	public static boolean tempDirectoryExists(WorkspaceServiceUtil wsServiceFactory, String testId) throws Exception {
		return directoryExists(wsServiceFactory, testId, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Checks the same base-plus-prefix-plus-id path that file paths are built on, so it agrees
	 * with createFile and the read methods.
	 */
	private static boolean directoryExists(WorkspaceServiceUtil wsServiceFactory, String testId, String dirPrefix)
			throws Exception {
		String fullPath = _getFileSystemOutputDir(testId, dirPrefix);
		return wsServiceFactory.getFileService().doesFileExist(fullPath);

	}

	/**
	 * Only the temp folder has a public creator; createPermanentFile creates the permanent folder
	 * itself when it is missing.
	 */
	public static String makeTempDir(WorkspaceServiceUtil wsServiceFactory, String testId) throws Exception {
		return makeDirectory(wsServiceFactory, testId, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Creates prefix plus testId under the base directory and returns the full path the service
	 * reports. If the base itself does not exist, it is built first. Every failure is rethrown as
	 * a DecisionBuilderException with UNABLE_TO_CREATE_DIR, and only permission errors are logged
	 * first.
	 */
	private static String makeDirectory(WorkspaceServiceUtil wsServiceFactory, String testId, String prefix)
			throws DecisionBuilderException {
		try {
			MakeDirectory makeDir = new MakeDirectory();
			String rootDir = ConfigServiceUtil.getOutputLibraryBaseDir();
			FileServiceInterface fileService = wsServiceFactory.getFileService();

			if(!fileService.doesFileExist(rootDir)){

				// The divider is "/" if the setting contains any slash and a backslash otherwise,
				// so a base such as C:\out is split on backslashes.
				String divider = rootDir.indexOf("/") != -1 ? "/" : "\\";
				List<String> pathSegments = new ArrayList<String>();
				// A leading divider yields an empty first segment, so "/data/out" gives ["",
				// "data", "out"]. A trailing divider adds no empty last segment: "/data/out/"
				// gives the same three.
				while(rootDir.length() > 0){
					int nextDivider = rootDir.indexOf(divider);
					if(nextDivider != -1){
						pathSegments.add(rootDir.substring(0, nextDivider));
						rootDir = rootDir.substring(nextDivider + 1);
					}else{
						pathSegments.add(rootDir);
						rootDir = "";
					}
				}
				int pathLevel = pathSegments.size();
				// Walks back from the full depth to the deepest prefix that already exists, or to
				// level 0, the empty prefix of a relative path.
				while(pathLevel > 0 && !fileService.doesFileExist(constructPath(pathSegments, pathLevel, divider))){
					pathLevel--;
				}
					// Creates each missing segment inside the path of the segments before it. With
					// ["", "data", "out"] where only "/" exists, pathLevel is 1, so the loop makes
					// "data" in "/" and then "out" in "/data/".
					while(pathLevel < pathSegments.size()){
					makeDir.setParentDirectory(constructPath(pathSegments, pathLevel, divider));
					makeDir.setDirectoryName(pathSegments.get(pathLevel++));
					fileService.makeDirectory(makeDir);
				}
			}
			// The base is read from configuration again because the split loop has reduced the
			// local rootDir to an empty string; the same request object is reused.
			makeDir.setParentDirectory(ConfigServiceUtil.getOutputLibraryBaseDir());
			makeDir.setDirectoryName(getTargetDirName(testId, prefix));

			MakeDirectoryResponse response = fileService.makeDirectory(makeDir);

			return response.getFullPath();
		} catch (FilePermissionException e) {
			logger.error(e);

			throw new DecisionBuilderException(MessageKeys.UNABLE_TO_CREATE_DIR, e);
		} catch (GeneralServiceExceptionHolder e) {
			throw new DecisionBuilderException(MessageKeys.UNABLE_TO_CREATE_DIR, e);
		} catch (Exception e) {
			throw new DecisionBuilderException(MessageKeys.UNABLE_TO_CREATE_DIR, e);
		}

	}

	private static String getTargetDirName(String testId, String prefix) {
		return prefix + testId;
	}

	/**
	 * Wraps any failure in an unchecked RuntimeException, whereas deleteTempDir lets checked
	 * exceptions propagate.
	 */
	public static void deletePermanentDir(WorkspaceServiceUtil wsServiceFactory, String testId) {
		try {
			delete(wsServiceFactory, testId);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void delete(WorkspaceServiceUtil wsServiceFactory, String testId) throws Exception {
		deleteDirectory(wsServiceFactory, testId, DECISION_RESULT_DIR_PREFIX);
	}

	public static void deleteTempDir(WorkspaceServiceUtil wsServiceFactory, String testId) throws Exception {
		deleteDirectory(wsServiceFactory, testId, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Deletes each file the service lists in the folder and then the folder itself, and does
	 * nothing when the folder is absent. A failed file delete does not stop the loop, because
	 * _deleteFile logs and swallows its own errors.
	 */
	private static void deleteDirectory(WorkspaceServiceUtil wsServiceFactory, String testId, String prefix)
			throws Exception {

		String rootDir = ConfigServiceUtil.getOutputLibraryBaseDir();
		String targetPath = rootDir + "/" + getTargetDirName(testId, prefix);

		if (wsServiceFactory.getFileService().doesFileExist(targetPath)) {

			FilesInPathType fIPT = new FilesInPathType();
			fIPT.setPath(targetPath);
			ListFilesResponse files = wsServiceFactory.getFileService().listFilesInPath(fIPT);
			List<SASFile> sasFiles = files.getFiles();
			for (SASFile sasFile : sasFiles) {
				String fileName = sasFile.getFileName();
				// Only the bare file name is passed, because _deleteFile rebuilds the full path
				// from testId and prefix.
				_deleteFile(wsServiceFactory, testId, new String[]{fileName}, prefix);
			}
			/*
			 * delete the directory itself once its files are gone
			 */
			DeleteFile deleteFileForDir = new DeleteFile();
			deleteFileForDir.setPath(targetPath);
			wsServiceFactory.getFileService().deleteFile(deleteFileForDir);

		}
	}

	/**
	 * Joins with the divider found in the setting and always ends with it. ["", "data", "out"]
	 * at level 2 with "/" gives "/data/", and level 0 gives "".
	 */
	private static String constructPath(List<String> pathSegments, int pathLevel, String divider)
	{
		
	StringBuffer ret = new StringBuffer();
	for (int index = 0; index < pathLevel; index++) {
       ret.append(pathSegments.get(index));
       ret.append(divider);
   }
   return (ret.toString());
	
	}

	public static void deletePermanentFile(WorkspaceServiceUtil wsServiceFactory, String testId, String[] fileNames)
			throws GeneralServiceExceptionHolder {
		_deleteFile(wsServiceFactory, testId, fileNames, DECISION_RESULT_DIR_PREFIX);
	}

	public static void deleteTempFile(WorkspaceServiceUtil wsServiceFactory, String testId, String[] fileNames)
			throws GeneralServiceExceptionHolder {
		_deleteFile(wsServiceFactory, testId, fileNames, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Deletes each named file that exists and skips missing ones; an empty array does nothing.
	 * Every exception is caught and logged, so the declared GeneralServiceExceptionHolder does not
	 * escape from here.
	 */
	private static void _deleteFile(WorkspaceServiceUtil wsServiceFactory, String testId, String[] fileNames, String dirPrefix)
			throws GeneralServiceExceptionHolder {
		try {
			FileServiceInterface fileService = wsServiceFactory.getFileService();

			for (String fileName : fileNames) {
				String filePath = getFileSystemPath(testId, fileName, dirPrefix);
				if (fileService.doesFileExist(filePath)) {
					DeleteFile dF = new DeleteFile();
					dF.setPath(filePath);
					fileService.deleteFile(dF);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

	}

	public static String createPermanentFile(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName,
			String contents) throws Exception {
		return createFile(wsServiceFactory, testId, fileName, contents, DECISION_RESULT_DIR_PREFIX);
	}

	public static String createTempFile(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName,
			String contents) throws Exception {
		return createFile(wsServiceFactory, testId, fileName, contents, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Writes contents as UTF-8 to the named file and returns the path it built. It first makes the
	 * folder when it is missing, or otherwise removes any existing file of that name.
	 */
	private static String createFile(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName,
			String contents, String dirPrefix) throws Exception {
		String pathOnFileSystem = getFileSystemPath(testId, fileName, dirPrefix);

		FileServiceInterface fileService;
		FilerefServiceInterface aFile = null;
		BinaryStreamServiceInterface binaryStream = null;

		try {
			fileService = wsServiceFactory.getFileService();

			if (!directoryExists(wsServiceFactory, testId, dirPrefix)) {
				makeDirectory(wsServiceFactory, testId, dirPrefix);
			} else if (fileService.doesFileExist(pathOnFileSystem)) {
				_deleteFile(wsServiceFactory, testId, new String[]{fileName}, dirPrefix);
			}

			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(pathOnFileSystem);
			aFile = fileService.assignFileref(assignment);

			// The stream is destroyed before the file reference in the finally block. Unlike in
			// _getFileContents, exceptions from destroy are not caught there.
			binaryStream = aFile.openBinaryStream(StreamOpenModeType.WRITE);
			binaryStream.writeBytes(contents.getBytes("utf-8"));

			return pathOnFileSystem;

		} finally {

			if (binaryStream != null) {
				binaryStream.destroy();
			}

			if (aFile != null) {
				aFile.destroy();
			}
		}

	}

	public static String getPermanentFileSystemOutputDir(String testId) {
		return _getFileSystemOutputDir(testId, DECISION_RESULT_DIR_PREFIX);
	}

	public static String getTempFileSystemOutputDir(String testId) {
		return _getFileSystemOutputDir(testId, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	private static String _getFileSystemOutputDir(String testId, String prefix) {
		String baseDir = ConfigServiceUtil.getOutputLibraryBaseDir();
		String dirName = getTargetDirName(testId, prefix);
		// Base "/data/out/" with testId "42" gives "/data/out/DecisionResult_42" with no extra
		// separator, because the base already ends with one.
		return baseDir + dirName;
	}

	/**
	 * File.separator belongs to the JVM running this code, so on a Windows host the name is joined
	 * with a backslash even when the base uses "/".
	 */
	private static String getFileSystemPath(String testId, String fileName, String dirPrefix) {
		return _getFileSystemOutputDir(testId, dirPrefix) + File.separator + fileName;
	}

	public static String getPermanentFileContents(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName)
			throws Exception {
		return _getFileContents(wsServiceFactory, testId, fileName, DECISION_RESULT_DIR_PREFIX);
	}

	public static String getTempFileContents(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName)
			throws Exception {
		return _getFileContents(wsServiceFactory, testId, fileName, DECISION_RESULT_TEMP_DIR_PREFIX);
	}

	/**
	 * Reads the whole file as UTF-8 in requests of 1024 bytes, appending each chunk until a read
	 * returns zero bytes. A GeneralServiceExceptionHolder makes it return an empty string, while
	 * other exceptions propagate. Cleanup errors are ignored so they cannot replace the result.
	 */
	private static String _getFileContents(WorkspaceServiceUtil wsServiceFactory, String testId, String fileName,
			String dirPrefix) throws Exception {
		String filePath = getFileSystemPath(testId, fileName, dirPrefix);
		FileServiceInterface fileService = null;
		FilerefServiceInterface aFile = null;
		BinaryStreamServiceInterface binaryStream = null;
		ByteArrayOutputStream output = null;

		try {
			fileService = wsServiceFactory.getFileService();
			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(filePath);
			aFile = fileService.assignFileref(assignment);

			binaryStream = aFile.openBinaryStream(StreamOpenModeType.READ);

			ReadBytes contents = new ReadBytes();
			// The same request serves every read. If each read fills its request, a 2500-byte file
			// takes reads of 1024, 1024 and 452 bytes, then an empty read that ends the loop.
			contents.setRequestedLength(1024);
			ReadBytesResponse response = binaryStream.readBytes(contents);
			output = new ByteArrayOutputStream();

			while (response.getBinaryData().length > 0) {
				output.write(response.getBinaryData());
				response = binaryStream.readBytes(contents);
			}

			return new String(output.toByteArray(), "utf-8");

		} catch (GeneralServiceExceptionHolder ex) {
			return "";
		} finally {

			if (binaryStream != null) {
				try {
					binaryStream.destroy();
				} catch (Exception e) {
					// best effort to destroy, do nothing
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					// best effort to close, do nothing
				}
			}

			if (aFile != null) {
				try {
					aFile.destroy();
				} catch (GeneralServiceExceptionHolder holder) {	
					// best effort to destroy, do nothing
				}
			}
		}

	}
}
