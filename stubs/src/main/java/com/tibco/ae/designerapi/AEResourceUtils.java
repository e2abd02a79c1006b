/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiver;

public class AEResourceUtils {

	/** A new, unnamed folder or process archive; null for other types. */
	public static AEResource createResourceOfType(String type) {
		if (type.equals("ae.designerfolder")) {
			return AEResource.newFolder();
		}
		if (type.equals("process.archive.resource")) {
			return new ProcessArchiver();
		}
		return null;
	}

	/** As createResourceOfType(type); the caller adds it under the parent. */
	public static AEResource createResourceOfType(String type, AEResource parent) {
		return createResourceOfType(type);
	}

	public static String getDefaultNameForType(String type) {
		return type.equals("process.archive.resource") ? "Process Archive" : "Folder";
	}
}
