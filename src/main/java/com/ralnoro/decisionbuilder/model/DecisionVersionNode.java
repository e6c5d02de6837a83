/*
 * Abstract JPA entity at the top of the decision node hierarchy. Each node records its version,
 * the group that holds it, its position and its depth, plus audit columns, and each subclass
 * supplies getType. The dynamicUpdate setting makes Hibernate write only the changed columns when
 * it updates a row.
 */
package com.ralnoro.decisionbuilder.model;

import com.ralnoro.decisionbuilder.client.NodeType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Decision Builder: model object. The columns every node shares; the rule flow, model and
 * condition nodes each add a table joined on DECISION_NODE_ID.
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DCB_DECISION_NODE")
@NamedQueries({
	// A bulk JPQL delete over one version's nodes; it bypasses the persistence context, so nodes
	// already loaded stay in memory after their rows are gone.
	@NamedQuery(
			name = "DecisionVersionNode.deleteDecisionVersionNodes",
			query = "delete from DecisionVersionNode dvn where decisionVersionId = :decisionVersionId")})
public abstract class DecisionVersionNode implements Serializable {

	private static final long serialVersionUID = 1L;

	// The uuid2 id is generated on insert, and under JOINED inheritance the subclass tables reuse
	// this value as their own key.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_NODE_ID", unique = true, nullable = false)
	private String id;

	// decisionVersionId and nodesGroupId are plain string columns rather than JPA relations, so
	// loading a node neither fetches nor cascades to its version or group.
	@Column(name = "DECISION_VERSION_ID", nullable = false, length = 36)
	private String decisionVersionId;

	// The group that holds the node: the version's root group or a condition's branch.
	@Column(name = "DECISION_NODES_GROUP_ID", nullable = false, length = 36)
	private String nodesGroupId;

	// Pre-order position over the version's whole tree.
	@Column(name = "NODE_ORDER_NO", nullable = false)
	private Integer orderNo;

	// Number of conditions above the node; 0 in the root group.
	@Column(name = "NODE_DEPTH_NO", nullable = false)
	private Integer depth;

	// The creator name, the creation time and the modifier name are required; only the modified
	// time stamp may be null.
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

	// Marked @Transient so JPA does not map it as a column; the value comes from the concrete
	// subclass, just as DecisionVersionModelNodeDTO returns NodeType.model on the DTO side.
	@Transient
	public abstract NodeType getType();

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

	public String getNodesGroupId() {
		return nodesGroupId;
	}

	public void setNodesGroupId(String nodesGroupId) {
		this.nodesGroupId = nodesGroupId;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	// Order and depth are boxed Integers, so an unset value is null, which the not-null columns
	// reject on insert.
	public Integer getDepth() {
		return depth;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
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

	public void setModifiedTimeStamp(Date modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}
}
