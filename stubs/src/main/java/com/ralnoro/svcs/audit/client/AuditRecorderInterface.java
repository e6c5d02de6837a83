/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.audit.client;

public interface AuditRecorderInterface {

	/** Stores the record and returns its new id. */
	long log(Audit audit);
}
