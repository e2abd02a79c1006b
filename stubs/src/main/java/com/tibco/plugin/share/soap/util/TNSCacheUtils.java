/* Stand-in for the designer host's SOAP plugin library, which cannot be had: only the members this project calls. */
package com.tibco.plugin.share.soap.util;

import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TNSCacheUtils {

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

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
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
			if (!WSDL_NS.equals(root.getNamespaceURI()) || !"definitions".equals(root.getLocalName())) {
				return null;
			}
			String tns = root.getAttribute("targetNamespace");
			List<WsPortType> portTypes = new ArrayList<WsPortType>();
			for (Element portType : children(root, "portType")) {
				List<WsOperation> operations = new ArrayList<WsOperation>();
				for (Element operation : children(portType, "operation")) {
					operations.add(new WsOperation(operation.getAttribute("name")));
				}
				portTypes.add(new WsPortType(portType.getAttribute("name"), tns, operations));
			}
			return new WsWsdl(tns, portTypes);
		} catch (Exception e) {
			return null;
		}
	}

	/** The child elements of that local name in the WSDL namespace. */
	private static List<Element> children(Element parent, String localName) {
		List<Element> found = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && WSDL_NS.equals(child.getNamespaceURI())
					&& localName.equals(child.getLocalName())) {
				found.add((Element) child);
			}
		}
		return found;
	}
}
