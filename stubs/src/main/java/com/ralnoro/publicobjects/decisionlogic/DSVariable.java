/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.publicobjects.decisionlogic;

public class DSVariable {

	private final String name;
	private final String label;
	private final String description;
	private final DSDataType dataType;

	public DSVariable(String name, String label, String description, DSDataType dataType) {
		this.name = name;
		this.label = label;
		this.description = description;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public DSDataType getDataType() {
		return dataType;
	}
}
