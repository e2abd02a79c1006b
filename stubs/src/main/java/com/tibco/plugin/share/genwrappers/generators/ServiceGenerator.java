/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiSerializer;
import com.tibco.xml.datamodel.nodes.Element;

import java.io.IOException;

/**
 * Writes a new service agent: implType "bw", the service WSDL element with a namespace made from
 * the WSDL's target namespace and the service name, and one interface tab per interface, laid
 * out as the project builds them (impl tab with the operations, then an empty endpoint tab).
 */
public class ServiceGenerator {

	private final ServiceParameters parameters;

	public ServiceGenerator(ServiceParameters parameters) {
		this.parameters = parameters;
	}

	public String generate() throws IOException {
		XiNode service = new Element(ExpandedName.makeName("serviceDefinition"));
		service.appendElement(ExpandedName.makeName("implType"), "bw");
		service.appendElement(DefaultServiceConstants.SERVICE_WSDL_QN).setAttributeStringValue(
				DefaultServiceConstants.SERVICE_NAMESPACE_QN,
				ServiceParameters.childNamespace(parameters.targetNamespace, parameters.serviceName));
		XiNode interfaceImpl = service.appendElement(ExpandedName.makeName("interfaceImpl"));
		for (ServiceInterface serviceInterface : parameters.getServiceInterfaces()) {
			XiNode tab = interfaceImpl.appendElement(DefaultServiceConstants.TAB_QN);
			tab.appendElement(ExpandedName.makeName("tabName"), serviceInterface.getPortType());
			tab.appendElement(ExpandedName.makeName("tabType"), "bw");
			XiNode config = tab.appendElement(ExpandedName.makeName("config"));
			XiNode wsdlDetail = config.appendElement(ExpandedName.makeName("wsdlDetail"));
			wsdlDetail.setAttributeStringValue(DefaultServiceConstants.INTERFACE_LOCATION_QN, serviceInterface.wsdlLocation);
			wsdlDetail.setAttributeStringValue(DefaultServiceConstants.INTERFACE_NAME_QN, serviceInterface.getPortType());
			wsdlDetail.setAttributeStringValue(DefaultServiceConstants.INTERFACE_NS_QN, serviceInterface.namespace);
			XiNode detail = config.appendElement(ExpandedName.makeName("detail"));

			XiNode implTab = detail.appendElement(DefaultServiceConstants.TAB_QN);
			implTab.appendElement(ExpandedName.makeName("tabName"), "service.definition.impl.tab.label");
			implTab.appendElement(ExpandedName.makeName("tabType"), "impl");
			XiNode operations = implTab.appendElement(ExpandedName.makeName("config"))
					.appendElement(ExpandedName.makeName("operations"));
			for (ServiceEndpoint endpoint : serviceInterface.getEndpoints()) {
				for (ServiceOperation operation : endpoint.getServiceOperations()) {
					XiNode row = operations.appendElement(DefaultServiceConstants.ROW_QN);
					row.setAttributeStringValue(ExpandedName.makeName("opName"), operation.getName());
					row.setAttributeStringValue(ExpandedName.makeName("opImpl"), operation.getImplementation());
				}
			}

			XiNode epTab = detail.appendElement(DefaultServiceConstants.TAB_QN);
			epTab.appendElement(ExpandedName.makeName("tabName"), "service.definition.ep.tab.label");
			epTab.appendElement(ExpandedName.makeName("tabType"), "ep");
			epTab.appendElement(ExpandedName.makeName("config")).appendElement(DefaultServiceConstants.ENDPOINT_BINDINGS_QN);
		}
		return XiSerializer.toXml(service);
	}
}
