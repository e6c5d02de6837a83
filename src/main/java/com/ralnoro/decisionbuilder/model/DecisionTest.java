/*
 * JPA entity for table DCB_DECISION_TEST, the persisted form of a decision test with the same
 * fields as DecisionTestDTO except the mappings, plus audit columns. Its two named queries work
 * within one decision, returning either all of that decision's tests sorted by name or those with
 * a given name.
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
@Table(name = "DCB_DECISION_TEST")
@NamedQueries({
	// Both queries are bound to :decisionId, so the same test name can appear under different
	// decisions.
	@NamedQuery(
			name = "DecisionTest.getAll",
			query = "select dt from DecisionTest dt where decisionId = :decisionId order by dt.name"),
	@NamedQuery(
			name = "DecisionTest.getByName",
			query = "select dt from DecisionTest dt where decisionId = :decisionId and name = :name")})
public class DecisionTest implements Serializable {

	private static final long serialVersionUID = 3868853447300581713L;

	// Hibernate's uuid2 strategy assigns a 36-character UUID string when the entity is inserted,
	// so id is null before the entity is persisted.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_TEST_ID", unique = true, nullable = false)
	private String id;

	// Length 36 fits the uuid2 string form that Decision ids take.
	@Column(name = "DECISION_ID", nullable = false, length = 36)
	private String decisionId;

	// Sized 36 like decisionId, and required.
	@Column(name = "DECISION_VERSION_ID", nullable = false, length = 36)
	private String decisionVersionId;

	// Unique within a decision; the DAO checks it before add and update.
	@Column(name = "DECISION_TEST_NM", nullable = false, length = 100)
	private String name;

	// Optional, and at most 1024 characters.
	@Column(name = "DECISION_TEST_DESC", length = 1024)
	private String description;

	// Sized 100 rather than 36, since this entity does not generate data source ids.
	@Column(name = "DATASOURCE_ID", nullable = false, length = 100)
	private String datasourceId;

	// Code run before the decision's code when the test is executed.
	@Column(name = "PREPROCESSING_CODE_TXT", length = 10000)
	private String preprocessingCode;

	// The creator name, the creation time and the modifier name are all required, while MOD_DTTM
	// may be null.
	@Column(name = "CREATE_USER_NM", nullable = false, length = 100)
	private String createdBy;

	// Stored as a full TIMESTAMP, so the time of day is kept as well as the date.
	@Column(name = "CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTimeStamp;

	@Column(name = "MOD_USER_NM", nullable = false, length = 100)
	private String modifiedBy;

	// Set by the DAO on add and update; an update must send the stored value back.
	@Column(name = "MOD_DTTM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedTimeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDecisionId() {
		return decisionId;
	}

	public void setDecisionId(String decisionId) {
		this.decisionId = decisionId;
	}

	public String getDecisionVersionId() {
		return decisionVersionId;
	}

	public void setDecisionVersionId(String decisionVersionId) {
		this.decisionVersionId = decisionVersionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDatasourceId() {
		return datasourceId;
	}

	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}

	public String getPreprocessingCode() {
		return preprocessingCode;
	}

	public void setPreprocessingCode(String preprocessingCode) {
		this.preprocessingCode = preprocessingCode;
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
