/* Stand-in for the platform's audit recorder and reporter: records kept in memory, with ids. */
package com.ralnoro.svcs.audit.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class InMemoryAuditService implements AuditRecorderInterface, AuditReporterInterface {

	private final AtomicLong lastId = new AtomicLong();
	private final Map<Long, Audit> records = new ConcurrentSkipListMap<Long, Audit>();

	public long log(Audit audit) {
		audit.setId(lastId.incrementAndGet());
		records.put(audit.getId(), audit);
		return audit.getId();
	}

	public Audit getAuditRecord(long id) {
		return records.get(id);
	}

	/** The records of an object with this type and action, oldest first. */
	public List<Audit> getObjectHistoryByAction(String objectId, String objectType, String actionType) {
		List<Audit> history = new ArrayList<Audit>();
		for (Audit audit : records.values()) {
			if (objectId.equals(audit.getObjectId()) && objectType.equals(audit.getObjectType())
					&& actionType.equals(audit.getActionType())) {
				history.add(audit);
			}
		}
		return history;
	}
}
