/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

/** A name/value pair of type Password. */
public class NameValuePairPassword extends NVPair {
	public NameValuePairPassword(String name, String value) {
		super(name, value);
	}
}
