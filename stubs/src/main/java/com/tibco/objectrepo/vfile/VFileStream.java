/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.vfile;

import com.tibco.objectrepo.ObjectRepoException;

import java.io.InputStream;

/** A repository file holding bytes. */
public interface VFileStream extends VFile {
	/** Replaces the content with everything read from in; in is not closed. */
	void update(InputStream in) throws ObjectRepoException;

	/** A fresh stream over the current content. */
	InputStream getInputStream() throws ObjectRepoException;
}
