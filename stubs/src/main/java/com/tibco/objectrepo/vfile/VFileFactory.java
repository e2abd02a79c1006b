/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.vfile;

import com.tibco.objectrepo.ObjectRepoException;

/** Gives access to the files of a repository by path. */
public interface VFileFactory {
	/** The file at path, or null when there is none. */
	VFile get(String path) throws ObjectRepoException;

	/** Creates a new file at path; isStream asks for a file holding bytes. */
	VFile create(String path, boolean isStream) throws ObjectRepoException;
}
