/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;

/** A row of an archive's process list: the resource (null when the path is not found) and its path. */
public class TableRowData {

	public final AEResource data;
	final String path;

	TableRowData(AEResource data, String path) {
		this.data = data;
		this.path = path;
	}
}
