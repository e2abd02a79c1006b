/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.object;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.objectrepo.vfile.streamfile.FileFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the default global variables of projects and saves them, through the factory given at
 * construction, as "/defaultVars/defaultVars.substvar".
 */
public class ObjectProvider {
	private static final String DEFAULT_VARS_PATH = "/defaultVars/defaultVars.substvar";

	private final VFileFactory factory;
	private final Map<String, Map<String, DefaultVar>> vars = new HashMap<String, Map<String, DefaultVar>>();

	private static class DefaultVar {
		private final SubstitutionVariable variable;
		private final String description;
		private final String constraint;

		DefaultVar(SubstitutionVariable variable, String description, String constraint) {
			this.variable = variable;
			this.description = description;
			this.constraint = constraint;
		}
	}

	public ObjectProvider(VFileFactory factory) {
		this.factory = factory;
	}

	/** The name of the folder of the factory, a FileFactory. */
	public String getProjectId(VFileFactory factory) {
		return new File(((FileFactory) factory).getFolder()).getAbsoluteFile().getName();
	}

	/** Sets (or replaces) a variable of the project. */
	public void setDefaultVar(String name, String value, String description, boolean deploymentSettable, boolean serviceSettable,
			String type, String constraint, String projectId) {
		SubstitutionVariable variable = new SubstitutionVariable(name, value, type, deploymentSettable, serviceSettable);
		Map<String, DefaultVar> project = vars.get(projectId);
		if (project == null) {
			project = new LinkedHashMap<String, DefaultVar>();
			vars.put(projectId, project);
		}
		project.put(name, new DefaultVar(variable, description, constraint));
	}

	/** Sets a String variable, settable at deployment only. */
	public void setDefaultVar(String name, String value, String projectId) {
		setDefaultVar(name, value, null, true, false, "String", null, projectId);
	}

	/** Writes all variables set so far for the project, replacing any earlier file. */
	public void saveDefaultVars(String projectId) throws ObjectRepoException {
		XiNode root = XiNode.newDocument().appendElement(ExpandedName.makeName("defaultVars"));
		root.setAttributeStringValue(ExpandedName.makeName("project"), projectId);
		for (DefaultVar defaultVar : vars.getOrDefault(projectId, new LinkedHashMap<String, DefaultVar>()).values()) {
			SubstitutionVariable v = defaultVar.variable;
			XiNode variable = root.appendElement(ExpandedName.makeName("variable"));
			variable.setAttributeStringValue(ExpandedName.makeName("name"), v.getName());
			variable.setAttributeStringValue(ExpandedName.makeName("type"), v.getType());
			variable.setAttributeStringValue(ExpandedName.makeName("deploymentSettable"), String.valueOf(v.isDeploymentSettable()));
			variable.setAttributeStringValue(ExpandedName.makeName("serviceSettable"), String.valueOf(v.isServiceSettable()));
			variable.appendElement(ExpandedName.makeName("value"), v.getValue());
			if (defaultVar.description != null) {
				variable.appendElement(ExpandedName.makeName("description"), defaultVar.description);
			}
			if (defaultVar.constraint != null) {
				variable.appendElement(ExpandedName.makeName("constraint"), defaultVar.constraint);
			}
		}
		VFile file = factory.get(DEFAULT_VARS_PATH);
		if (file == null) {
			file = factory.create(DEFAULT_VARS_PATH, true);
		}
		((VFileStream) file).update(new ByteArrayInputStream(XiSerializer.toXml(root).getBytes(StandardCharsets.UTF_8)));
	}

	/** Forgets every variable set so far. */
	public void destroy() {
		vars.clear();
	}
}
