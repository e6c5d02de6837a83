package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionComponent;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes DS2 packages to the MicroAnalyticService REST service, updating a module with the same
 * name if one exists.
 */
public class TKMASUtil {

	private static final String tkmasURL;
	private static Logger logger = Logger.getLogger(TKMASUtil.class);

	static {
		// The URL is resolved once, at class load. If the registry lookup fails, the class cannot
		// be used.
		ServiceRegistryInterface serviceRegistry = DecisionBuilderServiceUtil
				.getServiceRegistry();
		tkmasURL = serviceRegistry.getServiceByInterface(
				"MicroAnalyticService REST").getUrl()
				+ "/";

	}

	/**
	 * Looks up a module already posted to TKMAS whose name matches the
	 * package name and stores its id under the key "moduleId" in the map.
	 * 
	 * @param packageName
	 *            name of the package
	 * @param dataMap
	 *            map receiving the response, session identifier and module id
	 */
	private static void findPreviousPostingId(String packageName,
			Map<String, String> dataMap) throws MalformedURLException,
			IOException, JSONException {

		// The caller's map is passed on, so a session cookie captured here is reused by the put or
		// post that follows.
		ServiceCallUtil.getUrl(tkmasURL, null,
				new String[] { "label=" + packageName }, dataMap);

		String postedPackages = dataMap.get(ServiceCallUtil.RESPONSE);
		JSONObject modulesJSON = new JSONObject(postedPackages);
		JSONArray modules = modulesJSON.getJSONArray("items");
		for (int index = 0; index < modules.length(); index++) {
			JSONObject module = modules.getJSONObject(index);
			String name = module.getString("name");
			// The match ignores case, and only the module name is trimmed. The first matching item
			// wins.
			if (name.toUpperCase().trim()
					.compareTo(packageName.toUpperCase()) == 0) {
				dataMap.put("moduleId", module.getString("id"));
				return;
			}
		}

	}

	/**
	 * Returns the first package name found, trimmed. It throws if extraction fails or finds
	 * nothing, and the message includes the full code.
	 */
	private static String determinePackageName(String code) throws Exception {
		String packageName = code;
		boolean packageNameFound = false;
		try {
			List<String> packageNames = DecisionComponent
					.extractPackageNameFromDS2Code(code);
			if ((packageNames != null) && !packageNames.isEmpty()) {
				if (logger.isDebugEnabled()) {
					for (String name : packageNames) {
						logger.debug("Package name found " + name);
					}
				}
				packageName = packageNames.get(0);
				packageNameFound = true;
			}
		} catch (Exception e) {
			throw new Exception(
					"unable to determine package name for code: " + code);
		}
		if (!packageNameFound) {
			throw new Exception(
					"unable to determine package name for code: " + code);
		}
		packageName = packageName.trim();//Package names should be passed with the 
										//leading whitespaces trimmed
		return packageName;
	}

	/**
	 * This method will post the code to TKMAS with a specific scope qualifier
	 * 
	 * @param code
	 *            to be compiled by DS2 compiler in SAS Language
	 * @param scope
	 *            qualifier used to filter the package
	 * @param description
	 *            of the package
	 * @param dataMap
	 *            key used to retrieve the id posted to TKMAS
	 * @throws Exception
	 *             when there is an error relating to rest service communication
	 *             with mas
	 */
	public static void publishTKMAS(String code, String scope,
			String description, Map<String, String> dataMap)
			throws Exception {
		publishTKMAS(code, scope, description, dataMap, true);

	}

	public static void publishTKMAS(String code, String scope,
			String description, Map<String, String> dataMap,
			boolean updateEnabled) throws Exception {

		// The split ignores case. The terminator is added back to each piece below, and pieces
		// without "package", such as text after the last endpackage, are skipped.
		String[] packages = code.split("(?i)endpackage");
		String packageName = null;
		boolean restCallOccurred = true;
		
		for (String aPackage : packages) {
			if (aPackage.toLowerCase().indexOf("package") != -1) {
				packageName = TKMASUtil.determinePackageName(aPackage);
				dataMap.put("packageName", packageName);
				
				//drop everything before the package keyword and write the keyword in lower case
				aPackage = aPackage.substring(aPackage.toLowerCase()
						.indexOf("package")
						+ "package".length());
				
				// The keyword is rewritten in lower case.
				aPackage = "package" + aPackage;

				aPackage = aPackage + "\nendpackage;";
				
				aPackage = aPackage.trim();

				logger.info("deploying package "+packageName+" to TKMAS");
				JSONObject tkmasObject = new JSONObject();
				tkmasObject.put("version", "1");
				tkmasObject.put("type", "text/vnd.sas.source.ds2");
				tkmasObject.put("scope", scope);
				tkmasObject.put("description", description);
				// code sent to MAS should have no Runs statements
				tkmasObject.put("code", stripRunsFromCode(aPackage));

				// This clears the id from the previous package, so a missing match is not mistaken
				// for one.
				dataMap.remove("moduleId");
				findPreviousPostingId(packageName,  dataMap);

				String previousPostingId = dataMap.get("moduleId");
				if (previousPostingId != null) {
					if (updateEnabled) {
						//update
						ServiceCallUtil.putUrl(tkmasURL + previousPostingId, null,
								null, tkmasObject, dataMap);
					}else{
						restCallOccurred = false;
					}
				} else {
					//create
					ServiceCallUtil.postUrl(tkmasURL, null,null, tkmasObject, dataMap);
					restCallOccurred = true;
				}
			}
		}
		// The flag is cleared when an update is skipped and set again when a later package is
		// posted. The id comes from the last call's response.
		if(restCallOccurred){
			JSONObject responseObject = new JSONObject(dataMap.get(ServiceCallUtil.RESPONSE));
			dataMap.put("moduleId", responseObject.getString("id"));
		}
	}

	/**
	 * Remove any run statements
	 * 
	 * @param ds2Code
	 * @return String without run statments
	 */
	private static String stripRunsFromCode(String ds2Code) {
		// Removes every literal "run;", case-sensitive, so "RUN;" stays.
		return ds2Code.replaceAll("(run;)", "");
	}

	public static String getTkmasurl() {
		return tkmasURL;
	}

}
