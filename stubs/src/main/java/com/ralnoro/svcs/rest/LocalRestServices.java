/*
 * Stand-in for the platform's REST services that the code calls by URL, served on 127.0.0.1: data
 * sources, rule flows with their code and deployments, vocabulary terms and models answer from a
 * JSON data file; MAS modules are kept in memory. Every request must carry a ticket parameter.
 */
package com.ralnoro.svcs.rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalRestServices {

	private static final Pattern PACKAGE_NAME = Pattern.compile("package\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	private final JSONObject data;
	private final HttpServer server;
	private final Map<String, JSONObject> modules = new ConcurrentHashMap<String, JSONObject>();

	public LocalRestServices(int port, String dataResource) throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(dataResource)) {
			data = new JSONObject(IOUtils.toString(in, "UTF-8"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The MAS modules, by id. */
	public Map<String, JSONObject> getModules() {
		return modules;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (exchange.getRequestURI().getRawQuery() != null) {
			for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] nameValue = parameter.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		String[] path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
		String body = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
		String answer;
		try {
			// Any ticket value, even an empty one, is accepted; a request without one gets 401,
			// and a runtime failure while answering, such as a key missing from the data file,
			// gets an empty 404.
			answer = query.containsKey("ticket") ? answer(exchange.getRequestMethod(), path, query, body) : null;
		} catch (RuntimeException e) {
			answer = null;
		}
		byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(!query.containsKey("ticket") ? 401 : answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The body of the answer, or null for an unknown resource. */
	private String answer(String method, String[] path, Map<String, String> query, String body) {
		switch (path[0]) {
		case "datasources":
			return path.length == 3 ? section(path[1]).getJSONObject(path[2]).toString()
					: withAbsoluteLinks(section("datasources").getJSONObject(path[1])).toString();
		case "ruleFlows":
			JSONObject ruleFlow = section("ruleFlows").getJSONObject(path[1]);
			if (path.length > 3 && path[2].equals("deployments")) {
				ruleFlow = ruleFlow.getJSONObject("deployments").getJSONObject(path[3]);
			}
			return path[path.length - 1].equals("code") ? ruleFlowCode(ruleFlow, path, query) : ruleFlow.getJSONObject("object").toString();
		case "terms":
			return new JSONObject().put("items", section("terms").getJSONArray(path[1])).toString();
		case "models":
			JSONObject model = section("models").getJSONObject(path[1]);
			return path.length == 2 ? model.getJSONObject("object").toString() : model.getString(path[2]);
		case "modules":
			return module(method, path.length > 1 ? path[1] : null, query, body);
		default:
			return null;
		}
	}

	private JSONObject section(String name) {
		return data.getJSONObject(name);
	}

	private JSONObject withAbsoluteLinks(JSONObject dataSource) {
		JSONObject copy = new JSONObject(dataSource.toString());
		for (Object link : copy.getJSONArray("links")) {
			((JSONObject) link).put("href", "http://127.0.0.1:" + server.getAddress().getPort() + ((JSONObject) link).getString("href"));
		}
		return copy;
	}

	/** Metadata comments head the code when asked for; lookup packages precede it in INLINE mode. */
	private String ruleFlowCode(JSONObject ruleFlow, String[] path, Map<String, String> query) {
		StringBuilder code = new StringBuilder();
		if ("true".equals(query.get("includeMetadataComments"))) {
			code.append("/* rule flow ").append(path[1]).append(path.length > 4 ? " version " + path[3] : " draft").append(" */\n");
		}
		if ("INLINE".equals(query.get("lookupMode")) && ruleFlow.has("lookupCode")) {
			code.append(ruleFlow.getString("lookupCode")).append('\n');
		}
		return code.append(ruleFlow.getString("code")).toString();
	}

	private String module(String method, String id, Map<String, String> query, String body) {
		switch (method) {
		case "GET":
			JSONArray items = new JSONArray();
			for (JSONObject module : modules.values()) {
				if (!query.containsKey("label") || module.getString("name").equalsIgnoreCase(query.get("label"))) {
					items.put(module);
				}
			}
			return new JSONObject().put("items", items).toString();
		case "DELETE":
			return modules.remove(id) == null ? null : "{}";
		default:
			if (id != null && !modules.containsKey(id)) {
				return null;
			}
			JSONObject module = new JSONObject(body);
			// The module name comes from the first package statement in the submitted code, or is
			// empty when there is none; any method other than GET or DELETE that names an existing
			// id replaces the stored module whole.
			Matcher name = PACKAGE_NAME.matcher(module.getString("code"));
			module.put("id", id != null ? id : UUID.randomUUID().toString());
			module.put("name", name.find() ? name.group(1) : "");
			modules.put(module.getString("id"), module);
			return module.toString();
		}
	}
}
