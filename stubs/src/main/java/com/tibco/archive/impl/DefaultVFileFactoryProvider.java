/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.impl;

import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The entries of a zip, read whole into memory; the stream is read to its end but not closed. */
public class DefaultVFileFactoryProvider {
	private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

	public DefaultVFileFactoryProvider(ZipInputStream zip) throws IOException {
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (!entry.isDirectory()) {
				entries.put(entry.getName(), zip.readAllBytes());
			}
		}
	}

	/** Entry name -> content, in zip order (read-only). */
	public Map<String, byte[]> getEntries() {
		return Collections.unmodifiableMap(entries);
	}

	/** A read-only factory over the entries; a leading "/" in a path is ignored. */
	public VFileFactory getVFileFactory() {
		return new VFileFactory() {
			@Override
			public VFile get(String path) {
				String name = path.startsWith("/") ? path.substring(1) : path;
				byte[] content = entries.get(name);
				if (content == null) {
					return null;
				}
				return new VFileStream() {
					@Override
					public void update(InputStream in) throws ObjectRepoException {
						throw new NotAllowedException("The archive is read-only: " + name);
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(content);
					}
				};
			}

			@Override
			public VFile create(String path, boolean isStream) throws ObjectRepoException {
				throw new NotAllowedException("The archive is read-only: " + path);
			}
		};
	}
}
