/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.DesignerDocument;

import java.io.File;

public class BWUtilities {

	/** The repository that WSDL locations are resolved against: the project folder. */
	public static File getRepoAgent(DesignerDocument doc) {
		return doc.getProjectDirectory();
	}
}
