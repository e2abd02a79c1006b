/* Stand-in for the designer host's localized strings, which cannot be had: only the members this project calls. */
package com.tibco.util;

/**
 * Localized strings by key. The designer's string tables are not available, so each key is its
 * own string.
 */
public class ResourceManager {

	public static final ResourceManager manager = new ResourceManager();

	public String getString(String key) {
		return key;
	}
}
