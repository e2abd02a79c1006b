/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.object;

import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.objectrepo.vfile.streamfile.FileFactory;
import com.tibco.xml.datamodel.XiSerializer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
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
	private final Map<String, Map<String, DefaultVar>> vars = new HashMap<>();

	private record DefaultVar(SubstitutionVariable variable, String description, String constraint) {
	}

	public ObjectProvider(VFileFactory factory) {
		this.factory = factory;
	}

	/** The name of the factory's folder, or the factory's identity for other factories. */
	public String getProjectId(VFileFactory factory) {
		if (factory instanceof FileFactory fileFactory) {
			Path folder = Paths.get(fileFactory.getFolder()).toAbsolutePath().normalize();
			return folder.getFileName() != null ? folder.getFileName().toString() : folder.toString();
		}
		return factory.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(factory));
	}

	/** Sets (or replaces) a variable of the project. */
	public void setDefaultVar(String name, String value, String description, boolean deploymentSettable, boolean serviceSettable,
			String type, String constraint, String projectId) {
		SubstitutionVariable variable = new SubstitutionVariable(name, value, type, deploymentSettable, serviceSettable);
		vars.computeIfAbsent(projectId, k -> new LinkedHashMap<>()).put(name, new DefaultVar(variable, description, constraint));
	}

	/** Sets a String variable, settable at deployment only. */
	public void setDefaultVar(String name, String value, String projectId) {
		setDefaultVar(name, value, null, true, false, "String", null, projectId);
	}

	/** Writes all variables set so far for the project, replacing any earlier file. */
	public void saveDefaultVars(String projectId) throws ObjectRepoException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<defaultVars project=\"").append(XiSerializer.escape(projectId)).append("\">\n");
		for (DefaultVar var : vars.getOrDefault(projectId, Map.of()).values()) {
			SubstitutionVariable v = var.variable();
			sb.append("\t<variable name=\"").append(XiSerializer.escape(v.getName())).append("\" type=\"").append(XiSerializer.escape(v.getType()))
					.append("\" deploymentSettable=\"").append(v.isDeploymentSettable())
					.append("\" serviceSettable=\"").append(v.isServiceSettable()).append("\">\n");
			sb.append("\t\t<value>").append(XiSerializer.escape(v.getValue())).append("</value>\n");
			if (var.description() != null)
				sb.append("\t\t<description>").append(XiSerializer.escape(var.description())).append("</description>\n");
			if (var.constraint() != null)
				sb.append("\t\t<constraint>").append(XiSerializer.escape(var.constraint())).append("</constraint>\n");
			sb.append("\t</variable>\n");
		}
		sb.append("</defaultVars>\n");
		VFile file = factory.get(DEFAULT_VARS_PATH);
		if (file == null)
			file = factory.create(DEFAULT_VARS_PATH, true);
		if (!(file instanceof VFileStream))
			throw new NotAllowedException(DEFAULT_VARS_PATH + " is not a stream file");
		((VFileStream) file).update(new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** Forgets every variable set so far. */
	public void destroy() {
		vars.clear();
	}
}
