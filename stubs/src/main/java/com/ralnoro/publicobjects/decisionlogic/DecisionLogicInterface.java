/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.publicobjects.decisionlogic;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public interface DecisionLogicInterface extends MetadataInterface {

	void publish(String name, String description, Collection<String> keywords, Map<DLTarget, String> code,
			Collection<DSVariable> inputs, Collection<DSVariable> outputs) throws ServiceException, RemoteException;

	void delete() throws ServiceException, RemoteException;
}
