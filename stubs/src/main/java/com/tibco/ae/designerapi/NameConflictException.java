/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

public class NameConflictException extends Exception {

	private static final long serialVersionUID = 1L;

	public NameConflictException(String message) {
		super(message);
	}
}
