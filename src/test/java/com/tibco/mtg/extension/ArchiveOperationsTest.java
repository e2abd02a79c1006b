/*
 * Tests adding a process to an archive, removing it, and merging a path list into an archive, each
 * on a fresh sample project in its own temp dir. Operations run either by name through
 * customOperation or by direct call on the extension. The asynchronous ones are awaited with
 * flushEventThread before any check. listed reads the paths held by an archive's first process
 * archive resource, and host.notices holds the host's notices in order, so expectations compare
 * whole ordered lists.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiveResource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs J2, J3 and J4: adding a process to an archive, removing it, merging an archive's list. */
class ArchiveOperationsTest {

	@TempDir
	Path tempDir;
	/**
	 * A new project for each test keeps edits from leaking between tests.
	 */
	SampleProject project;

	@BeforeEach
	void open() throws Exception {
		project = new SampleProject(tempDir);
	}

	/**
	 * Expects the archive to exist and to hold at least one process archive resource; an empty
	 * result array fails at index 0.
	 */
	private String[] listed(String archivePath) {
		EnterpriseArchiveBuilderResource archive = (EnterpriseArchiveBuilderResource) project.doc.getRootFolder()
				.findResource(archivePath);
		return ((ProcessArchiveResource) archive.getResourcesOfType("process.archive.resource")[0])
				.getListProperty("processProperty");
	}

	@Test
	void synchronousAddFromAnotherThreadBuildsTheProcessArchiveFirst() throws Exception {
		// Positional arguments are archive path, process path, document, project handle and
		// Boolean.TRUE, the value this test's name ties to the synchronous path.
		project.extension.customOperation("addToArchive", SampleProject.args("Deploy/Empty.archive",
				"Processes/Report.process", project.doc, project.doc.getProjectHandle(), Boolean.TRUE));

		// The stored path gains a leading slash: "Processes/Report.process" is listed as
		// "/Processes/Report.process".
		assertArrayEquals(new String[] { "/Processes/Report.process" }, listed("Deploy/Empty.archive"));
		// The synchronous add produces four notices in this exact order.
		assertEquals(Arrays.asList("21 false", "11 true", "11 false", "21 true"), project.host.notices);
		project.save();
		// Saving writes the project to disk, so the check reads the archive file's text rather
		// than the in-memory resource.
		assertTrue(project.read("Deploy/Empty.archive").contains("/Processes/Report.process"));
	}

	@Test
	void asynchronousAddRunsLaterOnTheEventThread() throws Exception {
		// A null last argument takes the asynchronous path, so nothing changes until the event
		// thread is flushed.
		project.extension.addToArchive("Deploy/Order.archive", "Processes/CheckStock.process", project.doc,
				project.doc.getProjectHandle(), null);
		SampleProject.flushEventThread();

		// The new process is appended after the two entries already listed.
		assertArrayEquals(new String[] { "/Services/Order.serviceagent", "/Processes/Report.process",
				"/Processes/CheckStock.process" }, listed("Deploy/Order.archive"));
		// The asynchronous path produces only the inner two notices.
		assertEquals(Arrays.asList("11 true", "11 false"), project.host.notices);
	}

	@Test
	void unknownArchivePathChangesNothing() throws Exception {
		project.extension.addToArchive("Deploy/Missing.archive", "Processes/Report.process", project.doc,
				project.doc.getProjectHandle(), Boolean.TRUE);

		// An unknown archive still yields the full four-notice sequence, while Order.archive keeps
		// its original two entries.
		assertEquals(Arrays.asList("21 false", "11 true", "11 false", "21 true"), project.host.notices);
		assertArrayEquals(new String[] { "/Services/Order.serviceagent", "/Processes/Report.process" },
				listed("Deploy/Order.archive"));
	}

	@Test
	void deleteRemovesTheProcessRowAndAnUnlistedProcessChangesNothing() throws Exception {
		// The first removal goes through customOperation and the second through a direct call
		// naming a process that is not listed.
		project.extension.customOperation("deleteFromArchive", SampleProject.args("Deploy/Order.archive",
				"Processes/Report.process", project.doc, project.doc.getProjectHandle()));
		project.extension.deleteFromArchive("Deploy/Order.archive", "Processes/CheckStock.process", project.doc,
				project.doc.getProjectHandle());
		SampleProject.flushEventThread();

		// Only the agent remains; removing the unlisted CheckStock process left the list as it
		// was.
		assertArrayEquals(new String[] { "/Services/Order.serviceagent" }, listed("Deploy/Order.archive"));
		project.save();
		assertTrue(!project.read("Deploy/Order.archive").contains("Report.process"));
	}

	@Test
	void replaceResourcesInEarMergesTheListsIntoAFreshProcessArchive() {
		EnterpriseArchiveBuilderResource archive = (EnterpriseArchiveBuilderResource) project.doc.getRootFolder()
				.findResource("Deploy/Order.archive");
		// A mutable list is passed in.
		List<String> newPaths = new ArrayList<String>(Arrays.asList("/Processes/Report.process", "/Processes/CheckStock.process"));
		project.extension.customOperation("replaceResourcesInEar", SampleProject.args(archive, newPaths, project.doc));

		assertEquals(1, archive.getResourcesOfType("process.archive.resource").length);
		assertEquals("Process Archive", archive.getResourcesOfType("process.archive.resource")[0].getName());
		// The archive already lists Order.serviceagent and Report.process, and merging Report and
		// CheckStock adds only CheckStock, so Report appears once.
		assertArrayEquals(new String[] { "/Services/Order.serviceagent", "/Processes/Report.process",
				"/Processes/CheckStock.process" }, listed("Deploy/Order.archive"));
	}
}
