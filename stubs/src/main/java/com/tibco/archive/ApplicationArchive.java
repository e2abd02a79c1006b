/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileFactory;

import java.io.InputStream;
import java.util.Map;

/** An archive file (".ear") read into memory. */
public interface ApplicationArchive {
	/**
	 * The descriptor of the given type and name: the NameValuePairs "Global Variables" or the
	 * Modules "Modules"; null when the archive has none.
	 */
	Object getDeploymentDescriptorByName(String type, String name);

	/**
	 * With base null, maps the archive's name to (root entry name -> content), module entries
	 * included, and each module's entry name to (nested entry name -> content), its TIBCO.xml
	 * included. Every call gives fresh streams; base is not read.
	 */
	Map<String, Map<String, InputStream>> diffApplicationArchiveContents(ApplicationArchive base) throws ObjectRepoException;

	/** A read-only factory over the archive's root entries. */
	VFileFactory getVFileFactory();
}
