/* Stand-in for the migration host's base plugin, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.plugin;

import com.tibco.dabs.eclipse.designer.base.ISyncObject;

/**
 * A flag a waiting thread checks under the object's lock; it starts not free.
 */
public class DABSBaseSyncObject implements ISyncObject {

	private volatile boolean free;

	public DABSBaseSyncObject() {
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
}
