/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

import java.util.List;

public interface DataServiceInterface {

	/** Makes the tables in the folder at path readable under the libref. */
	void assignLibref(String libref, String path) throws GeneralServiceExceptionHolder;

	/** The column names of a table, in column order. */
	List<String> getColumnNames(String libref, String table) throws GeneralServiceExceptionHolder;

	/** At most limit rows of a table, from row start (0 is the first), each a list of formatted values. */
	List<List<String>> getRows(String libref, String table, int start, int limit) throws GeneralServiceExceptionHolder;

	void destroy() throws GeneralServiceExceptionHolder;
}
