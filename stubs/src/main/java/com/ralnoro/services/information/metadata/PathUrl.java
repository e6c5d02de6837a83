/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

/** A path in the metadata folder tree, such as "/Shared/Decisions/" for a folder or "/Shared/Decisions/D1" for an item. */
public class PathUrl {

	private final String path;
	private String type;

	private PathUrl(String path) {
		this.path = path;
	}

	public PathUrl(PathUrl folder, String name) {
		this(folder.getPath() + name);
	}

	public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String path) {
		PathUrl url = new PathUrl(path.replaceAll("/+", "/"));
		url.setType("Folder");
		return url;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
