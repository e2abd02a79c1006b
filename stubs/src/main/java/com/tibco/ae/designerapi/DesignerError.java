/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

public class DesignerError {

	private final String message;

	public DesignerError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
