/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo;

/** An operation the repository does not allow, such as writing a read-only file. */
public class NotAllowedException extends ObjectRepoException {
	private static final long serialVersionUID = 1L;

	public NotAllowedException(String message) {
		super(message);
	}
}
