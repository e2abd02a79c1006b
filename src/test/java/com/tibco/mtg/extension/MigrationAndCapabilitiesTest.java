/*
 * Tests migrating an old agent into an empty new one, deriving capability names from the
 * activities an agent's processes use, and restoring serialized implementation objects. Each test
 * gets a fresh sample project. The migration test saves the project and reads the written files,
 * while the restore test checks what the host receives through its callback.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.mtg.base.bwse.GVInformationImpl;
import com.tibco.mtg.base.bwse.IBWImplObject;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.PartnerInformationImpl;
import com.tibco.mtg.base.bwse.ServiceInformationImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs J12, J10 and J6: migrating a project, listing capabilities, restoring saved objects. */
class MigrationAndCapabilitiesTest {

	@TempDir
	Path tempDir;
	SampleProject project;

	@BeforeEach
	void open() throws Exception {
		project = new SampleProject(tempDir);
	}

	/**
	 * Builds an old-style reference that differs only by partner name; all of them point at
	 * CheckStock.process with the BWSE_3X_PLC_NAME config.
	 */
	static PartnerInformationImpl oldReference(String partnerName) {
		PartnerInformationImpl p = new PartnerInformationImpl();
		p.setPartnerName(partnerName);
		p.setProcessPath("Processes/CheckStock.process");
		p.setConfigInformation(BWMigrationConstants.BWSE_3X_PLC_NAME);
		p.setWsdlLocation("Interfaces/Order.wsdl");
		p.setPortTypeNamespace("http://example.org/order");
		return p;
	}

	@Test
	void migrateCopiesTheOldAgentsPortTypeReferencesAndArchivePath() throws Exception {
		// The object is delivered to host.implementationObjects and is not returned.
		project.extension.customOperation("getBWImplObject", SampleProject.args());
		BWImplObject impl = (BWImplObject) project.host.implementationObjects.get(0);
		impl.setProjectName(SampleProject.NAME);
		impl.setServiceName("New.serviceagent");
		// Creates the empty New.serviceagent that migrateBwProject fills; the arguments are null,
		// agent name, document and Boolean.TRUE.
		project.extension.customOperation("generateEmptySA", SampleProject.args(null, "New.serviceagent", project.doc, Boolean.TRUE));
		ServiceInformationImpl oldService = new ServiceInformationImpl();
		oldService.setServiceInterfaceName("Legacy/OldOrder.serviceagent");
		oldService.setPortTypeName("OrderPortType");

		// One old service and two old references go in, along with the archive path to record.
		impl.migrateBwProject(Arrays.<IServiceInformation>asList(oldService),
				Arrays.<IPartnerInformation>asList(oldReference("Stock"), oldReference("Nobody")), "Deploy/Order.archive");

		List<IServiceInformation> services = impl.getServices();
		assertEquals(1, services.size());
		// The migrated service takes its name from the old port type, OrderPortType, and ends up
		// with two operations.
		assertEquals("OrderPortType", services.get(0).getServiceInterfaceName());
		assertEquals(2, services.get(0).getOperations().size());
		List<IPartnerInformation> references = impl.getReferences();
		// Of "Stock" and "Nobody", only "Stock" is kept.
		assertEquals(1, references.size());
		assertEquals("Stock", references.get(0).getPartnerName());
		assertEquals("StockPortType", references.get(0).getPortTypeName());
		// The config becomes "<partner resource>#<partner name>", here
		// MigratedPLC.sharedpartner#Stock.
		assertEquals("MigratedPLC.sharedpartner#Stock", references.get(0).getConfigInformation());
		assertEquals("Deploy/Order.archive", impl.getArchiveResourceName());
		project.save();
		// The endpoint is named after the port type plus "AMXEndpoint".
		assertTrue(project.read("New.serviceagent").contains("OrderPortTypeAMXEndpoint"));
		assertTrue(project.read("MigratedPLC.sharedpartner").contains("endpointType=\"amx\""));
	}

	@Test
	void capabilitiesComeFromOperationReferenceAndArchiveProcessesOnce() {
		Map<String, String[]> capabilities = new HashMap<String, String[]>();
		capabilities.put("database", new String[] { "bw.jdbc.query", "bw.jdbc.update" });
		capabilities.put("http", new String[] { "bw.http.send" });
		capabilities.put("mail", new String[] { "bw.mail.send" });
		capabilities.put("ftp", new String[] { "bw.ftp.put" });
		// Maps each capability name to activity types; only ftp's type is absent from the sample
		// processes.
		project.host.setCapabilities(capabilities);
		BWImplObject impl = project.implObject(SampleProject.AGENT);
		// The list is empty until isValidImplementation loads the agent.
		assertTrue(impl.getCapabilityList().isEmpty());

		impl.isValidImplementation();
		// The result is a set, so database appears once even though it maps to two activity types;
		// ftp is left out.
		assertEquals(new HashSet<String>(Arrays.asList("database", "http", "mail")), impl.getCapabilityList());
	}

	@Test
	void loadBWImplObjectsHandsTheRestoredObjectsToOperation24() throws Exception {
		BWImplObject saved = new BWImplObject();
		saved.setServiceName(SampleProject.NAME + "/" + SampleProject.AGENT);
		ServiceInformationImpl service = new ServiceInformationImpl();
		service.setServiceInterfaceName("OrderService");
		saved.setPersistedServices(new ArrayList<IServiceInformation>(Arrays.asList(service)));
		saved.setPersistedReferences(new ArrayList<IPartnerInformation>(Arrays.asList(oldReference("Stock"))));
		GVInformationImpl variable = new GVInformationImpl();
		variable.setKey("Db:Url");
		saved.setPersistedGlobalVariables(new ArrayList<IGlobalVariableInformation>(Arrays.asList(variable)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// Serializes a one-element list with standard Java object serialization, as
			// loadBWImplObjects expects to read it.
			out.writeObject(new ArrayList<IBWImplObject>(Arrays.asList(saved)));
		}

		// The single argument is the ObjectInputStream, and the restored list reaches
		// host.restoredObjects.
		project.extension.customOperation("loadBWImplObjects",
				SampleProject.args(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

		List<?> restored = (List<?>) project.host.restoredObjects;
		BWImplObject object = (BWImplObject) restored.get(0);
		assertEquals(saved.getServiceName(), object.getServiceName());
		// The persisted services, references and variables come back through the normal getters.
		assertEquals("OrderService", object.getServices().get(0).getServiceInterfaceName());
		assertEquals("Stock", object.getReferences().get(0).getPartnerName());
		assertEquals("Db:Url", object.getGlobalVariables().get(0).getKey());
	}
}
