/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.FilterInterface;

public class IdFilter implements FilterInterface {

	private final String id;

	public IdFilter(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
