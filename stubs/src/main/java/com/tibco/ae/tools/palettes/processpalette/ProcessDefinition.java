/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerGroupResource;
import com.tibco.pe.model.ProcessModel;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A process (".process"): ProcessDefinition root with name, targetNamespace, an optional partners
 * element and activity elements, each with a type child, all in the process namespace.
 */
public class ProcessDefinition extends DesignerGroupResource {

	public static final String NAMESPACE = "http://xmlns.tibco.com/bw/process/2003";

	public ProcessDefinition() {
		super("process.definition", ".process", null);
		setConfiguration(new Element(ExpandedName.makeName(NAMESPACE, "ProcessDefinition")));
	}

	public XiNode getPartners() {
		return (XiNode) getObject("partners");
	}

	public void setPartners(XiNode partners) {
		setObject("partners", partners);
	}

	public String getTargetNamespace() {
		XiNode tns = (XiNode) getObject("targetNamespace");
		return tns == null ? null : tns.getStringValue();
	}

	public ProcessModel getModel() {
		return new ProcessModel(this);
	}

	/** The activities of that type. */
	public AEResource[] getResourcesOfType(String type) {
		List<AEResource> found = new ArrayList<AEResource>();
		for (Iterator<XiNode> i = getConfiguration().getChildren(); i.hasNext();) {
			XiNode child = i.next();
			if ("activity".equals(child.getName().getLocalName())) {
				XiNode activityType = com.tibco.ae.processapi.XiNodeActivityModel.childNamed(child, "type");
				if (activityType != null && activityType.getStringValue().trim().equals(type)) {
					found.add(new Activity(type, child.getAttributeStringValue(ExpandedName.makeName("name"))));
				}
			}
		}
		return found.toArray(new AEResource[found.size()]);
	}

	/** The designer drops its cached report of the process; none is cached here. */
	public void clearProcessReport() {
	}

	/** The designer rebuilds its cached report of the process; none is cached here. */
	public void cachedProcessReport() {
	}

	/** An activity of a process, as getResourcesOfType lists it. */
	static class Activity extends AEResource {
		Activity(String type, String name) {
			super(type, "", null);
			try {
				setName(name == null ? type : name);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
