/*
 * JPA entity for table DCB_DECISION_TEST_RUN, recording a run status for a test together with who
 * last changed it and when. The id is assigned by the caller rather than generated, and the one
 * named query deletes the row for a given test id.
 */
package com.ralnoro.decisionbuilder.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Decision Builder: model object 
 */
@Entity
@Table(name = "DCB_DECISION_TEST_RUN")
@NamedQueries({
	// A bulk JPQL delete that runs directly in the database and does not update entities already
	// loaded in the persistence context.
	@NamedQuery(
			name = "DecisionTestRun.deleteTestRun",
			query = "delete from DecisionTestRun dtr where id = :decisionTestId")})
public class DecisionTestRun implements Serializable {

	private static final long serialVersionUID = -2830617000807059934L;

	// The id is the decision test's id, not generated, so a test keeps one run at most.
	@Id
	@Column(name = "DECISION_TEST_ID", unique = true, nullable = false, length = 36)
	private String id;

	// Any status code must fit in 10 characters.
	@Column(name = "RUN_STATUS_CD", length = 10)
	private String status;

	// Unlike DecisionTest, the audit columns here are optional, and there are no creation columns.
	@Column(name = "MOD_USER_NM", length = 100)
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
