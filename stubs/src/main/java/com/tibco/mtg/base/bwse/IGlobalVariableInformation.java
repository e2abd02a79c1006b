/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import java.io.Serializable;

/**
 * A global variable a service agent exposes: its key, value, type and settable flags.
 */
public interface IGlobalVariableInformation extends Serializable {

	String getKey();

	void setKey(String key);

	String getValue();

	void setValue(String value);

	String getType();

	void setType(String type);

	void setDeploymentFlag(boolean deploymentFlag);

	void setServiceFlag(boolean serviceFlag);

	String getServiceResourcePath();

	void setServiceResourcePath(String serviceResourcePath);

	void setIsValid(boolean isValid);

	boolean getIsValid();
}
