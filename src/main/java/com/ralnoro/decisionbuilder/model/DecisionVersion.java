/*
 * Maps one row of DCB_DECISION_VERSION: a named version of a decision, tied to a vocabulary, with
 * audit columns. The latest-version queries select only rows whose major and minor numbers are
 * both null, so those two columns decide whether a row counts as a numbered version or as the
 * latest copy. Updates write only changed columns. With DIRTY optimistic locking, Hibernate also
 * checks those columns' previous values in the UPDATE's where clause, so a concurrent change to
 * the same column leaves no row matched and the update fails with an optimistic lock error.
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
import org.hibernate.annotations.OptimisticLockType;

/**
 * Decision Builder: model object 
 */
@Entity
@Table(name = "DCB_DECISION_VERSION")
@org.hibernate.annotations.Entity(dynamicUpdate = true, optimisticLock = OptimisticLockType.DIRTY)
@NamedQueries({
	// Equality on majorNumber and minorNumber never matches null, so getByVersionNumber cannot
	// return the latest row. For example, a decision with rows (1,0), (1,1) and (null,null) yields
	// (1,1) for major 1 and minor 1, while getLatestInDecision yields only the null row. Both
	// count queries return a Long.
	@NamedQuery(
			name = "DecisionVersion.getAllByDecision", 
			query = "select dv from DecisionVersion dv where decisionId = :decisionId order by dv.majorNumber, dv.minorNumber "),
	@NamedQuery(
			name = "DecisionVersion.getByVersionNumber", 
			query = "select dv from DecisionVersion dv where decisionId = :decisionId and majorNumber = :majorNumber and minorNumber = :minorNumber"),
	@NamedQuery(
			name = "DecisionVersion.getAllLatest", 
			query = "select dv from DecisionVersion dv where majorNumber is null and minorNumber is null"),
	@NamedQuery(
			name = "DecisionVersion.getLatestCount", 
			query = "select count(dv) from DecisionVersion dv where majorNumber is null and minorNumber is null"),
	@NamedQuery(
			name = "DecisionVersion.getDecisionVersionsInDecisionCount", 
			query = "select count(dv) from DecisionVersion dv where decisionId = :decisionId"),
	@NamedQuery(
			name = "DecisionVersion.getLatestInDecision", 
			query = "select dv from DecisionVersion dv where decisionId = :decisionId and majorNumber is null and minorNumber is null")})
public class DecisionVersion implements Serializable {
	
	private static final long serialVersionUID = -1486121128470484840L;

	// Hibernate fills this UUID string on first persist. The node queries join on it through
	// decisionVersionId.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_VERSION_ID", unique = true, nullable = false)
	private String id;
	
	@Column(name = "DECISION_ID", nullable = false, length = 36)
	private String decisionId;
	
	// Not unique: a numbered version and the latest copy made from it share the name.
	@Column(name = "DECISION_VERSION_NM", nullable = false, length = 100)
	private String name;
	
	@Column(name = "DECISION_VERSION_DESC", length = 1024)
	private String description;
	
	// Nullable, and null together with minorNumber on the latest copy. The Short type caps each
	// number at 32767.
	@Column(name = "DECISION_VERSION_MAJOR_NO")
	private Short majorNumber;
	
	@Column(name = "DECISION_VERSION_MINOR_NO")
	private Short minorNumber;
	
	@Column(name = "VOCAB_SK", nullable = false)
	private Long vocabularyId;
	
	@Column(name = "VOCAB_NM", nullable = false, length = 100)
	private String vocabularyName;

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

	public String getDecisionId() {
		return decisionId;
	}

	public void setDecisionId(String decisionId) {
		this.decisionId = decisionId;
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

	public Short getMajorNumber() {
		return majorNumber;
	}

	// Setting a number on a row that was the latest copy drops it from getAllLatest and
	// getLatestCount, since both require the two numbers to be null.
	public void setMajorNumber(Short majorNumber) {
		this.majorNumber = majorNumber;
	}

	public Short getMinorNumber() {
		return minorNumber;
	}

	public void setMinorNumber(Short minorNumber) {
		this.minorNumber = minorNumber;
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
