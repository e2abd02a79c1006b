/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse.context;

import java.io.Serializable;

/**
 * The type of a context parameter: a type name and its definition.
 */
public class Type implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String typeName;
	private final String definition;

	public Type(String typeName, String definition) {
		this.typeName = typeName;
		this.definition = definition;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDefinition() {
		return definition;
	}
}
