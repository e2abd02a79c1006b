/*
 * Tests how the extension creates BWImplObject instances through custom operations, checks them
 * against a copy of the sample project and reads back an agent's services, references and global
 * variables. Each test gets a fresh SampleProject in its own temporary folder, opened in the host
 * with the extension attached. The host records every implementation object it is handed, and the
 * tests pick them up from that list. Most checks call isValidImplementation before anything else,
 * since the later calls rely on what it has found.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.dabs.eclipse.designer.base.StandInHost;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.ServiceInformationImpl;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs J5, J8, J13 and J14: a new implementation object and agent, reading an agent, checks. */
class ReadImplementationTest {

	/**
	 * JUnit makes a new directory for each test, so saves and deletions never reach example/sample
	 * or another test.
	 */
	@TempDir
	Path tempDir;
	/**
	 * Rebuilt by open() before every test, so changes to the resource tree do not carry over.
	 */
	SampleProject project;

	@BeforeEach
	void open() throws Exception {
		project = new SampleProject(tempDir);
	}

	@Test
	void generateEmptySAAddsACompliantAgentUnderNewFoldersAndSavesIt() throws Exception {
		BWImplObject impl = project.implObject("New/Sub/Billing.serviceagent");
		// The operation hands the object to the host rather than returning it, so the test takes
		// it from the host's list.
		assertSame(impl, project.host.implementationObjects.get(0));

		// The arguments are the folder path, the file name, the document and a flag; neither
		// folder exists in the sample, so both must be created on the way.
		project.extension.customOperation("generateEmptySA",
				SampleProject.args("New/Sub", "Billing.serviceagent", project.doc, Boolean.FALSE));

		ServiceDefinition agent = (ServiceDefinition) project.doc.getRootFolder().findResource("New/Sub/Billing.serviceagent");
		assertTrue(agent.isAMXCompliant());
		assertEquals("bw", XiChild.getString(agent.getConfiguration(), ExpandedName.makeName("implType")));
		// Checks the disk as well as the in-memory tree, which shows the project was saved after
		// the agent was added.
		assertTrue(new File(project.folder, "New/Sub/Billing.serviceagent").isFile());
		assertEquals(BWImplObject.VALID, impl.isValidImplementation());
	}

	@Test
	void generateEmptySAWithANameWithoutADotAddsNothing() {
		project.implObject("Billing");
		// Only the root level is counted, so this proves that nothing was added at the top of the
		// project.
		int before = project.doc.getRootFolder().getChildren().size();

		// A null folder together with a dotless name must add nothing.
		project.extension.customOperation("generateEmptySA", SampleProject.args(null, "Billing", project.doc, Boolean.FALSE));

		assertEquals(before, project.doc.getRootFolder().getChildren().size());
	}

	@Test
	void readsServicesReferencesAndGlobalVariables() {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		assertEquals(BWImplObject.VALID, impl.isValidImplementation());

		List<IServiceInformation> services = impl.getServices();
		assertEquals(1, services.size());
		ServiceInformationImpl service = (ServiceInformationImpl) services.get(0);
		assertEquals("OrderService", service.getServiceInterfaceName());
		assertEquals("OrderPortType", service.getPortTypeName());
		assertEquals("http://example.org/order", service.getPortTypeNamespace());
		assertEquals("Interfaces/Order.wsdl", service.getWsdlLocation());
		assertEquals(SampleProject.AGENT, service.getServiceResourcePath());
		// Index 1 relies on cancelOrder being read as the agent's second operation.
		assertEquals("/Services/cancelOrder.process", service.getOperations().get(1).getProcessName());
		// SampleProject.fields formats each parameter as name, direction, type name, definition
		// and operations, then appends the intent names; here one IN parameter is shared by both
		// operations.
		assertEquals(Arrays.asList("CorrelationId IN string xsd:string [getOrder, cancelOrder]", BWMigrationConstants.INTENT_ID_AT_MOST_ONCE),
				SampleProject.fields(service.getContextParameters(), service.getIntentInformation()));

		List<IPartnerInformation> references = impl.getReferences();
		assertEquals(1, references.size());
		IPartnerInformation reference = references.get(0);
		assertEquals("Stock", reference.getPartnerName());
		assertEquals("/Processes/CheckStock.process", reference.getProcessPath());
		assertEquals("StockPortType", reference.getPortTypeName());
		// The shared partner resource path and the partner name, joined by '#'.
		assertEquals("Shared/Partners.sharedpartner#Stock", reference.getConfigInformation());
		assertEquals(Arrays.asList("Region OUT string xsd:string [checkStock]", BWMigrationConstants.INTENT_ID_AT_LEAST_ONCE),
				SampleProject.fields(reference.getContextParameters(), reference.getIntentInformation()));

		// Keyed by getKey, so the assertions do not depend on the order in which variables are
		// returned.
		Map<String, IGlobalVariableInformation> variables = new HashMap<String, IGlobalVariableInformation>();
		for (IGlobalVariableInformation gv : impl.getGlobalVariables()) {
			variables.put(gv.getKey(), gv);
		}
		assertEquals(3, variables.size());
		assertEquals("int", variables.get("Db:Port").getType());
		assertEquals("5432", variables.get("Db:Port").getValue());
		assertEquals("String", variables.get("Db:Password").getType());
		// Only asserts that the value read back does not contain the plain word; it does not check
		// its exact form.
		assertFalse(variables.get("Db:Password").getValue().contains("secret"));
		assertEquals("jdbc:postgresql://localhost/orders", variables.get("Db:Url").getValue());
	}

	@Test
	void closedProjectIsClosed() {
		BWImplObject closed = project.implObject(SampleProject.AGENT);
		// Closing the project by name after the object was made must turn a VALID agent into
		// CLOSED.
		project.host.closeProject(SampleProject.NAME);
		assertEquals(BWImplObject.CLOSED, closed.isValidImplementation());
	}

	@Test
	void nonCompliantOrMissingAgentIsInvalid() {
		// A non-compliant agent and a path with no resource both give INVALID; the result does not
		// tell them apart.
		assertEquals(BWImplObject.INVALID, project.implObject("Legacy/OldOrder.serviceagent").isValidImplementation());
		assertEquals(BWImplObject.INVALID, project.implObject("Services/None.serviceagent").isValidImplementation());
	}

	@Test
	void scriptedPackagingOpensTheProjectThroughOperation25() {
		// A new host with no project opened, so the object must locate the project from the path
		// and name set below.
		StandInHost host = new StandInHost();
		BWMTGExtension extension = new BWMTGExtension();
		extension.setCallbackHandler(host);
		extension.customOperation("getBWImplObject", SampleProject.args());
		// Index 0 is safe because this host has received only this one object.
		BWImplObject impl = (BWImplObject) host.implementationObjects.get(0);
		impl.setScriptedPackaging(true);
		impl.setProjectPath(project.folder.getPath());
		impl.setProjectName(SampleProject.NAME);
		impl.setServiceName(SampleProject.NAME + "/" + SampleProject.AGENT);

		assertEquals(BWImplObject.VALID, impl.isValidImplementation());
		assertEquals("OrderService", impl.getServices().get(0).getServiceInterfaceName());
	}

	@Test
	void validateProjectListsEachMissingReference() {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		// The result is discarded; the call is made for its effect before validateProject.
		impl.isValidImplementation();
		assertNull(impl.validateProject(null));

		AEResource processes = project.doc.getRootFolder().findResource("Processes");
		// Only the in-memory tree loses the process; its file stays on disk, so the message comes
		// from the tree.
		processes.removeResource(processes.findResource("Report.process"));
		// Each missing reference is reported as the referring resource's path, then the target
		// with a leading '/', followed by two newlines.
		assertEquals("Deploy/Order.archive: the referenced resource /Processes/Report.process is not in the project\n\n",
				impl.validateProject(null));
	}

	@Test
	void partnerChecksNameOnlyTheirOwnPartners() {
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		impl.isValidImplementation();

		// Paths are given without a leading '/'; a missing resource gives false rather than an
		// error.
		assertTrue(impl.existsInProcess("Processes/CheckStock.process", "Stock"));
		assertFalse(impl.existsInProcess("Processes/CheckStock.process", "Other"));
		assertFalse(impl.existsInProcess("Processes/Missing.process", "Stock"));
		assertTrue(impl.existsInPartnerResource("Shared/Partners.sharedpartner", "Stock"));
		assertFalse(impl.existsInPartnerResource("Shared/Partners.sharedpartner", "Other"));
		assertFalse(impl.existsInPartnerResource("Shared/Missing.sharedpartner", "Stock"));
	}
}
