/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;

import java.util.List;

/**
 * The process archive's list of processes as a table; ok() writes the rows back to the archive's
 * "processProperty" list.
 */
public class ComponentsView {

	private static final String PROCESS_PROPERTY = "processProperty";

	private final ProcessArchiveResource archive;
	private final ArchiveTableModel model = new ArchiveTableModel();

	ComponentsView(ProcessArchiveResource archive, DesignerDocument doc) {
		this.archive = archive;
		for (String path : archive.getListProperty(PROCESS_PROPERTY)) {
			model.rows.add(new TableRowData(doc.getRootFolder().findResource(path), path));
		}
	}

	public ArchiveTableModel getModel() {
		return model;
	}

	/** Adds a row for each resource that is not listed yet. */
	public void addProcesses(List<AEResource> resources) {
		for (AEResource resource : resources) {
			boolean listed = false;
			for (TableRowData row : model.rows) {
				listed |= row.data == resource;
			}
			if (!listed) {
				model.rows.add(new TableRowData(resource, "/" + resource.getPath()));
			}
		}
	}

	/** The designer marks its view changed; ok() writes the rows whatever the mark. */
	public void setDirty(boolean dirty) {
	}

	/** The designer lists the shared resources that the processes use; this list holds processes only. */
	public void updateDependencies() {
	}

	public void ok() {
		String[] paths = new String[model.rows.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = model.rows.get(i).path;
		}
		archive.setListProperty(PROCESS_PROPERTY, paths);
	}
}
