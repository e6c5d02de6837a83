/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.audit.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Audit {

	private long id;
	private String auditInfo;
	private String actionType;
	private String objectType;
	private String objectId;
	private String userId;
	private Date timestamp;
	private boolean actionSucceeded;
	private List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAuditInfo() {
		return auditInfo;
	}

	public void setAuditInfo(String auditInfo) {
		this.auditInfo = auditInfo;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isActionSucceeded() {
		return actionSucceeded;
	}

	public void setActionSucceeded(boolean actionSucceeded) {
		this.actionSucceeded = actionSucceeded;
	}

	public List<AuditEntry> getAuditEntries() {
		return auditEntries;
	}

	public void setAuditEntries(List<AuditEntry> auditEntries) {
		this.auditEntries = auditEntries;
	}
}
