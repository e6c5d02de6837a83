/*
 * Maps a decision-version node that refers to a model by id and name, stored in its own table and
 * joined to the base node row by DECISION_NODE_ID. Its nodes can be loaded for one version or,
 * through a join, across every version of a decision.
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
@Table(name = "DCB_DECISION_MODEL_NODE")
@PrimaryKeyJoinColumn(name = "DECISION_NODE_ID", referencedColumnName = "DECISION_NODE_ID")
@NamedQueries({
	// getAllByDecision joins DecisionVersionModelNode, DecisionVersion and Decision through
	// where-clause equalities, so it returns the model nodes of every version of the given
	// decision.
	@NamedQuery(
		name = "DecisionVersionModelNode.getAllByDecisionVersion",
		query = "select dvmn from DecisionVersionModelNode dvmn where decisionVersionId = :decisionVersionId"),
	@NamedQuery(
		name = "DecisionVersionModelNode.getAllByDecision",
		query = "select dvmn from DecisionVersionModelNode dvmn, DecisionVersion dv, Decision d where d.id = :decisionId and d.id = dv.decisionId and dv.id = dvmn.decisionVersionId")})
public class DecisionVersionModelNode extends DecisionVersionNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// The model id may be null, while modelName is required.
	@Column(name = "MODEL_ID", length = 36)
	private String modelId;

	@Column(name = "MODEL_NM", nullable = false, length = 100)
	private String modelName;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	@Override
	@Transient
	public NodeType getType() {
		return NodeType.model;
	}
}
