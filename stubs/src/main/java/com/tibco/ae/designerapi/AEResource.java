/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A resource of a designer project: a folder, or a file whose XML root element is the resource's
 * live configuration. Names carry no extension; the path is "/" for the root and the path from the
 * root, ending in the file name, otherwise (for example "Services/Order.serviceagent").
 */
public class AEResource {

	private final String resourceType;
	final String extension;
	private String name;
	private AEResource parent;
	private final List<AEResource> children = new ArrayList<AEResource>();
	private XiNode configuration;
	private DesignerDocument document;

	protected AEResource(String resourceType, String extension, String rootElement) {
		this.resourceType = resourceType;
		this.extension = extension;
		if (rootElement != null) {
			configuration = new Element(ExpandedName.makeName(rootElement));
		}
	}

	static AEResource newFolder() {
		return new AEResource("ae.designerfolder", "", null);
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getName() {
		return name;
	}

	/** A name given with the type's extension loses it. A name taken by a sibling is refused. */
	public void setName(String newName) throws NameConflictException {
		if (extension.length() > 0 && newName.endsWith(extension)) {
			newName = newName.substring(0, newName.length() - extension.length());
		}
		AEResource sibling = parent == null ? null : parent.findChild(newName + extension);
		if (sibling != null && sibling != this) {
			throw new NameConflictException(newName + extension + " already exists in " + parent.getPath());
		}
		name = newName;
	}

	public String getDisplayName() {
		return name;
	}

	public String getFileName() {
		return name + extension;
	}

	public String getPath() {
		if (parent == null) {
			return "/";
		}
		String parentPath = parent.getPath();
		return (parentPath.equals("/") ? "" : parentPath + "/") + getFileName();
	}

	public AEResource getParent() {
		return parent;
	}

	public void setParent(AEResource parent) {
		this.parent = parent;
	}

	public List<AEResource> getChildren() {
		return children;
	}

	void addChild(AEResource child) {
		child.parent = this;
		children.add(child);
	}

	public void removeResource(AEResource child) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public AEResource getRoot() {
		AEResource root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root;
	}

	public DesignerDocument getDesignerDocument() {
		return getRoot().document;
	}

	void setDesignerDocument(DesignerDocument document) {
		this.document = document;
	}

	public ResourceStore getResourceStore() {
		return getDesignerDocument().getResourceStore();
	}

	AEResource findChild(String fileName) {
		for (AEResource child : children) {
			if (child.getFileName().equals(fileName)) {
				return child;
			}
		}
		return null;
	}

	/** Finds a resource by its path below this one, given with or without a leading '/'; null for null. */
	public AEResource findResource(String path) {
		if (path == null) {
			return null;
		}
		AEResource found = this;
		for (String part : path.split("/")) {
			if (part.length() > 0 && found != null) {
				found = found.findChild(part);
			}
		}
		return found == this ? null : found;
	}

	public AEResource[] getResourcesOfType(String type) {
		List<AEResource> found = new ArrayList<AEResource>();
		for (AEResource child : children) {
			if (child.getResourceType().equals(type)) {
				found.add(child);
			}
		}
		return found.toArray(new AEResource[found.size()]);
	}

	public XiNode getConfiguration() {
		return configuration;
	}

	public void setConfiguration(XiNode configuration) {
		this.configuration = configuration;
	}

	/** The configuration's first child element of that local name, whatever its namespace. */
	public Object getObject(String childName) {
		return XiNodeActivityModel.childNamed(configuration, childName);
	}

	/** Puts the node in place of the configuration's child of that name (appended when there is none). */
	public void setObject(String childName, XiNode node) {
		XiNode old = (XiNode) getObject(childName);
		if (old == node) {
			return;
		}
		configuration.removeChild(old);
		configuration.appendChild(node);
	}

	public XiNodeActivityModel getActivityModel() {
		return new XiNodeActivityModel(this);
	}

	public XiNodeActivityModel getModel() {
		return getActivityModel();
	}

	/** A deep copy, detached. */
	public AEResource duplicate() {
		try {
			AEResource copy = getClass() == AEResource.class ? newFolder() : getClass().getDeclaredConstructor().newInstance();
			copy.name = name;
			copy.configuration = configuration == null ? null : configuration.copy();
			for (AEResource child : children) {
				copy.addChild(child.duplicate());
			}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	void assignName(String newName) {
		name = newName;
	}

	/** Reads the resource from its file's root element. */
	protected void load(XiNode root) {
		configuration = root;
	}

	/** The root element written to the resource's file. */
	public XiNode toXml() {
		return configuration;
	}

	/**
	 * Reports each reference (an attribute or text ending in a resource file's extension, before
	 * any '#') to a resource that the project does not hold.
	 */
	public DesignerError[] validateForDeployment() {
		List<DesignerError> errors = new ArrayList<DesignerError>();
		collectErrors(this, errors);
		return errors.toArray(new DesignerError[errors.size()]);
	}

	private void collectErrors(AEResource resource, List<DesignerError> errors) {
		XiNode xml = resource.toXml();
		if (xml != null) {
			List<String> values = new ArrayList<String>();
			collectValues(xml, values);
			for (String value : values) {
				String reference = value.contains("#") ? value.substring(0, value.indexOf('#')) : value;
				if (DesignerDocument.isResourceFileName(reference) && getRoot().findResource(reference) == null) {
					errors.add(new DesignerError(resource.getPath() + ": the referenced resource " + reference
							+ " is not in the project"));
				}
			}
		}
		for (AEResource child : resource.children) {
			if (child.extension.length() > 0 || child.resourceType.equals("ae.designerfolder")) {
				collectErrors(child, errors);
			}
		}
	}

	private static void collectValues(XiNode node, List<String> values) {
		if (node.getNodeKind() == XmlNodeKind.TEXT) {
			values.add(node.getStringValue().trim());
			return;
		}
		values.addAll(node.getAttributes().values());
		for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
			collectValues(i.next(), values);
		}
	}
}
