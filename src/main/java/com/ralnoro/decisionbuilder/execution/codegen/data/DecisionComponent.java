package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.codegen.DecisionFlowProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Base for flow steps that call packaged code; DecisionFlow casts rule flow and model steps to
 * this type so that steps with one package identifier share a package handle.
 */
public abstract class DecisionComponent extends DecisionStep {

    public static final Logger LOGGER = Logger.getLogger(DecisionComponent.class);

    private String url;
    private String codeUrl;
    private String ds2Code;
    private String pkgName;
    private String pkgHandle;
    private String pkgIdentifier;
    private String methodName;
    private String[] possibleMethodNames;
    private String signature;
    /**
     * Public, so direct writes skip the quoting that setArguments applies.
     */
    public String  arguments;
    protected List<Term> inputs = new ArrayList<Term>();
    /**
     * Keyed by the argument name as written in the signature; modifySignature fails for any name
     * missing here.
     */
    protected Map<String, Term> termMap = new HashMap<String, Term>();
    private List<Term> outputs = new ArrayList<Term>();
    private String id;
    private Constants.StepType componentType;


    public DecisionComponent(DecisionFlow decisionFlow, DecisionVersionNodeDTO node, DecisionFlowProcessor codeGenerator) {
        super(decisionFlow, node, codeGenerator);
    }


    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }


    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * @return the codeUrl
     */
    public String getCodeUrl() {
        return codeUrl;
    }


    /**
     * @param codeUrl the codeUrl to set
     */
    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }


    /**
     * @return the ds2Code
     */
    public String getDs2Code() {
        return ds2Code;
    }


    /**
     * @param ds2Code the ds2Code to set
     */
    public void setDs2Code(String ds2Code) {
        this.ds2Code = ds2Code;
    }


    /**
     * @return the pkgName
     */
    public String getPkgName() {
        return pkgName;
    }


    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }


    /**
     * @return the pkgHandle
     */
    public String getPkgHandle() {
        return pkgHandle;
    }


    /**
     * @param pkgHandle the pkgHandle to set
     */
    public void setPkgHandle(String pkgHandle) {
        this.pkgHandle = pkgHandle;
    }


    /**
     * @return the signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * @return the arguments
     */
    public String getArguments() {
        return arguments;
    }

    /**
     * @param arguments the arguments to set
     */
    public void setArguments(String arguments) {
        // Splits on every comma, strips all double quotes from each piece, trims it and re-quotes
        // it, so a, "b" ,c becomes "a","b","c". Commas inside quotes still split.
        StringBuffer argBuffer = new StringBuffer();

        String[] args = arguments.isEmpty() ? new String[0] : arguments.split(",");
        for (int i=0; i<args.length; i++) {   	
            String argument = args[i];
            String entry = "\"" + argument.replaceAll("\"","").trim() + "\"";

            argBuffer.append(entry);

            // add a comma if it isn't the last term
            if (i < (args.length - 1) ) {
                argBuffer.append(",");
            }
        }

        this.arguments = argBuffer.toString();
    }


    /**
     * @return the inputTerms
     */
    public List<Term> getInputs() {
        return inputs;
    }


    /**
     * @return the outputTerms
     */
    public List<Term> getOutputs() {
        return outputs;
    }


    /**
     * @param term the term to add to the outputs
     */
    public void addOutput(Term term) {
        outputs.add(term);
    }


    /**
     * @return the id
     */
    public String getId() {
        return id;
    }


    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * @return the componentType
     */
    public Constants.StepType getComponentType() {
        return componentType;
    }


    /**
     * @param componentType the componentType to set
     */
    public void setComponentType(Constants.StepType componentType) {
        this.componentType = componentType;
    }


    /**
     * Parses the signature of the method to be executed and builds a string
     * containing a quoted, comma separated list of the argument names.
     */
    protected String deriveArgumentOrder(String signature) {
        StringBuilder sb = new StringBuilder();

        // Variable name should start with alphabet,underscore or "
        String pattern = "([A-Za-z_\"]+[A-Za-z0-9_\"]* *[,|\\)])";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(signature);
        try {
            while (m.find()) { 
                sb.append(m.group(1));
            }
        } 
        catch (IllegalStateException x) {
        }
        String argument = sb.toString();
        // A method without arguments has an empty list, not one empty name.
        if (argument.isEmpty()) {
            return argument;
        }
        String[] arguments = argument.split(" *, *");
        // Only the first name decides whether quotes are added; an already quoted list just loses
        // its final ')'.
        if (!arguments[0].trim().startsWith("\"")) {
            argument = argument.replaceAll(" *, *", "\", \"");
            argument = (argument.length() > 0) ? argument.substring(0,argument.length()-1)
                    : "";
            argument = "\"" + argument + "\"";
        } else {
            argument = (argument.length() > 0) ? argument.substring(0,argument.length()-1)
                    : "";
        }

        return argument;
    }


    /**
     * Creates a temporary directory.
     * 
     * @param prefix  The base name of the directory to create
     * @return The directory that was created
     */
    protected File createTempDir(String prefix) throws IOException {
        String baseDirPath = System.getProperty("java.io.tmpdir");
        if (baseDirPath == null) {
            throw new IOException(
                    "System property 'java.io.tmpdir' does not specify a tmp dir");
        }
        
        File baseDir = new File(baseDirPath);
        if (!baseDir.exists()) {
            boolean created = baseDir.mkdirs();
            if (!created) {
                throw new IOException("Unable to create tmp dir " + baseDir);
            }
        }
        
        File tempDir = null;
        int suffix = (int) System.currentTimeMillis();
        int failureCount = 0;
        do {
            tempDir = new File(baseDir, prefix + (suffix % 10000));
            suffix++;
            failureCount++;
        }
        while (tempDir.exists() && failureCount < 50);
        if (tempDir.exists()) {
            throw new IOException(failureCount + " attempts to generate a non-existent directory name failed, giving up");
        }
        // The existence check and mkdir are separate steps, so a directory created in between
        // makes mkdir return false and this throws.
        boolean created = tempDir.mkdir();
        if (!created) {
            throw new IOException("Failed to create tmp directory");
        }
        
        return tempDir;
    }


    // this is a hefty regular expression
    private static Pattern packagePattern = Pattern.compile("(\n\\s*package\\s+)([^\\s/;]+)(.*)", 
                                               Pattern.CASE_INSENSITIVE);
    /**
     * Returns every package name, the text after "package" up to whitespace, '/' or ';'. At least
     * one declaration is required: if the first find fails, keepGoing still enters the loop and
     * group(2) throws IllegalStateException.
     */
    public static List<String> extractPackageNameFromDS2Code(String ds2Code) {

        List<String> packageNames = new ArrayList<String>();   
        // The leading newline lets a declaration on the very first line match, since the pattern
        // needs a newline before it.
        Matcher m = packagePattern.matcher("\n"+ds2Code);

        boolean keepGoing = true;
        while (m.find() || keepGoing) {
            packageNames.add(m.group(2));
            keepGoing = false;
        }

        return packageNames;
    }


    /**
     * Returns "(" plus the text after "method <name>(" up to the first ';', closing parenthesis
     * included: "method score(double x);" on its own line gives "(double x)". The last match wins.
     * With no newline prepended, a declaration on the first line is not found; with no match the
     * result is "(". methodName enters the pattern unescaped, so regex metacharacters in it take
     * effect.
     */
    public static String extractSignatureFromDS2Code(String ds2Code, String methodName)
    {
        // Log the parsed code and the target method
        if (DecisionComponent.LOGGER.isDebugEnabled()) {
            DecisionComponent.LOGGER.debug("Parsing ds2 code " + ds2Code);
            DecisionComponent.LOGGER.debug("Target Method name " + methodName);
        }

        // initialize scoreSignature
        String scoreSignature = "";

        // match ds2 code using a regular expression pattern
        Pattern p = Pattern.compile("(\n\\s*method\\s+" + methodName + "\\s*\\()([^\\;]+)(;.*)",
                                    Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(ds2Code);

        boolean keepGoing = true;
        try { 
            while (m.find() || keepGoing) {
                scoreSignature = m.group(2);
                keepGoing = false;
            }
        }
        catch (IllegalStateException x) { 
            // ignore
            DecisionComponent.LOGGER.debug("Exception when processing", x);
        }

        // prepend a open parenthesis
        scoreSignature = "(" + scoreSignature;

        return scoreSignature.trim();
    }


    /**
     * @return the pkgIdentifier
     */
    public String getPkgIdentifier() {
        return pkgIdentifier;
    }


    /**
     * @param pkgIdentifier the pkgIdentifier to set
     */
    public void setPkgIdentifier(String pkgIdentifier) {
        this.pkgIdentifier = pkgIdentifier;
    }


    /**
     * @return the methodName
     */
    public String getMethodName() {
        return methodName;
    }


    /**
     * @param methodName the methodName to set
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }


    /**
     * @return the possibleMethodNames
     */
    public String[] getPossibleMethodNames() {
        return possibleMethodNames;
    }
    
    
    /**
     * @param possibleMethodNames the possibleMethodNames to set
     */
    public void setPossibleMethodNames(String possibleMethodNames[]) {
        this.possibleMethodNames = possibleMethodNames;
    }


    /**
     * This method modifies the signature according to the termMap, if the argument name is present in the termmap with outputName
     * @param signature
     * @return
     */
    protected String modifySignature(String signature) {

        StringBuilder modifiedSignature = new StringBuilder();

        modifiedSignature.append("(");

        String[] args = signature.replaceAll("\\(", "").replaceAll("\\)", "").
                replaceAll("\\n", "").replaceAll(" +", " ").split(",");
        // A method without arguments keeps its empty parentheses.
        if (signature.matches("\\(\\s*\\)")) {
            return "()";
        }
        for (int index = 0; index < args.length; index++ ) {
            String arg = args[index];
            String argType = arg.substring(0, arg.lastIndexOf(" ") + 1);
            String argName = arg.substring(arg.lastIndexOf(' ')).trim();

            Term aTerm = termMap.get(argName);

            if (aTerm == null) {
                // An unknown name stops generation instead of emitting an unmapped argument.
                throw new DecisionBuilderException(MessageKeys.INVALID_TERM_IN_SIGNATURE_ERROR_FMT_TXT, argName);
            }

            String mappedArgName = aTerm.getOutputName();

            modifiedSignature.append(argType).append(mappedArgName);
            if (index < args.length - 1) {
                modifiedSignature.append(",");
            } else { 
                modifiedSignature.append(")");
            }
        }

        return modifiedSignature.toString();
    }
}
