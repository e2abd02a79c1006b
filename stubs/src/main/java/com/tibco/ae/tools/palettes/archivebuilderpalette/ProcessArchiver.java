/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

public class ProcessArchiver extends ProcessArchiveResource {

	public ProcessArchiver() {
	}
}
