/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.data.primitive;

public enum XmlNodeKind {
	DOCUMENT, ELEMENT, TEXT
}
