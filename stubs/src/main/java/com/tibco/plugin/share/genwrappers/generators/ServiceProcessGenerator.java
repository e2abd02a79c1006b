/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiSerializer;
import com.tibco.xml.datamodel.nodes.Element;

/**
 * Writes the process implementing an operation: its name is the implementation path without
 * the leading '/', its target namespace is the port type's namespace followed by the operation,
 * and it holds one Start activity of type "bw.service.operation" naming the port type and the
 * operation.
 */
public class ServiceProcessGenerator {

	private final ServiceOperation operation;

	public ServiceProcessGenerator(ServiceOperation operation) {
		this.operation = operation;
	}

	public String generate() {
		String path = operation.getImplementation();
		XiNode process = new Element(pd("ProcessDefinition"));
		process.appendElement(pd("name"), path.startsWith("/") ? path.substring(1) : path);
		process.appendElement(pd("targetNamespace"),
				ServiceParameters.childNamespace(operation.serviceInterface.namespace, operation.getName()));
		XiNode start = process.appendElement(pd("activity"));
		start.setAttributeStringValue(ExpandedName.makeName("name"), "Start");
		start.appendElement(pd("type"), "bw.service.operation");
		XiNode portType = start.appendElement(pd("portType"), operation.serviceInterface.getPortType());
		portType.setAttributeStringValue(ExpandedName.makeName("ns"), operation.serviceInterface.namespace);
		start.appendElement(pd("operation"), operation.getName());
		return XiSerializer.toXml(process);
	}

	private static ExpandedName pd(String localName) {
		return ExpandedName.makeName(ProcessDefinition.NAMESPACE, localName);
	}
}
