/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

/** A name/value pair of type String; the subclasses give the other types. */
public class NVPair {
	private final String name;
	private final String value;

	public NVPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
