/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.servicepalette.shared;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

/**
 * A shared partner link (".sharedpartner"): partners/row elements whose attributes describe each
 * partner.
 */
public class PartnerConfigurationResource extends AEResource {

	public PartnerConfigurationResource() {
		super("partner.configuration", ".sharedpartner", "partnerConfiguration");
	}

	public Iterator<XiNode> getPartners() {
		return XiChild.getIterator(XiChild.getChild(getConfiguration(), ExpandedName.makeName("partners")),
				ExpandedName.makeName("row"));
	}
}
