/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface FolderInterface extends MetadataInterface {

	PathUrl getPathUrl();

	MetadataInterface addNewItem(String name, String type) throws ServiceException, RemoteException;
}
