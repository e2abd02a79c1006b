/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo;

/** A failure of the object repository. */
public class ObjectRepoException extends Exception {
	private static final long serialVersionUID = 1L;

	public ObjectRepoException(String message) {
		super(message);
	}

	public ObjectRepoException(String message, Throwable cause) {
		super(message, cause);
	}
}
