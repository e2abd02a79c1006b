/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

/** A name/value pair of type Boolean. */
public class NameValuePairBoolean extends NVPair {
	public NameValuePairBoolean(String name, String value) {
		super(name, value);
	}
}
