/*
 * Tests BWImplObject.reInit, which takes the host's edited lists of services, references and
 * global variables and adds, updates or removes the matching entries in the agent, creating
 * processes and partner link resources where needed. Setup loads the sample agent with
 * isValidImplementation so the getters return its current lists; tests edit those lists in place
 * and pass them back. Where reInit queues work on the event thread, that queue is flushed before
 * the checks.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.mtg.base.bwse.GVInformationImpl;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.OperationsInfoImpl;
import com.tibco.mtg.base.bwse.PartnerInformationImpl;
import com.tibco.mtg.base.bwse.ServiceInformationImpl;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.context.Direction;
import com.tibco.mtg.base.bwse.context.Type;
import com.tibco.mtg.base.bwse.intents.Intent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job J9: the host's edits applied to a service agent through BWImplObject.reInit. */
class ReInitTest {

	/**
	 * Port type namespace and WSDL shared by every service and reference built here.
	 */
	static final String NS = "http://example.org/order";
	static final String WSDL = "Interfaces/Order.wsdl";

	@TempDir
	Path tempDir;
	SampleProject project;
	BWImplObject impl;

	@BeforeEach
	void open() throws Exception {
		project = new SampleProject(tempDir);
		impl = project.implObject(SampleProject.AGENT);
		impl.isValidImplementation();
	}

	/**
	 * A one-operation service (checkStock) on StockPortType in the sample agent; only the
	 * interface name varies.
	 */
	static ServiceInformationImpl stockService(String interfaceName) {
		ServiceInformationImpl s = new ServiceInformationImpl();
		s.setServiceInterfaceName(interfaceName);
		s.setPortTypeName("StockPortType");
		s.setPortTypeNamespace(NS);
		s.setWsdlLocation(WSDL);
		s.setServiceResourcePath(SampleProject.AGENT);
		ArrayList<IOperationsInfo> operations = new ArrayList<IOperationsInfo>();
		operations.add(new OperationsInfoImpl("checkStock", null, null, null));
		s.setOperations(operations);
		return s;
	}

	/**
	 * Null processPath or config leaves reInit to generate them, as the three-form test shows.
	 */
	static PartnerInformationImpl reference(String name, String processPath, String config) {
		PartnerInformationImpl p = new PartnerInformationImpl();
		p.setPartnerName(name);
		p.setPortTypeName("StockPortType");
		p.setPortTypeNamespace(NS);
		p.setWsdlLocation(WSDL);
		p.setProcessPath(processPath);
		p.setConfigInformation(config);
		p.setServiceResourcePath(SampleProject.AGENT);
		return p;
	}

	static GVInformationImpl variable(String key, String value, String type) {
		GVInformationImpl g = new GVInformationImpl();
		g.setKey(key);
		g.setValue(value);
		g.setType(type);
		g.setServiceResourcePath(SampleProject.AGENT);
		return g;
	}

	/**
	 * Indexes the current variables by key; a duplicate key keeps the last one.
	 */
	private Map<String, IGlobalVariableInformation> variables() {
		Map<String, IGlobalVariableInformation> byKey = new HashMap<String, IGlobalVariableInformation>();
		for (IGlobalVariableInformation gv : impl.getGlobalVariables()) {
			byKey.put(gv.getKey(), gv);
		}
		return byKey;
	}

	@Test
	void reInitAddsUpdatesAndRemovesServicesReferencesAndVariables() throws Exception {
		// TraceId applies to getOrder only, flows out, and is typed xsd:string.
		List<ContextParameter> context = Arrays.asList(new ContextParameter("TraceId", new String[] { "getOrder" },
				Direction.OUT, new Type("string", "xsd:string")));
		List<Intent> intents = Arrays.asList(new Intent(QName.valueOf(BWMigrationConstants.INTENT_ID_AT_LEAST_ONCE)));
		// The getter's list is edited in place: the existing service gets context and intents, and
		// a second one is added.
		List<IServiceInformation> services = impl.getServices();
		((ServiceInformationImpl) services.get(0)).setContextParameter(context);
		((ServiceInformationImpl) services.get(0)).setIntentInformation(intents);
		services.add(stockService("StockService"));
		List<IPartnerInformation> references = impl.getReferences();
		((PartnerInformationImpl) references.get(0)).setContextParameter(context);
		((PartnerInformationImpl) references.get(0)).setIntentInformation(intents);
		// With no process and no config, Pricing relies on the generated defaults.
		references.add(reference("Pricing", null, null));
		// Db:Url stays, Db:Port changes to 6543 and Feature:Flag is new; leaving Db:Password out
		// removes it.
		List<IGlobalVariableInformation> variables = new ArrayList<IGlobalVariableInformation>(Arrays.asList(
				variable("Db:Url", "jdbc:h2:mem", "String"), variable("Db:Port", "6543", "String"),
				variable("Feature:Flag", "true", "Boolean")));

		impl.reInit(services, references, variables, SampleProject.NAME);
		SampleProject.flushEventThread();

		List<IServiceInformation> after = impl.getServices();
		assertEquals(2, after.size());
		assertEquals(SampleProject.fields(context, intents),
				SampleProject.fields(after.get(0).getContextParameters(), after.get(0).getIntentInformation()));
		assertEquals("StockService", after.get(1).getServiceInterfaceName());
		// The added operation gets a process in the agent's folder named after the operation:
		// checkStock becomes /Services/checkStock.process.
		assertEquals("/Services/checkStock.process", after.get(1).getOperations().get(0).getProcessName());
		assertNotNull(project.doc.getRootFolder().findResource("Services/checkStock.process"));
		List<IPartnerInformation> afterReferences = impl.getReferences();
		assertEquals(2, afterReferences.size());
		assertEquals(SampleProject.fields(context, intents),
				SampleProject.fields(afterReferences.get(0).getContextParameters(), afterReferences.get(0).getIntentInformation()));
		assertEquals("Pricing", afterReferences.get(1).getPartnerName());
		Map<String, IGlobalVariableInformation> afterVariables = variables();
		assertEquals("6543", afterVariables.get("Db:Port").getValue());
		assertEquals("String", afterVariables.get("Db:Port").getType());
		assertEquals("true", afterVariables.get("Feature:Flag").getValue());
		assertTrue(!afterVariables.containsKey("Db:Password"));

		// Passing only StockService and no references removes OrderService, its endpoint and the
		// Stock reference.
		impl.reInit(after.subList(1, 2), new ArrayList<IPartnerInformation>(), variables, SampleProject.NAME);

		assertEquals(1, impl.getServices().size());
		assertEquals("StockService", impl.getServices().get(0).getServiceInterfaceName());
		assertTrue(impl.getReferences().isEmpty());
		project.save();
		String saved = project.read(SampleProject.AGENT);
		assertTrue(saved.contains("StockService") && !saved.contains("OrderPortTypeAMXEndpoint") && !saved.contains("partnerName=\"Stock\""), saved);
		// The colon in Feature:Flag is written as a slash in the substvar file.
		assertTrue(project.read("defaultVars.substvar").contains("Feature/Flag"));
	}

	@Test
	void positionalFallbackRenamesOrReplacesTheService() throws Exception {
		// Only the name changes, so reInit pairs the entry with the old one by position and
		// renames it, keeping OrderPortType.
		List<IServiceInformation> services = impl.getServices();
		((ServiceInformationImpl) services.get(0)).setServiceInterfaceName("OrderService2");
		impl.reInit(services, impl.getReferences(), impl.getGlobalVariables(), SampleProject.NAME);
		assertEquals("OrderService2", impl.getServices().get(0).getServiceInterfaceName());
		assertEquals("OrderPortType", impl.getServices().get(0).getPortTypeName());

		// Same name but a different port type: the service is replaced rather than updated,
		// leaving a single StockPortType service.
		impl.reInit(Arrays.asList(stockService("OrderService2")), impl.getReferences(), impl.getGlobalVariables(),
				SampleProject.NAME);
		assertEquals(1, impl.getServices().size());
		assertEquals("StockPortType", impl.getServices().get(0).getPortTypeName());
	}

	@Test
	void addedReferencesUseTheThreePartnerLinkFormsAndTheTemplate() throws Exception {
		List<IPartnerInformation> references = impl.getReferences();
		// A has no config, so a root A-Partner-Link.sharedpartner and a process named partner_WSDL
		// base name_port type, here A_Order_StockPortType.process, are created.
		references.add(reference("A", null, null));
		// "resource#name" puts B into that existing partner resource.
		references.add(reference("B", null, "Shared/Partners.sharedpartner#B"));
		// "Shared#C" is read as a folder, giving Shared/C-Partner-Link.sharedpartner, and C uses
		// the given Report.process.
		references.add(reference("C", "Processes/Report.process", "Shared#C"));

		impl.reInit(impl.getServices(), references, impl.getGlobalVariables(), SampleProject.NAME);

		AEResource root = project.doc.getRootFolder();
		assertNotNull(root.findResource("A-Partner-Link.sharedpartner"));
		assertTrue(impl.existsInPartnerResource("Shared/Partners.sharedpartner", "B"));
		assertTrue(impl.existsInPartnerResource("Shared/C-Partner-Link.sharedpartner", "C"));
		ProcessDefinition generated = (ProcessDefinition) root.findResource("A_Order_StockPortType.process");
		assertNotNull(generated.getTargetNamespace());
		assertTrue(impl.existsInProcess("A_Order_StockPortType.process", "A"));
		assertTrue(impl.existsInProcess("Processes/Report.process", "C"));
		// The new references follow the original Stock in the order they were added.
		assertEquals(Arrays.asList("Stock", "A", "B", "C"), partnerNames());
		XiNode partners = XiChild.getChild(impl.getServiceAgentObject().getConfiguration(), ExpandedName.makeName("partners"));
		XiNode row = (XiNode) XiChild.getIterator(partners, ExpandedName.makeName("row")).next();
		// The original Stock row keeps its process path.
		assertEquals("/Processes/CheckStock.process", row.getAttributeStringValue(ExpandedName.makeName("process")));
	}

	@Test
	void addedServiceWithFewerOperationEntriesThanItsPortTypeGetsEveryOperation() {
		// Declares OrderPortType but lists only getOrder, one of its two operations.
		ServiceInformationImpl service = stockService("OrderService2");
		service.setPortTypeName("OrderPortType");
		service.getOperations().set(0, new OperationsInfoImpl("getOrder", null, null, null));
		List<IServiceInformation> services = impl.getServices();
		services.add(service);

		impl.reInit(services, impl.getReferences(), impl.getGlobalVariables(), SampleProject.NAME);

		assertEquals(2, impl.getServices().size());
		// The added service receives every operation of its port type, two in all.
		assertEquals(2, impl.getServices().get(1).getOperations().size());
	}

	@Test
	void referenceProcessPathsAreNormalizedAndAFileThatIsNoProcessGetsANewProcess() {
		List<IPartnerInformation> references = impl.getReferences();
		// Backslashes become forward slashes with a leading slash: "\Processes\Report.process" is
		// stored as "/Processes/Report.process".
		references.add(reference("D", "\\Processes\\Report.process", "Shared/Partners.sharedpartner#D"));
		// A path that is not a process gets a generated process, as if none had been given.
		references.add(reference("E", "defaultVars.substvar", "Shared/Partners.sharedpartner#E"));

		impl.reInit(impl.getServices(), references, impl.getGlobalVariables(), SampleProject.NAME);

		// Index 1 is D because Stock is still at index 0.
		assertEquals("/Processes/Report.process", impl.getReferences().get(1).getProcessPath());
		assertTrue(impl.existsInProcess("E_Order_StockPortType.process", "E"));
	}

	@Test
	void reInitWhileTheProjectIsClosedFinishes() {
		// reInit must return even with the project closed, and it leaves the object not dirty.
		project.host.closeProject(SampleProject.NAME);

		impl.reInit(new ArrayList<IServiceInformation>(), new ArrayList<IPartnerInformation>(),
				new ArrayList<IGlobalVariableInformation>(), SampleProject.NAME);

		assertFalse(impl.isDirty());
	}

	@Test
	void updatedContextParameterTakesItsNewDirectionTypeAndDefinition() {
		BWImplObjectHelper helper = BWImplObjectHelper.getInstance();
		// A bare config element is enough for the helper; the first update writes TraceId as
		// IN/string.
		XiNode config = new Element(ExpandedName.makeName("config"));
		helper.updateContextParameters(config, Arrays.asList(new ContextParameter("TraceId", new String[] { "getOrder" },
				Direction.IN, new Type("string", "xsd:string"))));
		List<ContextParameter> changed = Arrays.asList(new ContextParameter("TraceId", new String[] { "getOrder" },
				Direction.OUT, new Type("int", "xsd:int")));

		// Matching by name, the second update replaces TraceId's direction and type rather than
		// adding another entry.
		helper.updateContextParameters(config, changed);

		List<Intent> none = new ArrayList<Intent>();
		assertEquals(SampleProject.fields(changed, none), SampleProject.fields(helper.getContextParameters(config), none));
	}

	/**
	 * Partner names in the order getReferences returns them.
	 */
	private List<String> partnerNames() {
		List<String> names = new ArrayList<String>();
		for (IPartnerInformation p : impl.getReferences()) {
			names.add(p.getPartnerName());
		}
		return names;
	}
}
