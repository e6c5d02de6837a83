/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.commons.expr;

public class SortKey {

	private String keyName;
	private boolean ascending;

	public SortKey(String keyName, boolean ascending) {
		this.keyName = keyName;
		this.ascending = ascending;
	}

	public String getKeyName() {
		return keyName;
	}

	public boolean isAscending() {
		return ascending;
	}
}
