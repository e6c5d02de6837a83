/*
 * Maps a condition node of a decision version. The node compares a left-hand variable through an
 * operator against a right-hand variable or literal value, and holds two node-group ids, one for
 * the true outcome and one for the false outcome. Its table row joins the base DecisionVersionNode
 * row by sharing DECISION_NODE_ID. The named query filters on decisionVersionId, a property this
 * class does not declare, so it comes from DecisionVersionNode.
 */
package com.ralnoro.decisionbuilder.model;

import com.ralnoro.decisionbuilder.client.NodeType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Decision Builder: model object 
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "DCB_DECISION_CONDITIONAL_NODE")
@PrimaryKeyJoinColumn(name = "DECISION_NODE_ID", referencedColumnName = "DECISION_NODE_ID")
@NamedQueries({
	// Returns only condition nodes of the given version; model and rule-flow nodes have their own
	// queries in their subclasses.
	@NamedQuery(
			name = "DecisionVersionConditionNode.getAllByDecisionVersion",
			query = "select dvcn from DecisionVersionConditionNode dvcn where decisionVersionId = :decisionVersionId")})
public class DecisionVersionConditionNode extends DecisionVersionNode implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Column(name = "LHS_VARIABLE_TERM_SK")
	private Long leftVariableId;
	
	@Column(name = "LHS_VARIABLE_TERM_NM", nullable = false, length = 32)
	private String leftVariableName;
	
	@Column(name = "EXPRESSION_OPERATOR_VALUE", nullable = false, length = 45)
	private String operator;
	
	@Column(name = "RHS_VARIABLE_TERM_SK", length = 32)
	private Long rightVariableId;
	
	@Column(name = "RHS_VARIABLE_TERM_NM", length = 45)
	private String rightVariableName;
	
	// All right-hand columns may be null, while leftVariableName and operator are required.
	@Column(name = "RHS_VALUE", length = 100)
	private String rightValue;
	
	// Both group ids are required, so a condition must name a group for each outcome before it can
	// be saved.
	@Column(name = "TRUE_CONDITION_GROUP_ID", nullable = false, length = 36)
	private String onTrueNodesGroupId;
	
	@Column(name = "FALSE_CONDITION_GROUP_ID", nullable = false, length = 36)
	private String onFalseNodesGroupId;

	// Computed, not stored: @Transient keeps it out of the mapping, and the node kind follows from
	// the subclass itself.
	@Override
	@Transient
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

	public String getOnTrueNodesGroupId() {
		return onTrueNodesGroupId;
	}

	public void setOnTrueNodesGroupId(String onTrueNodesGroupId) {
		this.onTrueNodesGroupId = onTrueNodesGroupId;
	}

	public String getOnFalseNodesGroupId() {
		return onFalseNodesGroupId;
	}

	public void setOnFalseNodesGroupId(String onFalseNodesGroupId) {
		this.onFalseNodesGroupId = onFalseNodesGroupId;
	}
}
