package com.tibco.mtg.extension;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.dabs.eclipse.designer.base.StandInHost;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * A copy of the example's sample project, opened in the stand-in host, with the extension started
 * as the host starts it.
 */
class SampleProject {

	static final String NAME = "SampleProject";
	static final String AGENT = "Services/Order.serviceagent";

	final File folder;
	final StandInHost host = new StandInHost();
	final BWMTGExtension extension = new BWMTGExtension();
	final DesignerDocument doc;

	SampleProject(Path tempDir) throws IOException {
		folder = tempDir.resolve(NAME).toFile();
		Path source = Path.of("example/sample", NAME);
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, folder.toPath().resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		doc = (DesignerDocument) host.openProject(NAME, folder).getDABSDocument();
		extension.setCallbackHandler(host);
	}

	/** A new implementation object (operation 14), named for the agent at that path. */
	BWImplObject implObject(String agentPath) {
		extension.customOperation("getBWImplObject", new ArrayList<Object>());
		BWImplObject impl = (BWImplObject) host.implementationObjects.get(host.implementationObjects.size() - 1);
		impl.setProjectName(NAME);
		impl.setServiceName(NAME + "/" + agentPath);
		return impl;
	}

	/** The fields of context parameters and intents, for comparing what the extension read back. */
	static List<String> fields(List<ContextParameter> parameters, List<Intent> intents) {
		List<String> fields = new ArrayList<String>();
		for (ContextParameter c : parameters) {
			fields.add(c.getName() + " " + c.getDirection() + " " + c.getType().getTypeName() + " " + c.getType().getDefinition() + " "
					+ Arrays.toString(c.getOperations()));
		}
		for (Intent i : intents) {
			fields.add(String.valueOf(i.getName()));
		}
		return fields;
	}

	static List<Object> args(Object... values) {
		List<Object> list = new ArrayList<Object>();
		for (Object v : values) {
			list.add(v);
		}
		return list;
	}

	/** Waits until the event thread has run what was queued on it. */
	static void flushEventThread() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	String read(String path) throws IOException {
		return Files.readString(new File(folder, path).toPath());
	}

	void save() {
		doc.getProjectHandle().saveOnExit();
	}
}
