/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.data.primitive;

/**
 * A namespace and a local name. The string form is "{namespace}local", or "local" alone when
 * there is no namespace.
 */
public class ExpandedName {

	private final String namespaceURI;
	private final String localName;

	public ExpandedName(String localName) {
		this(null, localName);
	}

	public ExpandedName(String namespaceURI, String localName) {
		this.namespaceURI = namespaceURI == null || namespaceURI.isEmpty() ? null : namespaceURI;
		this.localName = localName;
	}

	public static ExpandedName makeName(String localName) {
		return new ExpandedName(localName);
	}

	public static ExpandedName makeName(String namespaceURI, String localName) {
		return new ExpandedName(namespaceURI, localName);
	}

	public static ExpandedName parse(String name) {
		if (name.startsWith("{") && name.indexOf('}') > 0) {
			return new ExpandedName(name.substring(1, name.indexOf('}')), name.substring(name.indexOf('}') + 1));
		}
		return new ExpandedName(name);
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}

	public String castAsString() {
		return namespaceURI == null ? localName : "{" + namespaceURI + "}" + localName;
	}

	public String toString() {
		return castAsString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof ExpandedName)) {
			return false;
		}
		ExpandedName name = (ExpandedName) other;
		return java.util.Objects.equals(namespaceURI, name.namespaceURI) && java.util.Objects.equals(localName, name.localName);
	}

	public int hashCode() {
		return java.util.Objects.hash(namespaceURI, localName);
	}
}
