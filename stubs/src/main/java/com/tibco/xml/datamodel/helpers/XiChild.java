/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Child lookups by element name. A null parent has no children.
 */
public class XiChild {

	public static XiNode getChild(XiNode parent, ExpandedName name) {
		Iterator<XiNode> i = getIterator(parent, name);
		return i.hasNext() ? i.next() : null;
	}

	/** Walks a snapshot, so the caller may remove the current child. */
	public static Iterator<XiNode> getIterator(XiNode parent, ExpandedName name) {
		List<XiNode> found = new ArrayList<XiNode>();
		if (parent != null) {
			for (Iterator<XiNode> i = parent.getChildren(); i.hasNext();) {
				XiNode child = i.next();
				if (name.equals(child.getName())) {
					found.add(child);
				}
			}
		}
		return found.iterator();
	}

	/** The text of the named child, or null when there is none. */
	public static String getString(XiNode parent, ExpandedName name) {
		XiNode child = getChild(parent, name);
		return child == null ? null : child.getStringValue();
	}

	public static int getChildCount(XiNode parent, ExpandedName name) {
		int count = 0;
		for (Iterator<XiNode> i = getIterator(parent, name); i.hasNext(); i.next()) {
			count++;
		}
		return count;
	}

	public static XiNode getFirstChild(XiNode parent) {
		return parent == null ? null : parent.getFirstChild();
	}
}
