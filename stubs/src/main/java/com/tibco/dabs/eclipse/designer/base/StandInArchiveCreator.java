/* Stand-in for the migration host, which cannot be had: it plays the host's part for this extension. */
package com.tibco.dabs.eclipse.designer.base;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiver;

import java.util.List;

/**
 * Makes archives in a project, as the host's archive creator (callback operation 12).
 */
public class StandInArchiveCreator implements IArchiveCreator {

	private final DesignerDocument doc;

	public StandInArchiveCreator(DesignerDocument doc) {
		this.doc = doc;
	}

	/** Adds an archive named name in the folder at that path; the root for null or a missing folder. */
	public Object createArchive(String name, String folder) {
		AEResource parent = folder == null ? null : doc.getRootFolder().findResource(folder);
		EnterpriseArchiveBuilderResource archive = new EnterpriseArchiveBuilderResource();
		try {
			archive.setName(name);
		} catch (NameConflictException e) {
			throw new IllegalArgumentException(e);
		}
		AEResourceOperations.add(parent == null ? doc.getRootFolder() : parent, archive, true, doc, false);
		return archive;
	}

	/** Gives the archive a process archive listing the paths (none for null). */
	public void doBuild(Object archive, List<String> processPaths) {
		ProcessArchiver processArchive = (ProcessArchiver) AEResourceUtils.createResourceOfType("process.archive.resource");
		processArchive.setListProperty("processProperty",
				processPaths == null ? new String[0] : processPaths.toArray(new String[processPaths.size()]));
		AEResourceOperations.add((AEResource) archive, processArchive, true, doc, false);
	}
}
