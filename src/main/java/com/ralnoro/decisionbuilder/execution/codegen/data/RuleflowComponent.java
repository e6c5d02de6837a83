/*
 * Builds a rule-flow step whose URLs depend on the node's rule-flow version: version "0.0" uses
 * the draft object, while other versions use the matching deployment. The fetched DS2 code has
 * each package other than dcm_datagrid renamed per node and publish version, with prefix "b" for
 * rule-flow packages and "l" for lookup packages. The signature and argument order are then read
 * for the fixed method executeDF, and retain statements are stripped from the code.
 */
package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeVariableMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionRuleFlowNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.codegen.DecisionFlowProcessor;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.ServiceCallUtil;
import com.ralnoro.decisionbuilder.execution.utils.UUIDEncodeUtil;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A decision step for a rule flow. Like ModelComponent, the constructor fetches the terms, applies
 * the node's mappings and fetches the DS2 code. Here the checked failures of those fetches are
 * thrown as DecisionBuilderException.
 */
public class RuleflowComponent extends DecisionComponent {

    /**
     * An instance field, so each step creates its own logger reference.
     */
    Logger logger = Logger.getLogger(RuleflowComponent.class);

    /**
     * Copied from the node in the constructor; it also builds the package identifier in fetchCode.
     */
    private String ruleFlowVersion;

    public RuleflowComponent(DecisionFlow decisionFlow, DecisionVersionNodeDTO node,
                             DecisionFlowProcessor codeGenerator) {
        super(decisionFlow, node, codeGenerator);

       ruleFlowVersion = ((DecisionVersionRuleFlowNodeDTO) node).getRuleFlowVersion();
       
        ServiceRegistryInterface registry = DecisionBuilderServiceUtil.getServiceRegistry();
        RegisteredService ruleFlowRestService = registry.getServiceByInterface("BrmRuleFlow REST");

        // The object URL uses the draft form only when the version string is exactly "0.0".
        if(ruleFlowVersion.compareTo("0.0") == 0){
            this.setUrl(ruleFlowRestService.getUrl() + "/" + getAssetId() + "/");
         
        }
        else{
        this.setUrl(ruleFlowRestService.getUrl() + "/" + getAssetId() + "/deployments/" + ((DecisionVersionRuleFlowNodeDTO) node).getRuleFlowVersion() + "/");
       
        }
        // The code URL instead depends on the integer part of the version: "2.1" gives 2 and uses
        // deployments/2.1/code/, while any version below 1 uses the draft code URL. A non-numeric
        // version makes Double.valueOf throw NumberFormatException.
        switch(Double.valueOf(this.getAssetVersion()).intValue()) { 
          case 0: // draft
            this.setCodeUrl(ruleFlowRestService.getUrl() + "/" + getAssetId() + "/code/");
            break;
          default:        
            this.setCodeUrl(ruleFlowRestService.getUrl() + "/" + getAssetId() + "/deployments/" + this.getAssetVersion() + "/code/");
        }      
       
        // Must come before the mapping loop, which reads termMap.
        pullRuleFlowObjectFromRestService();
        //add the variable mappings from the decision 
          
         List <DecisionVersionNodeVariableMappingDTO > mappings = ((DecisionVersionRuleFlowNodeDTO)node).getMappings();
         for(DecisionVersionNodeVariableMappingDTO mapping : mappings){
             
            Term term =  termMap.get(mapping.getNodeVariableName());
            // A mapping with no term of that exact name gives a null term, and the resulting
            // RuntimeException is logged so the remaining mappings still apply.
            try{
           
            term.setMappedName(mapping.getMappedNodeVariableName());
            } catch (RuntimeException re){
                logger.error("Not all mappings for ruleflow object are consumed by the ruleflow.  Ruleflow likely updated since decision was updated", re);    
            }
             
         }
        try {
            // The code generator decides whether metadata comments are requested with the code.
            fetchCode( codeGenerator.getIncludeMetadataComments() );
        } catch (MalformedURLException e) {
            logger.error("error getting code for ruleflow", e);
            throw new DecisionBuilderException(e);
        } catch (IOException e) {
            logger.error("error getting code for ruleflow", e);
            throw new DecisionBuilderException(e);
        } catch (InterruptedException e) {
            logger.error("error getting code for ruleflow", e);
            // Restores the interrupt flag before wrapping, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new DecisionBuilderException(e);
        }
    }

    private void fetchCode(boolean includeMetadataComments) throws MalformedURLException, IOException, InterruptedException {
        String url = this.getCodeUrl();
        // Requests the code with lookups inlined and with or without metadata comments.
        String codeString = ServiceCallUtil.getUrl(url, null, new String[] {"lookupMode=INLINE","includeMetadataComments="+includeMetadataComments });
        if(codeString != null){
                      
            List<String> packageNames = extractPackageNameFromDS2Code(codeString);
            String modifiedPackageName = null;
            String originalPackageName = null;
            String nameModifier = "";
            // Each non-dcm_datagrid package is renamed in the code; after the loop
            // originalPackageName and modifiedPackageName hold the last such package.
            for(String packageName : packageNames) {

                // Ignore any package names that are from the dcm_datagrid
                // package
                if(!packageName.equalsIgnoreCase("dcm_datagrid")){
                    

                    if (this.getDecisionFlow().getPublishVersion() != null)  {
                           nameModifier = this.getDecisionFlow().getPublishVersion().toString(); // Add the Deployment Version to the package in the front
                    }

                    originalPackageName = packageName;

                    // RULEFLOW is checked first, so a name containing both words gets the "b"
                    // prefix; with publish version 2 it becomes "b2_" plus the encoded node id.
                    if (packageName.toUpperCase().contains("RULEFLOW")) {
                        modifiedPackageName =
                                "b" + nameModifier + "_" + UUIDEncodeUtil.encodeUUID32bit(this.getNode().getId());
                    }
                    else if (packageName.toUpperCase().contains("LOOKUP")) {
                        modifiedPackageName =
                                "l" + nameModifier + "_" + UUIDEncodeUtil.encodeUUID32bit(this.getNode().getId());
                    }

                    codeString = codeString.replaceAll(originalPackageName, modifiedPackageName);
                }
            }

            this.setPkgName(modifiedPackageName);
            // For original name "rf_pkg", publish version 2 and rule-flow version "1.0" this gives
            // "rf_pkg2_1_0"; String.replace swaps the dot literally.
            this.setPkgIdentifier(originalPackageName + nameModifier + "_" + getRuleFlowVersion().replace(".", "_"));
            this.setDs2Code(codeString);

            // getMethodName is overridden, so the signature is always read for executeDF.
            String signature = extractSignatureFromDS2Code(codeString, this.getMethodName());
            signature = modifySignature(signature);            
            this.setSignature(signature);
            String argumentsList = deriveArgumentOrder(signature);
            this.setArguments(argumentsList);
            // Runs after setDs2Code, since it rewrites the stored code.
            adjustRuleFlowCode();
        }
       

    }
    

    /**
     * I/O and JSON failures are both thrown as DecisionBuilderException; "inputs" and "outputs"
     * are required keys.
     */
    private void pullRuleFlowObjectFromRestService() {
        String jsonString = null;
        try {
            Properties requestProperties = new Properties();
            requestProperties.setProperty("Accept", "application/json");
            jsonString = ServiceCallUtil.getUrl(this.getUrl(), requestProperties, null);
        } catch(IOException e) {
            throw new DecisionBuilderException(e);
        }

        try {
            JSONObject jso = new JSONObject(jsonString);
            JSONArray inputs = jso.getJSONArray("inputs");
            JSONArray outputs = jso.getJSONArray("outputs");

            for(int termIndex = 0; termIndex < inputs.length(); termIndex++) {
                JSONObject termJSO = inputs.getJSONObject(termIndex);
                Term term = createTermObject(termJSO);
                this.getInputs().add(term);
                // Keep track of terms by name since we check if a term is already
                // created.
                this.termMap.put(term.getName(), term);
            }
            for(int termIndex = 0; termIndex < outputs.length(); termIndex++) {
                JSONObject termJSO = outputs.getJSONObject(termIndex);

                // An output named like an input reuses that Term, so both lists share the object.
                Term term = this.termMap.get(termJSO.getString("name"));

                if(term == null) {
                    // create this term and add it to the map; an existing
                    // term is reused as an output
                    term = createTermObject(termJSO);
                    this.termMap.put(term.getName(), term);
                }

                this.getOutputs().add(term);
            }
        } catch(JSONException e) {
            throw new DecisionBuilderException(e);
        }        
     
    }   
 

    public void adjustRuleFlowCode() {        
        String rfCode = this.getDs2Code();        

        rfCode = stripOutRetains(rfCode);      
       
        this.setDs2Code(rfCode);
    }
    
   

    /**
     * Removes each case-sensitive "retain ...;" statement with its leading spaces; for example "
     * retain a b;" is deleted. [^;] also matches line breaks, so a statement spread over several
     * lines is removed whole.
     */
    private String stripOutRetains( String rfCode){
        
        String code = rfCode;
        Pattern p = Pattern.compile("( *retain[^;]+;)");
        Matcher m = p.matcher(code);
        if(m.find())
        {
            code = m.replaceAll("");
        }
        
        return code;   
        
        
    }
    

    @Override
    public String getId() {
        return this.getAssetId();
    }

    @Override
    public Constants.StepType getComponentType() {
        return Constants.StepType.RuleFlow;
    }

    @Override
    public String getMethodName() {
        // Fixed name, so fetchCode always looks up the executeDF method.
        return "executeDF";
    }

    @Override
    protected Term createTermObject(JSONObject termJSO) throws JSONException {
        // Unlike the model version, rule-flow terms require all five keys, including
        // modifiedTimeStamp and modifiedUser.
        Term term = new Term();
        term.setName(termJSO.getString("name"));
         term.setDataType(termJSO.getString("dataType"),true);
        term.setDescription(termJSO.getString("description"));
        term.setModifiedTimeStamp(termJSO.getString("modifiedTimeStamp"));
        term.setModifiedUser(termJSO.getString("modifiedUser"));
        return term;
    }

   

  
    @Override
    public List<Object> getInlineCode() {
        return null;
    }

    @Override
    public String getAssetId() {
        // The cast in getDecisionVersionRuleflowNode requires the node to be a rule-flow node.
        return getDecisionVersionRuleflowNode().getRuleFlowId().toString();
    }

  

    DecisionVersionRuleFlowNodeDTO getDecisionVersionRuleflowNode() {
        return (DecisionVersionRuleFlowNodeDTO) getNode();
    }

    @Override
    public String getAssetVersion() {
        // Read from the node each call; it gives the same value that the constructor stored in
        // ruleFlowVersion.
        return this.getDecisionVersionRuleflowNode().getRuleFlowVersion();
    }

    @Override
    public Constants.StepType getStepType() {
        return Constants.StepType.RuleFlow;
    }

    public String getRuleFlowVersion() {
        return ruleFlowVersion;
    }


} // end class
