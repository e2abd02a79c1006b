/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

/**
 * The endpoint of an interface, holding its operations.
 */
public class ServiceEndpoint {

	private final ServiceOperation[] operations;

	ServiceEndpoint(ServiceOperation[] operations) {
		this.operations = operations;
	}

	public ServiceOperation[] getServiceOperations() {
		return operations;
	}
}
