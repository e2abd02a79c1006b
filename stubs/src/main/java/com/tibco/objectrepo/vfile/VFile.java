/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.vfile;

/** A file of a repository. */
public interface VFile {
}
