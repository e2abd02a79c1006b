/* Stand-in for the migration host, which cannot be had: it plays the host's part for this extension. */
package com.tibco.dabs.eclipse.designer.base;

import com.tibco.ae.designerapi.DesignerDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A project that the host has opened: its document and its folder.
 */
public class StandInProjectHandle implements IProjectHandle {

	private final DesignerDocument document;

	public StandInProjectHandle(File folder) throws IOException {
		document = DesignerDocument.open(folder);
		document.setProjectHandle(this);
	}

	public IDABSDocument getDABSDocument() {
		return document;
	}

	public String getProjectPath() {
		return document.getProjectDirectory().getAbsolutePath();
	}

	/** The project has been loaded completely. */
	public boolean isInvokeDone() {
		return true;
	}

	/** Saves the project to its folder. */
	public void saveOnExit() {
		try {
			document.save();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
