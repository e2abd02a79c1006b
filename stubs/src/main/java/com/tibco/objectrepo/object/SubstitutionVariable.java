/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.object;

/** A global variable of a project: name, value, type and where it may be set. */
public class SubstitutionVariable {
	private final String name;
	private final String value;
	private final String type;
	private final boolean deploymentSettable;
	private final boolean serviceSettable;

	public SubstitutionVariable(String name, String value, String type, boolean deploymentSettable, boolean serviceSettable) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.deploymentSettable = deploymentSettable;
		this.serviceSettable = serviceSettable;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public boolean isDeploymentSettable() {
		return deploymentSettable;
	}

	public boolean isServiceSettable() {
		return serviceSettable;
	}
}
