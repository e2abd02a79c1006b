/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;

/**
 * The model of a resource's configuration. A model made over a resource, or attached to one,
 * acts on that resource's live configuration.
 */
public class XiNodeActivityModel {

	private AEResource resource;
	private XiNode node;

	public XiNodeActivityModel(XiNode node) {
		this.node = node;
	}

	public XiNodeActivityModel(AEResource resource) {
		this.resource = resource;
	}

	public XiNode getNode() {
		return resource == null ? node : resource.getConfiguration();
	}

	public void attach(AEResource resource) {
		resource.setConfiguration(getNode());
		this.resource = resource;
	}

	public Object getObject(String childName) {
		return childNamed(getNode(), childName);
	}

	public void setConfigurationXML(XiNode node) {
		if (resource == null) {
			this.node = node;
		} else {
			resource.setConfiguration(node);
		}
	}

	/** Commits the model to the resource; the configuration is live, so it is already there. */
	public void apply() {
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
