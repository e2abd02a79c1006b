/* Stand-in for the designer host's service generator library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.genwrappers.generators;

/**
 * An operation of an interface and the process implementing it: the process is named after the
 * operation, and its path has a leading '/', for example "/Services/getOrder.process".
 */
public class ServiceOperation {

	final ServiceInterface serviceInterface;
	private final String name;
	private String implementation;

	ServiceOperation(ServiceInterface serviceInterface, String name, String implementation) {
		this.serviceInterface = serviceInterface;
		this.name = name;
		this.implementation = implementation;
	}

	public String getName() {
		return name;
	}

	/** The name the process is generated with. */
	public String getImplementationName() {
		return name;
	}

	public String getImplementation() {
		return implementation;
	}

	/** Replaces the implementing process's path, as when the process was added under another name. */
	public void setRawImplementation(String implementation) {
		this.implementation = implementation;
	}
}
