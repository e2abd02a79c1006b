/* Stand-in for the designer host's I/O library, which cannot be had: only the members this project calls. */
package com.tibco.io.provider;

import java.io.IOException;
import java.io.InputStream;

public interface StreamProvider {

	InputStream getStreamAtPath(String path) throws IOException;
}
