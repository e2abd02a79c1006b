/* Stand-in for the designer host's WSDL library, which cannot be had: only the members this project calls. */
package com.tibco.xml.ws.wsdl;

import java.util.List;

/**
 * A WSDL 1.1 document: its target namespace ("" when it has none) and its port types, in
 * document order.
 */
public class WsWsdl {

	private final String targetNamespace;
	private final List<WsPortType> portTypes;

	public WsWsdl(String targetNamespace, List<WsPortType> portTypes) {
		this.targetNamespace = targetNamespace;
		this.portTypes = portTypes;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public List<WsPortType> getPortTypes() {
		return portTypes;
	}
}
