/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface {

	List<MetadataInterface> search(FilterInterface filter) throws ServiceException, RemoteException;

	MetadataInterface fetch(String id, boolean refresh) throws ServiceException, RemoteException;

	MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException;
}
