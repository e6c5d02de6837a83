/*
 * Stand-in for the platform's metadata server: libraries (with their server contexts), tables and
 * folders come from a JSON data file; DecisionLogic objects added to a folder are kept in memory
 * with what publish received.
 */
package com.ralnoro.services.information;

import com.ralnoro.publicobjects.decisionlogic.DLTarget;
import com.ralnoro.publicobjects.decisionlogic.DSVariable;
import com.ralnoro.publicobjects.decisionlogic.DecisionLogicInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRServerContext;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalMetadataServer implements ServerInterface {

	/** Libraries and tables by id; folders and DecisionLogic objects by path. */
	private final Map<String, MetadataInterface> objectsById = new ConcurrentHashMap<String, MetadataInterface>();
	private final Map<String, MetadataInterface> objectsByPath = new ConcurrentHashMap<String, MetadataInterface>();

	public LocalMetadataServer(String dataResource) throws IOException {
		JSONObject data;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(dataResource)) {
			data = new JSONObject(IOUtils.toString(in, "UTF-8"));
		}
		JSONArray libraries = data.getJSONArray("libraries");
		for (int index = 0; index < libraries.length(); index++) {
			Library library = new Library(libraries.getJSONObject(index));
			objectsById.put(library.json.getString("id"), library);
		}
		JSONArray tables = data.getJSONArray("tables");
		for (int index = 0; index < tables.length(); index++) {
			Table table = new Table(tables.getJSONObject(index));
			objectsById.put(table.json.getString("id"), table);
		}
		JSONArray folders = data.getJSONArray("folders");
		for (int index = 0; index < folders.length(); index++) {
			Folder folder = new Folder(folders.getString(index));
			objectsByPath.put(folder.getPathUrl().getPath(), folder);
		}
	}

	public List<MetadataInterface> search(FilterInterface filter) {
		List<MetadataInterface> found = new ArrayList<MetadataInterface>();
		if (objectsById.containsKey(filter.getId())) {
			found.add(objectsById.get(filter.getId()));
		}
		return found;
	}

	/** The id may carry its type after a slash, as in "A5T1/PhysicalTable"; null when no such object. */
	public MetadataInterface fetch(String id, boolean refresh) {
		return objectsById.get(id.split("/")[0]);
	}

	public MetadataInterface getObjectByPath(PathUrl path) {
		return objectsByPath.get(path.getPath());
	}

	/** The DecisionLogic object at a path, as a test would look it up; null when there is none. */
	public DecisionLogic getDecisionLogic(String path) {
		return (DecisionLogic) objectsByPath.get(path);
	}

	private class Library implements SASLibraryInterface {

		private final JSONObject json;

		Library(JSONObject json) {
			this.json = json;
		}

		public String getName() {
			return json.getString("name");
		}

		public List<OMRServerContext> getServers() {
			List<OMRServerContext> servers = new ArrayList<OMRServerContext>();
			for (Object server : json.getJSONArray("servers")) {
				servers.add(() -> (String) server);
			}
			return servers;
		}

		public String generateLibref() {
			return "libname " + json.getString("libref") + " '" + json.getString("path") + "';";
		}
	}

	private class Table implements PhysicalTableInterface {

		private final JSONObject json;

		Table(JSONObject json) {
			this.json = json;
		}

		public String getName() {
			return json.getString("name");
		}

		public SASLibraryInterface getLibrary() {
			return (SASLibraryInterface) objectsById.get(json.getString("libraryId"));
		}

		public String getTableName() {
			return json.getString("name");
		}
	}

	private class Folder implements FolderInterface {

		private final PathUrl pathUrl;

		Folder(String path) {
			pathUrl = PathUrl.newPathUrlFromAbsolutePath(LocalMetadataServer.this, path + "/");
		}

		public String getName() {
			return pathUrl.getPath();
		}

		public PathUrl getPathUrl() {
			return pathUrl;
		}

		public MetadataInterface addNewItem(String name, String type) {
			DecisionLogic item = new DecisionLogic(new PathUrl(pathUrl, name).getPath(), name);
			objectsByPath.put(item.path, item);
			return item;
		}
	}

	public class DecisionLogic implements DecisionLogicInterface {

		private final String path;
		private final String name;
		private Map<DLTarget, String> code;
		private Collection<DSVariable> inputs;
		private Collection<DSVariable> outputs;

		DecisionLogic(String path, String name) {
			this.path = path;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void publish(String name, String description, Collection<String> keywords, Map<DLTarget, String> code,
				Collection<DSVariable> inputs, Collection<DSVariable> outputs) {
			this.code = code;
			this.inputs = inputs;
			this.outputs = outputs;
		}

		public void delete() {
			objectsByPath.remove(path);
		}

		public Map<DLTarget, String> getCode() {
			return code;
		}

		public Collection<DSVariable> getInputs() {
			return inputs;
		}

		public Collection<DSVariable> getOutputs() {
			return outputs;
		}
	}
}
