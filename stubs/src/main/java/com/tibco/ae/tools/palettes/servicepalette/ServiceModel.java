/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.xml.datamodel.XiNode;

public class ServiceModel extends XiNodeActivityModel {

	public ServiceModel(XiNode node) {
		super(node);
	}
}
