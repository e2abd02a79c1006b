/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import java.util.ArrayList;
import java.util.List;

public class ArchiveTableModel {

	final List<TableRowData> rows = new ArrayList<TableRowData>();

	public int getRowCount() {
		return rows.size();
	}

	public Object getRow(int index) {
		return rows.get(index);
	}

	public void deleteRow(int index) {
		rows.remove(index);
	}
}
