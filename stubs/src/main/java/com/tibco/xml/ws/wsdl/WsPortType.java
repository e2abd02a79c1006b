/* Stand-in for the designer host's WSDL library, which cannot be had: only the members this project calls. */
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;
import java.util.List;

/**
 * A port type of a WSDL: its local name, its namespace (the WSDL's target namespace) and its
 * operations in document order.
 */
public class WsPortType {

	private final String name;
	private final String namespace;
	private final List<WsOperation> operations;

	public WsPortType(String name, String namespace, List<WsOperation> operations) {
		this.name = name;
		this.namespace = namespace;
		this.operations = operations;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public Iterator<WsOperation> getOperations() {
		return operations.iterator();
	}
}
