/*
 * Holds the decision flow, the node and the code generator that a step is built with, and leaves
 * the asset id, asset version and inline code to each subclass. The step type and base URL are not
 * set by the constructor and stay null until their setters run. createTermObject is the default
 * way a subclass turns one JSON term into a Term.
 */
package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.codegen.DecisionFlowProcessor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One executable step of a decision.
 */
public abstract class DecisionStep {

    // The type of step
    private Constants.StepType stepType;

    /**
     * Only setBaseUrl assigns this, so it is null until that call.
     */
    private String baseUrl;

    private DecisionFlow decisionFlow;

    private DecisionVersionNodeDTO node;

    protected DecisionFlowProcessor codeGenerator;


    /**
     * stepType and baseUrl are left unset here; callers set them afterwards if needed.
     */
    public DecisionStep(DecisionFlow decisionFlow, DecisionVersionNodeDTO node,
            DecisionFlowProcessor codeGenerator) {
        this.decisionFlow = decisionFlow;
        this.node = node;
        this.codeGenerator = codeGenerator;

    }

    public DecisionFlow getDecisionFlow() {
        return this.decisionFlow;
    }

    public DecisionVersionNodeDTO getNode() {
        return this.node;
    }

    public Constants.StepType getStepType() {
        return this.stepType;
    }

    public void setStepType(Constants.StepType stepType) {
        this.stepType = stepType;
    }

    /**
     * returns the ID of the asset ( decision, code, rule, model, etc)
     * 
     * @return
     */
    public abstract String getAssetId();

    /**
     * returns the version of the asset ( decision version, rule version,
     * ruleFlow version, model version)
     * 
     * @return
     */
    public abstract String getAssetVersion();

    /**
     * ModelComponent and RuleflowComponent both return null here.
     */
    public abstract List<Object> getInlineCode();

    /**
     * Reads five required keys; getString throws JSONException if any of name, dataType,
     * description, modifiedTimeStamp or modifiedUser is missing, so no partial Term is returned.
     */
    protected Term createTermObject(JSONObject termJSO) throws JSONException {
        Term term = new Term();
        term.setName(termJSO.getString("name"));
        term.setDataType(termJSO.getString("dataType"), true);
        term.setDescription(termJSO.getString("description"));
        term.setModifiedTimeStamp(termJSO.getString("modifiedTimeStamp"));
        term.setModifiedUser(termJSO.getString("modifiedUser"));

        return term;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public DecisionFlowProcessor getCodeGenerator() {
        return this.codeGenerator;
    }


}
