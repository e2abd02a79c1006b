/* Stand-in for the migration host's API, which cannot be had: only the members this project calls. */
package com.tibco.dabs.eclipse.designer.base;

public interface ISyncObject {
	boolean isFree();

	void setFree(boolean free);
}
