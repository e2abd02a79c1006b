/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse.context;

import java.io.Serializable;

/**
 * A context parameter of an endpoint: its name, the operations it applies to, its direction
 * (null when none is given) and its type.
 */
public class ContextParameter implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String name;
	private final String[] operations;
	private final Direction direction;
	private final Type type;

	public ContextParameter(String name, String[] operations, Direction direction, Type type) {
		this.name = name;
		this.operations = operations;
		this.direction = direction;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String[] getOperations() {
		return operations;
	}

	public Direction getDirection() {
		return direction;
	}

	public Type getType() {
		return type;
	}
}
