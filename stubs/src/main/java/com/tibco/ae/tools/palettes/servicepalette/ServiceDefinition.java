/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * A service agent (".serviceagent"). A new one holds an empty implType element and a service
 * WSDL element with its namespace. The compliance flag is an attribute of the configuration, so
 * it is saved with the file.
 */
public class ServiceDefinition extends AEResource {

	private static final ExpandedName COMPLIANT = ExpandedName.makeName("amxCompliant");

	public ServiceDefinition() {
		super("service.definition", ".serviceagent", "serviceDefinition");
		getConfiguration().appendElement(ExpandedName.makeName("implType"));
		getConfiguration().appendElement(DefaultServiceConstants.SERVICE_WSDL_QN).setAttributeStringValue(
				DefaultServiceConstants.SERVICE_NAMESPACE_QN, "urn:serviceagent:" + System.nanoTime());
	}

	public String getServiceNamespace1() {
		XiNode wsdl = XiChild.getChild(getConfiguration(), DefaultServiceConstants.SERVICE_WSDL_QN);
		return wsdl == null ? null : wsdl.getAttributeStringValue(DefaultServiceConstants.SERVICE_NAMESPACE_QN);
	}

	public void setAMXComlianceDabs(boolean compliant) {
		getConfiguration().setAttributeStringValue(COMPLIANT, String.valueOf(compliant));
	}

	public boolean isAMXCompliant() {
		return "true".equals(getConfiguration().getAttributeStringValue(COMPLIANT));
	}

	public void setModel(ServiceModel model) {
		model.attach(this);
	}
}
