/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.wsdl;

import com.tibco.ae.designerapi.AEResource;

/**
 * A WSDL file of the project; its configuration is the WSDL document's root element.
 */
public class WsdlEditor extends AEResource {

	public WsdlEditor() {
		super("wsdl", ".wsdl", null);
	}

	/** The project-rooted location, for example "/Interfaces/Order.wsdl". */
	public String getURI() {
		return "/" + getPath();
	}
}
