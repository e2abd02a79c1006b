/*
 * Tests turning a built archive file into an instance folder and packaging a service agent into
 * one. Because archive files land in user.home, each test points that property at its temp dir and
 * restores it afterwards. Archives are built first with buildArchive, and packaging work queued on
 * the event thread is flushed before the output is read.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs J7 and J11: an archive file to an instance, and an agent packaged into one. */
class ArchiveToInstanceTest {

	@TempDir
	Path tempDir;
	/**
	 * Rebuilt for every test.
	 */
	SampleProject project;
	/**
	 * The value user.home had before the test, put back by restore.
	 */
	String userHome;

	@BeforeEach
	void open() throws Exception {
		project = new SampleProject(tempDir);
		// The code writes archive files into user.home.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tempDir.toString());
	}

	@AfterEach
	void restore() {
		// Restored so later tests in the same JVM see the real home directory.
		System.setProperty("user.home", userHome);
	}

	private static String read(File folder, String path) throws Exception {
		// Files.readString decodes as UTF-8.
		return Files.readString(new File(folder, path).toPath());
	}

	@Test
	void earToDaaWritesTheInstanceOfABuiltArchive() throws Exception {
		EnterpriseArchiveBuilderResource archive = (EnterpriseArchiveBuilderResource) project.doc.getRootFolder()
				.findResource("Deploy/Order.archive");
		String ear = tempDir.resolve("Order.ear").toString();
		// The archive file is written into the temp dir so the conversion below has a real file to
		// read.
		archive.setEarFilePath(ear);
		archive.buildArchive(true);
		File out = tempDir.resolve("instance").toFile();

		// Arguments are archive file path, output folder and null.
		project.extension.customOperation("earToDaaGetRequiredResources", SampleProject.args(ear, out.getPath(), null));

		// With the project's MessageEncoding variable present, UTF-8 is written; the next test
		// shows the fallback without it.
		assertTrue(read(out, "vcrepo.dat").contains("name=\"encoding\" value=\"UTF-8\""));
		assertTrue(read(out, "Services/Order.serviceagent").contains("OrderService"));
		assertTrue(read(out, "Processes/Report.process").contains("bw.mail.send"));
		assertTrue(new File(out, "PI1.xml").isFile() && new File(out, "GV.xml").isFile());
		String vars = read(out, "defaultVars/defaultVars.substvar");
		// Variable names keep their slash form, and their declared types are carried over.
		assertTrue(vars.contains("name=\"Db/Port\" type=\"Integer\""), vars);
		assertTrue(vars.contains("name=\"Db/Password\" type=\"Password\""), vars);
	}

	@Test
	void encodingFallsBackToIso8859AndAMissingArchiveWritesNothing() throws Exception {
		// Removing MessageEncoding forces the ISO8859-1 fallback checked below.
		project.doc.getResourceStore().getVariables().removeIf(v -> v.getName().equals("MessageEncoding"));
		EnterpriseArchiveBuilderResource archive = (EnterpriseArchiveBuilderResource) project.doc.getRootFolder()
				.findResource("Deploy/Order.archive");
		archive.setEarFilePath(tempDir.resolve("Order.ear").toString());
		archive.buildArchive(true);
		// Calls the conversion directly; it returns the folder it wrote.
		File out = com.tibco.mtg.extension.earToInstance.Ear2DaaCommonUtil.createBWArtifacts(archive.getEarFilePath(),
				tempDir.resolve("instance").toString());
		assertTrue(read(out, "vcrepo.dat").contains("value=\"ISO8859-1\""));

		File missing = tempDir.resolve("none").toFile();
		project.extension.customOperation("earToDaaGetRequiredResources",
				SampleProject.args(tempDir.resolve("Missing.ear").toString(), missing.getPath(), null));
		// An archive file that does not exist leaves the output folder uncreated.
		assertFalse(missing.exists());
	}

	@Test
	void packagingAnAgentThatNamesItsArchiveBuildsACopyAndRemovesIt() throws Exception {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		// Loads the agent's details so pathOfEarToProject can read which archive it names.
		impl.isValidImplementation();

		// Arguments are a build name and a workspace folder; the result is
		// "<workspace>/__tmp_internal_<build>", here ws/__tmp_internal_B7.
		File instance = impl.pathOfEarToProject("B7", tempDir.resolve("ws").toString());
		SampleProject.flushEventThread();

		assertEquals(tempDir.resolve("ws/__tmp_internal_B7").toFile(), instance);
		assertTrue(read(instance, "Services/Order.serviceagent").contains("OrderService"));
		assertTrue(read(instance, "Processes/CheckStock.process").contains("Stock"));
		// The archive file is named after the archive and written to user.home, which is the temp
		// dir here.
		assertTrue(new File(tempDir.toFile(), "Order.ear").isFile());
		assertNull(project.doc.getRootFolder().findResource("Deploy/Folder"));
		// The temporary archive copy is removed: Deploy/Folder is gone and Deploy has its original
		// two children.
		assertEquals(2, project.doc.getRootFolder().findResource("Deploy").getChildren().size());
	}

	@Test
	void packagingAnAgentWithoutArchiveBuildsOneNamedAfterTheBuild() throws Exception {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		impl.isValidImplementation();
		ServiceDefinition agent = (ServiceDefinition) impl.getServiceAgentObject();
		// Dropping the enterPriseArchive element leaves the agent naming no archive.
		agent.getConfiguration().removeChild(XiChild.getChild(agent.getConfiguration(), ExpandedName.makeName("enterPriseArchive")));

		File instance = impl.pathOfEarToProject("B8", tempDir.resolve("ws").toString());
		SampleProject.flushEventThread();

		assertTrue(read(instance, "Services/Order.serviceagent").contains("OrderService"));
		// Without a named archive, the file takes the build name, B8.ear, and no B8.archive
		// resource is left in the project.
		assertTrue(new File(tempDir.toFile(), "B8.ear").isFile());
		assertNull(project.doc.getRootFolder().findResource("B8.archive"));
	}

	@Test
	void packagingWithAMissingArchiveGivesNull() throws Exception {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		impl.isValidImplementation();
		ServiceDefinition agent = (ServiceDefinition) impl.getServiceAgentObject();
		// Pointing the agent at an archive that does not exist makes packaging return null.
		XiChild.getChild(agent.getConfiguration(), ExpandedName.makeName("enterPriseArchive")).setStringValue("Deploy/Gone.archive");

		assertNull(impl.pathOfEarToProject("B9", tempDir.resolve("ws").toString()));
	}
}
