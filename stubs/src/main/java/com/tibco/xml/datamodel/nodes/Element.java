/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

public class Element extends XiNode {

	public Element(ExpandedName name) {
		super(XmlNodeKind.ELEMENT, name, null);
	}
}
