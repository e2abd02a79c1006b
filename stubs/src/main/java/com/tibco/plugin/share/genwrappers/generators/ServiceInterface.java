/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

/**
 * A port type to implement: its local name and namespace, the WSDL's project path and its one
 * endpoint.
 */
public class ServiceInterface {

	private final String portType;
	final String namespace;
	final String wsdlLocation;
	private ServiceEndpoint endpoint;

	ServiceInterface(String portType, String namespace, String wsdlLocation) {
		this.portType = portType;
		this.namespace = namespace;
		this.wsdlLocation = wsdlLocation;
	}

	void setEndpoint(ServiceEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	public String getPortType() {
		return portType;
	}

	public ServiceEndpoint[] getEndpoints() {
		return new ServiceEndpoint[] { endpoint };
	}
}
