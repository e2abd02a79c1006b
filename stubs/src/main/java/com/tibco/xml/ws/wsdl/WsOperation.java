/* Stand-in for the designer host's WSDL library, which cannot be had: only the members this project calls. */
package com.tibco.xml.ws.wsdl;

/**
 * An operation of a port type.
 */
public class WsOperation {

	private final String localName;

	public WsOperation(String localName) {
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}
}
