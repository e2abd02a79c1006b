/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

import java.util.List;

/** The descriptor listing an archive's module entries. */
public class Modules {
	public static final String DEPLOYMENT_DESCRIPTOR_TYPE = "Modules";

	private final List<String> pathNames;

	public Modules(List<String> pathNames) {
		this.pathNames = pathNames;
	}

	/** The module entry names, in archive order. */
	public List<String> getPathNames() {
		return pathNames;
	}
}
