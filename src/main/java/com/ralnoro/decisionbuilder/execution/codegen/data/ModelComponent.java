/*
 * Builds a model step from the model manager REST service and turns the model's score code into
 * DS2 that can be called from the decision. The constructor looks up the service URL in the
 * service registry, derives the model, code and score-variable URLs from the model id, reads the
 * model's input and output terms, applies the node's variable mappings to those terms, then
 * fetches the code. The order is required: the term read fills termMap for the mapping loop and
 * sets scoreCodeType, which fetchCode reads. fetchCode translates Data Step code through PROC
 * DSTRANS in a temp directory, trims the code to its package, renames the package per node and
 * finds the callable method and its arguments.
 */
package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionVersionModelNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeVariableMappingDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.codegen.DecisionFlowProcessor;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.ServiceCallUtil;
import com.ralnoro.decisionbuilder.execution.utils.UUIDEncodeUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelComponent extends DecisionComponent {

    /**
     * Interface key used to find the model manager service in the service registry.
     */
    private static final String MODEL_MANAGER_SERVICES_WIP_KEY =
                                                                 "ModelManagerModels REST";
    /**
     * Appended to the model URL to fetch the score variables as XML, which PROC DSTRANS reads.
     */
    private static final String MODEL_VARS_URL_EXTENSION =
                                                           "/scoreVars";

    /**
     * Appended to the model URL to fetch the score code.
     */
    private static final String MODEL_CODE_URL_EXTENSION =
                                                           "/code";

    private static Logger              logger    = Logger.getLogger(ModelComponent.class);

    /**
     * Set in the constructor; fetchCode requests it with an XML Accept header.
     */
    private String scoreXMLUrl;

    /**
     * Filled from the model JSON, defaulting to "DS" when the key is absent; fetchCode translates
     * only when it equals "Data Step" ignoring case, so the default skips translation.
     */
    private String scoreCodeType;

    public ModelComponent(DecisionFlow decisionFlow, DecisionVersionNodeDTO node,
                          DecisionFlowProcessor codeGenerator, WorkspaceServiceUtil wsServiceFactory) throws Exception {

        super(decisionFlow, node, codeGenerator);
        // The order matters: fetchCode tries these names in this order and keeps the first found.
        setPossibleMethodNames(new String[]{"score", "execute"});

        ServiceRegistryInterface serviceRegistry =
                                                   DecisionBuilderServiceUtil.getServiceRegistry();

        String baseURL =
                         serviceRegistry.getServiceByInterface(MODEL_MANAGER_SERVICES_WIP_KEY)
                                        .getUrl()
                                 + "/";

        this.setUrl(baseURL + getAssetId());
       
        this.setCodeUrl(baseURL +
            getAssetId() + MODEL_CODE_URL_EXTENSION);
       
        this.setScoreXMLUrl(baseURL +
                getAssetId() + MODEL_VARS_URL_EXTENSION);

        // Must run before the mapping loop and fetchCode, since it fills termMap and sets
        // scoreCodeType.
        pullModelObjectFromRestService();

        //add the variable mappings from the decision 
       List <DecisionVersionNodeVariableMappingDTO > mappings = ((DecisionVersionModelNodeDTO)node).getMappings();
       for(DecisionVersionNodeVariableMappingDTO mapping : mappings){
           
          // Try an exact name lookup first. Otherwise take the first term whose name matches
          // ignoring case. A mapping that matches no term is passed over.
          Term term =  termMap.get(mapping.getNodeVariableName());
          if(term !=null){
              //exact match terms
          }
          else{
              //if no exact match is found, get close enough...
              Collection <Term> terms = termMap.values();
              for(Term termTry : terms){
                  // Compares the upper-cased names, so "Income" and "INCOME" match; the first
                  // matching term in the map's iteration order wins.
                  if(termTry.getName().toUpperCase().compareTo( mapping.getNodeVariableName().toUpperCase()) ==0){
                      term = termTry;
                      break;
                  }
              }
          }
          
          // A matched term records the decision's variable name it is bound to.
          if(term != null){
              term.setMappedName(mapping.getMappedNodeVariableName());
          }
          else{
              logger.error("Mapping of " + mapping.getNodeVariableName() + " is not consumed by the model.  Model likely updated since decision was updated");
          }
       }

        fetchCode(wsServiceFactory);

    }

    /**
     * When the code URL returns null nothing is translated and no DS2 code, package name or
     * signature is set; the code is only read when it is non-null.
     */
    private void fetchCode(WorkspaceServiceUtil wsServiceFactory) throws Exception {
        String codeString = ServiceCallUtil.getUrl(getCodeUrl(), null, null);
        if (codeString != null) {           
                Properties requestProperties = new Properties();
                // The score variables are requested as XML so they can be written to the file PROC
                // DSTRANS reads.
                requestProperties.setProperty("Accept", "application/xml");
                String scoreXML =
                                  ServiceCallUtil.getUrl(this.getScoreXMLUrl(),
                                                         requestProperties, null);
                
                // A random UUID names the temp directory and the files in it, so separate fetches
                // do not share files. The directory is deleted once the code has been rewritten, or
                // when rewriting fails.
                String tempDirId = UUID.randomUUID().toString();
                try {
                    String scoreXMLFileName = "ScoreXML" + tempDirId + ".xml";
                    // The XML is written inside the temp directory named by tempDirId; the finally
                    // block removes it together with any translation output.
                    String scoreXMLFilePath = FileUtil.createTempFile(wsServiceFactory, tempDirId,
                                                                      scoreXMLFileName, scoreXML);

                    logger.debug("Code found before DSTRANS " + codeString );
                    //codeString has DS code.  Convert to DS2 on SAS
                    if (scoreCodeType.equalsIgnoreCase("Data Step")) {
                        //IF DS code, translate it...
                        logger.debug("Executing DSTRANS on model");
                        codeString = dsTrans(wsServiceFactory, codeString, scoreXMLFilePath, tempDirId);
                    }

                    logger.debug("Code after DSTRANS " + codeString );
                    // Replaces the &SCOREPACK placeholder with a name derived from the model id,
                    // before the package names are read below.
                    codeString = fixScorePkgName(codeString, this.getId());
                
                    // Drops everything before the first "ds2_options", matched ignoring case; code
                    // without it is kept whole.
                    int indexOfOptions = codeString.toLowerCase().indexOf("ds2_options");
                    if ( indexOfOptions >= 0 ){
                        codeString = codeString.substring(indexOfOptions);
                    }
                 
                    // The match ignores case, so "RUN ;" also matches. The code is cut at the
                    // whitespace before the first run statement. For example,
                    // "...endpackage;\nrun;" keeps "...endpackage;".
                    Matcher matcher = Pattern.compile("[\n\r ]+run[ ]*;", Pattern.CASE_INSENSITIVE).matcher(codeString);
                    int indexOfRun = (matcher.find() ? matcher.start() : -1);
                
                    if ( indexOfRun != -1 ){
                        codeString = codeString.substring(0, indexOfRun);  
                    }
                } finally {
                    // Runs whether translation succeeds or throws, so the temp files never outlive
                    // this call.
                    FileUtil.deleteTempDir(wsServiceFactory, tempDirId);
                }
            }
        
        if (codeString != null) {

            // The first package name found is taken as the model's package, so the code must
            // declare at least one.
            List<String> packageNames = extractPackageNameFromDS2Code(codeString);
            // The publish version, when present, is put into the renamed package so that each
            // published version gets its own name.
            String nameModifier =
                (this.getDecisionFlow().getPublishVersion() != null) ? this.getDecisionFlow().getPublishVersion()
                                                                                             .toString()
                                                                     : "";


            // With publish version 3 the name is "m3_" plus the encoded node id; with no publish
            // version it is "m_" plus the encoded id, so two nodes using the same model get
            // different packages.
            String modifiedPackageName =
                "m" + nameModifier + "_" + UUIDEncodeUtil.encodeUUID32bit(this.getNode().getId());

              String packageName = packageNames.get(0);
          

                // replaceAll treats the old name as a regular expression and renames every
                // occurrence, including calls to the package inside the code.
                codeString = codeString.replaceAll(packageName, modifiedPackageName);

               // The original package name is kept as the identifier while the code itself uses
               // the renamed package.
               this.setPkgIdentifier(packageName);
         

            this.setDs2Code(codeString);
            this.setPkgName(modifiedPackageName);

            String signature = null;
            // Try "score" and then "execute", in the order set in the constructor. The first
            // method found sets the method name; a method that is not there comes back as "(".
            for (String possibleMethodName : this.getPossibleMethodNames()) {
                signature = extractSignatureFromDS2Code(codeString, possibleMethodName);
                // A found method ends the search; "(" signals that no such method was found.
                if (!"(".equals(signature)) {
                    this.setMethodName(possibleMethodName);
                    break;
                }
            }
            // modifySignature runs only on a real signature; a "(" after both names are tried
            // becomes null and leads to the exception below.
            signature = "(".equals(signature) ? null : modifySignature(signature);
            if (signature != null) {
                this.setSignature(signature);
                this.setArguments(deriveArgumentOrder(getSignature()));
            } else {
                throw new DecisionBuilderException(MessageKeys.ERROR_RUNNING_DECISION_TEST, "Unable to find \"score\" or \"execute\" method in model");
            }
        }
    }

    /**
     * The translated file and the XML share the temp directory named by tempDirId, so the caller
     * must already have written the XML there and must delete the directory afterwards.
     */
    private String dsTrans(WorkspaceServiceUtil wsServiceFactory, String scoreCode, String modelXmlFile, String tempDirId) throws Exception {
        // Build a PROC DSTRANS program, run it and read back the translated
        // DS2 file from the temp directory
        String ds2FileName = "DBU" + tempDirId + ".sas";
        StringWriter codeStringWriter = new StringWriter();
        
        String dsTransDir = FileUtil.makeTempDir(wsServiceFactory, tempDirId);
        
        // The program built here has the form proc dstrans dsi_to_ds2 out="DBU<id>.sas"
        // outdir="<dir>/" xml="<xml path>" NOCOMP PKGARGS; then submit; the score code, endsubmit;
        // and run;.
        codeStringWriter.write("proc dstrans dsi_to_ds2 out=\"");
        codeStringWriter.write(ds2FileName);
        codeStringWriter.write("\" " );
        codeStringWriter.write("outdir=\"");
        codeStringWriter.write(dsTransDir);
        codeStringWriter.write("/");
        codeStringWriter.write("\" " );        
        codeStringWriter.write("xml=\"");
        codeStringWriter.write(modelXmlFile);
        codeStringWriter.write("\" " );       
        codeStringWriter.write("NOCOMP PKGARGS;");
        codeStringWriter.write("\n");
        codeStringWriter.write("submit;");
        codeStringWriter.write("\n");
        codeStringWriter.write(scoreCode);
        codeStringWriter.write("\n");
        codeStringWriter.write("endsubmit;");
        codeStringWriter.write("\n");
        codeStringWriter.write("run;");
        codeStringWriter.write("\n");
        codeStringWriter.flush();
        
       
        // The translated DS2 is read back from the same temp directory, under the out= file name
        // written above.
        wsServiceFactory.executeSASCode(codeStringWriter.toString());
        return FileUtil.getTempFileContents(wsServiceFactory, tempDirId, ds2FileName);

   
    }

    /**
     * Inputs are added first and outputs then reuse terms by name, so a variable that is both
     * input and output is one shared Term object in both lists.
     */
    private void pullModelObjectFromRestService() throws MalformedURLException, IOException,
                                                 JSONException {
        String jsonString = null;
        Properties requestProperties = new Properties();
        requestProperties.setProperty("Accept", "application/json");
        jsonString = ServiceCallUtil.getUrl(this.getUrl(), requestProperties, null);

        JSONObject jsonObj = new JSONObject(jsonString);
        // optString falls back to "DS" only when the key is missing.
        scoreCodeType = jsonObj.optString("scoreCodeType", "DS");
        // getJSONArray throws JSONException when "inputs" or, below, "outputs" is missing, so both
        // arrays are required.
        JSONArray inputs = jsonObj.getJSONArray("inputs");

        for (int termIndex = 0; termIndex < inputs.length(); termIndex++) {
            JSONObject termJSO = inputs.getJSONObject(termIndex);
            Term term = createTermObject(termJSO);
            this.getInputs().add(term);
            // Keep track of terms by name since we check if a term is already
            // created.
            this.termMap.put(term.getName(), term);
        }


        JSONArray outputs = jsonObj.getJSONArray("outputs");

        for (int termIndex = 0; termIndex < outputs.length(); termIndex++) {
            JSONObject termJSO = outputs.getJSONObject(termIndex);

            // An output with the name of an existing input is the same Term object, so a mapping
            // set on it applies to both lists.
            Term term = this.termMap.get(termJSO.getString("name"));

            if (term == null) {
                // create this term and add it to the map; an existing
                // term is reused as an output
                term = createTermObject(termJSO);
                this.termMap.put(term.getName(), term);
            }

            this.getOutputs().add(term);
        }  
        
    }

    /*
     * Overrides the superclass method. Specifying the base class because some
     * fields such as modifiedUser are not available in model output.
     */
    protected Term createTermObject(JSONObject termJSO) throws JSONException {
        // Model JSON has no modified user or time stamp, so only name, description and data type
        // are set; length and type are required. Type "C" with length 20 becomes "varchar(20)";
        // any other type is passed through unchanged.
        String length = termJSO.getString("length");
        String type = termJSO.getString("type");
        Term term = new Term();
        term.setName(termJSO.getString("name"));
        term.setDescription(termJSO.getString("description"));
        if(type.equals("C")) {
          term.setDataType("varchar(" + length + ")", true); 
        } else {
          term.setDataType(type, true);
        }
        return term;      
    }

    @Override
    public String getId() {
        // The model id also feeds fixScorePkgName, which builds the score package name from it.
        return this.getAssetId();
    }

    @Override
    public Constants.StepType getComponentType() {
        return Constants.StepType.model;
    }

    @Override
    public List<Object> getInlineCode() {
        return null;
    }

    @Override
    public String getAssetId() {
        // The cast in getDecisionVersionModelNode requires the node to be a model node.
        return getDecisionVersionModelNode().getModelId();
    }

    DecisionVersionModelNodeDTO getDecisionVersionModelNode() {
        return (DecisionVersionModelNodeDTO) getNode();
    }

    @Override
    public String getAssetVersion() {
       
        // Every model step reports the fixed version "1.0", whatever the model's own version is.
        return "1.0";
    }

    @Override
    public Constants.StepType getStepType() {
        
        return Constants.StepType.model;
    }



    public String getScoreXMLUrl() {
        return scoreXMLUrl;
    }

    public void setScoreXMLUrl(String scoreXMLUrl) {
        this.scoreXMLUrl = scoreXMLUrl;
    }
    
    /**
     * substring(0, 31) needs at least 31 characters, so the model id must have at least 28. A
     * 36-character UUID gives "mm_" plus 36 characters with underscores for dashes, cut to the
     * first 31.
     */
    protected String fixScorePkgName(String ds2Code, String modelId) throws Exception {
        // Replace the dashes of the model id and cut the package name
        // to 31 characters
       String packageName = "mm_" + modelId.replace('-', '_');
       packageName = packageName.substring(0, 31);
        return ds2Code.replaceAll("&SCOREPACK", packageName);
    }
}
