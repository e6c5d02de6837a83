/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.audit.client;

import java.util.List;

public interface AuditReporterInterface {

	Audit getAuditRecord(long id);

	List<Audit> getObjectHistoryByAction(String objectId, String objectType, String actionType);
}
