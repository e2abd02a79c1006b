/* Stand-in for the migration host, which cannot be had: it plays the host's part for this extension. */
package com.tibco.dabs.eclipse.designer.base;

import com.tibco.ae.designerapi.DesignerDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's callback handler. Operations: 11 and 21, begin/end notices (kept in notices);
 * 12, an archive creator over the given document; 14 and 24, objects handed to the host (kept);
 * 22, the open project of that name, else null; 25, the project at that folder, opened;
 * 26, the capability map (capability name to resource types).
 */
public class StandInHost implements IDesignerMTGExtensionCallbackHandler {

	private final Map<String, StandInProjectHandle> openProjects = new LinkedHashMap<String, StandInProjectHandle>();
	private Map<String, String[]> capabilities = new HashMap<String, String[]>();

	/** Operations 11 and 21 as "11 true", "21 false", ... in the order received. */
	public final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
	/** What operation 14 handed over. */
	public final List<Object> implementationObjects = new ArrayList<Object>();
	/** What operation 24 handed over. */
	public Object restoredObjects;

	/** Opens the project folder under that name. */
	public StandInProjectHandle openProject(String name, File folder) throws IOException {
		StandInProjectHandle handle = new StandInProjectHandle(folder);
		openProjects.put(name, handle);
		return handle;
	}

	public void closeProject(String name) {
		openProjects.remove(name);
	}

	public void setCapabilities(Map<String, String[]> capabilities) {
		this.capabilities = capabilities;
	}

	public Object callbackOperation(int operation, List<?> arguments) {
		switch (operation) {
		case 11:
		case 21:
			notices.add(operation + " " + arguments.get(0));
			return null;
		case 12:
			return new StandInArchiveCreator((DesignerDocument) arguments.get(0));
		case 14:
			implementationObjects.add(arguments.get(0));
			return null;
		case 24:
			restoredObjects = arguments.get(0);
			return null;
		case 22:
			return openProjects.get(arguments.get(0));
		case 25:
			return openFolder((String) arguments.get(0));
		case 26:
			return capabilities;
		default:
			throw new IllegalArgumentException("Unknown callback operation " + operation);
		}
	}

	private StandInProjectHandle openFolder(String folder) {
		String path = new File(folder).getAbsolutePath();
		for (StandInProjectHandle handle : openProjects.values()) {
			if (handle.getProjectPath().equals(path)) {
				return handle;
			}
		}
		try {
			return openProject(path, new File(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
