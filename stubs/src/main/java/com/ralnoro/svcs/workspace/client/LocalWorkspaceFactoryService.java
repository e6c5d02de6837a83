/*
 * Stand-in for the platform's workspace server. Its file service, filerefs and binary streams work
 * on real files of this machine. Its language service accepts what is submitted and runs nothing.
 * Its data service reads a table stored in a library folder in a form of its own: the file
 * <table in lower case>.sas7bdat holds a line of tab-separated column names, then a line a row.
 */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;
import com.ralnoro.svcs.workspace.client.types.SASFile;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalWorkspaceFactoryService implements WorkspaceFactoryServiceInterface {

	/**
	 * The logical name is ignored: every workspace, whatever server it names, works on this
	 * machine's files and starts with no librefs.
	 */
	public WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalName) {
		return new Workspace();
	}

	private static GeneralServiceExceptionHolder failure(String message, Exception cause) {
		return new GeneralServiceExceptionHolder(message, cause);
	}

	private class Workspace implements WorkspaceServiceInterface, FileServiceInterface, LanguageServiceInterface,
			DataServiceInterface {

		private final Map<String, File> librefs = new HashMap<String, File>();

		public FileServiceInterface getFileService() {
			return this;
		}

		public DataServiceInterface getDataService(String options) {
			return this;
		}

		public LanguageServiceInterface getLanguageService(String options) {
			return this;
		}

		public void destroy() {
		}

		public void submit(SubmitType code) {
		}

		public boolean doesFileExist(String path) {
			return new File(path).exists();
		}

		public MakeDirectoryResponse makeDirectory(MakeDirectory request) throws FilePermissionException {
			File directory = Paths.get(request.getParentDirectory(), request.getDirectoryName()).toFile();
			if (!directory.isDirectory() && !directory.mkdir()) {
				throw new FilePermissionException("Cannot create " + directory);
			}
			return new MakeDirectoryResponse(directory.getPath());
		}

		public ListFilesResponse listFilesInPath(FilesInPathType request) {
			List<SASFile> files = new ArrayList<SASFile>();
			for (String name : new File(request.getPath()).list()) {
				files.add(new SASFile(name));
			}
			return new ListFilesResponse(files);
		}

		public void deleteFile(DeleteFile request) throws GeneralServiceExceptionHolder {
			if (!new File(request.getPath()).delete()) {
				throw failure("Cannot delete " + request.getPath(), null);
			}
		}

		public FilerefServiceInterface assignFileref(AssignFileref request) {
			return new Fileref(new File(request.getExternalFile()));
		}

		public void assignLibref(String libref, String path) {
			librefs.put(libref.toLowerCase(), new File(path));
		}

		private List<String> readTable(String libref, String table) throws GeneralServiceExceptionHolder {
			try {
				return Files.readAllLines(new File(librefs.get(libref.toLowerCase()), table.toLowerCase() + ".sas7bdat").toPath(),
						StandardCharsets.UTF_8);
			} catch (IOException | NullPointerException e) {
				throw failure("Cannot read table " + libref + "." + table, e);
			}
		}

		public List<String> getColumnNames(String libref, String table) throws GeneralServiceExceptionHolder {
			return Arrays.asList(readTable(libref, table).get(0).split("\t"));
		}

		public List<List<String>> getRows(String libref, String table, int start, int limit) throws GeneralServiceExceptionHolder {
			List<String> lines = readTable(libref, table);
			List<List<String>> rows = new ArrayList<List<String>>();
			// Rows are the file's text split on tabs, not formatted values; the first text line
			// holds the column names, so start 0 with limit 2 gives the second and third lines,
			// and the whole file is read again on each call.
			for (int line = start + 1; line < lines.size() && rows.size() < limit; line++) {
				rows.add(Arrays.asList(lines.get(line).split("\t", -1)));
			}
			return rows;
		}
	}

	private static class Fileref implements FilerefServiceInterface {

		private final File file;

		Fileref(File file) {
			this.file = file;
		}

		public BinaryStreamServiceInterface openBinaryStream(StreamOpenModeType mode) throws GeneralServiceExceptionHolder {
			try {
				return new BinaryStream(mode == StreamOpenModeType.READ ? new FileInputStream(file) : null,
						mode == StreamOpenModeType.WRITE ? new FileOutputStream(file) : null);
			} catch (IOException e) {
				throw failure("Cannot open " + file, e);
			}
		}

		public void destroy() {
		}
	}

	private static class BinaryStream implements BinaryStreamServiceInterface {

		private final InputStream in;
		private final OutputStream out;

		BinaryStream(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		public void writeBytes(byte[] bytes) throws GeneralServiceExceptionHolder {
			try {
				out.write(bytes);
			} catch (IOException e) {
				throw failure("Cannot write", e);
			}
		}

		public ReadBytesResponse readBytes(ReadBytes request) throws GeneralServiceExceptionHolder {
			try {
				byte[] buffer = new byte[request.getRequestedLength()];
				int count = in.read(buffer);
				return new ReadBytesResponse(Arrays.copyOf(buffer, Math.max(count, 0)));
			} catch (IOException e) {
				throw failure("Cannot read", e);
			}
		}

		public void destroy() throws GeneralServiceExceptionHolder {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				throw failure("Cannot close", e);
			}
		}
	}
}
