/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;

import java.io.Serializable;
import java.util.List;

/**
 * A reference (partner) of a service agent: the partner, its process, port type, partner
 * configuration, context parameters and intents.
 */
public interface IPartnerInformation extends Serializable {

	String getPartnerName();

	void setPartnerName(String partnerName);

	String getPortTypeName();

	void setPortTypeName(String portTypeName);

	String getPortTypeNamespace();

	String getWsdlLocation();

	void setWsdlLocation(String wsdlLocation);

	void setTargetNamespace(String targetNamespace);

	String getProcessPath();

	void setProcessPath(String processPath);

	String getConfigInformation();

	void setConfigInformation(String configInformation);

	String getServiceResourcePath();

	void setServiceResourcePath(String serviceResourcePath);

	List<ContextParameter> getContextParameters();

	List<Intent> getIntentInformation();

	void setIsValid(boolean isValid);

	boolean getIsValid();
}
