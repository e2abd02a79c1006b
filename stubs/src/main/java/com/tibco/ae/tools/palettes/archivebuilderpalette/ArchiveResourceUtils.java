/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArchiveResourceUtils {

	/**
	 * The "/"-prefixed paths of the processes that the resource at that path references: every
	 * attribute of its configuration that names a ".process", before any '#'.
	 */
	public static Set<String> getReferencesAsPaths(String path, DesignerDocument doc) {
		Set<String> paths = new LinkedHashSet<String>();
		AEResource resource = doc.getRootFolder().findResource(path);
		if (resource != null) {
			collect(resource.getConfiguration(), paths);
		}
		return paths;
	}

	private static void collect(XiNode node, Set<String> paths) {
		if (node.getNodeKind() != XmlNodeKind.ELEMENT) {
			return;
		}
		for (String value : node.getAttributes().values()) {
			String reference = value.contains("#") ? value.substring(0, value.indexOf('#')) : value;
			if (reference.endsWith(".process")) {
				paths.add(reference.startsWith("/") ? reference : "/" + reference);
			}
		}
		for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
			collect(i.next(), paths);
		}
	}
}
