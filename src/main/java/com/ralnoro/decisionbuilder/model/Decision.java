/*
 * JPA entity mapped to table DCB_DECISION, whose only persisted field is a generated uuid2 string
 * id; the named query Decision.getAll selects every row.
 */
package com.ralnoro.decisionbuilder.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Decision Builder: model object 
 */
@Entity
@Table(name = "DCB_DECISION")
@NamedQueries({
	// The query has no order by clause, so the order of its results is left to the database.
	@NamedQuery(
			name = "Decision.getAll",
			query = "select d from Decision d")})
public class Decision implements Serializable {

	private static final long serialVersionUID = 4473105425405916329L;

	// A decision holds only its id; name, vocabulary and content live in its versions.
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "DECISION_ID", unique = true, nullable = false)
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
