/* Stand-in for the designer host's security library, which cannot be had: only the members this project calls. */
package com.tibco.security;

public class AXSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AXSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
