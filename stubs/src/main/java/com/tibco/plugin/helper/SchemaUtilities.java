/* Stand-in for the designer host's plugin helper library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.helper;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class SchemaUtilities {

	/**
	 * The port type of that local name in the WSDL at the project-relative location; when the name
	 * has a namespace, the WSDL's target namespace must be that namespace. Null when the WSDL
	 * cannot be read or holds no such port type.
	 */
	public static WsPortType getWsPortTypeFromResource(DesignerDocument doc, ExpandedName portType,
			String location) {
		WsWsdl wsdl = TNSCacheUtils.getDocumentForLocation(doc.getProjectDirectory(), location);
		if (wsdl == null || portType == null) {
			return null;
		}
		if (portType.getNamespaceURI() != null && !portType.getNamespaceURI().equals(wsdl.getTargetNamespace())) {
			return null;
		}
		for (WsPortType candidate : wsdl.getPortTypes()) {
			if (candidate.getName().equals(portType.getLocalName())) {
				return candidate;
			}
		}
		return null;
	}
}
