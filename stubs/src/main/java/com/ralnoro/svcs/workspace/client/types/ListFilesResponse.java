/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client.types;

import java.util.List;

public class ListFilesResponse {

	private final List<SASFile> files;

	public ListFilesResponse(List<SASFile> files) {
		this.files = files;
	}

	public List<SASFile> getFiles() {
		return files;
	}
}
