/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

import com.tibco.objectrepo.object.SubstitutionVariable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The project's global variables, by name ("Group/Name"). They are saved with the project in
 * its file defaultVars.substvar.
 */
public class ResourceStore {

	static final String FILE_NAME = "defaultVars.substvar";

	private final AEResource root;
	private final Map<String, SubstitutionVariable> variables = new LinkedHashMap<String, SubstitutionVariable>();

	ResourceStore(AEResource root) {
		this.root = root;
	}

	public AEResource getRootResource() {
		return root;
	}

	/** The variable, or null when the project has none of that name. */
	public SubstitutionVariable getSubstitutionVariable(String name) {
		return variables.get(name);
	}

	public Collection<SubstitutionVariable> getVariables() {
		return variables.values();
	}

	public void setGlobalVar(String name, String value, String deploymentSettable, String serviceSettable,
			String type, String constraint, String description) {
		variables.put(name, new SubstitutionVariable(name, value, type, Boolean.parseBoolean(deploymentSettable),
				Boolean.parseBoolean(serviceSettable)));
	}

	void load(XiNode xml) {
		for (Iterator<XiNode> i = XiChild.getIterator(xml, ExpandedName.makeName("globalVariable")); i.hasNext();) {
			XiNode v = i.next();
			setGlobalVar(attribute(v, "name"), v.getStringValue(), attribute(v, "deploymentSettable"),
					attribute(v, "serviceSettable"), attribute(v, "type"), null, null);
		}
	}

	XiNode toXml() {
		XiNode xml = new Element(ExpandedName.makeName("globalVariables"));
		for (SubstitutionVariable v : variables.values()) {
			XiNode row = xml.appendElement(ExpandedName.makeName("globalVariable"), v.getValue());
			row.setAttributeStringValue(ExpandedName.makeName("name"), v.getName());
			row.setAttributeStringValue(ExpandedName.makeName("type"), v.getType());
			row.setAttributeStringValue(ExpandedName.makeName("deploymentSettable"), String.valueOf(v.isDeploymentSettable()));
			row.setAttributeStringValue(ExpandedName.makeName("serviceSettable"), String.valueOf(v.isServiceSettable()));
		}
		return xml;
	}

	private static String attribute(XiNode node, String name) {
		return node.getAttributeStringValue(ExpandedName.makeName(name));
	}
}
