/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A descriptor made of name/value pairs, such as an archive's "Global Variables". */
public class NameValuePairs {
	public static final String DEPLOYMENT_DESCRIPTOR_TYPE = "NameValuePairs";

	private final List<NVPair> pairs = new ArrayList<NVPair>();

	public NameValuePairs() {
	}

	public void add(NVPair pair) {
		pairs.add(pair);
	}

	/** The pairs in the order added (read-only). */
	public List<NVPair> getNameValuePairs() {
		return Collections.unmodifiableList(pairs);
	}

	/** The first pair with the given name, or null. */
	public NVPair getNameValuePair(String name) {
		for (NVPair pair : pairs) {
			if (pair.getName() != null && pair.getName().equals(name)) {
				return pair;
			}
		}
		return null;
	}
}
