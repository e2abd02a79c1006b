/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;

import java.io.Serializable;
import java.util.List;

/**
 * A service exposed by a service agent: its interface, port type, operations, context
 * parameters and intents.
 */
public interface IServiceInformation extends Serializable {

	String getServiceInterfaceName();

	String getPortTypeName();

	String getPortTypeNamespace();

	String getWsdlLocation();

	void setServiceResourceNamespace(String serviceResourceNamespace);

	String getServiceResourcePath();

	List<IOperationsInfo> getOperations();

	List<ContextParameter> getContextParameters();

	List<Intent> getIntentInformation();

	void setIsValid(boolean isValid);

	boolean getIsValid();
}
