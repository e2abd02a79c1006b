/* Stand-in for the designer host's XML library, which cannot be had: the writer that the stand-ins save files with. */
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a tree as indented XML. Namespaces are declared with generated prefixes where they are
 * first used.
 */
public class XiSerializer {

	public static String toXml(XiNode node) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
			node = node.getFirstChild();
		}
		write(node, sb, "", new LinkedHashMap<String, String>());
		return sb.toString();
	}

	private static void write(XiNode node, StringBuilder sb, String indent, Map<String, String> prefixes) {
		if (node.getNodeKind() == XmlNodeKind.TEXT) {
			sb.append(escape(node.getStringValue()));
			return;
		}
		Map<String, String> scope = new LinkedHashMap<String, String>(prefixes);
		StringBuilder declarations = new StringBuilder();
		String tag = qualify(node.getName(), scope, declarations);
		StringBuilder attrs = new StringBuilder();
		for (Map.Entry<ExpandedName, String> attribute : node.getAttributes().entrySet()) {
			attrs.append(' ').append(qualify(attribute.getKey(), scope, declarations)).append("=\"")
					.append(escape(attribute.getValue())).append('"');
		}
		sb.append(indent).append('<').append(tag).append(declarations).append(attrs);
		XiNode first = node.getFirstChild();
		if (first == null) {
			sb.append("/>\n");
		} else if (first.getNodeKind() == XmlNodeKind.TEXT && first.getNextSibling() == null) {
			sb.append('>').append(escape(first.getStringValue())).append("</").append(tag).append(">\n");
		} else {
			sb.append(">\n");
			for (java.util.Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
				XiNode child = i.next();
				write(child, sb, indent + "  ", scope);
				if (child.getNodeKind() == XmlNodeKind.TEXT) {
					sb.append('\n');
				}
			}
			sb.append(indent).append("</").append(tag).append(">\n");
		}
	}

	private static String qualify(ExpandedName name, Map<String, String> scope, StringBuilder declarations) {
		String ns = name.getNamespaceURI();
		if (ns == null) {
			return name.getLocalName();
		}
		String prefix = scope.get(ns);
		if (prefix == null) {
			prefix = "ns" + scope.size();
			scope.put(ns, prefix);
			declarations.append(" xmlns:").append(prefix).append("=\"").append(escape(ns)).append('"');
		}
		return prefix + ":" + name.getLocalName();
	}

	/** The text with the XML special characters escaped; "" for null. */
	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
