/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

/** A name/value pair of type Integer. */
public class NameValuePairInteger extends NVPair {
	public NameValuePairInteger(String name, String value) {
		super(name, value);
	}
}
