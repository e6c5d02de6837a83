package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * The id and audit fields that every DTO shares.
 */
public abstract class BaseDTO implements Serializable {

	private static final long serialVersionUID = 5318530311725012462L;

	private String id;

	private String createdBy;

	private Date createdTimeStamp;

	private String modifiedBy;

	/**
	 * The time stamp an update must send back unchanged to pass the optimistic check.
	 */
	private Date modifiedTimeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
