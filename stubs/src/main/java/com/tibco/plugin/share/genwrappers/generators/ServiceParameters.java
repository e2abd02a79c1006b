/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What a new service agent is generated from: its name, the WSDL's target namespace and one
 * interface per port type of the WSDL.
 */
public class ServiceParameters {

	final String serviceName;
	final String targetNamespace;
	private final ServiceInterface[] interfaces;

	private ServiceParameters(String serviceName, String targetNamespace, ServiceInterface[] interfaces) {
		this.serviceName = serviceName;
		this.targetNamespace = targetNamespace;
		this.interfaces = interfaces;
	}

	/**
	 * One interface per port type of the WSDL (none when the WSDL is null), each with one endpoint
	 * holding one operation per WSDL operation, implemented by the process named after the
	 * operation in the given folder. The port type name and the file are not needed here.
	 * 
	 * @param broot
	 *            the service name
	 * @param servicePath
	 *            the service agent's path, for example "/Services/Order.serviceagent"
	 * @param wsdlFileName
	 *            the WSDL's project path, for example "Interfaces/Order.wsdl"
	 * @param folder
	 *            the folder the processes go into ("/" for the root)
	 */
	public static ServiceParameters createServiceParameter(String broot, String servicePath, WsWsdl wsdl,
			String wsdlFileName, String portTypeName, AEResource folder, AEResource file) {
		String folderPath = folder.getPath();
		if (folderPath.startsWith("/")) {
			folderPath = folderPath.substring(1);
		}
		String processFolder = folderPath.isEmpty() ? "/" : "/" + folderPath + "/";

		List<ServiceInterface> interfaces = new ArrayList<ServiceInterface>();
		if (wsdl != null) {
			for (WsPortType portType : wsdl.getPortTypes()) {
				ServiceInterface serviceInterface = new ServiceInterface(portType.getName(), portType.getNamespace(),
						wsdlFileName);
				List<ServiceOperation> operations = new ArrayList<ServiceOperation>();
				for (Iterator<WsOperation> i = portType.getOperations(); i.hasNext();) {
					String name = i.next().getLocalName();
					operations.add(new ServiceOperation(serviceInterface, name, processFolder + name + ".process"));
				}
				serviceInterface.setEndpoint(new ServiceEndpoint(operations.toArray(new ServiceOperation[0])));
				interfaces.add(serviceInterface);
			}
		}
		return new ServiceParameters(broot, wsdl == null ? "" : wsdl.getTargetNamespace(),
				interfaces.toArray(new ServiceInterface[0]));
	}

	public ServiceInterface[] getServiceInterfaces() {
		return interfaces;
	}

	/** A namespace below another: "http://x/order" and "getOrder" give "http://x/order/getOrder". */
	static String childNamespace(String namespace, String name) {
		if (namespace == null || namespace.isEmpty()) {
			return "urn:" + name;
		}
		return (namespace.endsWith("/") ? namespace : namespace + "/") + name;
	}
}
