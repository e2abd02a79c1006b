/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

/**
 * Bean holding one global variable. The flags start false.
 */
public class GVInformationImpl implements IGlobalVariableInformation {

	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	private String type;
	private boolean deploymentFlag;
	private boolean serviceFlag;
	private String serviceResourcePath;
	private boolean isValid;

	public GVInformationImpl() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDeploymentFlag(boolean deploymentFlag) {
		this.deploymentFlag = deploymentFlag;
	}

	public void setServiceFlag(boolean serviceFlag) {
		this.serviceFlag = serviceFlag;
	}

	public String getServiceResourcePath() {
		return serviceResourcePath;
	}

	public void setServiceResourcePath(String serviceResourcePath) {
		this.serviceResourcePath = serviceResourcePath;
	}

	public boolean getIsValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
