/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.publicobjects.decisionlogic;

public enum DSDataType {
	DATAGRID, STRING, FLOAT, DATETIME
}
