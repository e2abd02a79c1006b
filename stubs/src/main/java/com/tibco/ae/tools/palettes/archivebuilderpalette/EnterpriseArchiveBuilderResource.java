/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.archive.helpers.ApplicationArchiveFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiSerializer;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An archive resource (".archive"): the archive file's path and the process archives, each kept
 * as a processArchive element of the file.
 */
public class EnterpriseArchiveBuilderResource extends AEResource {

	private static final ExpandedName EAR_FILE = ExpandedName.makeName("earFile");
	private static final ExpandedName PROCESS_ARCHIVE = ExpandedName.makeName("processArchive");
	private static final ExpandedName NAME = ExpandedName.makeName("name");

	public EnterpriseArchiveBuilderResource() {
		super("enterprise.archive", ".archive", "archive");
	}

	protected void load(XiNode root) {
		for (Iterator<XiNode> i = XiChild.getIterator(root, PROCESS_ARCHIVE); i.hasNext();) {
			XiNode element = i.next();
			root.removeChild(element);
			ProcessArchiver archiver = new ProcessArchiver();
			archiver.setConfiguration(element);
			try {
				archiver.setName(element.getAttributeStringValue(NAME));
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			getChildren().add(archiver);
			archiver.setParent(this);
		}
		super.load(root);
	}

	public XiNode toXml() {
		XiNode xml = getConfiguration().copy();
		for (AEResource child : getChildren()) {
			XiNode element = child.getConfiguration().copy();
			element.setAttributeStringValue(NAME, child.getName());
			xml.appendChild(element);
		}
		return xml;
	}

	public String getEarFilePath() {
		return getConfiguration().getAttributeStringValue(EAR_FILE);
	}

	public void setEarFilePath(String path) {
		getConfiguration().setAttributeStringValue(EAR_FILE, path);
	}

	/** Whether a process archive lists a service agent. */
	public boolean hasAtLeastOneService() {
		for (AEResource archive : getResourcesOfType("process.archive.resource")) {
			for (AEResource resource : ((ProcessArchiveResource) archive).getProcesses()) {
				if (resource instanceof ServiceDefinition) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the archive file: the project's global variables, typed, and one module per process
	 * archive holding the files of the resources it lists.
	 */
	public void buildArchive(boolean overwrite) {
		Map<String, Map<String, byte[]>> modules = new LinkedHashMap<String, Map<String, byte[]>>();
		for (AEResource archive : getResourcesOfType("process.archive.resource")) {
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			for (AEResource resource : ((ProcessArchiveResource) archive).getProcesses()) {
				entries.put(resource.getPath(), XiSerializer.toXml(resource.toXml()).getBytes(StandardCharsets.UTF_8));
			}
			modules.put(archive.getName() + ".par", entries);
		}
		try {
			ApplicationArchiveFactory.writeArchive(getEarFilePath(), getResourceStore().getVariables(), modules);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
