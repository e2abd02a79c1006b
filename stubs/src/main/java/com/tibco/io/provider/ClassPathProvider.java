/* Stand-in for the designer host's I/O library, which cannot be had: only the members this project calls. */
package com.tibco.io.provider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files on the classpath, relative to the given class's package.
 */
public class ClassPathProvider implements StreamProvider {

	private final Class<?> base;

	public ClassPathProvider(Class<?> base) {
		this.base = base;
	}

	public InputStream getStreamAtPath(String path) throws IOException {
		InputStream in = base.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(path + " is not on the classpath beside " + base.getName());
		}
		return in;
	}
}
