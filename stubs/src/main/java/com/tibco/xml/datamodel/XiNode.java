/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a plain mutable XML tree: a document, an element (with attributes) or a text.
 */
public class XiNode {

	private final XmlNodeKind kind;
	private final ExpandedName name;
	private String text;
	private XiNode parent;
	private final List<XiNode> children = new ArrayList<XiNode>();
	private final Map<ExpandedName, String> attributes = new LinkedHashMap<ExpandedName, String>();

	protected XiNode(XmlNodeKind kind, ExpandedName name, String text) {
		this.kind = kind;
		this.name = name;
		this.text = text;
	}

	public static XiNode newDocument() {
		return new XiNode(XmlNodeKind.DOCUMENT, null, null);
	}

	public static XiNode newText(String text) {
		return new XiNode(XmlNodeKind.TEXT, null, text);
	}

	public XmlNodeKind getNodeKind() {
		return kind;
	}

	public ExpandedName getName() {
		return name;
	}

	/** The children, walked over a snapshot so that the caller may remove the current one. */
	public Iterator<XiNode> getChildren() {
		return new ArrayList<XiNode>(children).iterator();
	}

	public XiNode getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	public XiNode getLastChild() {
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	public XiNode getNextSibling() {
		if (parent == null) {
			return null;
		}
		int index = parent.children.indexOf(this) + 1;
		return index < parent.children.size() ? parent.children.get(index) : null;
	}

	/** The text of a text node, or the concatenated text below any other node. */
	public String getStringValue() {
		if (kind == XmlNodeKind.TEXT) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (XiNode child : children) {
			sb.append(child.getStringValue());
		}
		return sb.toString();
	}

	/** Replaces the children with one text node (none for null). */
	public void setStringValue(String value) {
		if (kind == XmlNodeKind.TEXT) {
			text = value;
			return;
		}
		for (XiNode child : new ArrayList<XiNode>(children)) {
			removeChild(child);
		}
		if (value != null) {
			appendChild(newText(value));
		}
	}

	public String getAttributeStringValue(ExpandedName attributeName) {
		return attributes.get(attributeName);
	}

	public void setAttributeStringValue(ExpandedName attributeName, String value) {
		if (value == null) {
			attributes.remove(attributeName);
		} else {
			attributes.put(attributeName, value);
		}
	}

	public Map<ExpandedName, String> getAttributes() {
		return attributes;
	}

	/** Appends the node; a node that has a parent is moved. A null node is ignored. */
	public void appendChild(XiNode child) {
		if (child == null) {
			return;
		}
		if (child.parent != null) {
			child.parent.removeChild(child);
		}
		child.parent = this;
		children.add(child);
	}

	public XiNode appendElement(ExpandedName elementName) {
		XiNode element = new XiNode(XmlNodeKind.ELEMENT, elementName, null);
		appendChild(element);
		return element;
	}

	public XiNode appendElement(ExpandedName elementName, String value) {
		XiNode element = appendElement(elementName);
		element.setStringValue(value);
		return element;
	}

	/** Removes the child; a node that is not a child (or null) is ignored. */
	public void removeChild(XiNode child) {
		if (child != null && children.remove(child)) {
			child.parent = null;
		}
	}

	/** A deep, detached copy. */
	public XiNode copy() {
		XiNode copy = new XiNode(kind, name, text);
		copy.attributes.putAll(attributes);
		for (XiNode child : children) {
			copy.appendChild(child.copy());
		}
		return copy;
	}
}
