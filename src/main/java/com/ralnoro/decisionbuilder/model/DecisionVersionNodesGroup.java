/*
 * JPA entity for table DCB_DECISION_NODES_GROUP, a container that nodes point to through
 * DecisionVersionNode.nodesGroupId. It holds only its id, the owning version id and audit columns.
 * Its named queries load or bulk-delete every group of one version by decisionVersionId, and
 * dynamicUpdate limits updates to the changed columns.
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
@Table(name = "DCB_DECISION_NODES_GROUP")
@NamedQueries({
	// A version's root group and the true and false branches of its conditions. Nodes point to
	// their group by nodesGroupId.
	@NamedQuery(
			name = "DecisionVersionNodesGroup.getAllByDecisionVersion",
			query = "select dvng from DecisionVersionNodesGroup dvng where decisionVersionId = :decisionVersionId"),
	@NamedQuery(
			name = "DecisionVersionNodesGroup.deleteDecisionVersionNodesGroups",
			query = "delete from DecisionVersionNodesGroup dvng where decisionVersionId = :decisionVersionId")})
public class DecisionVersionNodesGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	// Generated as a uuid2 string on insert, which matches the length of 36 given to nodesGroupId
	// on DecisionVersionNode.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_NODES_GROUP_ID", unique = true, nullable = false)
	private String id;

	// No column here names a parent group or an owning node; a group is tied only to its version,
	// and nodes point to it.
	@Column(name = "DECISION_VERSION_ID", nullable = false, length = 36)
	private String decisionVersionId;

	// The audit columns match DecisionVersionNode: the creator, the creation time and the modifier
	// are required, and the modified time is optional.
	@Column(name = "CREATE_USER_NM", nullable = false, length = 100)
	private String createdBy;

	@Column(name = "CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTimeStamp;

	@Column(name = "MOD_USER_NM", nullable = false, length = 100)
	private String modifiedBy;

	@Column(name = "MOD_DTTM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedTimeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Both named queries bind this value as :decisionVersionId.
	public String getDecisionVersionId() {
		return decisionVersionId;
	}

	public void setDecisionVersionId(String decisionVersionId) {
		this.decisionVersionId = decisionVersionId;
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

	// May be null, since MOD_DTTM is the one nullable audit column.
	public Date getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(Date modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}
}
