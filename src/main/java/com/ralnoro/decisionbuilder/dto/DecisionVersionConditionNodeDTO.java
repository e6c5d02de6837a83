/*
 * A decision node that compares a left variable with a right-hand side through an operator string
 * and holds two branches, onTrue and onFalse. Each branch is a group of nodes, which may include
 * further condition nodes, so conditions nest into a tree. Its type is always condition.
 */
package com.ralnoro.decisionbuilder.dto;

import com.ralnoro.decisionbuilder.client.NodeType;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class DecisionVersionConditionNodeDTO extends DecisionVersionNodeDTO implements Serializable {

	static Logger logger = Logger.getLogger(DecisionVersionConditionNodeDTO.class);
	
	private static final long serialVersionUID = -1043538116566934448L;

	/**
	 * Variables are carried both by id and by name; the two are stored independently and nothing
	 * here checks that they agree.
	 */
	private Long leftVariableId;

	private String leftVariableName;

	/**
	 * Kept as free text; no set of allowed operators is enforced here.
	 */
	private String operator;

	/**
	 * The right side may be given as a variable (id and name) or as a literal in rightValue; all
	 * three are independent fields, and nothing here rules out setting both kinds.
	 */
	private Long rightVariableId;

	private String rightVariableName;

	private String rightValue;

	/**
	 * Branch groups default to null, so a walker must treat a missing branch as empty.
	 */
	private DecisionVersionNodesGroupDTO onTrue;

	private DecisionVersionNodesGroupDTO onFalse;

	/**
	 * Fixed result lets code that holds a generic node choose how to handle it without instanceof
	 * checks.
	 */
	@Override
	public NodeType getType() {
		return NodeType.condition;
	}

	public Long getLeftVariableId() {
		return leftVariableId;
	}

	public void setLeftVariableId(Long leftVariableId) {
		this.leftVariableId = leftVariableId;
	}

	public String getLeftVariableName() {
		return leftVariableName;
	}

	public void setLeftVariableName(String leftVariableName) {
		this.leftVariableName = leftVariableName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Long getRightVariableId() {
		return rightVariableId;
	}

	public void setRightVariableId(Long rightVariableId) {
		this.rightVariableId = rightVariableId;
	}

	public String getRightVariableName() {
		return rightVariableName;
	}

	public void setRightVariableName(String rightVariableName) {
		this.rightVariableName = rightVariableName;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public DecisionVersionNodesGroupDTO getOnTrue() {
		return onTrue;
	}

	public void setOnTrue(DecisionVersionNodesGroupDTO onTrue) {
		this.onTrue = onTrue;
	}

	public DecisionVersionNodesGroupDTO getOnFalse() {
		return onFalse;
	}

	public void setOnFalse(DecisionVersionNodesGroupDTO onFalse) {
		this.onFalse = onFalse;
	}

}
