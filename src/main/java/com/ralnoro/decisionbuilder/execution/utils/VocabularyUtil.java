/*
 * Fetches the child terms of a vocabulary from the rule flow REST service and turns each simple
 * attribute term into a Term carrying its data type, update time and update user; a second method
 * searches that list by name. The vocabulary URL is derived from the registered rule flow service
 * URL, and the request goes through ServiceCallUtil.getUrl with JSON requested.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.svcs.registry.client.RegisteredService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VocabularyUtil is the main utility which can read the vocabulary tables and return the mapped
 * primitive data attributes.
 */

public class VocabularyUtil {

	/**
	 * @param vocabId
	 * @param transformNumerics boolean value indicating whether to transform numeric data types
	 * @return
	 * @throws MalformedURLException
	 * @throws JSONException
	 * @throws IOException
	 */
	public static List<Term> getVocabularyTerms(Long vocabId, boolean transformNumerics) throws MalformedURLException, JSONException, IOException{
		
		List<Term> retList = new ArrayList<Term>();
		RegisteredService brmRuleflowRestService = DecisionBuilderServiceUtil.getServiceRegistry().getServiceByInterface("BrmRuleFlow REST");
		String brmRuleFlowServiceUrl = brmRuleflowRestService.getUrl();
		String vocabServiceUrl = brmRuleFlowServiceUrl.substring(0, brmRuleFlowServiceUrl.indexOf("ruleFlows")) +"terms/" + vocabId +"/children/";
		Properties requestProperties = new Properties();
		requestProperties.setProperty("Accept","application/json");
		
		JSONObject vocabulary = new JSONObject(ServiceCallUtil.getUrl(vocabServiceUrl, requestProperties,new String[] {"recursive=true","typeId=sas.dcm.vocabulary"}));
			
		for (int i = 0; i < vocabulary.getJSONArray("items").length(); i++) {
			
			JSONObject term = vocabulary.getJSONArray("items").getJSONObject(i);
			
			// Only terms of type sas.dcm.attribute become Terms; every other type is skipped.
			if ((term.getString("type")).compareTo("sas.dcm.attribute") == 0) {//filter out complex ones
				Term decisionTerm = new Term();
				decisionTerm.setName(term.getString("name"));
				JSONArray attributes = term.getJSONArray("attributes");
				for (int j = 0; j < attributes.length(); j++) {
					JSONObject attribute = attributes.getJSONObject(j);
					// The first attribute labelled dataType sets the type; if a term has none,
					// setDataType is never called for it.
					if ((attribute.getString("label")).compareTo("dataType") == 0) {
						String dataType = attribute.getString("value");
						decisionTerm.setDataType(dataType,transformNumerics);
						break;
					}
				}
				decisionTerm.setModifiedTimeStamp(term.getString("updatedDate"));
				decisionTerm.setModifiedUser(term.getString("updatedBy"));
				retList.add(decisionTerm);
			}
		}
		
		return retList;
	}
	
	
	public static String getDataTypeForTerm(long vocabId, String termName) throws MalformedURLException, JSONException, IOException {
		// Fetches the whole vocabulary again on each call, with numeric transformation off, and
		// returns the type of the first exact, case-sensitive name match, or null when nothing
		// matches.
		List<Term> terms = getVocabularyTerms(vocabId, false);
		for (Term term : terms) {
			if ((term.getName()).compareTo(termName) == 0) {
				return term.getDataType();
			}
		}
		return null;
	}
}
