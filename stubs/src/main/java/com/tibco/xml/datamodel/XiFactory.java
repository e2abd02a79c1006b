/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.nodes.Element;

public class XiFactory {

	public XiNode createElement(ExpandedName name) {
		return new Element(name);
	}
}
