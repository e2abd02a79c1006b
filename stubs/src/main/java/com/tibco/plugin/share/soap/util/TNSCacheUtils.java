/* Stand-in for the designer host's SOAP plugin library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.soap.util;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

public class TNSCacheUtils {

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final ExpandedName DEFINITIONS = ExpandedName.makeName(WSDL_NS, "definitions");
	private static final ExpandedName PORT_TYPE = ExpandedName.makeName(WSDL_NS, "portType");
	private static final ExpandedName OPERATION = ExpandedName.makeName(WSDL_NS, "operation");
	private static final ExpandedName NAME = ExpandedName.makeName("name");

	/**
	 * Reads the WSDL 1.1 file at a location relative to the project folder (repoAgent, a File). A
	 * leading '/' is allowed, and "%20" is read as a space when the file is not found as given.
	 * 
	 * @return the WSDL, or null when the file is missing, unreadable or not a WSDL 1.1 document
	 */
	public static WsWsdl getDocumentForLocation(Object repoAgent, String location) {
		if (!(repoAgent instanceof File) || location == null) {
			return null;
		}
		String path = location.startsWith("/") ? location.substring(1) : location;
		File file = new File((File) repoAgent, path);
		if (!file.isFile()) {
			file = new File((File) repoAgent, path.replace("%20", " "));
		}
		if (!file.isFile()) {
			return null;
		}
		try {
			XiNode root = XiParserFactory.newInstance().parse(new InputSource(file.toURI().toString())).getFirstChild();
			if (!DEFINITIONS.equals(root.getName())) {
				return null;
			}
			String tns = root.getAttributeStringValue(ExpandedName.makeName("targetNamespace"));
			List<WsPortType> portTypes = new ArrayList<WsPortType>();
			for (Iterator<XiNode> p = XiChild.getIterator(root, PORT_TYPE); p.hasNext();) {
				XiNode portType = p.next();
				List<WsOperation> operations = new ArrayList<WsOperation>();
				for (Iterator<XiNode> o = XiChild.getIterator(portType, OPERATION); o.hasNext();) {
					operations.add(new WsOperation(o.next().getAttributeStringValue(NAME)));
				}
				portTypes.add(new WsPortType(portType.getAttributeStringValue(NAME), tns, operations));
			}
			return new WsWsdl(tns, portTypes);
		} catch (Exception e) {
			return null;
		}
	}
}
