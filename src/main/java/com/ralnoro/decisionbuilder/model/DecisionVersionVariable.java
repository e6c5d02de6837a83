/*
 * Maps each row of DCB_DECISION_VARIABLE to a JPA entity that ties one vocabulary term, with its
 * type and data type, to a decision version and carries creation and modification audit columns.
 * The two named queries read all rows of one version sorted by term name and delete them in one
 * statement. Only the id is generated; every other column is declared non-null, so callers set
 * each of those fields before persisting.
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
 * With Hibernate's dynamicUpdate, an UPDATE statement lists only the columns whose values changed
 * since the entity was loaded, not every mapped column.
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "DCB_DECISION_VARIABLE")
@NamedQueries({
		// The select binds :decisionVersionId and sorts by termName, so results come back in name
		// order. The delete is a bulk JPQL statement that runs in the database without loading the
		// entities, so instances of those rows already held in the persistence context are not
		// changed by it.
		@NamedQuery(name = "DecisionVersionVariable.getAllByDecisionVersion",
				query = "select dvv from DecisionVersionVariable dvv where decisionVersionId = "
						+ ":decisionVersionId order by dvv.termName"),
		@NamedQuery(name = "DecisionVersionVariable.deleteDecisionVariables",
				query = "delete from DecisionVersionVariable dvv where decisionVersionId = :decisionVersionId") })
public class DecisionVersionVariable implements Serializable {
	private static final long serialVersionUID = 1L;

	// Hibernate's uuid2 strategy fills the id with a generated UUID string at persist time, so a
	// new instance need not set it.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_VARIABLE_ID", unique = true, nullable = false)
	private String id;

	// Length 36 matches the text form of a UUID, the same form this entity's own generated id
	// takes.
	@Column(name = "DECISION_VERSION_ID", nullable = false, length = 36)
	private String decisionVersionId;

	@Column(name = "VARIABLE_TYPE_CD", nullable = false, length = 10)
	private String type;

	@Column(name = "VOCAB_TERM_SK", nullable = false)
	private Long termId;

	@Column(name = "VOCAB_TERM_NM", nullable = false, length = 32)
	private String termName;

	@Column(name = "VARIABLE_DATA_TYPE_TXT", nullable = false, length = 15)
	private String termDataType;

	@Column(name = "CREATE_USER_NM", nullable = false, length = 100)
	private String createdBy;

	@Column(name = "CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTimeStamp;

	@Column(name = "MOD_USER_NM", nullable = false, length = 100)
	private String modifiedBy;

	@Column(name = "MOD_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedTimeStamp;

	public DecisionVersionVariable() {
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getTermId() {
		return termId;
	}

	public void setTermId(Long termId) {
		this.termId = termId;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getTermDataType() {
		return termDataType;
	}

	public void setTermDataType(String termDataType) {
		this.termDataType = termDataType;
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
