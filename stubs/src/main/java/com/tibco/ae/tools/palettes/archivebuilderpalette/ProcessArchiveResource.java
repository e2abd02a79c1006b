/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A process archive inside an archive resource: a named list of process paths, kept in the
 * archive's file.
 */
public abstract class ProcessArchiveResource extends AEResource {

	protected ProcessArchiveResource() {
		super("process.archive.resource", "", "processArchive");
	}

	public String[] getListProperty(String property) {
		List<String> values = new ArrayList<String>();
		for (Iterator<XiNode> i = XiChild.getIterator(getConfiguration(), ExpandedName.makeName(property)); i.hasNext();) {
			values.add(i.next().getStringValue().trim());
		}
		return values.toArray(new String[values.size()]);
	}

	public void setListProperty(String property, String[] values) {
		for (Iterator<XiNode> i = XiChild.getIterator(getConfiguration(), ExpandedName.makeName(property)); i.hasNext();) {
			getConfiguration().removeChild(i.next());
		}
		for (String value : values) {
			getConfiguration().appendElement(ExpandedName.makeName(property), value);
		}
	}

	/** The listed resources that the project holds. */
	public AEResource[] getProcesses() {
		List<AEResource> found = new ArrayList<AEResource>();
		for (String path : getListProperty("processProperty")) {
			AEResource resource = getRoot().findResource(path);
			if (resource != null) {
				found.add(resource);
			}
		}
		return found.toArray(new AEResource[found.size()]);
	}

	public ComponentsView getComponentsView(DesignerDocument doc) {
		return new ComponentsView(this, doc);
	}
}
