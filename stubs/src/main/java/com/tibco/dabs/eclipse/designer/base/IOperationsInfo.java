/* Stand-in for the migration host's API, which cannot be had: only the members this project calls. */
package com.tibco.dabs.eclipse.designer.base;

import java.io.Serializable;

public interface IOperationsInfo extends Serializable {
	String getOperationName();

	String getProcessName();

	void setProcessName(String processName);
}
