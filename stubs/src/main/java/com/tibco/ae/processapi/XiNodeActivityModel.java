/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;

/**
 * The model of a resource's configuration. A model made over a resource acts on that
 * resource's live configuration; apply() hands the model's node back to the resource.
 */
public class XiNodeActivityModel {

	private AEResource resource;
	private XiNode node;

	public XiNodeActivityModel(XiNode node) {
		this.node = node;
	}

	public XiNodeActivityModel(AEResource resource) {
		this.resource = resource;
		this.node = resource.getConfiguration();
	}

	public XiNode getNode() {
		return node;
	}

	public void attach(AEResource resource) {
		this.resource = resource;
	}

	public Object getObject(String childName) {
		return childNamed(node, childName);
	}

	public void setConfigurationXML(XiNode node) {
		this.node = node;
	}

	public void apply() {
		if (resource != null) {
			resource.setConfiguration(node);
		}
	}

	/** The first child element of that local name, whatever its namespace; null when none. */
	public static XiNode childNamed(XiNode parent, String childName) {
		if (parent != null) {
			for (Iterator<XiNode> i = parent.getChildren(); i.hasNext();) {
				XiNode child = i.next();
				if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().getLocalName().equals(childName)) {
					return child;
				}
			}
		}
		return null;
	}
}
