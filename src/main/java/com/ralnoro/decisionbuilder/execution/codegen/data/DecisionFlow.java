package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.utils.VocabularyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class represents a decision flow and acts as a top level container for
 * packages, steps and variables. 
 */
public class DecisionFlow {
    
    private static Logger logger = Logger.getLogger(DecisionFlow.class);
    /**
     * Static, so every flow in the JVM draws from one counter and handle numbers keep rising
     * across flows instead of restarting at 1.
     */
    private static int pkgNum = 0; 
    private List<DecisionStep> decisionSteps = new ArrayList<DecisionStep>();
    private List<DecisionComponent> decisionComponents = new ArrayList<DecisionComponent>();

    // Inputs & outputs defined at the flow scope
    private List<Term> inputs;
    /**
     * Both stay null until set, which is why haveDatagridTerms checks for null.
     */
    private List<Term> outputs;

    // Inputs & outputs that are used among decision steps within the flow scope,
    // but are not defined as such within the flow scope
    private List<Term> tempInputs = new ArrayList<Term>();
    private List<Term> tempOutputs = new ArrayList<Term>();
    
    /**
     * Keyed by upper-cased mapped name and never cleared in this class, so calling
     * _getUniqueStepTerms again for the same type finds every term already seen and returns an
     * empty list.
     */
    private HashMap<String, Term> inputTermsMap = new HashMap<String, Term>();
    private HashMap<String, Term> outputTermsMap = new HashMap<String, Term>();
    
    private DecisionVersionDTO decisionVersionDTO;
    private Integer publishVersion;
    
    
    public DecisionFlow(DecisionVersionDTO decisionVersionDTO, Integer publishVersion) {
        this.decisionVersionDTO = decisionVersionDTO;
        this.publishVersion = publishVersion;
    }

    /**
     * Case-insensitive check for a DATAGRID data type across flow and temporary inputs and
     * outputs; null lists are skipped.
     */
    public boolean haveDatagridTerms() {
        for (List<Term> terms : new ArrayList<List<Term>>(){{add(inputs); add(outputs); add(tempInputs); add(tempOutputs);}}) {
            if (terms != null) {
                for (Term term : terms) {
                    if (term.getDataType().equalsIgnoreCase("DATAGRID")) {
                        return true;
                    }
                }
            }
        }
        
        return false;
        
    }
    
    /**
     * Registration runs as each step is added, so package handles are numbered in the order steps
     * arrive.
     */
    public void addStep(DecisionStep step) {
        this.decisionSteps.add(step);
        
        // process the component
        processDecisionStep(step);
    }

    
    public List<DecisionStep> getDecisionSteps() {
        return decisionSteps;
    }

    public void setDecisionSteps(List<DecisionStep> decisionSteps) {
        this.decisionSteps = decisionSteps;
    }

    public List<Term> getInputs() {
        return inputs;
    }

    public void setInputs(List<Term> inputs) {
        this.inputs = inputs;
    }

    public List<Term> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<Term> outputs) {
        this.outputs = outputs;
    }

    public List<Term> getTempInputs() {
        return tempInputs;
    }

    public void setTempInputs(List<Term> tempInputs) {
        this.tempInputs = tempInputs;
    }

    public List<Term> getTempOutputs() {
        return tempOutputs;
    }

    public void setTempOutputs(List<Term> tempOutputs) {
        this.tempOutputs = tempOutputs;
    }

    public List<DecisionComponent> getDecisionComponents() {
        return decisionComponents;
    }

    
    /**
     * Increments first, so the first handle ends in 1; rule flows and models share the counter, so
     * a rule flow then a model get "ruleflow1" and "model2".
     */
    private int getNextPackageNum() {
        pkgNum++;    
        return pkgNum;
    }
    
    
    /**
     * Finds a previously registered component that has the same identifier.
     * 
     * @param component The component for which we want to find a previous component.
     * @return          A previously defined component with the same identifier, 
     *                  null if no match was found. 
     */
    private DecisionComponent locatePreviouslyRegisteredComponent(DecisionComponent component) {
        for (DecisionComponent c : decisionComponents) {
            if (c.getStepType() == Constants.StepType.model && c.getPkgIdentifier().compareTo(component.getPkgIdentifier()) == 0) {
                return c;
                
            // we need to make sure the component has the same identifier and the same version
            } else if (c.getStepType() == Constants.StepType.RuleFlow && c.getPkgIdentifier().compareTo(component.getPkgIdentifier()) == 0 &&
                    ((RuleflowComponent)c).getRuleFlowVersion().compareTo(((RuleflowComponent)component).getRuleFlowVersion()) == 0)
            {
                return c;
            }
        }
        
        return null;
    }
    
    
    /**
     * @param step
     */
    private void processDecisionStep(DecisionStep step) {
        
        // Only the first component with a given identifier goes into decisionComponents, so each
        // package is declared once and later ones reuse its handle. Rule flows also copy the
        // package name and DS2 code; models copy only the handle.
        if (step.getStepType() == Constants.StepType.RuleFlow) {
            DecisionComponent component = (DecisionComponent)step;
            
            // see if we can find a previous rule flow with the same 
            // package name and version
            DecisionComponent preExistingComponent = locatePreviouslyRegisteredComponent(component);
            
            // if no previous rule flow was found create a new package entry
            if (preExistingComponent == null) {
                decisionComponents.add(component);
                component.setPkgHandle("ruleflow" + getNextPackageNum());
                
            // set the handle and other variables from the package up to where we invoke it
            } else {
                component.setPkgHandle(preExistingComponent.getPkgHandle());
                component.setPkgName(preExistingComponent.getPkgName());
                component.setDs2Code(preExistingComponent.getDs2Code());
            }
            
        } else if (step.getStepType() == Constants.StepType.model) {
            DecisionComponent component = (DecisionComponent)step;
            
            // see if we can find a previous model with the same 
            // package identifier
            DecisionComponent preExistingComponent = locatePreviouslyRegisteredComponent(component);
            
            // if no previous model was found create a new package entry
            if (preExistingComponent == null) {
                 
                decisionComponents.add(component);
                component.setPkgHandle("model" + getNextPackageNum());
                
            // set the handle from the package up to where we invoke it
            } else {
                component.setPkgHandle(preExistingComponent.getPkgHandle());
            }
            
        } else if (step.getStepType() == Constants.StepType.conditional) {
            
            processConditionalStep(step);
        }
        
    }

    
    /**
     * @param step
     */
    private void processConditionalStep(DecisionStep step) {
        for (Object codeline : step.getInlineCode()) {
            if (codeline instanceof DecisionStep) {
                
                if (((DecisionStep)codeline).getStepType() == Constants.StepType.RuleFlow ||
                        ((DecisionStep)codeline).getStepType() == Constants.StepType.model)
                {    
                    this.processDecisionStep((DecisionStep)codeline);
                }
                else
                { 
                    processConditionalStep((DecisionStep)codeline);
                }
            }
        }
        
        
    }

    
    /**
     * The mapped name starts equal to the term name. The modified timestamp must not be null,
     * since toString is called on it.
     */
    protected Term createTermObject(DecisionVersionVariableDTO variableDTO) {
        
        Term term = new Term();
        term.setDirection(variableDTO.getType());
        term.setName(variableDTO.getTermName());
        term.setMappedName(variableDTO.getTermName());
        term.setDataType(variableDTO.getTermDataType(), true);
        term.setModifiedTimeStamp(variableDTO.getModifiedTimeStamp().toString());
        term.setModifiedUser(variableDTO.getModifiedBy());
        
        return term;
    }
    
    
    /**
     * Direction uses substring tests, so a type such as "INOUT" puts the same Term object into
     * both inputs and outputs. A later variable with the same exact name replaces the earlier one
     * in termMap.
     */
    public void  _siftInputOutputTerms()  throws DecisionBuilderException{
        
        Map<String, Term> termMap = new HashMap<String, Term>();
        List<Term> allInputs = new ArrayList<Term>();
        List<Term> allOutputs = new ArrayList<Term>();
        
        // first, make a list of all inputs, outputs and put all terms in a map
        for (DecisionVersionVariableDTO variable : this.getDecisionVersionDTO().getVariables()) {
            Term term = createTermObject(variable);
            
            // group inputs & outputs
            if (variable.getType().toUpperCase().contains("IN")) {
                allInputs.add(term);
            }
            if (variable.getType().toUpperCase().contains("OUT")) {
                allOutputs.add(term);
            }
            termMap.put(term.getName(), term);
        }
        // Outputs must be set before createInputSiblingsForTKMAS, which iterates them.
        setInputs(allInputs); 
        setOutputs(allOutputs); 

        // This generates sibling inputs needed for TKMAS output, varying with input name by suffix. 
        createInputSiblingsForTKMAS();

        // loop through inputs for all steps &, if an input has not been declared as a flow scope
        // input, add it to the tmpInputs list
        List<Term> stepInputs = _getUniqueStepTerms(Constants.TermType.input);
        for (Term term : stepInputs) {
            // This lookup uses the exact mapped name, while step terms were deduplicated
            // case-insensitively.
            Term flowTerm = termMap.get(term.getMappedName());
            // A step input is temporary when the flow does not declare its name with an IN
            // direction; the flow's term is added where there is one, else the step's own.
            if (flowTerm == null || !flowTerm.getDirection().toUpperCase().contains("IN")) {
                getTempInputs().add(flowTerm != null ? flowTerm : term);
            }
        }
        
        // loop through outputs for all steps &, if an output has not been declared as a flow 
        // scope output, add it to the tmpOutputs list
        List<Term> stepOutputs = _getUniqueStepTerms(Constants.TermType.output);
        for (Term term : stepOutputs) {
            Term flowTerm = termMap.get(term.getMappedName());
            if (flowTerm == null || !flowTerm.getDirection().toUpperCase().contains("OUT")) {
                getTempOutputs().add(flowTerm != null ? flowTerm : term);
            }
        }
    }

    
    /**
     * Gets a list of the unique input or output terms for all of the 
     * steps in this decision flow.  "Unique" in this context is defined as 
     * terms whose mapped names don't match in a case-insensitive manner.
     * The first definition of a term is kept; a later definition with an
     * incompatible data type causes an exception.
     *  
     * @param termType The type of terms to get, input or output
     * @return         A List of the unique terms
     */
    private List<Term> _getUniqueStepTerms(Constants.TermType termType) throws DecisionBuilderException {

        List<Term> uniqueTerms = new ArrayList<Term>();

        for (DecisionStep decisionStep : this.decisionSteps) {
            _getUniqueTermsForStep(termType, uniqueTerms, decisionStep);
        }
        return uniqueTerms;
    }


    /**
     * @param termType
     * @param uniqueTerms
     * @param decisionStep
     */
    private void _getUniqueTermsForStep(Constants.TermType termType, List<Term> uniqueTerms, DecisionStep decisionStep) {
        // get the step specific input or output terms
        List<Term> terms = null;
        if (decisionStep instanceof DecisionComponent) {
            
            DecisionComponent decisionComponent = (DecisionComponent)decisionStep;

            switch (termType) {
                case input:
                    terms = decisionComponent.getInputs();
                    break;
                case output:
                default:
                    terms = decisionComponent.getOutputs();
                    break;
            }
            addUniqueTermsToTermList(termType, terms, uniqueTerms);
        }
        else { //it is a ConditionStep
            ConditionStep conditionStep = (ConditionStep)decisionStep;
            if (termType == Constants.TermType.input) {
                try {
                    // A vocabulary lookup failure here aborts with DecisionBuilderException.
                    terms = conditionStep.getInputTerms();
                } catch (Exception e) {
                    throw new DecisionBuilderException(e);
                }
                addUniqueTermsToTermList(termType, terms, uniqueTerms);
            }

            for (DecisionStep step : conditionStep.onTrueSteps) {
                _getUniqueTermsForStep(termType,uniqueTerms, step);
            }

            for (DecisionStep step : conditionStep.onFalseSteps) {
                _getUniqueTermsForStep(termType,uniqueTerms, step);
            }
        }
        if (terms == null) {
            return;
        }
    }


    /**
     * @param termType
     * @param terms
     * @param uniqueTerms
     */
    private void addUniqueTermsToTermList(Constants.TermType termType, List<Term> terms, List<Term> uniqueTerms) {
        for (Term term : terms) {
            if (term.getMappedName() == null) {
                throw new DecisionBuilderException(MessageKeys.CODEGEN_ERROR_MAPPING_MISSING, term.getName());
            }

            Term existingTerm = null;
            switch (termType) {
                case output:
                    existingTerm = this.outputTermsMap.get(term.getMappedName().toUpperCase());
                    break;
                case input:
                    existingTerm = this.inputTermsMap.get(term.getMappedName().toUpperCase());
                    break;
                default:
                    break;
            }

            if (existingTerm == null) {
                uniqueTerms.add(term);
                switch (termType) {
                    case output:                                        
                        outputTermsMap.put(term.getMappedName().toUpperCase(), term);
                        break;
                    case input:
                        inputTermsMap.put(term.getMappedName().toUpperCase(), term);
                        break;
                    default:
                        break;
                }
            } else if (!term.hasCompatibleDataType(existingTerm)) { 
                throw new DecisionBuilderException("Conflicting terms. " +
                        "Term: " + existingTerm.getMappedName() +
                        ", DataType1: " + existingTerm.getDataType() +
                        ", DataType2: " + term.getDataType()); 
            }
        }
    }
    
    // This generates sibling inputs needed for TKMAS output, varying with input name by suffix
    public void createInputSiblingsForTKMAS() {
        for (Term term : outputs) {
            term.setIsSibling(true);
            term.setInputName(term.getInputName() + "_");
        }
    }


    /**
     * @return the decisionVersionDTO
     */
    public DecisionVersionDTO getDecisionVersionDTO() {
        return decisionVersionDTO;
    }


    /**
     * @return the publishVersion
     */
    public Integer getPublishVersion() {
        return publishVersion;
    }


    /**
     * Get the return value for the condition to compare its value with the 
     * LHS term.  This value may be different depending upon the type of the
     * LHS term.  For example if the LHS term is of type BOOLEAN the value is
     * compared against 0 or 1.  Date and time values are converted with
     * to_double.
     * 
     * @param node
     * @return
     */
    public String getConvertedConditionRightSideValue(DecisionVersionConditionNodeDTO node) {

        Long vocabId = this.getDecisionVersionDTO().getVocabularyId();
        String dataType;
        try {
            dataType = VocabularyUtil.getDataTypeForTerm(vocabId, node.getLeftVariableName());
            // Any data type containing DATE, DATETIME included, qualifies, but only when the right
            // value itself mentions DATE or TIME. Dates are checked before booleans.
            if (dataType.toUpperCase().indexOf("DATE") != -1 && 
                (node.getRightValue().toUpperCase().indexOf("DATE") != -1 ||
                 node.getRightValue().toUpperCase().indexOf("TIME") != -1))
            {
                return "to_double(" + node.getRightValue() + ")";
            }
            
            // look for the boolean term type
            if (dataType.toUpperCase().indexOf("BOOLEAN") != -1) {

                // get the string value of the right side
                if (node.getRightValue().toLowerCase().compareTo("true") == 0) {
                    return "1"; 
                } else {
                    return "0"; 
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null right value on a DATE or BOOLEAN term, is logged and the
            // unconverted right value returned.
            logger.error("error getting data type for lhs variable", e);
        }


        return node.getRightValue();
        
    }

}
