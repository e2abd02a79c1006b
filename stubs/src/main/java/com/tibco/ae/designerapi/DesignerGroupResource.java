/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

/**
 * A resource that holds others (a process holds its activities).
 */
public abstract class DesignerGroupResource extends AEResource {

	protected DesignerGroupResource(String resourceType, String extension, String rootElement) {
		super(resourceType, extension, rootElement);
	}
}
