/* Stand-in for the designer host's object repository, which cannot be had: only the members this project calls. */
package com.tibco.objectrepo.vfile.streamfile;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A repository over a folder. Files are kept in memory, by "/"-rooted path, until save() writes
 * them all under the folder.
 */
public class FileFactory implements VFileFactory {
	private final String folder;
	private final Map<String, StreamFile> files = new LinkedHashMap<String, StreamFile>();

	public FileFactory(String folder) {
		this.folder = folder;
	}

	/** The folder that save() writes into. */
	public String getFolder() {
		return folder;
	}

	@Override
	public VFile get(String path) throws ObjectRepoException {
		return files.get(key(path));
	}

	/** Creates a stream file (isStream is not read), replacing any file at that path. */
	@Override
	public VFile create(String path, boolean isStream) throws ObjectRepoException {
		StreamFile file = new StreamFile();
		files.put(key(path), file);
		return file;
	}

	/** Writes every file under the folder, making the folder and sub-folders as needed. */
	public void save() throws IOException {
		Path root = Paths.get(folder).toAbsolutePath().normalize();
		Files.createDirectories(root);
		for (Map.Entry<String, StreamFile> entry : files.entrySet()) {
			Path target = root.resolve(entry.getKey().substring(1)).normalize();
			Files.createDirectories(target.getParent());
			Files.write(target, entry.getValue().content);
		}
	}

	private static String key(String path) {
		String p = path.replace('\\', '/');
		return p.startsWith("/") ? p : "/" + p;
	}

	private static class StreamFile implements VFileStream {
		private byte[] content = new byte[0];

		@Override
		public void update(InputStream in) throws ObjectRepoException {
			try {
				content = in.readAllBytes();
			} catch (IOException e) {
				throw new ObjectRepoException("Cannot read the new content", e);
			}
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(content);
		}
	}
}
