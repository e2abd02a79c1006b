/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;

/**
 * An operation of a service and the process that implements it.
 */
public class OperationsInfoImpl implements IOperationsInfo {

	private static final long serialVersionUID = 1L;
	private final String operationName;
	private String processName;

	/**
	 * The last three arguments are further details of the operation; this project always passes
	 * null and never reads them back, so they are not kept.
	 */
	public OperationsInfoImpl(String operationName, Object detail1, Object detail2, Object detail3) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return operationName;
	}

	/**
	 * The implementing process path, possibly followed by a "#" suffix.
	 */
	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
