/*
 * Maps a decision-version node that refers to a rule flow by id, name and version text, plus the
 * vocabulary it uses. Its row joins the base node row by DECISION_NODE_ID, and updates write only
 * changed columns. The named queries load rule-flow nodes for one version or, through a join with
 * DecisionVersion and Decision, for every version of a decision.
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
@Table(name = "DCB_DECISION_RULE_FLOW_NODE")
@PrimaryKeyJoinColumn(name = "DECISION_NODE_ID", referencedColumnName = "DECISION_NODE_ID")
@NamedQueries({
	@NamedQuery(
			name = "DecisionVersionRuleFlowNode.getAllByDecisionVersion",
			query = "select dvrfn from DecisionVersionRuleFlowNode dvrfn where decisionVersionId = :decisionVersionId"),
	@NamedQuery(
			name = "DecisionVersionRuleFlowNode.getAllByDecision",
			query = "select dvrfn from DecisionVersionRuleFlowNode dvrfn, DecisionVersion dv, Decision d where d.id = :decisionId and d.id = dv.decisionId and dv.id = dvrfn.decisionVersionId")})
public class DecisionVersionRuleFlowNode extends DecisionVersionNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// The rule-flow key may be null, while its name is required.
	@Column(name = "RULE_FLOW_SK")
	private Long ruleFlowId;
	
	@Column(name = "RULE_FLOW_NM", nullable = false, length = 100)
	private String ruleFlowName;
	
	// The version is kept as one text value of up to 9 characters rather than as separate numbers.
	@Column(name = "RULE_FLOW_MAJOR_MINOR_VERSN_ID", nullable = false, length = 9)
	private String ruleFlowVersion;
	
	// Vocabulary key and name are both required on each rule-flow node, matching the same pair of
	// columns on DecisionVersion.
	@Column(name = "VOCAB_SK", nullable = false)
	private Long vocabularyId;
	
	@Column(name = "VOCAB_NM", nullable = false, length = 100)
	private String vocabularyName;
	
	// Transient and fixed per subclass, so the node kind never comes from a column.
	@Override
	@Transient
	public NodeType getType() {
		return NodeType.ruleFlow;
	}

	public Long getRuleFlowId() {
		return ruleFlowId;
	}

	public void setRuleFlowId(Long ruleFlowId) {
		this.ruleFlowId = ruleFlowId;
	}

	public String getRuleFlowName() {
		return ruleFlowName;
	}

	public void setRuleFlowName(String ruleFlowName) {
		this.ruleFlowName = ruleFlowName;
	}

	public String getRuleFlowVersion() {
		return ruleFlowVersion;
	}

	public void setRuleFlowVersion(String ruleFlowVersion) {
		this.ruleFlowVersion = ruleFlowVersion;
	}

	public Long getVocabularyId() {
		return vocabularyId;
	}

	public void setVocabularyId(Long vocabularyId) {
		this.vocabularyId = vocabularyId;
	}

	public String getVocabularyName() {
		return vocabularyName;
	}

	public void setVocabularyName(String vocabularyName) {
		this.vocabularyName = vocabularyName;
	}
}
