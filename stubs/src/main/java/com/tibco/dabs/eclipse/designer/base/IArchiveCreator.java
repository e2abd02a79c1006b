/* Stand-in for the migration host's API, which cannot be had: only the members this project calls. */
package com.tibco.dabs.eclipse.designer.base;

import java.util.List;

public interface IArchiveCreator {
	/** Adds an archive resource named name in the folder at the given path (the root for null). */
	Object createArchive(String name, String folder);

	/** Gives the archive a process archive listing the given paths (none for null). */
	void doBuild(Object archive, List<String> processPaths);
}
