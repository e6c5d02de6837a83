/*
 * Models a conditional node of a decision version as a step that holds the child steps of its true
 * and false branches and emits them as if/else inline code. The constructor turns each branch's
 * child nodes into steps through the code generator, so nested children are built before the step
 * type is set to conditional. getInlineCode returns a mixed list of code strings and child step
 * objects, and the child steps are expanded later by whoever walks that list. getInputTerms looks
 * up the condition's variables in the flow's vocabulary so the flow can collect the terms the
 * condition reads.
 */
package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.execution.codegen.Constants;
import com.ralnoro.decisionbuilder.execution.codegen.DecisionFlowProcessor;
import com.ralnoro.decisionbuilder.execution.utils.VocabularyUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ConditionStep extends DecisionStep
{
    /**
     * Filled only in the constructor, in the order the branch nodes are listed, then read by
     * getInlineCode.
     */
    public List<DecisionStep> onTrueSteps = new ArrayList<DecisionStep>();

    public List<DecisionStep> onFalseSteps = new ArrayList<DecisionStep>();


    public ConditionStep(DecisionFlow decisionFlow, DecisionVersionNodeDTO node, DecisionFlowProcessor codeGenerator) throws Exception {
        super(decisionFlow, node, codeGenerator);

        // get the onTrue & onFalse nodes for this condition
        for (DecisionVersionNodeDTO childNode : this.getConditionNode().getOnTrue().getNodes()) {
            onTrueSteps.add(codeGenerator.processNode(childNode));
        }
        for (DecisionVersionNodeDTO childNode : this.getConditionNode().getOnFalse().getNodes()) {
            onFalseSteps.add(codeGenerator.processNode(childNode));
        }

        setStepType(Constants.StepType.conditional);
    }


    @Override
    public List<Object> getInlineCode() {
        List<Object> inlineCode = new ArrayList<Object>();
        StringBuffer code = new StringBuffer();
        // Produces, for example, "if (age gt 18) then do;": the left variable name, the operator
        // word, then the right operand.
        code.append("\t").append("if (" + this.getConditionNode().getLeftVariableName() + " " + this.getOperatorString() + " ");
        // A literal right value takes precedence, and the right variable name is used only when
        // that value is null.
        if (this.getConditionNode().getRightValue() != null) {
            code.append(this.getConditionNode().getRightValue());
        } else {
            code.append(this.getConditionNode().getRightVariableName());   
        }
        code.append(") then do;");
        inlineCode.add(code.toString());

        // add the onTrue steps
        for (DecisionStep step : this.onTrueSteps) {
            // Steps are added as objects rather than strings, so the caller can expand or register
            // each one by checking for DecisionStep.
            inlineCode.add(step);
        }

        inlineCode.add("\tend;");
        inlineCode.add("\telse do;");

        // add the onFalse steps
        for (DecisionStep step : this.onFalseSteps) {
            inlineCode.add(step);
        }
        inlineCode.add("\tend;");

        return inlineCode;
    }


    public String getOperatorString() {
        if (this.getConditionNode().getOperator().compareTo(">") == 0) {
            return "gt";
        } else if (this.getConditionNode().getOperator().compareTo("<") == 0) {
            return "lt";
        } else if (this.getConditionNode().getOperator().compareTo(">=") == 0) {
            return "ge";
        } else if (this.getConditionNode().getOperator().compareTo("<=") == 0) {
            return "le";
        } else if (this.getConditionNode().getOperator().compareTo("!=") == 0) {
            return "ne";
        } else if (this.getConditionNode().getOperator().compareTo("==") == 0) {
            return "eq";
        }

        // Any operator other than the six listed yields an empty string, which leaves only blanks
        // between the operands.
        return "";
    }
    

    public DecisionVersionConditionNodeDTO getConditionNode() {
        return (DecisionVersionConditionNodeDTO)this.getNode();
    }


    @Override
    public String getAssetId() {
        // A condition refers to no asset, so both asset accessors return null.
        return null;
    }


    @Override
    public String getAssetVersion() {
        return null;
    }


    public List<Term> getInputTerms() throws MalformedURLException, JSONException, IOException {
        List<Term> terms = new ArrayList<Term>();
        // Loads every term of the flow's vocabulary; this lookup can throw URL, JSON or I/O
        // exceptions.
        List<Term> allVocabTerms = VocabularyUtil.getVocabularyTerms(getDecisionFlow().getDecisionVersionDTO().getVocabularyId(), true);

        // add left (and right) variables from the node, add them to our return list
        this.addTermToList(terms, allVocabTerms, this.getConditionNode().getLeftVariableName());
        // The right side is a variable only when a name is present, so a literal right value adds
        // no term.
        if (this.getConditionNode().getRightVariableName() != null) {
            this.addTermToList(terms, allVocabTerms, this.getConditionNode().getRightVariableName());
        }

        // set the mapped names
        for (Term term : terms) {
            // Condition terms use their vocabulary names directly, so each mapped name is set
            // equal to its name.
            term.setMappedName(term.getName());   
        }

        return terms;
    }


    private void addTermToList(List<Term> terms, List<Term> allVocabTerms, String variableName) {
        for (Term term : allVocabTerms) {
            // Matching is exact and case-sensitive, and only the first match is kept; a name with
            // no match adds nothing to the list.
            if (term.getName().compareTo(variableName) == 0) {
                terms.add(term);
                break;
            }
        }
    }
}
