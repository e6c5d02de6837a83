/*
 * Maps one row of DCB_DECISION_TEST_VAR_MAPPING, which links a decision test to a decision term
 * and, optionally, to a data-source column, and records who created and last changed the row and
 * when. Both named queries act on every row of one test: one loads them, the other deletes them in
 * a single bulk statement. Hibernate generates the row key as a UUID string on persist, so callers
 * normally leave it unset.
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
@Table(name = "DCB_DECISION_TEST_VAR_MAPPING")
@NamedQueries({
	// Both queries filter only on decisionTestId. The delete is a JPQL bulk operation, so it runs
	// directly against the table and does not remove or refresh mapping instances already loaded
	// in the current persistence context.
	@NamedQuery(
			name = "DecisionTestMapping.getAllByDecisionTestMapping",
			query = "select dtm from DecisionTestMapping dtm where decisionTestId = :decisionTestId"),
	@NamedQuery(
			name = "DecisionTestMapping.deleteTestMappings", 
			query = "delete from DecisionTestMapping dtm where decisionTestId = :decisionTestId")})
public class DecisionTestMapping implements Serializable {
	
	private static final long serialVersionUID = -6640868220555633755L;

	// Hibernate's uuid2 strategy fills this when the entity is first persisted, so a new instance
	// keeps a null id until then.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_TEST_VAR_MAPPING_ID", unique = true, nullable = false)
	private String id;
	
	// Length 36 fits the 36-character text form of a UUID, the same form the id column above is
	// generated in.
	@Column(name = "DECISION_TEST_ID", nullable = false, length = 36)
	private String decisionTestId;
	
	@Column(name = "DECISION_TERM_SK", nullable = false)
	private Long termId;
	
	@Column(name = "DECISION_TERM_NM", nullable = false, length = 32)
	private String termName;
	
	// Unlike the term columns, both data-source column fields may be null, so a row can name a
	// term without naming a column.
	@Column(name = "DATASOURCE_COLUMN_ID", length = 36)
	private String datasourceColumnId;
	
	@Column(name = "DATASOURCE_COLUMN_NM", length = 100)
	private String datasourceColumnName;
	
	@Column(name = "CREATE_USER_NM", nullable = false, length = 100)
	private String createdBy;
	
	@Column(name = "CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTimeStamp;
	
	@Column(name = "MOD_USER_NM", nullable = false, length = 100)
	private String modifiedBy;
	
	// This is the only audit column without a not-null constraint, so a row may hold a modifier
	// name while this stays null.
	@Column(name = "MOD_DTTM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedTimeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDecisionTestId() {
		return decisionTestId;
	}

	public void setDecisionTestId(String decisionTestId) {
		this.decisionTestId = decisionTestId;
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

	public String getDatasourceColumnId() {
		return datasourceColumnId;
	}

	public void setDatasourceColumnId(String datasourceColumnId) {
		this.datasourceColumnId = datasourceColumnId;
	}

	public String getDatasourceColumnName() {
		return datasourceColumnName;
	}

	public void setDatasourceColumnName(String datasourceColumnName) {
		this.datasourceColumnName = datasourceColumnName;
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

	// Keeps the caller's Date object rather than a copy, so changing that Date afterwards also
	// changes what is persisted.
	public void setModifiedTimeStamp(Date modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}
}
