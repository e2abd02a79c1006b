/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.designerapi;

import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.ae.tools.palettes.wsdl.WsdlEditor;
import com.tibco.dabs.eclipse.designer.base.IDABSDocument;
import com.tibco.dabs.eclipse.designer.base.IProjectHandle;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.XiSerializer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An open designer project: a folder on disk whose files are resources, chosen by extension.
 * Other files are left alone. save() writes the resources back and removes the files of
 * resources that are gone.
 */
public class DesignerDocument implements IDABSDocument {

	private static final String[] EXTENSIONS = { ".serviceagent", ".process", ".sharedpartner", ".archive", ".wsdl" };

	private final File projectDirectory;
	private final AEResource rootFolder = AEResource.newFolder();
	private final ResourceStore resourceStore = new ResourceStore(rootFolder);
	private IProjectHandle projectHandle;
	private AEResource currentSelection;

	private DesignerDocument(File projectDirectory) {
		this.projectDirectory = projectDirectory;
		rootFolder.assignName(projectDirectory.getName());
		rootFolder.setDesignerDocument(this);
	}

	public static DesignerDocument open(File projectDirectory) throws IOException {
		DesignerDocument doc = new DesignerDocument(projectDirectory);
		doc.loadFolder(projectDirectory, doc.rootFolder);
		File vars = new File(projectDirectory, ResourceStore.FILE_NAME);
		if (vars.isFile()) {
			doc.resourceStore.load(parse(vars));
		}
		return doc;
	}

	static boolean isResourceFileName(String fileName) {
		return extensionOf(fileName) != null;
	}

	private static String extensionOf(String fileName) {
		for (String extension : EXTENSIONS) {
			if (fileName.endsWith(extension)) {
				return extension;
			}
		}
		return null;
	}

	private static AEResource newResource(String extension) {
		switch (extension) {
		case ".serviceagent":
			return new ServiceDefinition();
		case ".process":
			return new ProcessDefinition();
		case ".sharedpartner":
			return new PartnerConfigurationResource();
		case ".archive":
			return new EnterpriseArchiveBuilderResource();
		default:
			return new WsdlEditor();
		}
	}

	private static XiNode parse(File file) throws IOException {
		try {
			return XiParserFactory.newInstance().parse(new InputSource(file.toURI().toString())).getFirstChild();
		} catch (SAXException e) {
			throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	private void loadFolder(File dir, AEResource folder) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String extension = extensionOf(file.getName());
			AEResource resource = null;
			if (file.isDirectory()) {
				resource = AEResource.newFolder();
				loadFolder(file, resource);
				resource.assignName(file.getName());
			} else if (extension != null) {
				resource = newResource(extension);
				resource.load(parse(file));
				resource.assignName(file.getName().substring(0, file.getName().length() - extension.length()));
			}
			if (resource != null) {
				folder.addChild(resource);
			}
		}
	}

	/** Writes every resource and the global variables to the project folder. */
	public void save() throws IOException {
		Set<File> kept = new HashSet<File>();
		saveFolder(rootFolder, projectDirectory, kept);
		removeStale(projectDirectory, kept);
		Files.writeString(new File(projectDirectory, ResourceStore.FILE_NAME).toPath(),
				XiSerializer.toXml(resourceStore.toXml()), StandardCharsets.UTF_8);
	}

	private void saveFolder(AEResource folder, File dir, Set<File> kept) throws IOException {
		dir.mkdirs();
		kept.add(dir);
		for (AEResource child : folder.getChildren()) {
			File file = new File(dir, child.getFileName());
			if (child.getResourceType().equals("ae.designerfolder")) {
				saveFolder(child, file, kept);
			} else if (child.toXml() != null) {
				Files.writeString(file.toPath(), XiSerializer.toXml(child.toXml()), StandardCharsets.UTF_8);
				kept.add(file);
			}
		}
	}

	private void removeStale(File dir, Set<File> kept) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				removeStale(file, kept);
				if (!kept.contains(file) && file.list().length == 0) {
					file.delete();
				}
			} else if (isResourceFileName(file.getName()) && !kept.contains(file)) {
				file.delete();
			}
		}
	}

	public File getProjectDirectory() {
		return projectDirectory;
	}

	public AEResource getRootFolder() {
		return rootFolder;
	}

	public ResourceStore getResourceStore() {
		return resourceStore;
	}

	public IProjectHandle getProjectHandle() {
		return projectHandle;
	}

	public void setProjectHandle(IProjectHandle projectHandle) {
		this.projectHandle = projectHandle;
	}

	/** The designer marks the resource changed; the project is written by save(). */
	public void touchResource(AEResource resource) {
	}

	/** The designer refreshes its error panel here; validateForDeployment gives the errors. */
	public void checkForErrors() {
	}

	/** The designer redraws the resource's panel; there are no panels here. */
	public void reinspectResource(AEResource resource) {
	}

	/** The designer redraws the resource's panel; there are no panels here. */
	public void forceInspection(AEResource resource) {
	}

	/** Selects the resource, as the designer does when it opens its panel. */
	public void inspectResource(AEResource resource, boolean select, boolean expand, boolean scroll) {
		currentSelection = resource;
	}

	public AEResource currentSelection() {
		return currentSelection;
	}

	/** The designer's open view of that name; no views are open here. */
	public Object getReusableView(String name) {
		return null;
	}
}
