/*
 * Maps one row of DCB_DECISION_NODE_VAR_MAPPING, which pairs a variable of one node in a decision
 * version with an optional mapped variable under a short type code. Rows are grouped by
 * decisionVersionId: the named queries load or bulk-delete every mapping of one version at once.
 * Updates write only the changed columns.
 */
package com.ralnoro.decisionbuilder.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * Decision Builder: model object 
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "DCB_DECISION_NODE_VAR_MAPPING")
@NamedQueries({
	// The delete runs as a single bulk statement against the table, so mapping instances already
	// loaded in the persistence context are not removed or refreshed.
	@NamedQuery(
			name = "DecisionVersionNodeVariableMapping.getAllByDecisionVersion",
			query = "select dvnvm from DecisionVersionNodeVariableMapping dvnvm where decisionVersionId = :decisionVersionId"),
	@NamedQuery(
			name = "DecisionVersionNodeVariableMapping.deleteDecisionVersionNodeVariableMappings",
			query = "delete from DecisionVersionNodeVariableMapping dvnvm where decisionVersionId = :decisionVersionId")})
public class DecisionVersionNodeVariableMapping implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// Hibernate's uuid2 generator fills this on first persist.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_NODE_VAR_MAPPING_ID", unique = true, nullable = false)
	private String id;
	
	@Column(name = "DECISION_VERSION_ID", nullable = false, length = 36)
	private String decisionVersionId;
	
	// nodeId and decisionVersionId are both required and sized for 36-character UUID strings, like
	// the generated ids in these entities.
	@Column(name = "DECISION_NODE_ID", nullable = false, length = 36)
	private String nodeId;
	
	// A free-text code of at most 10 characters; nothing in this class limits which codes are
	// used.
	@Column(name = "NODE_VAR_MAPPING_TYPE_CD", nullable = false, length = 10)
	private String type;

	// The node variable may lack a term key but must have a name, while both mapped-variable
	// fields may be null, so a row can exist without a mapped variable.
	@Column(name = "NODE_VARIABLE_TERM_SK", nullable = true)
	private Long nodeVariableId;
	
	@Column(name = "NODE_VARIABLE_TERM_NM", nullable = false, length = 32)
	private String nodeVariableName;
	
	@Column(name = "MAPPED_NODE_VARIABLE_TERM_SK", nullable = true)
	private Long mappedNodeVariableId;
	
	@Column(name = "MAPPED_NODE_VARIABLE_TERM_NM", nullable = true, length = 32)
	private String mappedNodeVariableName;
	
	@Column(name = "CREATE_USER_NM", nullable = false, length = 100)
	private String createdBy;
	
	@Column(name = "CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTimeStamp;
	
	@Column(name = "MOD_USER_NM", nullable = false, length = 100)
	private String modifiedBy;
	
	// Unlike MOD_DTTM in the other entities here, this column is not nullable, so
	// modifiedTimeStamp must be set before the first insert, not only on later changes, or the
	// insert fails.
	@Column(name = "MOD_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedTimeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDecisionVersionId() {
		return decisionVersionId;
	}

	public void setDecisionVersionId(String decisionVersionId) {
		this.decisionVersionId = decisionVersionId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getNodeVariableId() {
		return nodeVariableId;
	}

	public void setNodeVariableId(Long nodeVariableId) {
		this.nodeVariableId = nodeVariableId;
	}

	public String getNodeVariableName() {
		return nodeVariableName;
	}

	public void setNodeVariableName(String nodeVariableName) {
		this.nodeVariableName = nodeVariableName;
	}

	public Long getMappedNodeVariableId() {
		return mappedNodeVariableId;
	}

	public void setMappedNodeVariableId(Long mappedNodeVariableId) {
		this.mappedNodeVariableId = mappedNodeVariableId;
	}

	public String getMappedNodeVariableName() {
		return mappedNodeVariableName;
	}

	public void setMappedNodeVariableName(String mappedNodeVariableName) {
		this.mappedNodeVariableName = mappedNodeVariableName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedTimeStamp() {
		return createdTimeStamp;
	}

	public void setCreatedTimeStamp(Date createdTimeStamp) {
		this.createdTimeStamp = createdTimeStamp;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	// Stores the given Date by reference, so later changes to that object change the persisted
	// value.
	public void setModifiedTimeStamp(Date modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}
}
