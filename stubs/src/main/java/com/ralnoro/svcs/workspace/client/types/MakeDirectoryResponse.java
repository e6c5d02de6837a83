/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client.types;

public class MakeDirectoryResponse {

	private final String fullPath;

	public MakeDirectoryResponse(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}
}
