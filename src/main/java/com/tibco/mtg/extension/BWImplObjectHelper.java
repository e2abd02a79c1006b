/*
 * Edits the XML configuration of resources in a designer project so that AMX services and
 * references map onto process definitions, shared partner link resources, service agent
 * definitions and global variables. Each public method that takes a project name asks the static
 * callback handler for a project handle, using operation code 22 and the project name. It then
 * finds resources by path under the document's root folder, changes their XiNode trees, applies
 * the activity model, and touches, re-inspects or error-checks the resource. Many of these edits
 * sit between callback operation 11 with TRUE and the same operation with FALSE.
 * setCallbackHandler must run before any of those methods, and the static partnerCount and the
 * opRootNode field carry state from one call to the next.
 */
package com.tibco.mtg.extension;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ArchiveResourceUtils;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.processpalette.ProcessObjectFactory;
import com.tibco.ae.tools.palettes.processpalette.activities.MultipleSchemaEditor;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceModel;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.ae.tools.palettes.wsdl.WsdlEditor;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.dabs.eclipse.designer.base.IDABSDocument;
import com.tibco.dabs.eclipse.designer.base.IDesignerMTGExtensionCallbackHandler;
import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.dabs.eclipse.designer.base.IProjectHandle;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.context.Direction;
import com.tibco.mtg.base.bwse.context.Type;
import com.tibco.mtg.base.bwse.intents.Intent;
import com.tibco.mtg.extension.generators.EmptyProcessContentGenerator;
import com.tibco.pe.model.ProcessModel;
import com.tibco.plugin.helper.SchemaUtilities;
import com.tibco.plugin.share.genwrappers.generators.ServiceEndpoint;
import com.tibco.plugin.share.genwrappers.generators.ServiceGenerator;
import com.tibco.plugin.share.genwrappers.generators.ServiceInterface;
import com.tibco.plugin.share.genwrappers.generators.ServiceOperation;
import com.tibco.plugin.share.genwrappers.generators.ServiceParameters;
import com.tibco.plugin.share.genwrappers.generators.ServiceProcessGenerator;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is an class which handles the modification of AMX Service and Reference. This class wraps
 * the logic to create, delete and update the Service and Reference inside of an BW Archive file.
 */

public class BWImplObjectHelper {

	/**
	 * Single shared instance, created on the first getInstance call and kept for the life of the
	 * class.
	 */
	private static BWImplObjectHelper inst = null;
	/**
	 * Suffix for generated names of the form "partner_bwse_N". It starts at 1, is static, and only
	 * ever grows, so generated names keep counting up across every call in the JVM.
	 */
	private static int partnerCount = 1;
	/**
	 * Each public method that takes a project name calls this handler, so setCallbackHandler must
	 * be called before any of them.
	 */
	private static IDesignerMTGExtensionCallbackHandler handler = null;
	/**
	 * Read once from the system property bwse.gv.group.separator, with ":" as the default. Global
	 * variable keys have every occurrence replaced by "/" before use, so "Group:Var" becomes
	 * "Group/Var" with the default. The field is public and not final, so other code can change it
	 * at runtime.
	 */
	public static String GVAR_GROUP_SEPARATOR = System.getProperty( "bwse.gv.group.separator", ":"); //$NON-NLS: Do not localize
	/**
	 * Namespace given only to the outer "partners" element that this class builds for process
	 * definitions; the row elements and their children are created without a namespace.
	 */
	private static final String BW_PROCESS_NS = "http://xmlns.tibco.com/bw/process/2003";

	/**
	 * Holds the config/operations tree last built by generateSubParts. addService calls
	 * generateSubParts and then attaches this node to the new implementation tab, so the two steps
	 * must stay in that order.
	 */
	private Element opRootNode = null;

	private BWImplObjectHelper() {

	}

	/**
	 * Creates the instance lazily; the constructor is private, so this is the only way to obtain
	 * one.
	 */
	public static BWImplObjectHelper getInstance() {

		if (inst == null) {
			inst = new BWImplObjectHelper();
		}

		return inst;
	}

	/**
	 * Turns backslashes and slashes into the replacement and then collapses doubled slashes once.
	 * With "/" as the replacement, "Procs\\Sub//a.process" becomes "Procs/Sub//a.process" and then
	 * "Procs/Sub/a.process". A string with no separators is returned unchanged.
	 */
	private String replaceStringSeparators(String inputString, String replacement) {
		String retVal = inputString;
		if (retVal.contains("\\") || retVal.contains("/") || retVal.contains("//")) {
			retVal = retVal.replace("\\", replacement).replace("/", replacement).replace("//",
					replacement);
		}
		return retVal;
	}

	/**
	 * Static, so the handler set here is used by every call made through the single instance.
	 */
	public static void setCallbackHandler(IDesignerMTGExtensionCallbackHandler inHandler) {
		handler = inHandler;
	}

	/**
	 * This method adds partner link in the selected process. It also creates reference using the
	 * interface of the Wsdl.
	 * 
	 * @param information
	 *            of type IPartnerInformation.
	 * @param projectName
	 */
	public void addReferences(final IPartnerInformation information, final String projectName) {

		// The handler result for operation 22 is cast to IProjectHandle. The args list is emptied
		// again after each callback, so later callbacks in this method send only their own
		// argument.
		IProjectHandle projectHandle = null;
		List<Object> args = new ArrayList<Object>();
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		// "%20" is turned back into spaces and written into the information object, so all later
		// path building uses the decoded form; for example "My%20Wsdl/a.wsdl" becomes "My
		// Wsdl/a.wsdl".
		if (information.getWsdlLocation().contains("%20")) {
			information.setWsdlLocation(information.getWsdlLocation().replaceAll("%20", " "));
		}

		// When no project handle comes back, nothing is changed.
		if (projectHandle != null) {

			DesignerDocument doc = (DesignerDocument) projectHandle.getDABSDocument();
			// With no process path, addingInterface derives a new process name from the partner,
			// WSDL and port type, and creates that process in the root folder.
			if (information.getProcessPath() == null) {
				addingInterface(information, projectName, doc);
			}

			else {
				String processPath = information.getProcessPath();

				// Separators are normalized to "/" and a leading slash is dropped, so the path can
				// be joined to the project directory and passed to findResource. The normalized
				// path is written back for addingInterface.
				processPath = replaceStringSeparators(processPath, "/");

				// A leading slash is stripped so "/Procs/a.process" becomes "Procs/a.process".
				// findResource and the File join below both receive this relative form.
				if (processPath.startsWith("/"))
					processPath = processPath.substring(1);
				information.setProcessPath(processPath);

				// The path is checked on disk. An existing directory means a folder, so the new
				// process goes there. An existing file is used as the selected process. A path
				// that does not exist goes to addingInterface, which creates the process at that
				// path when it ends in ".process".
				File dir = new File(projectHandle.getProjectPath() + File.separator + processPath);
				if (dir.exists())
					if (dir.isDirectory())
						addingInterface(information, projectName, doc);
					else { /* Select a process */
						// Callback operation 11 with TRUE before the edits and FALSE after them.
						// addingInterface sends its own TRUE/FALSE pair inside this one, so the
						// calls nest.
						args.add(Boolean.TRUE);
						handler.callbackOperation(11, args);
						args.remove(Boolean.TRUE);
						AEResource resource = doc.getRootFolder().findResource(processPath);
						String newPartnerName = null;
						if (resource != null) {
							// The partner name is made unique against the partner rows already in
							// the process. It is written back so that the process row, the partner
							// link row and the service row all use the same name.
							newPartnerName = generatePartnerName(resource, information.getPartnerName());
							information.setPartnerName(newPartnerName);
						}
						// addPartners does nothing when the resource is missing or is not a
						// ProcessDefinition, so this call is harmless in those cases.
						addPartners(information, resource, projectHandle);

						// Refresh the process after the partner was added.
						if (resource instanceof ProcessDefinition)
							addPartnerHelper(doc, (ProcessDefinition) resource);

						// The path ends in an existing process, so addingInterface will not create
						// a process here. It only adds the partner link row and, when a service
						// path is set, the service's partner row.
						addingInterface(information, projectName, doc);
						args.add(Boolean.FALSE);
						handler.callbackOperation(11, args);
						args.remove(Boolean.FALSE);

					}
				else {
					// The path does not exist on disk, so addingInterface decides whether to
					// create a process at the path or under a folder.
					addingInterface(information, projectName, doc);
				}
			}

		}
	}

	/**
	 * Re-inspects the process and commits the reusable partner variable view, found by its
	 * localized name, when that view is open. The cached process report is then cleared and
	 * rebuilt, so the report includes the partners that were just set.
	 */
	private void addPartnerHelper(DesignerDocument doc, ProcessDefinition process) {
		doc.reinspectResource(process);

		MultipleSchemaEditor partnerView = (MultipleSchemaEditor) doc
				.getReusableView(ResourceManager.manager.getString("ae.process.variable.view.name")); //$NON-NLS: Do not localize
		if (partnerView != null) {
			partnerView.ok();

		}

		process.clearProcessReport();
		process.cachedProcessReport();
	}

	/**
	 * @param information
	 * @param resource
	 * @param projectHandle
	 */
	private void addPartners(final IPartnerInformation information, final AEResource resource,
			final IProjectHandle projectHandle) {

		// Adds one partner row to an existing process definition and leaves other resources
		// untouched.
		Element row = null;

		if (resource == null || !(resource instanceof ProcessDefinition)) {
			return;
		}
		ProcessDefinition process = (ProcessDefinition) resource;
		// The target namespace is copied into the information object even when it is null. A null
		// namespace then stops the method with a warning on standard output, and no row is added.
		String namespace = process.getTargetNamespace();
		information.setTargetNamespace(namespace);

		if (namespace == null) {
			String outline = "DABS: No target namespace was found in selected process " //$NON-NLS: Do not localize
					+ resource.getDisplayName() + ", hence partner was not added"; //$NON-NLS: Do not localize
			System.out.println("WARNING :: " + outline); //$NON-NLS: Do not localize
			return;
		}

		// A process with no partners element gets a new one in BW_PROCESS_NS; otherwise the row is
		// appended to the existing element. Each row holds partnerName, partnerInterfaceName,
		// partnerInterfaceNs, an empty partnerConfig and partnerInterfaceLocation, in that order.
		XiNode partnerNode = (XiNode) process.getObject("partners");
		if (partnerNode == null) {

			Element node = new Element(ExpandedName.makeName(BW_PROCESS_NS, "partners"));
			row = new Element(ExpandedName.makeName("row"));
			Element child = new Element(ExpandedName.makeName("partnerName"));
			child.setStringValue(information.getPartnerName());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceName"));
			child.setStringValue(information.getPortTypeName());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceNs"));
			child.setStringValue(information.getPortTypeNamespace());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerConfig"));
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceLocation"));
			child.setStringValue(information.getWsdlLocation());
			row.appendChild(child);

			node.appendChild(row);

			// Both the definition and its ProcessModel receive the same node, so they agree on the
			// partner list.
			process.setPartners(node);
			((ProcessModel) process.getModel()).setPartners(node);
		} else { /* Add a new row under partner node */

			row = new Element(ExpandedName.makeName("row"));
			Element child = new Element(ExpandedName.makeName("partnerName"));
			child.setStringValue(information.getPartnerName());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceName"));
			child.setStringValue(information.getPortTypeName());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceNs"));
			child.setStringValue(information.getPortTypeNamespace());
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerConfig"));
			row.appendChild(child);

			child = new Element(ExpandedName.makeName("partnerInterfaceLocation"));
			child.setStringValue(information.getWsdlLocation());
			row.appendChild(child);

			partnerNode.appendChild(row);
			// The existing node was changed in place, but it is set again on the definition and
			// the model so both see the new row.
			process.setPartners(partnerNode);
			((ProcessModel) process.getModel()).setPartners(partnerNode);

		}

	}

	/**
	 * Returns the partner link resource for a configuration string. A null string creates
	 * "<partnerName>-Partner-Link" in the root folder. A string with "#" is split at the first
	 * "#", and the part before it is used either as a .sharedpartner file path or as a folder
	 * path. A non-null string without "#" returns null.
	 */
	private PartnerConfigurationResource getPartnerLinkResource(final String partnerConfig,
			final DesignerDocument doc, final String partnerName) {

		PartnerConfigurationResource configResource = null;
		if (partnerConfig == null) {

			configResource = new PartnerConfigurationResource();
			try {
				// A NameConflictException from setName is ignored, and the resource is added
				// anyway.
				configResource.setName(partnerName + "-Partner-Link"); //$NON-NLS: Do not localize
			} catch (NameConflictException e) {
			}

			// Add the new resource to the root folder
			AEResourceOperations.add(doc.getRootFolder(), configResource, true, doc, true);
		} else if (partnerConfig.contains("#")) { //$NON-NLS: Do not localize
			// For "Shared/Links/p.sharedpartner#ref1" the path part is
			// "Shared/Links/p.sharedpartner"; the part after "#" is the link name that
			// getPartnerLinkName returns.
			String sharedPartnerPath = partnerConfig.substring(0, partnerConfig.indexOf("#")); //$NON-NLS: Do not localize

			if (sharedPartnerPath.endsWith(".sharedpartner")) {//$NON-NLS: Do not localize
				// An existing shared partner resource at that path is reused as it is.
				configResource = (PartnerConfigurationResource) doc.getRootFolder().findResource(
						sharedPartnerPath);

				if (configResource == null) {
					// The folder is the text before the last slash when that slash is past
					// position 0. "Shared/Links/p.sharedpartner" gives folder "Shared/Links" and
					// name "p". With no slash, or only a leading one, the root folder is used, and
					// "p.sharedpartner" gives name "p".
					int successiveIndex = sharedPartnerPath.lastIndexOf("/"); //$NON-NLS: Do not localize
					AEResource folderResource = doc.getRootFolder();
					if (successiveIndex > 0) {
						final String folderPath = sharedPartnerPath.substring(0, successiveIndex);
						folderResource = doc.getRootFolder().findResource(folderPath);
					}
					String confName = sharedPartnerPath.substring(successiveIndex + 1).replace(
							".sharedpartner", ""); //$NON-NLS: Do not localize
					configResource = new PartnerConfigurationResource();
					try {
						configResource.setName(confName);
					} catch (NameConflictException e) {
					}
					// Add the new resource to its folder
					AEResourceOperations.add(folderResource, configResource, true, doc, true);
				}
			} else {
				// A path part without the .sharedpartner suffix is treated as a folder, so
				// "Shared/Links#ref1" creates "<partnerName>-Partner-Link" inside "Shared/Links".
				AEResource folderResource = doc.getRootFolder().findResource(sharedPartnerPath);

				configResource = new PartnerConfigurationResource();

				try {
					configResource.setName(partnerName + "-Partner-Link"); //$NON-NLS: Do not localize
				} catch (NameConflictException e) {
				}

				// Add the new resource to the given folder
				AEResourceOperations.add(folderResource, configResource, true, doc, true);

			}

		}

		return configResource;
	}

	/**
	 * A null prefix draws a generated name and advances partnerCount. For a process with a target
	 * namespace and partner rows, the candidate is then checked against each row in order, and a
	 * new generated name is drawn whenever a row's partnerName equals the current candidate.
	 */
	public String generatePartnerName(final AEResource resource, final String prefix) {
		String partnerName = "";
		if (prefix == null) {
			partnerName = "partner_bwse_" + partnerCount++; //$NON-NLS: Do not localize
		} else {
			partnerName = prefix;
		}

		// Non-process resources, processes without a namespace and processes without partners keep
		// the first candidate unchanged.
		if (resource == null || !(resource instanceof ProcessDefinition)) {
			return partnerName;
		}

		ProcessDefinition process = (ProcessDefinition) resource;
		String namespace = process.getTargetNamespace();

		if (namespace == null) {
			return partnerName;
		}

		XiNode partnerNode = (XiNode) process.getObject("partners");

		if (partnerNode == null) {
			return partnerName;
		} else {
			// The loop runs once per "row" child, but it walks siblings by hand, so text nodes
			// between rows have to be skipped inside the loop.
			int size = XiChild.getChildCount(partnerNode, ExpandedName.makeName("row"));
			XiNode row = null;
			XiNode attribute = null;
			for (int i = 0; i != size; i++) {
				// Only the first pass starts from the first child; later passes continue from the
				// sibling reached at the end of the previous pass.
				if (i == 0) {
					row = XiChild.getFirstChild(partnerNode);
				}
				// Whitespace text between the rows is skipped.
				while (row != null && row.getNodeKind() == XmlNodeKind.TEXT) {
					row = row.getNextSibling();
				}
				if (row != null) {
					attribute = XiChild.getChild(row, ExpandedName.makeName("partnerName"));
				}

				// Example: rows "A" and "partner_bwse_3", prefix "A", partnerCount 3. The first
				// row matches and gives "partner_bwse_3" (count 4). The second row then matches
				// that candidate and gives "partner_bwse_4" (count 5), which is returned.
				if (attribute.getStringValue().equals(partnerName)) {
					partnerName = "partner_bwse_" + partnerCount++; //$NON-NLS: Do not localize
					if (row != null) {
						row = row.getNextSibling();
					}
				} else {
					if (row != null) {
						row = row.getNextSibling();
					}
				}
			}
		}

		return partnerName;
	}

	/**
	 * This method adds the partner link for the reference, creates the process when needed and
	 * registers the partner in the service.
	 * 
	 * @param information
	 *            of type IPartnerInformation.
	 * @param projectName
	 * @param doc
	 *            of type DesignerDocument.
	 */
	private void addingInterface(final IPartnerInformation information, final String projectName,
			final DesignerDocument doc) {

		// Creates the partner link entry, creates a process when needed, and records the partner
		// in the service named by the information. It can be reached from addReferences with no
		// process path, with a folder path or with a .process path.
		Element row = null;
		AEResource resource = null;
		String processPath = "";

		/*
		 * If process path is a process check if that specific process exists and use that process,
		 * otherwise create a new process named <PartnerName_WsdlName_PortTypeName.process>
		 */
		if (information.getProcessPath() != null
				&& information.getProcessPath().endsWith(".process")) {

			// A .process path is looked up as given. The result stays null when that process does
			// not exist yet, which chooses the creation branch further down.
			processPath = information.getProcessPath();
			resource = doc.getRootFolder().findResource(processPath);

		} else {
			// The derived name is partner_wsdl_portType.process. For partner "p1", WSDL location
			// "Wsdl/Stock.wsdl" and port type "StockPT" it is "p1_Stock_StockPT.process". The WSDL
			// file name must contain a dot, or the substring call throws.
			String wsdlLocation = information.getWsdlLocation();
			String wsdlFileName = wsdlLocation.substring(wsdlLocation.lastIndexOf("/") + 1);
			String wsdlName = wsdlFileName.substring(0, wsdlFileName.lastIndexOf("."));
			String portTypeName = information.getPortTypeName();
			processPath = information.getPartnerName() + "_" + wsdlName + "_" + portTypeName
					+ ".process";

		}

		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);

		// Opens the callback 11 bracket that the FALSE call at the end of the method closes.
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		// Adding a new partner link
		PartnerConfigurationResource configResource = null;

		// The partner link resource is found or created from the configuration string, which may
		// be null, a .sharedpartner path with "#link", or a folder path with "#link".
		configResource = getPartnerLinkResource(information.getConfigInformation(), doc,
				information.getPartnerName());

		// The row name in the partner link is the text after "#" when present, otherwise the
		// partner name.
		String partnerName = getPartnerLinkName(information.getConfigInformation(),
				information.getPartnerName());
		XiNode node = configResource.getConfiguration();

		XiNode child = XiChild.getChild(node, ExpandedName.makeName("partners"));

		// The new row carries timeout "0", endpoint "<wsdlLocation>#<portType>" and endpointType
		// "amx". Its config/epDetail gets a context tab and an intents tab that list every
		// operation of the port type.
		if (child != null) {
			row = new Element(ExpandedName.makeName("row"));
			row.setAttributeStringValue(ExpandedName.makeName("partnerName"), partnerName);
			row.setAttributeStringValue(ExpandedName.makeName("timeout"), "0"); //$NON-NLS: Do not localize
			row.setAttributeStringValue(ExpandedName.makeName("endpoint"),
					information.getWsdlLocation() + "#" + information.getPortTypeName());
			row.setAttributeStringValue(ExpandedName.makeName("endpointType"), "amx"); //$NON-NLS: Do not localize
			Element config = new Element(ExpandedName.makeName("config"));

			Element epDetail = new Element(ExpandedName.makeName("epDetail"));
			config.appendChild(epDetail);

			addContextAndIntents(epDetail,
					"amx.sharedpartner.transport.ui.context.tab.label",
					"amx.sharedpartner.transport.ui.intents.tab.label",
					getOperationNamesForPartnerLink(doc, information),
					information.getContextParameters(), information.getIntentInformation());

			row.appendChild(config);

			child.appendChild(row);
		} else {

			// With no partners element yet, one is created, given the row and appended to the
			// resource configuration.
			child = new Element(ExpandedName.makeName("partners"));
			row = new Element(ExpandedName.makeName("row"));
			row.setAttributeStringValue(ExpandedName.makeName("partnerName"), partnerName);
			row.setAttributeStringValue(ExpandedName.makeName("timeout"), "0"); //$NON-NLS: Do not localize
			row.setAttributeStringValue(ExpandedName.makeName("endpoint"),
					information.getWsdlLocation() + "#" + information.getPortTypeName());
			row.setAttributeStringValue(ExpandedName.makeName("endpointType"), "amx"); //$NON-NLS: Do not localize

			Element config = new Element(ExpandedName.makeName("config"));
			Element epDetail = new Element(ExpandedName.makeName("epDetail"));
			config.appendChild(epDetail);

			addContextAndIntents(epDetail,
					"amx.sharedpartner.transport.ui.context.tab.label",
					"amx.sharedpartner.transport.ui.intents.tab.label",
					getOperationNamesForPartnerLink(doc, information),
					information.getContextParameters(), information.getIntentInformation());

			row.appendChild(config);

			child.appendChild(row);

			node.appendChild(child);

		}
		// The configuration is set and the activity model applied before the resource is touched,
		// so the stored resource reflects the new row. The resource name is read afterwards for
		// the process creation calls.
		configResource.setConfiguration(node);
		configResource.getActivityModel().apply();
		doc.touchResource(configResource);
		String partnerLinkName = configResource.getName();

		AEResource folderResource = doc.getRootFolder();

		// Folder path or no path: a new process with the derived name is created inside the folder
		// found at the path, or in the root folder when the path is null or matches nothing.
		if (information.getProcessPath() == null
				|| !information.getProcessPath().endsWith(".process")) {
			AEResource resourceWithinFolder = null;
			if (information.getProcessPath() != null) {
				resourceWithinFolder = doc.getRootFolder().findResource(information.getProcessPath());
			}
			if (resourceWithinFolder != null) {
				folderResource = resourceWithinFolder;
				generateProcessResource(folderResource, processPath, information, partnerLinkName);
			} else {
				generateProcessResource(folderResource, processPath, information, partnerLinkName);

			}
		} else if (resource == null) {
			// A .process path that does not exist yet is split at the last slash, e.g.
			// "Procs/a.process" into folder "Procs" and name "a". Without a slash, or with a slash
			// but no such folder, the root folder gets the bare name.
			final int fileSeparatorIdx = information.getProcessPath().lastIndexOf("/"); //$NON-NLS: Do not localize
			AEResource processFolder = null;
			processPath = information.getProcessPath().substring(fileSeparatorIdx + 1).replace(
					".process", ""); //$NON-NLS: Do not localize
			if (fileSeparatorIdx != -1) {
				String processFolders = information.getProcessPath().substring(0, fileSeparatorIdx);
				processFolder = doc.getRootFolder().findResource(processFolders);
			}

			if (processFolder != null) {
				generateProcessResource(processFolder, processPath, information, partnerLinkName);
			} else {
				generateProcessResource(folderResource, processPath, information, partnerLinkName);
			}

		}

		// processPath is rebuilt as the project-relative path of the process for the service row.
		// A .process path is used as given, and a folder "Procs" gives
		// "Procs/p1_Stock_StockPT.process". With no path, the bare derived name is kept.
		if (information.getProcessPath() != null && information.getProcessPath().length() > 0) {
			if (information.getProcessPath().endsWith(".process")) {
				processPath = information.getProcessPath();
			} else {
				processPath = information.getProcessPath() + "/" //$NON-NLS: Do not localize
						+ processPath;
			}
		}

		AEResource resourceWithinFolder = null;
		// The service update is optional and runs only when the path names an existing
		// ServiceDefinition.
		if (information.getServiceResourcePath() != null) {

			resourceWithinFolder = doc.getRootFolder().findResource(
					information.getServiceResourcePath());
		}
		if (resourceWithinFolder != null
				&& resourceWithinFolder instanceof ServiceDefinition) {

			node = ((ServiceDefinition) resourceWithinFolder).getConfiguration();

			// Get the referances already present in the skill.
			Set refs = ArchiveResourceUtils.getReferencesAsPaths(
					resourceWithinFolder.getPath(), resourceWithinFolder.getDesignerDocument());

			// Check if the process referance in the partners is already a
			// referance to the skill.
			if (!processPath.startsWith("/")) { //$NON-NLS: Do not localize

				// Referances are stored with a leading '/' in them hence added
				// a leading '/' in processpath
				processPath = "/" + processPath; //$NON-NLS: Do not localize
			}

			// The row is marked as a manual selection when the process is not among the paths the
			// service already references. deleteReference reads this flag to decide whether to
			// clear the row or remove it.
			Boolean isManualSelection = false;
			if (!refs.contains(processPath)) {
				isManualSelection = true;
			}

			// A service without a configuration node gets no row, but the model is still applied
			// below.
			if (node != null) {

				child = XiChild.getChild(node, ExpandedName.makeName("partners"));
				row = null;

				// The service row records partnerName, the process path with a leading slash, the
				// port type name and namespace, partnerConfig as "<link resource path>#<link row
				// name>", and the manual selection flag as "true" or "false".
				if (child == null) {
					child = new Element(ExpandedName.makeName("partners"));
					row = new Element(ExpandedName.makeName("row"));
					row.setAttributeStringValue(ExpandedName.makeName("partnerName"),
							information.getPartnerName());
					row.setAttributeStringValue(ExpandedName.makeName("process"),
							processPath);
					row.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceName"),
							information.getPortTypeName());
					row.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceNs"),
							information.getPortTypeNamespace());
					row.setAttributeStringValue(ExpandedName.makeName("partnerConfig"),
							configResource.getPath() + "#" + partnerName); //$NON-NLS: Do not localize
					row.setAttributeStringValue(ExpandedName.makeName("partnerManualSelection"),
							isManualSelection.toString());
					child.appendChild(row);
					node.appendChild(child);

				} else {
					row = new Element(ExpandedName.makeName("row"));
					row.setAttributeStringValue(ExpandedName.makeName("partnerName"),
							information.getPartnerName());
					row.setAttributeStringValue(ExpandedName.makeName("process"),
							processPath);

					row.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceName"),
							information.getPortTypeName());
					row.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceNs"),
							information.getPortTypeNamespace());
					row.setAttributeStringValue(ExpandedName.makeName("partnerConfig"),
							configResource.getPath() + "#" + partnerName); //$NON-NLS: Do not localize
					row.setAttributeStringValue(ExpandedName.makeName("partnerManualSelection"),
							isManualSelection.toString());

					child.appendChild(row);
				}
			}
			// The configuration XML is pushed into the model and applied. The service is
			// re-inspected when it is the current selection, so an open editor shows the new row.
			// It is then touched and checked for errors. Any exception is printed and swallowed.
			try {
				((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel())
						.setConfigurationXML(node);
				((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel())
						.apply();
				if (doc.currentSelection() == resourceWithinFolder) {
					doc.forceInspection(resourceWithinFolder);
				}

				doc.touchResource(resourceWithinFolder);
				doc.checkForErrors();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Closes the bracket opened at the start of the method; it is reached on every path that
		// does not throw.
		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);
	}

	/**
	 * "Shared/p.sharedpartner#ref1" gives "ref1". A null string, or one without "#", gives the
	 * partner name unchanged.
	 */
	private String getPartnerLinkName(String partnerConfig, String partnerName) {
		if (partnerConfig != null && partnerConfig.contains("#")) {
			return partnerConfig.substring(partnerConfig.indexOf("#") + 1);
		}
		return partnerName;
	}

	/**
	 * @param processFolder
	 * @param processPath
	 * @param information
	 * @param partnerName
	 */
	public void generateProcessResource(final AEResource processFolder, final String processPath,
			final IPartnerInformation information, final String partnerName) {

		// Builds an empty process named after processPath, parses it into a ProcessDefinition and
		// parents it to the folder. Its target namespace is copied into the information object,
		// and then it is added to the project. The partner row is set only after the add, and
		// addPartnerHelper runs last so the process report includes that row.
		EmptyProcessContentGenerator generator = new EmptyProcessContentGenerator();
		String xmlString = generator.generateEmptyProcess(processPath);

		StringBufferInputStream sbii = new StringBufferInputStream(xmlString);
		ProcessObjectFactory factory = new ProcessObjectFactory();
		ProcessDefinition processRes = (ProcessDefinition) factory.readFromStream(sbii);
		processRes.setParent(processFolder);
		information.setTargetNamespace(processRes.getTargetNamespace());

		AEResourceOperations
				.add(processFolder, processRes, true, processFolder.getDesignerDocument(), true);

		addPartner(information, processRes, partnerName);
		addPartnerHelper(processFolder.getDesignerDocument(), processRes);

	}

	/**
	 * This method is called only when a new process is created.
	 * 
	 * @param information
	 * @param resource
	 * @param partnerConfig
	 */
	private void addPartner(final IPartnerInformation information, final AEResource resource,
			final String partnerConfig) {

		// Replaces the process's partners with a new BW_PROCESS_NS element holding exactly one
		// row, in the same row layout addPartners uses. This is enough because the process was
		// just generated empty.
		Element row = null;

		Element node = new Element(ExpandedName.makeName(BW_PROCESS_NS, "partners"));
		row = new Element(ExpandedName.makeName("row"));
		Element child = new Element(ExpandedName.makeName("partnerName"));
		child.setStringValue(information.getPartnerName());
		row.appendChild(child);

		child = new Element(ExpandedName.makeName("partnerInterfaceName"));
		child.setStringValue(information.getPortTypeName());
		row.appendChild(child);

		child = new Element(ExpandedName.makeName("partnerInterfaceNs"));
		child.setStringValue(information.getPortTypeNamespace());
		row.appendChild(child);

		child = new Element(ExpandedName.makeName("partnerConfig"));
		row.appendChild(child);

		child = new Element(ExpandedName.makeName("partnerInterfaceLocation"));
		child.setStringValue(information.getWsdlLocation());
		row.appendChild(child);

		node.appendChild(row);

		((ProcessDefinition) resource).setPartners(node);
		((ProcessModel) ((ProcessDefinition) resource).getModel()).setPartners(node);
	}

	/**
	 * This method does the implementation of interface in the services.
	 * 
	 * @param information
	 *            of type IServiceInformation.
	 * @param projectName
	 */
	public void addServices(final IServiceInformation information, final String projectName) {

		// Opens the callback 11 bracket that the FALSE call at the end closes.
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);

		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;
		String wsdlLocation = information.getWsdlLocation();

		args.add(projectName);
		// Looks up the project handle, as the other entry points do; doc stays null when no handle
		// comes back.
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		IProjectHandle serviceProjectHandle = projectHandle;
		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		AEResource resourceWithinFolder = null;

		// A service path that names nothing in the project stops the call with a RuntimeException
		// that names the path and the root folder.
		if (information.getServiceResourcePath() != null) {

			resourceWithinFolder = ((DesignerDocument) doc).getRootFolder().findResource(
					information.getServiceResourcePath());

			if (resourceWithinFolder == null) {

				// could not find the resource in the process project
				throw new RuntimeException("Can not find [" //$NON-NLS: Do not localize
						+ information.getServiceResourcePath() + "] in designer project [" //$NON-NLS: Do not localize
						+ ((DesignerDocument) doc).getRootFolder().getName() + "]."); //$NON-NLS: Do not localize
			}
		}

		// The service's namespace is stored in the information object before the WSDL is resolved.
		information.setServiceResourceNamespace(((ServiceDefinition) resourceWithinFolder)
				.getServiceNamespace1());

		// "%20" is decoded so the WSDL location matches the resource path in the project.
		wsdlLocation = wsdlLocation.replaceAll("%20", " "); //$NON-NLS: Do not localize
		AEResource resource = null;

		resource = ((DesignerDocument) doc).getRootFolder().findResource(wsdlLocation);

		// The service is extended only when the WSDL resource exists. Generated processes and any
		// new service agent go into the service's parent folder.
		if (resource != null && serviceProjectHandle != null)
			addService(resourceWithinFolder.getParent(), resource, information,
					serviceProjectHandle, resourceWithinFolder);
		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);

	}

	/**
	 * Adds the interface implementation to the service, or only a new AMX endpoint when the
	 * implementation already exists.
	 * 
	 * @param resourceWithinFolder
	 * @param resource
	 * @param information
	 * @param projectHandle
	 * @param serviceResource
	 */
	public void addService(AEResource resourceWithinFolder,
			final AEResource resource, final IServiceInformation information,
			final IProjectHandle projectHandle, final AEResource serviceResource) {

		// Every failure in this method is printed and swallowed, so callers are not told when the
		// update did not happen.
		try {
			// Check if already implemented
			XiNode skillRow = checkIfServiceExists(information, serviceResource);

			// An implementation tab with the same interface name, port type and namespace already
			// exists, so only a new AMX endpoint row is appended to it.
			if (skillRow != null) { /* Implementation already exists get existing interface impl */
				/* Append the new Endpoint */

				XiNode config = XiChild.getChild(skillRow, ExpandedName.makeName("config"));
				// Inside the tab, config/detail holds the implementation tab first; the endpoint
				// tab is the next element sibling.
				XiNode detail = XiChild.getChild(config, ExpandedName.makeName("detail"));

				XiNode epBindings = XiChild.getChild(detail, ExpandedName.makeName("tab"));
				XiNode epBindingsConfig = null;

				// Only one text node between the two tabs is skipped; any other node is checked
				// for being an element before use.
				epBindingsConfig = epBindings.getNextSibling();
				if (epBindingsConfig.getNodeKind() == XmlNodeKind.TEXT) {
					epBindingsConfig = epBindingsConfig.getNextSibling();
				}

				if (epBindingsConfig != null
						&& epBindingsConfig.getNodeKind() == XmlNodeKind.ELEMENT) {
					// The endpoint tab's config holds the epBindings element that receives the new
					// row.
					config = XiChild.getChild(epBindingsConfig,
							ExpandedName.makeName("config"));
					epBindings = XiChild.getChild(config,
							DefaultServiceConstants.ENDPOINT_BINDINGS_QN);
					epBindings.appendChild(addAMXEndPoint(information.getPortTypeName(),
							information.getOperations(), information.getContextParameters(),
							information.getIntentInformation()));
				}

				((XiNodeActivityModel) ((ServiceDefinition) serviceResource).getModel()).apply();

			} else { /* Implementation does not exist, create new */

				AEResource impl = null;
				// Operation infos are paired one by one with the generated service operations in
				// order. When there are fewer infos, the later operations get null and their names
				// are not recorded.
				Iterator<IOperationsInfo> opsInfo = information.getOperations().iterator();

				final WsdlEditor wsdlEditor = (WsdlEditor) resource;

				String broot = information.getServiceResourcePath();
				// The service agent's base name is the file name without its extension, so
				// "Services/Stock.serviceagent" gives "Stock". The path must have a dot after its
				// last slash.
				broot = broot.substring(broot.lastIndexOf("/") + 1, broot.lastIndexOf("."));

				ServiceParameters serviceParam = createServiceParameters(broot, wsdlEditor,
						information.getPortTypeName(), resourceWithinFolder, impl,
						(DesignerDocument) projectHandle.getDABSDocument());

				// Only the interface whose port type matches is used. The break after its
				// operations ends the loop at that first match.
				ServiceInterface[] intf = serviceParam.getServiceInterfaces();

				ArrayList<ServiceOperation> servOps = new ArrayList<ServiceOperation>();

				ArrayList<String> implNames = new ArrayList<String>();

				/* Get all the service operations */

				for (int i = 0; i < intf.length; i++) {

					if (!intf[i].getPortType().equals(information.getPortTypeName())) {
						continue;
					}

					ServiceEndpoint[] e = intf[i].getEndpoints();

					for (int j = 0; j < e.length; j++) {
						ServiceOperation[] op = e[j].getServiceOperations();

						for (int k = 0; k < op.length; k++) {

							IOperationsInfo opInfo = null;
							if (opsInfo.hasNext()) {
								opInfo = opsInfo.next();
							}
							// Each operation gets its own generated process in the service's
							// folder. A NameConflictException is printed, and that operation is
							// left out of servOps and therefore out of the operations table.
							try {
								generateImplementationProcesses(op[k], wsdlEditor,
										information.getServiceInterfaceName(), resourceWithinFolder,
										opInfo, (DesignerDocument) projectHandle
												.getDABSDocument(), implNames);
								servOps.add(op[k]);
							} catch (NameConflictException e1) {
								e1.printStackTrace();
							}
						}
					}
					/* Just one interface and its implementation */
					break;
				}

				/* Add a new interface impl, hence generate the service and its xml */

				if (serviceResource == null
						|| !(serviceResource instanceof ServiceDefinition)) {

					// With no existing service definition, a whole new service agent named broot
					// is generated in the folder from the service parameters.
					generateServiceResource(broot, resourceWithinFolder, serviceParam,
							(DesignerDocument) projectHandle.getDABSDocument());
				} else {

					// With an existing definition, a new tab is added under interfaceImpl, which
					// is created if absent. The tab holds tabName (the interface name), tabType
					// "bw" and config, and config holds wsdlDetail plus a detail element with an
					// implementation tab and an endpoint tab, in that order.
					XiNode configuration = ((ServiceDefinition) serviceResource).getConfiguration();
					XiNode child = XiChild.getChild(configuration,
							ExpandedName.makeName("interfaceImpl"));

					if (child == null) {
						child = new Element(ExpandedName.makeName("interfaceImpl"));
						configuration.appendChild(child);

					}

					XiNode tab = new Element(ExpandedName.makeName("tab"));
					// Must run before opRootNode is attached below; it rebuilds the operations
					// table from servOps.
					generateSubParts(information.getPortTypeName(), servOps);
					XiNode temp = new Element(ExpandedName.makeName("tabName"));
					temp.setStringValue(information.getServiceInterfaceName());
					tab.appendChild(temp);
					temp = new Element(ExpandedName.makeName("tabType"));
					temp.setStringValue("bw");
					tab.appendChild(temp);
					XiNode tabConfig = new Element(ExpandedName.makeName("config"));
					tab.appendChild(tabConfig);
					Element wsdlDetail = new Element(ExpandedName.makeName("wsdlDetail"));
					wsdlDetail.setAttributeStringValue(ExpandedName.makeName("location"),
							resource.getPath());
					wsdlDetail.setAttributeStringValue(ExpandedName.makeName("portType"),
							information.getPortTypeName());
					wsdlDetail.setAttributeStringValue(ExpandedName.makeName("ns"),
							information.getPortTypeNamespace());
					tabConfig.appendChild(wsdlDetail);
					XiNode detail = new Element(ExpandedName.makeName("detail"));
					tabConfig.appendChild(detail);

					/* Implementation tab holding the operations */
					temp = new Element(ExpandedName.makeName("tab"));
					detail.appendChild(temp);

					XiNode extensions = new Element(ExpandedName.makeName("tabName"));
					extensions.setStringValue("service.definition.impl.tab.label");
					temp.appendChild(extensions);

					extensions = new Element(ExpandedName.makeName("tabType"));
					extensions.setStringValue("impl");
					temp.appendChild(extensions);

					// Attaches the config/operations node that generateSubParts just built.
					temp.appendChild(opRootNode);

					/* Endpoint tab holding the AMX endpoint binding */
					temp = new Element(ExpandedName.makeName("tab"));
					detail.appendChild(temp);

					extensions = new Element(ExpandedName.makeName("tabName"));
					extensions.setStringValue("service.definition.ep.tab.label");
					temp.appendChild(extensions);

					extensions = new Element(ExpandedName.makeName("tabType"));
					extensions.setStringValue("ep");
					temp.appendChild(extensions);

					XiNode epConfig = new Element(ExpandedName.makeName("config"));
					temp.appendChild(epConfig);

					// The endpoint tab's epBindings element starts with one AMX endpoint row for
					// this port type.
					extensions = new Element(ExpandedName.makeName("epBindings"));
					epConfig.appendChild(extensions);

					extensions.appendChild(addAMXEndPoint(information.getPortTypeName(),
							information.getOperations(), information.getContextParameters(),
							information.getIntentInformation()));

					child.appendChild(tab);

					// interfaceImpl is taken out and appended again, so it ends up as the last
					// child of the configuration.
					configuration.removeChild(XiChild.getChild(configuration,
							ExpandedName.makeName("interfaceImpl")));
					configuration.appendChild(child);

					((ServiceDefinition) serviceResource).setConfiguration(configuration);

					((XiNodeActivityModel) ((ServiceDefinition) serviceResource).getModel())
							.apply();

				}
			}

			// Every branch ends by re-inspecting the service when it is selected, then touching it
			// and checking for errors.
			DesignerDocument designerDocument = (DesignerDocument) projectHandle
					.getDABSDocument();
			if (designerDocument.currentSelection() == serviceResource) {
				designerDocument.forceInspection(serviceResource);
			}
			designerDocument.touchResource(serviceResource);
			designerDocument.checkForErrors();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param portTypeName
	 * @param operations
	 * @param contextParameters
	 * @param intents
	 * @return the AMX endpoint binding row
	 */
	XiNode addAMXEndPoint(String portTypeName, final List<IOperationsInfo> operations,
			final List<ContextParameter> contextParameters, final List<Intent> intents) {
		// Builds one endpoint binding row with epName "<portType>AMXEndpoint" (for example
		// "StockPTAMXEndpoint") and epType "amx". Its config/epDetail gets the service context and
		// intents tabs, filled with the given operations, context parameters and intents.
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode epBinding = factory.createElement(new ExpandedName("row"));
		epBinding.setAttributeStringValue(ExpandedName.makeName("epName"), portTypeName
				+ "AMXEndpoint");
		epBinding.setAttributeStringValue(ExpandedName.makeName("epType"), "amx"); //$NON-NLS: Do not localize
		XiNode config = factory.createElement(new ExpandedName("config"));
		XiNode epDetail = factory.createElement(new ExpandedName("epDetail"));
		config.appendChild(epDetail);

		addContextAndIntents(epDetail, "amx.service.transport.ui.context.tab.label",
				"amx.service.transport.ui.intents.tab.label",
				getOperationNamesForService(operations), contextParameters, intents);

		epBinding.appendChild(config);
		return epBinding;
	}

	/**
	 * Operation names are kept in the order of the info list, duplicates included.
	 */
	private List<String> getOperationNamesForService(List<IOperationsInfo> operations) {

		List<String> outList = new ArrayList<String>();
		for (IOperationsInfo info : operations) {
			outList.add(info.getOperationName());
		}
		return outList;
	}

	@SuppressWarnings("unchecked")
	private List<String> getOperationNamesForPartnerLink(DesignerDocument document,
			IPartnerInformation information) {

		// Operations come from the port type that is looked up by namespace, name and WSDL
		// location. When no port type is found, the list is empty and the context tab has no
		// operation entries.
		List<String> operationNames = new ArrayList<String>();
		WsPortType portType = SchemaUtilities.getWsPortTypeFromResource(document, ExpandedName
				.makeName(information.getPortTypeNamespace(), information.getPortTypeName()),
				information.getWsdlLocation());
		if (portType != null) {
			Iterator<WsOperation> iterator = portType.getOperations();
			while (iterator != null && iterator.hasNext()) {
				operationNames.add(iterator.next().getLocalName());
			}
		}

		return operationNames;
	}

	/**
	 * Appends two tabs to epDetail, the context tab first and the intents tab last. updateService
	 * and updateReference depend on that order, since they take the first and last children of
	 * epDetail. The context tab's config gets context parameter rows and an operation list; the
	 * intents tab's config gets intent entries.
	 */
	void addContextAndIntents(XiNode epDetail, String contextTab, String intentsTab,
			List<String> operationsList, final List<ContextParameter> contextParameters,
			final List<Intent> intents) {
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode child = factory.createElement(ExpandedName.makeName("tab"));
		epDetail.appendChild(child);

		XiNode temp = factory.createElement(ExpandedName.makeName("tabName"));
		temp.setStringValue(contextTab);
		child.appendChild(temp);

		temp = factory.createElement(ExpandedName.makeName("tabType"));
		temp.setStringValue("context");
		child.appendChild(temp);

		XiNode contextConfig = factory.createElement(ExpandedName.makeName("config"));
		child.appendChild(contextConfig);

		/* Repeated context parameters and operations */
		updateContextParameters(contextConfig, contextParameters);

		addOperationList(contextConfig, operationsList);
		child = factory.createElement(ExpandedName.makeName("tab"));
		epDetail.appendChild(child);

		temp = factory.createElement(ExpandedName.makeName("tabName"));
		temp.setStringValue(intentsTab);
		child.appendChild(temp);

		temp = factory.createElement(ExpandedName.makeName("tabType"));
		temp.setStringValue("intents");
		child.appendChild(temp);

		XiNode intentConfig = factory.createElement(ExpandedName.makeName("config"));
		child.appendChild(intentConfig);

		updateIntent(intentConfig, intents);
	}

	/**
	 * Operation names go under context/contextMapping/config/contextMapping, one "operation"
	 * element with a name attribute each. Names are appended and not merged with ones already
	 * there.
	 */
	private void addOperationList(XiNode contextConfig, List<String> operationsList) {

		XiNode contextNode = getOrCreateChildNode(contextConfig, "context");
		XiNode contextMappingNode = getOrCreateChildNode(contextNode, "contextMapping");

		XiNode configNode = getOrCreateChildNode(contextMappingNode, "config"); //$NON-NLS: Do not localize
		XiNode contextMappingNode2 = getOrCreateChildNode(configNode, "contextMapping");

		for (String opName : operationsList) {
			XiNode contextMapping = contextMappingNode2
					.appendElement(ExpandedName.makeName("operation"));
			contextMapping.setAttributeStringValue(ExpandedName.makeName("name"), opName);
		}

	}

	/**
	 * @param broot
	 * @param folderPath
	 * @param serviceParam
	 * @param doc
	 */
	protected void generateServiceResource(final String broot, final AEResource folderPath,
			final ServiceParameters serviceParam, final DesignerDocument doc)
			throws NameConflictException, IOException {

		// The generated service XML is parsed, and the first child of the parsed result becomes
		// the model of a new ServiceDefinition named broot. SAX, I/O and all other failures become
		// RuntimeExceptions with a fixed message.
		ServiceGenerator skillGenerator = new ServiceGenerator(serviceParam);
		String imrefXml = skillGenerator.generate();
		ServiceDefinition skillResource = new ServiceDefinition();

		// set its model
		InputSource source = new InputSource(new StringReader(imrefXml));

		XiParser parser = XiParserFactory.newInstance();
		XiNode node = null;

		try {
			node = parser.parse(source);

			node = node.getFirstChild();
			skillResource.setModel(new ServiceModel(node));
			skillResource.setName(broot);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw new RuntimeException(
					"A SAXParseException was thrown while parsing the interface WSDL file"); //$NON-NLS: Do not localize
		} catch (IOException iOex) {
			iOex.printStackTrace();
			throw new RuntimeException(
					"An IOException was thrown while parsing the interface WSDL file"); //$NON-NLS: Do not localize
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					"An Exception was thrown while setting the model to the Service resource"); //$NON-NLS: Do not localize
		}

		// The resource is added only after parsing has succeeded, and it is inspected right after.
		AEResourceOperations.add(folderPath, skillResource, true, doc, false);

		doc.inspectResource(skillResource, true, false, false);

	}

	/**
	 * Create the service parameters.
	 * 
	 * @param broot
	 * @param wsdlEditor
	 * @param skillInterface
	 * @param folderPath
	 * @param filePath
	 * @param doc
	 * @return
	 */
	private ServiceParameters createServiceParameters(final String broot,
			final WsdlEditor wsdlEditor, final String skillInterface,
			final AEResource folderPath, final AEResource filePath, final DesignerDocument doc) {
		// get the wsdl
		WsWsdl inWsdl = getWsWsdl(wsdlEditor, doc);
		// The root folder's path "/" becomes "" so the agent path has one leading slash. Folder
		// "/Services" and broot "Stock" give "/Services/Stock.serviceagent", and the root gives
		// "/Stock.serviceagent".
		String wsdlFileName = wsdlEditor.getPath();

		String folder = folderPath.getPath();
		if (folder.equals("/")) { //$NON-NLS: Do not localize
			folder = "";
		}

		// create the impl ref service parameters
		ServiceParameters serviceParam = ServiceParameters.createServiceParameter(broot, folder
				+ "/" + broot + ".serviceagent", inWsdl, wsdlFileName, skillInterface, //$NON-NLS: Do not localize
				folderPath, filePath);

		return serviceParam;
	}

	/**
	 * @param wsdlEditor
	 * @param doc
	 * @return
	 */
	WsWsdl getWsWsdl(final WsdlEditor wsdlEditor, final DesignerDocument doc) {

		// The WSDL URI without its first character is used as the location key in the document
		// cache of the project's repository agent.
		return (WsWsdl) TNSCacheUtils.getDocumentForLocation(
				BWUtilities.getRepoAgent(doc), wsdlEditor.getURI().substring(1));

	}

	/**
	 * @param op
	 * @param wsdlEditor
	 * @param skillInterface
	 * @param folderPath
	 * @param opInfo
	 * @param doc
	 * @param operations
	 * @throws NameConflictException
	 */
	private void generateImplementationProcesses(final ServiceOperation op,
			final WsdlEditor wsdlEditor, final String skillInterface, final AEResource folderPath,
			final IOperationsInfo opInfo, final DesignerDocument doc, final ArrayList<String> operations)
			throws NameConflictException {
		// Generates, parses and adds one process for a service operation, then inspects it. The
		// operation name from opInfo is recorded only when opInfo is present.
		ServiceProcessGenerator processGenerator = new ServiceProcessGenerator(op);
		String processXml = processGenerator.generate();
		ProcessDefinition processRes = null;

		StringBufferInputStream sbii = new StringBufferInputStream(processXml);
		ProcessObjectFactory factory = new ProcessObjectFactory();
		processRes = (ProcessDefinition) factory.readFromStream(sbii);

		AEResourceOperations.add(folderPath, processRes, true, doc, false);

		if (opInfo != null) {
			operations.add(opInfo.getOperationName());
		}

		doc.inspectResource(processRes, true, false, false);

		// When the added process's name differs from the implementation name the operation
		// expects, that name is replaced inside the implementation string. For example "getQuote"
		// in "/S/getQuote.process" becomes "getQuote1" when the resource is named "getQuote1". A
		// NullPointerException during that replacement is printed and ignored.
		if (op.getImplementationName() != null
				&& !op.getImplementationName().equals(processRes.getName())) {
			try {
				op.setRawImplementation(op.getImplementation().replace(op.getImplementationName(),
						processRes.getName()));
			} catch (java.lang.NullPointerException e) {
				e.printStackTrace();
			}

		}

	}

	private void generateSubParts(String endPointType, ArrayList<ServiceOperation> op) {

		XiNode operations = null;
		ListIterator<ServiceOperation> li = op.listIterator();

		// Each call replaces opRootNode with a fresh config/operations tree holding one row per
		// operation, with opName and opImpl attributes, in list order.
		opRootNode = new Element(ExpandedName.makeName("config"));

		operations = new Element(ExpandedName.makeName("operations"));
		opRootNode.appendChild(operations);

		while (li.hasNext()) {

			ServiceOperation opInfo = li.next();
			String opName = opInfo.getName();
			Element container = new Element(ExpandedName.makeName("row"));
			container.setAttributeStringValue(ExpandedName.makeName("opName"), opName);
			container.setAttributeStringValue(ExpandedName.makeName("opImpl"),
					opInfo.getImplementation());
			operations.appendChild(container);

		}

	}

	/**
	 * This method modifies the previously deployed service. It updates the context parameters
	 * and intents of the AMX endpoints of the implemented interface.
	 * 
	 * @param information
	 *            of type IServiceInformation.
	 * @param contextParameters
	 * @param intents
	 * @param projectName
	 */
	public void updateService(final IServiceInformation information,
			final List<ContextParameter> contextParameters, final List<Intent> intents, final String projectName) {
		// Rebuilds context parameters and intents for every AMX endpoint of the matching interface
		// tab. A path that is not an existing ServiceDefinition returns without change.
		List<Object> args = new ArrayList<Object>();
		DesignerDocument designerDoc = null;
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();
		}

		String serviceResourcePath = information.getServiceResourcePath();
		AEResource resourceWithinFolder = designerDoc.getRootFolder().findResource(
				serviceResourcePath);

		if (resourceWithinFolder == null
				|| !(resourceWithinFolder instanceof ServiceDefinition)) {
			return;
		}

		XiNode configuration = ((ServiceDefinition) resourceWithinFolder).getConfiguration();
		XiNode node = null;

		XiNode skill = XiChild.getChild(configuration, ExpandedName.makeName("interfaceImpl"));
		for (Iterator<XiNode> iterator = skill.getChildren(); iterator.hasNext();) {

			node = iterator.next();

			// The first child of each interface tab is taken as its tabName, as in the tabs
			// addService builds. The comparison is case-sensitive.
			if (information.getServiceInterfaceName().equals(node.getFirstChild().getStringValue())) {
				/* Modify the existing node */
				XiNode tempChild = XiChild.getChild(node, ExpandedName.makeName("config"));
				tempChild = XiChild.getChild(tempChild, ExpandedName.makeName("detail"));

				// The last child of detail is the endpoint tab, because addService appends the
				// implementation tab first and the endpoint tab second.
				tempChild = tempChild.getLastChild();
				tempChild = XiChild.getChild(tempChild, ExpandedName.makeName("config"));
				tempChild = XiChild.getChild(tempChild, ExpandedName.makeName("epBindings"));

				for (Iterator<XiNode> iterator2 = tempChild.getChildren(); iterator2.hasNext();) {

					node = iterator2.next();
					// The epType match ignores case, so both "amx" and "AMX" rows are updated.
					if (node.getAttributeStringValue(ExpandedName.makeName("epType"))
							.equalsIgnoreCase("AMX")) { //$NON-NLS: Do not localize

						XiNode epConfig = XiChild.getChild(node, ExpandedName.makeName("config"));
						node = XiChild.getChild(epConfig, ExpandedName.makeName("epDetail"));

						// The first child of epDetail is the context tab that addContextAndIntents
						// puts first.
						XiNode contextTab = node.getFirstChild();
						XiNode config = XiChild
								.getChild(contextTab, ExpandedName.makeName("config"));

						/*
						 * Update context param, intents and repeated context param and repeated
						 * operation list
						 */

						XiNode context = XiChild.getChild(config,
								ExpandedName.makeName("context"));
						// The operation list is copied before the old context element is removed.
						// updateContextParameters then rebuilds the context with only the given
						// parameters, and the copy is re-attached, so operations survive while old
						// parameter rows do not.
						XiNode contextNode = XiChild.getChild(context,
								ExpandedName.makeName("contextMapping"));

						if (contextNode != null) {
							contextNode = contextNode.copy();
						}
						config.removeChild(context);

						updateContextParameters(config, contextParameters);

						context = XiChild.getChild(config, ExpandedName.makeName("context"));
						context.appendChild(contextNode);

						/* Update Intents */
						XiNode intentTab = node.getLastChild();
						intentTab = XiChild.getChild(intentTab, ExpandedName.makeName("config"));
						XiNode intentNode = XiChild.getChild(intentTab,
								ExpandedName.makeName("intents"));
						intentTab.removeChild(intentNode);
						updateIntent(intentTab, intents);
					}
				}
			}
		}
		((ServiceDefinition) resourceWithinFolder).setConfiguration(configuration);
		((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel()).apply();
		// The service is re-inspected only when it is the current selection; it is always touched
		// and error-checked.
		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}
		designerDoc.touchResource(resourceWithinFolder);
		designerDoc.checkForErrors();
	}

	/**
	 * This method delete the service deployed in the process application project. This method
	 * removes the AMX endpoint from the implemented interface of the service.
	 * 
	 * @param information
	 *            of type IServiceInformation.
	 * @param projectName
	 */
	public void deleteService(final IServiceInformation information, final String projectName) {
		// Removes the AMX endpoint from the interface tab whose tabName matches ignoring case. The
		// service must exist at the given path.
		DesignerDocument designerDoc = null;
		List<Object> args = new ArrayList<Object>();
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();
			String serviceResourcePath = information.getServiceResourcePath();
			AEResource resourceWithinFolder = designerDoc.getRootFolder().findResource(
					serviceResourcePath);

			XiNode configuration = ((ServiceDefinition) resourceWithinFolder).getConfiguration();
			XiNode node = null;

			XiNode skill = XiChild.getChild(configuration, ExpandedName.makeName("interfaceImpl"));

			XiNode temp = null;
			XiNode tabName = null;
			for (Iterator<XiNode> iterator = skill.getChildren(); iterator.hasNext();) {

				node = iterator.next();
				// Node kinds are compared by their string form so whitespace text nodes between
				// elements are skipped.
				if (node.getNodeKind().toString().equalsIgnoreCase("Element")) { //$NON-NLS: Do not localize
					temp = XiChild.getChild(node, ExpandedName.makeName("tabName"));
					if (temp.getStringValue().equalsIgnoreCase(information.getServiceInterfaceName())) {
						for (Iterator<XiNode> configIterator = (XiChild.getChild(node,
								ExpandedName.makeName("config")))
								.getChildren(); configIterator.hasNext();) {
							node = configIterator.next();
							if (node.getNodeKind().toString().equalsIgnoreCase("Element")) { //$NON-NLS: Do not localize
								if (node.getName().toString().equalsIgnoreCase("detail")) {
									for (Iterator<XiNode> detailIterator = node.getChildren(); detailIterator
											.hasNext();) {
										temp = detailIterator.next();
										if (temp.getNodeKind().toString().equalsIgnoreCase(
												"Element")) { //$NON-NLS: Do not localize
											tabName = XiChild.getChild(temp,
													ExpandedName.makeName("tabName"));
											// Only the endpoint tab, identified by its tabName
											// label, holds the epBindings element.
											if (tabName.getStringValue().equalsIgnoreCase(
													"service.definition.ep.tab.label")) {
												XiNode config = XiChild.getChild(temp,
														ExpandedName.makeName("config"));
												XiNode epbindings = XiChild.getChild(config,
														ExpandedName.makeName("epBindings"));

												Iterator<XiNode> iterator2 = XiChild.getIterator(
														epbindings, ExpandedName.makeName("row"));
												XiNode descriptor = null;
												while (iterator2.hasNext()) {
													node = iterator2.next();
													// Only the first row with epType exactly "amx" is
													// removed. This match is case-sensitive, unlike the
													// one in updateService.
													if (node
															.getAttributeStringValue(
																	ExpandedName.makeName("epType"))
															.equals("amx")) { //$NON-NLS: Do not localize
														descriptor = node;
														break;
													}

												}
												// The model is applied and the resource refreshed
												// only when a row was removed; otherwise nothing is
												// written back.
												if (descriptor != null) {
													epbindings.removeChild(descriptor);
													((ServiceDefinition) resourceWithinFolder)
															.setConfiguration(configuration);
													((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder)
															.getModel()).apply();
													if (designerDoc.currentSelection() == resourceWithinFolder) {
														designerDoc.forceInspection(resourceWithinFolder);
													}
													designerDoc.touchResource(resourceWithinFolder);
													designerDoc.checkForErrors();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method modifies the previously deployed Reference. It updates the context parameters
	 * and intents of the partner in the partner link resource.
	 * 
	 * @param information
	 *            of type IPartnerInformation.
	 * @param contextParameters
	 * @param intents
	 * @param projectName
	 */
	public void updateReference(final IPartnerInformation information,
			final List<ContextParameter> contextParameters, final List<Intent> intents, final String projectName) {
		// The configuration string must have the form "path#link". "Shared/p.sharedpartner#ref1"
		// gives link name "ref1" and resource path "Shared/p.sharedpartner". Without "#", or with
		// a path not ending in .sharedpartner, no resource is found and the method returns.
		List<Object> args = new ArrayList<Object>();
		DesignerDocument designerDoc = null;
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();

		}
		AEResource resourceWithinFolder = null;
		String partnerName = null;
		String partnerConfig = information.getConfigInformation();
		if (partnerConfig.contains("#")) {
			int index = partnerConfig.indexOf("#");
			partnerName = partnerConfig.substring(index + 1);
			partnerConfig = partnerConfig.substring(0, index);

			if (partnerConfig.endsWith(".sharedpartner")) {
				resourceWithinFolder = (PartnerConfigurationResource) designerDoc.getRootFolder()
						.findResource(partnerConfig);
				if (resourceWithinFolder == null) {
					int successiveIndex = partnerConfig.lastIndexOf("/");
					AEResource folderResource = designerDoc.getRootFolder();
					if (successiveIndex > 0) {
						final String folderPath = partnerConfig.substring(0, successiveIndex);
						folderResource = designerDoc.getRootFolder().findResource(folderPath);
					}
					// If the full path is not found, the file name is looked up inside its folder,
					// for example "p.sharedpartner" inside "Shared". With no slash, the root
					// folder is searched.
					resourceWithinFolder = folderResource.findResource(partnerConfig
							.substring(successiveIndex + 1));
				}
			}

		}

		if (resourceWithinFolder == null) {
			return;
		}

		XiNode configuration = ((PartnerConfigurationResource) resourceWithinFolder).getConfiguration();

		XiNode node = XiChild.getChild(configuration, ExpandedName.makeName("partners"));
		for (Iterator<XiNode> iterator2 = node.getChildren(); iterator2.hasNext();) {

			node = iterator2.next();
			// Every row whose partnerName equals the link name is updated, not only the first. The
			// update rebuilds context parameters and intents the same way updateService does.
			if (node.getAttributeStringValue(ExpandedName.makeName("partnerName")).equals(
					partnerName)) {
				XiNode epDescriptor = XiChild.getChild(node, ExpandedName.makeName("config"));
				epDescriptor = XiChild.getChild(epDescriptor,
						ExpandedName.makeName("epDetail"));
				XiNode contextTab = epDescriptor.getFirstChild();
				XiNode tempChild = XiChild.getChild(contextTab, ExpandedName.makeName("config"));
				/*
				 * Update context param, intent and repetitive context node and operations
				 */
				XiNode context = XiChild.getChild(tempChild, ExpandedName.makeName("context"));
				XiNode contextNode = XiChild.getChild(context,
						ExpandedName.makeName("contextMapping"));
				if (contextNode != null) {
					contextNode = contextNode.copy();
				}

				tempChild.removeChild(context);
				updateContextParameters(tempChild, contextParameters);
				context = XiChild.getChild(tempChild, ExpandedName.makeName("context"));
				context.appendChild(contextNode);

				/* Update Intents */
				XiNode intentTab = epDescriptor.getLastChild();
				intentTab = XiChild.getChild(intentTab, ExpandedName.makeName("config"));
				XiNode intentNode = XiChild.getChild(intentTab,
						ExpandedName.makeName("intents"));
				intentTab.removeChild(intentNode);
				updateIntent(intentTab, intents);
			}
		}
		((PartnerConfigurationResource) resourceWithinFolder).setConfiguration(configuration);
		((XiNodeActivityModel) ((PartnerConfigurationResource) resourceWithinFolder).getModel())
				.apply();
		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}
		designerDoc.touchResource(resourceWithinFolder);
		designerDoc.checkForErrors();

	}

	/**
	 * This method removes the partner from the service. A partner that was not selected manually
	 * keeps its row with an empty partner configuration.
	 * 
	 * @param information
	 *            of type IPartnerInformation.
	 * @param projectName
	 */
	public void deleteReference(final IPartnerInformation information, final String projectName) {
		// Finds the first service partner row whose name matches ignoring case. A row flagged
		// partnerManualSelection "false" is kept with an empty partnerConfig, and any other flag
		// removes the row.
		DesignerDocument designerDoc = null;
		List<Object> args = new ArrayList<Object>();
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();

			String serviceResourcePath = information.getServiceResourcePath();
			AEResource resourceWithinFolder = designerDoc.getRootFolder().findResource(
					serviceResourcePath);

			XiNode node = ((ServiceDefinition) resourceWithinFolder).getConfiguration();

			XiNode partnerLink = XiChild.getChild(node, ExpandedName.makeName("partners"));
			XiNode tempNode = null;

			if (partnerLink != null) {
				for (Iterator<XiNode> iterator = partnerLink.getChildren(); iterator.hasNext();) {
					node = iterator.next();
					if (node.getAttributeStringValue(ExpandedName.makeName("partnerName"))
							.equalsIgnoreCase(information.getPartnerName())) {
						if (node.getAttributeStringValue(
								ExpandedName.makeName("partnerManualSelection")).equals("false")) {
							node.setAttributeStringValue(ExpandedName.makeName("partnerConfig"),
									"");
						} else {
							tempNode = node;
						}
						break;
					}
				}
				if (tempNode != null) {
					partnerLink.removeChild(tempNode);
				}
			}
			// The partners node is written back as an object, and the model is applied. Failures
			// are printed to standard output and swallowed.
			try {
				((ServiceDefinition) resourceWithinFolder).setObject("partners", partnerLink);
				((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel())
						.apply();
				if (designerDoc.currentSelection() == resourceWithinFolder) {
					designerDoc.forceInspection(resourceWithinFolder);
				}
				designerDoc.touchResource(resourceWithinFolder);
				designerDoc.checkForErrors();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Adding global variables to service.
	 */
	public void addGlobalVariable(final IGlobalVariableInformation information,
			final String projectName) {

		// Adds a row to the service's globalVariablesTable, creating the table if needed, then
		// sets the variable itself in the project's resource store.
		List<Object> args = new ArrayList<Object>();
		DesignerDocument designerDoc = null;
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();
			String serviceResourcePath = information.getServiceResourcePath();
			AEResource resourceWithinFolder = designerDoc.getRootFolder().findResource(
					serviceResourcePath);

			XiNode configuration = ((ServiceDefinition) resourceWithinFolder).getConfiguration();

			XiNode globalVariables = XiChild.getChild(configuration,
					ExpandedName.makeName("globalVariablesTable"));

			XiFactory factory = XiFactoryFactory.newInstance();
			// With the default separator, a key "Group:Var" is stored as "Group/Var".
			String variableName = information.getKey().replace( GVAR_GROUP_SEPARATOR, "/");
			if (globalVariables == null) {
				globalVariables = factory.createElement(ExpandedName.makeName("globalVariablesTable"));
				XiNode temp = factory.createElement(ExpandedName.makeName("row"));
				// Rows are laid out as gvarName, exposeToAMX, addedByAMX. deleteGlobalVariable
				// relies on that child order.
				temp.appendElement(ExpandedName.makeName("gvarName"), variableName);

				temp.appendElement(ExpandedName.makeName("exposeToAMX"), "true");
				temp.appendElement(ExpandedName.makeName("addedByAMX"), "true");

				globalVariables.appendChild(temp);

				configuration.appendChild(globalVariables);

			} else {
				XiNode row = factory.createElement(ExpandedName.makeName("row"));
				row.appendElement(ExpandedName.makeName("gvarName"), variableName);
				row.appendElement(ExpandedName.makeName("exposeToAMX"), "true");
				row.appendElement(ExpandedName.makeName("addedByAMX"), "true");
				globalVariables.appendChild(row);
			}

			// The service model is applied and touched before the resource store is updated.
			try {

				((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel())
						.apply();
				designerDoc.touchResource(resourceWithinFolder);
			} catch (Exception e) {
				System.out.println(e);
			}

			// Run directly on the event dispatch thread, otherwise hand it over to
			// SwingUtilities.
			if (designerDoc != null) {
				if (SwingUtilities.isEventDispatchThread()) {
					// When run through invokeLater, the store update happens after this method has
					// returned.
					addGlobalVariableHelper(variableName, information, designerDoc).run();
				} else {
					SwingUtilities.invokeLater(addGlobalVariableHelper(variableName, information,
							designerDoc));
				}
			}
		}
	}

	/**
	 * Wraps the resource store update in a Runnable so it can be run on the event dispatch thread.
	 * Exceptions are printed and swallowed.
	 */
	private Runnable addGlobalVariableHelper(final String variableName,
			final IGlobalVariableInformation information, final DesignerDocument designerDoc) {

		return new Runnable() {
			public void run() {
				try {
					designerDoc.getResourceStore().setGlobalVar(variableName, information.getValue(), "true", //$NON-NLS: Do not localize
							"false", information.getType(), null, "new variable"); //$NON-NLS: Do not localize

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Deleting global variables to service.
	 */
	public void deleteGlobalVariable(final IGlobalVariableInformation information,
			final String projectName) {

		// Does not delete anything. It sets exposeToAMX to "false" on the first row whose gvarName
		// matches ignoring case, and leaves the resource store as it is.
		DesignerDocument designerDoc = null;
		List<Object> args = new ArrayList<Object>();
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();
			String serviceResourcePath = information.getServiceResourcePath();
			AEResource resourceWithinFolder = designerDoc.getRootFolder().findResource(
					serviceResourcePath);

			XiNode configuration = ((ServiceDefinition) resourceWithinFolder).getConfiguration();

			XiNode globalVariables = XiChild.getChild(configuration,
					ExpandedName.makeName("globalVariablesTable"));

			String variableName = information.getKey().replace( GVAR_GROUP_SEPARATOR, "/");
			if (globalVariables != null) {
				Iterator<XiNode> iterator = globalVariables.getChildren();
				while (iterator.hasNext()) {
					XiNode temp = iterator.next();
					// Relies on the row layout from addGlobalVariable, with gvarName first and
					// exposeToAMX second and no text nodes between them.
					if (temp.getFirstChild().getStringValue().equalsIgnoreCase(variableName)) {
						temp.getFirstChild().getNextSibling().setStringValue("false");
						break;
					}
				}
			}

			try {

				((XiNodeActivityModel) ((ServiceDefinition) resourceWithinFolder).getModel())
						.apply();

				if (designerDoc.currentSelection() == resourceWithinFolder) {
					designerDoc.forceInspection(resourceWithinFolder);
				}
				designerDoc.touchResource(resourceWithinFolder);
				designerDoc.checkForErrors();

			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Modify global variables to service.
	 */
	public void editGlobalVariable(final IGlobalVariableInformation information,
			final IGlobalVariableInformation newGV, final String projectName) {

		// Only the resource store is updated, with the new key, value and type; the service's
		// globalVariablesTable is not edited here.
		DesignerDocument designerDoc = null;
		List<Object> args = new ArrayList<Object>();
		IProjectHandle projectHandle = null;
		args.add(projectName);
		projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null) {
			designerDoc = (DesignerDocument) projectHandle.getDABSDocument();

			if (designerDoc != null) {
				if (SwingUtilities.isEventDispatchThread()) {
					editGlobalVariableHelper(information, newGV, designerDoc).run();
				} else {
					SwingUtilities.invokeLater(editGlobalVariableHelper(information, newGV,
							designerDoc));
				}
			}
		}
	}

	/**
	 * The variable is stored under the new key with its separator replaced by "/". Exceptions
	 * inside the Runnable are printed and swallowed.
	 */
	private Runnable editGlobalVariableHelper(final IGlobalVariableInformation information,
			final IGlobalVariableInformation newGV, final DesignerDocument designerDoc) {

		return new Runnable() {
			public void run() {
				try {
					designerDoc.getResourceStore().setGlobalVar(
							newGV.getKey().replace( GVAR_GROUP_SEPARATOR, "/"),  //$NON-NLS: Do not localize
							newGV.getValue(), "true", //$NON-NLS: Do not localize
							"false", newGV.getType(), null, "edited variable"); //$NON-NLS: Do not localize

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/*
	 * Associate Context Parameters when a new service implementation is added
	 */
	public void updateContextParameters(final XiNode contextConfig,
			final List<? extends ContextParameter> parameters) {

			/* Context parameters are kept under context/contextParams/config/contextParams */
			XiNode contextNode = getOrCreateChildNode(contextConfig, "context");
			// The first pass removes parameter rows whose contextName is not in the new list. The
			// second pass creates or updates a row for each parameter and writes only the
			// attributes that changed.
			XiNode contextParamConfig = getOrCreateChildNode(contextNode, "contextParams");
			XiNode contextParamConfig1 = getOrCreateChildNode(contextParamConfig,
					"config"); //$NON-NLS: Do not localize
			XiNode contextParam = getOrCreateChildNode(contextParamConfig1, "contextParams");
			Iterator<XiNode> paramRows = XiChild.getIterator(contextParam,
					ExpandedName.makeName("row"));
			XiNode aRow;
			while (paramRows.hasNext()) {
				aRow = paramRows.next();
				String contextName = aRow
						.getAttributeStringValue(ExpandedName.makeName("contextName"));
				boolean found = false;
				for (ContextParameter newCP : parameters) {
					// Names are matched exactly. A row for "corrId" survives only if some new
					// parameter is named "corrId".
					if (newCP.getName().equals(contextName)) {
						found = true;
						break;

					}
				}
				if (!found) {
					contextParam.removeChild(aRow);
				}
			}

			// Now the old CP's have been taken care of, deal with the rest
			for (ContextParameter param : parameters) {
				// Get existing row or create new one. If same name, stays same
				// the Operations will overwrite
				XiNode parameterRow = getOrCreateContextParameterRow(contextParam, param.getName());

				String existingOps = parameterRow
						.getAttributeStringValue(ExpandedName.makeName("operations"));

				// Existing "opA,opB" against new {opB, opA} counts as equal and is kept. Against
				// new {opA} the counts differ, so the attribute is rewritten to "opA".
				if (existingOps == null || !compareLists(existingOps, param.getOperations())) {
					parameterRow.setAttributeStringValue(
							ExpandedName.makeName("operations"),
							getDelimitedList(param.getOperations()));
				}

				// Set Direction
				String existingDirection = parameterRow
						.getAttributeStringValue(ExpandedName.makeName("direction"));
				// Direction is stored by its display string, the type by its type name and its
				// definition, so each is rewritten only when the stored text differs.
				if (existingDirection == null
						|| !existingDirection.equals(param.getDirection().getDisplayString())) {
					parameterRow.setAttributeStringValue(
							ExpandedName.makeName("direction"), param.getDirection()
									.getDisplayString());
				}

				// now do type
				String existingType = parameterRow
						.getAttributeStringValue(ExpandedName.makeName("type"));
				if (existingType == null || !existingType.equals(param.getType().getTypeName())) {
					parameterRow
							.setAttributeStringValue(ExpandedName.makeName("type"),
									param.getType().getTypeName());
				}

				// now do definition
				String existingDefinition = parameterRow
						.getAttributeStringValue(ExpandedName.makeName("definition"));
				if (existingDefinition == null
						|| !existingDefinition.equals(param.getType().getDefinition())) {
					parameterRow.setAttributeStringValue(
							ExpandedName.makeName("definition"), param.getType()
									.getDefinition());
				}
			}

		}

	/**
	 * Marks the given intents as selected and all other existing intents as not selected.
	 */

	public void updateIntent(final XiNode intentTab, final List<Intent> newIntents) {

		// Existing intent entries are kept but set to selected "false", then each given intent is
		// found or added by id and set to "true". Intents not in the list stay listed as
		// unselected.
		XiNode intentsNode = getOrCreateChildNode(intentTab, "intents");

		XiNode intentsConfig = getOrCreateChildNode(intentsNode,
				"config"); //$NON-NLS: Do not localize

		// deselect existing intents
		Iterator<XiNode> iterator = XiChild.getIterator(intentsConfig,
				ExpandedName.makeName("intent"));

		while (iterator.hasNext()) {
			XiNode intent = iterator.next();
			intent.setAttributeStringValue(ExpandedName.makeName("selected"), Boolean.FALSE
					.toString());
		}

		// refresh from the model
		for (Intent intent : newIntents) {
			XiNode intentElement = getOrCreateIntentRow(intentsConfig, ExpandedName.makeName(intent
					.getName().getNamespaceURI(), intent.getName().getLocalPart()));
			intentElement.setAttributeStringValue(ExpandedName.makeName("selected"),
					Boolean.TRUE.toString());
		}
	}

	/**
	 * Reads back what updateContextParameters writes. Any missing level in the path gives an empty
	 * list, because getChildNode passes null through.
	 */
	public List<ContextParameter> getContextParameters(XiNode node) {
		/* Context parameters are kept under context/contextParams/config/contextParams */
		XiNode contextNode = getChildNode(node, "context");
		XiNode contextParamConfig = getChildNode(contextNode, "contextParams");
		XiNode contextParamConfig1 = getChildNode(contextParamConfig, "config"); //$NON-NLS: Do not localize
		XiNode contextParam = getChildNode(contextParamConfig1, "contextParams");

		List<ContextParameter> list = new ArrayList<ContextParameter>();

		if (contextParam != null) { // return the empty list
			Iterator<XiNode> paramRows = XiChild.getIterator(contextParam,
					ExpandedName.makeName("row"));
			XiNode aRow;
			while (paramRows.hasNext()) {
				aRow = paramRows.next();
				String key = aRow
						.getAttributeStringValue(ExpandedName.makeName("contextName"));
				String value = aRow
						.getAttributeStringValue(ExpandedName.makeName("operations"));
				String strDirection = aRow
						.getAttributeStringValue(ExpandedName.makeName("direction"));
				String type = aRow
						.getAttributeStringValue(ExpandedName.makeName("type"));
				String definition = aRow
						.getAttributeStringValue(ExpandedName.makeName("definition"));
				Direction direction = null;
				// A blank or missing direction gives a null Direction rather than a parse attempt.
				if (strDirection != null && !"".equals(strDirection.trim())) {
					direction = Direction.parse(strDirection);
				}

				list.add(new ContextParameter(key, getArray(value), direction, new Type(type,
						definition)));
			}
		}

		return list;
	}

	/**
	 * Only entries with selected "true" become intents, and their ids are parsed with
	 * QName.valueOf.
	 */
	public List<Intent> getIntents(XiNode node) {
		XiNode intentsNode = getChildNode(node, "intents");
		XiNode intentsConfig = getChildNode(intentsNode, "config"); //$NON-NLS: Do not localize
		List<Intent> list = new ArrayList<Intent>();
		Iterator<XiNode> iterator = XiChild.getIterator(intentsConfig,
				ExpandedName.makeName("intent"));
		while (iterator.hasNext()) {
			XiNode intent = iterator.next();
			String id = intent.getAttributeStringValue(ExpandedName.makeName("id"));
			String selected = intent
					.getAttributeStringValue(ExpandedName.makeName("selected"));
			if (Boolean.parseBoolean(selected)) {
				list.add(new Intent(QName.valueOf(id)));
			}

		}

		return list;

	}

	// ------------------ Node Support Methods --------------------//

	XiNode getOrCreateChildNode(final XiNode parentNode, final String nodeName) {
		// Returns the first child with the name, or appends a new empty element, so repeated calls
		// reuse one node.
		XiNode child = getChildNode(parentNode, nodeName);
		if (child == null) {
			child = parentNode.appendElement(ExpandedName.makeName(nodeName));
		}

		return child;
	}

	/**
	 * Null-safe lookup, so a chain of calls on a missing path ends in null instead of throwing.
	 */
	public XiNode getChildNode(XiNode node, final String nodeName) {
		if (node == null) {
			return null;
		}
		return XiChild.getChild(node, ExpandedName.makeName(nodeName));
	}

	/**
	 * A new row starts with only its contextName; the caller fills the other attributes.
	 */
	private XiNode getOrCreateContextParameterRow(XiNode parent, final String nameAttribute) {
		XiNode row = getContextParameterRow(parent, nameAttribute);
		if (row == null) {
			row = parent.appendElement(ExpandedName.makeName("row"));
			row.setAttributeStringValue(ExpandedName.makeName("contextName"), nameAttribute);
		}
		return row;
	}

	/**
	 * Returns the first row whose contextName equals the name, or null.
	 */
	private XiNode getContextParameterRow(XiNode parent, final String nameAttribute) {
		Iterator<XiNode> children = XiChild.getIterator(parent, ExpandedName.makeName("row"));
		XiNode retValue = null;
		while (children.hasNext()) {
			XiNode aRow = children.next();
			String value = aRow
					.getAttributeStringValue(ExpandedName.makeName("contextName"));
			if (value.equals(nameAttribute)) {
				retValue = aRow;
				break;
			}
		}
		return retValue;
	}

	/**
	 * True only when the counts match and every old token is in the new array; order does not
	 * matter. "a,a" against {a, b} counts as equal. "" against an empty array returns false,
	 * because the loop never runs, so the attribute is rewritten.
	 */
	private boolean compareLists(final String oldOps, final String[] newOps) {
		StringTokenizer stk = new StringTokenizer(oldOps, ",");
		boolean outMatch = false;
		if (stk.countTokens() == newOps.length) {
			// keep comparing until we find a miss, as soon as that happens,
			// terminate
			while (stk.hasMoreTokens()) {
				outMatch = false;
				String token = stk.nextToken();
				for (int x = 0; x < newOps.length; x++) {
					if (newOps[x].equals(token)) {
						outMatch = true;
						break; // go get the next one
					}
				}
				if (!outMatch) {
					break; // bail on entire process
				}
			}
		}
		return outMatch;
	}

	/**
	 * Joins with commas and no spaces: {a, b, c} gives "a,b,c", and an empty array gives "".
	 */
	private String getDelimitedList(final String[] array) {
		StringBuilder builder = new StringBuilder();
		for (int x = 0; x < array.length; x++) {
			builder.append(array[x]);
			if (x != array.length - 1) {
				builder.append(",");
			}
		}

		return builder.toString();
	}

	/**
	 * Null or "" gives an empty array. StringTokenizer drops empty tokens, so "a,,b" gives {a, b}.
	 */
	private String[] getArray(String input) {
		
		if(input == null || "".equals(input)) {
			return new String[0];
		}
		
		StringTokenizer stk = new StringTokenizer(input, ",");
		List<String> list = new ArrayList<String>();
		while (stk.hasMoreTokens()) {
			list.add(stk.nextToken());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * New entries store the expanded name as a string in the id attribute. getIntentRow parses it
	 * back to match, so both must use the same ExpandedName string form.
	 */
	private XiNode getOrCreateIntentRow(final XiNode intentConfig, final ExpandedName intentRef) {
		XiNode row = getIntentRow(intentConfig, intentRef);
		if (row == null) {
			row = intentConfig.appendElement(ExpandedName.makeName("intent"));
			row.setAttributeStringValue(ExpandedName.makeName("id"), intentRef
							.castAsString());
		}

		return row;
	}

	private XiNode getIntentRow(final XiNode intentConfig, final ExpandedName intentName) {
		Iterator<XiNode> children = XiChild.getIterator(intentConfig, ExpandedName
				.makeName("intent"));
		XiNode retValue = null;
		while (children.hasNext()) {
			XiNode node = children.next();
			String value = node.getAttributeStringValue(ExpandedName.makeName("id"));
			ExpandedName intent = ExpandedName.parse(value);
			if (intent.equals(intentName)) {
				retValue = node;
				break;
			}
		}
		return retValue;
	}

	/**
	 * Static factory for a context parameter type built from a name and a definition.
	 */
	public static Type getType(final String name, final String definition) {
		return new Type(name, definition);
	}

	/**
	 * Static factory that builds a ContextParameter from its four parts.
	 */
	public static ContextParameter getContextParameter(final String contextName,
			final String[] operations, final Direction direction, final Type type) {

		return new ContextParameter(contextName, operations, direction, type);
	}
	
	/**
	 * 
	 * @param processResource
	 * @param information
	 * @param doc
	 */
	public void migratePartner(XiNode processResource, IPartnerInformation information,
			DesignerDocument doc) {
		
		// Adds a partner link row and a service-style partner row for a migrated reference. With a
		// null document nothing happens.
		if (doc != null) {

			// The configuration info and partner name are joined with "#", so
			// getPartnerLinkResource treats the info as a .sharedpartner path or a folder.
			// getPartnerLinkName then returns the partner name.
			String partnerconfig = information.getConfigInformation() + "#" + information.getPartnerName();
			PartnerConfigurationResource configResource = getPartnerLinkResource(partnerconfig, doc,
					information.getPartnerName());

			String partnerLinkName = getPartnerLinkName(partnerconfig, information.getPartnerName());
			XiNode configuration = configResource.getConfiguration();

			XiNode child = XiChild.getChild(configuration, ExpandedName.makeName("partners"));
			XiNode node = null;
			if (child != null) {
				node = new Element(ExpandedName.makeName("row"));
				node.setAttributeStringValue(ExpandedName.makeName("partnerName"), partnerLinkName);
				node.setAttributeStringValue(ExpandedName.makeName("timeout"), "0"); //$NON-NLS: Do not localize
				node.setAttributeStringValue(ExpandedName.makeName("endpoint"),
						 information.getWsdlLocation() + "#"
								+ information.getPortTypeName());
				node.setAttributeStringValue(ExpandedName.makeName("endpointType"), "amx"); //$NON-NLS: Do not localize
				Element config = new Element(ExpandedName.makeName("config"));

				Element epDetail = new Element(ExpandedName.makeName("epDetail"));
				config.appendChild(epDetail);

				// Context and intents here come from BWMigrationXiHelper, which receives only the
				// operation names and no context parameters or intents.
				BWMigrationXiHelper.addContextAndIntents(epDetail,
						"amx.sharedpartner.transport.ui.context.tab.label",
						"amx.sharedpartner.transport.ui.intents.tab.label",
						getOperationNamesForPartnerLink(doc, information));

				node.appendChild(config);

				child.appendChild(node);
			} else {

				child = new Element(ExpandedName.makeName("partners"));
				node = new Element(ExpandedName.makeName("row"));
				node.setAttributeStringValue(ExpandedName.makeName("partnerName"), partnerLinkName);
				node.setAttributeStringValue(ExpandedName.makeName("timeout"), "0"); //$NON-NLS: Do not localize
				node.setAttributeStringValue(ExpandedName.makeName("endpoint"),
						 information.getWsdlLocation() + "#"
								+ information.getPortTypeName());
				node.setAttributeStringValue(ExpandedName.makeName("endpointType"), "amx"); //$NON-NLS: Do not localize

				Element config = new Element(ExpandedName.makeName("config"));
				Element epDetail = new Element(ExpandedName.makeName("epDetail"));
				config.appendChild(epDetail);

				BWMigrationXiHelper.addContextAndIntents(epDetail,
						"amx.sharedpartner.transport.ui.context.tab.label",
						"amx.sharedpartner.transport.ui.intents.tab.label",
						getOperationNamesForPartnerLink(doc, information));

				node.appendChild(config);

				child.appendChild(node);

				configuration.appendChild(child);

			}
			// The partner link is applied and touched as in addingInterface.
			configResource.setConfiguration(configuration);
			configResource.getActivityModel().apply();
			doc.touchResource(configResource);
			
			// The given node is only edited in place; nothing here applies or touches the resource
			// it belongs to.
			if (processResource != null) {
				XiNode partnerNode = XiChild.getChild(processResource, ExpandedName.makeName("partners"));
				node = null;

				if (partnerNode == null) {
					partnerNode = new Element(ExpandedName.makeName("partners"));
					node = new Element(ExpandedName.makeName("row"));
					node.setAttributeStringValue(ExpandedName.makeName("partnerName"),
							information.getPartnerName());
					// The process path gets a leading slash, matching the form used for service
					// partner rows, and the row is always marked as a manual selection.
					node.setAttributeStringValue(ExpandedName.makeName("process"), "/" //$NON-NLS: Do not localize
							+ information.getProcessPath());

					node.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceName"),
							information.getPortTypeName());
					node.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceNs"),
							information.getPortTypeNamespace());
					node.setAttributeStringValue(ExpandedName.makeName("partnerConfig"), configResource
							.getPath()
							+ "#" + partnerLinkName); //$NON-NLS: Do not localize
					node.setAttributeStringValue(ExpandedName.makeName("partnerManualSelection"),
							"true"); //$NON-NLS: Do not localize

					partnerNode.appendChild(node);

					processResource.appendChild(partnerNode);
				} else {
					node = new Element(ExpandedName.makeName("row"));
					node.setAttributeStringValue(ExpandedName.makeName("partnerName"),
							information.getPartnerName());
					node.setAttributeStringValue(ExpandedName.makeName("process"), "/" //$NON-NLS: Do not localize
							+ information.getProcessPath());

					node.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceName"),
							information.getPortTypeName());
					node.setAttributeStringValue(ExpandedName.makeName("partnerInterfaceNs"),
							information.getPortTypeNamespace());
					node.setAttributeStringValue(ExpandedName.makeName("partnerConfig"), configResource
							.getPath()
							+ "#" + partnerLinkName); //$NON-NLS: Do not localize
					node.setAttributeStringValue(ExpandedName.makeName("partnerManualSelection"),
							"true"); //$NON-NLS: Do not localize

					partnerNode.appendChild(node);
				}

			}
		}

	}

	/**
	 * Returns the interfaceImpl tab whose tabName, port type name and port type namespace all
	 * equal the information's values, or null when the resource is null, has no interfaceImpl, or
	 * has no such tab.
	 */
	public XiNode checkIfServiceExists(IServiceInformation information, AEResource serviceResource) {
		if(serviceResource != null) {
		XiNode config = XiChild.getChild(((ServiceDefinition) serviceResource)
				.getConfiguration(), ExpandedName.makeName("interfaceImpl"));
		if(config != null) {
			Iterator<XiNode> iterator = XiChild.getIterator(config,
					DefaultServiceConstants.TAB_QN);

			// check if interface impl is already present
			while (iterator.hasNext()) {

				config = iterator.next();
				String name = XiChild.getChild(config, ExpandedName.makeName("tabName")).getStringValue();

				XiNode detail = XiChild.getChild(config, ExpandedName.makeName("config"));

				XiNode wsdlDetail = XiChild.getChild(detail, ExpandedName.makeName("wsdlDetail"));

				String portTypeName = wsdlDetail
						.getAttributeStringValue(DefaultServiceConstants.INTERFACE_NAME_QN);

				String portTypeNamespace = wsdlDetail
						.getAttributeStringValue(DefaultServiceConstants.INTERFACE_NS_QN);

				if (information.getServiceInterfaceName().equals(name)
						&& information.getPortTypeName().equals(portTypeName)
						&& information.getPortTypeNamespace().equals(portTypeNamespace)) {
					return config;
				}

			}
		}
		}
		return null;
		
	}

	/**
	 * @param serviceInterfaceName
	 * @param information
	 * @param projectName
	 */
	public void updateServiceInterfaceName(String serviceInterfaceName,
			IServiceInformation information, String projectName) {
		// Renames an existing interface tab. The information must still carry the old interface
		// name, because that name is used to find the tab before the new name is written.
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;

		args.add(projectName);
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		DesignerDocument designerDoc = (DesignerDocument) doc;
		ServiceDefinition resourceWithinFolder = null;

		if (information.getServiceResourcePath() != null) {

			resourceWithinFolder = (ServiceDefinition) designerDoc.getRootFolder().findResource(
					information.getServiceResourcePath());

			if (resourceWithinFolder == null) {

				// could not find the resource in the process project
				throw new RuntimeException("Can not find [" //$NON-NLS: Do not localize
						+ information.getServiceResourcePath() + "] in designer project [" //$NON-NLS: Do not localize
						+ ((DesignerDocument) doc).getRootFolder().getName() + "]."); //$NON-NLS: Do not localize
			}
		}

		XiNode service = checkIfServiceExists(information, resourceWithinFolder);
		// Only the tabName text changes; wsdlDetail and the endpoint tabs stay as they are.
		XiChild.getChild(service, ExpandedName.makeName("tabName")).setStringValue(serviceInterfaceName);

		((XiNodeActivityModel) resourceWithinFolder.getModel()).apply();

		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}

		designerDoc.checkForErrors();

		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);

	}

	/**
	 * @param information
	 * @param projectName
	 */
	public void deleteOldService(IServiceInformation information, String projectName) {
		// Removes the interface tab that matches the information's interface name, port type and
		// namespace from interfaceImpl.
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;

		args.add(projectName);
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		DesignerDocument designerDoc = (DesignerDocument) doc;
		ServiceDefinition resourceWithinFolder = null;

		if (information.getServiceResourcePath() != null) {

			resourceWithinFolder = (ServiceDefinition) designerDoc.getRootFolder().findResource(
					information.getServiceResourcePath());

			if (resourceWithinFolder == null) {

				// could not find the resource in the process project
				throw new RuntimeException("Can not find [" //$NON-NLS: Do not localize
						+ information.getServiceResourcePath() + "] in designer project [" //$NON-NLS: Do not localize
						+ ((DesignerDocument) doc).getRootFolder().getName() + "]."); //$NON-NLS: Do not localize
			}
		}

		XiNode serviceInterface = checkIfServiceExists(information, resourceWithinFolder);
		XiNode config = XiChild.getChild(resourceWithinFolder.getConfiguration(),
				ExpandedName.makeName("interfaceImpl"));

		config.removeChild(serviceInterface);

		((XiNodeActivityModel) resourceWithinFolder.getModel()).apply();

		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}

		designerDoc.checkForErrors();

		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);

	}

	/**
	 * @param information
	 * @param projectName
	 * @param deleteReference
	 */
	public void deletePartnerConfiguration(IPartnerInformation information, String projectName, boolean deleteReference) {
		
		// Removes the partner from the service first, then from the partner link resource when
		// asked, and last from the process. Each step fetches the project and brackets its own
		// edit with callback 11.
		String partnerName = information.getPartnerName();
		
		deletePartnerInService(partnerName, information.getServiceResourcePath(), projectName);
		
		if(deleteReference)
			deletePartnerInPartnerLinkResource(information.getConfigInformation(), projectName);

		deletePartnerInProcess(partnerName, information.getProcessPath(), projectName);
		
	}

	/**
	 * @param partnerName
	 * @param processPath
	 * @param projectName
	 */
	private void deletePartnerInProcess(String partnerName, String processPath,
			String projectName) {
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;

		args.add(projectName);
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		DesignerDocument designerDoc = (DesignerDocument) doc;

		// Removes the first partner row whose partnerName child text equals the name. The process
		// is looked up by the path as given.
		ProcessDefinition resourceWithinFolder = (ProcessDefinition) designerDoc.getRootFolder().findResource(
					processPath);

		if (resourceWithinFolder != null) {
			XiNode row = null;
			
			Iterator<XiNode> children = XiChild.getIterator(resourceWithinFolder.getPartners(), DefaultServiceConstants.ROW_QN);
			
			while(children.hasNext()) {
				
				XiNode temp = children.next();
				String name = XiChild.getString(temp,DefaultServiceConstants.PARTNER_NAME_QN);
				if(name.equals(partnerName)) {
					row = temp;
					break;
				}
			}

			resourceWithinFolder.getPartners().removeChild(row);

		}

		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}

		designerDoc.checkForErrors();

		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);
		
	}

	/**
	 * @param partnerConfig
	 * @param projectName
	 */
	private void deletePartnerInPartnerLinkResource(String partnerConfig, String projectName) {
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;

		args.add(projectName);
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		DesignerDocument designerDoc = (DesignerDocument) doc;

		// The configuration must contain "#": "Shared/p.sharedpartner#ref1" gives resource path
		// "Shared/p.sharedpartner" and row name "ref1".
		int index = partnerConfig.indexOf("#");
		String partnerPath = partnerConfig.substring(0, index);
		String partnerLink = partnerConfig.substring(index + 1);

		PartnerConfigurationResource resourceWithinFolder = (PartnerConfigurationResource) designerDoc
				.getRootFolder().findResource(partnerPath);

		if(resourceWithinFolder != null) {
			XiNode row = null;
			Iterator partners = resourceWithinFolder.getPartners();
			while(partners.hasNext())
			{
				XiNode temp = (XiNode) partners.next();
				// The row is matched by its partnerName attribute, and the first match is removed
				// from the configuration's partners element.
				if(temp.getAttributeStringValue(ExpandedName.makeName("partnerName")).equals(partnerLink))
				{
					row = temp;
					break;
				}
			}
			
			XiNode partnersNode = XiChild.getChild(resourceWithinFolder.getConfiguration(), ExpandedName.makeName("partners"));
			partnersNode.removeChild(row);
			resourceWithinFolder.getActivityModel().apply();
			
		}
		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}

		designerDoc.checkForErrors();

		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);

	}

	/**
	 * @param partnerName
	 * @param serviceResourcePath
	 * @param projectName
	 */
	private void deletePartnerInService(String partnerName, String serviceResourcePath, String projectName) {
		List<Object> args = new ArrayList<Object>();
		args.add(Boolean.TRUE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.TRUE);

		IDABSDocument doc = null;

		args.add(projectName);
		IProjectHandle projectHandle = (IProjectHandle) handler.callbackOperation(22, args);
		args.remove(projectName);

		if (projectHandle != null)
			doc = projectHandle.getDABSDocument();

		DesignerDocument designerDoc = (DesignerDocument) doc;
		ServiceDefinition resourceWithinFolder = null;

		if (serviceResourcePath != null) {

			resourceWithinFolder = (ServiceDefinition) designerDoc.getRootFolder().findResource(
					serviceResourcePath);

			if (resourceWithinFolder == null) {

				// could not find the resource in the process project
				throw new RuntimeException("Can not find [" //$NON-NLS: Do not localize
						+ serviceResourcePath + "] in designer project [" //$NON-NLS: Do not localize
						+ ((DesignerDocument) doc).getRootFolder().getName() + "]."); //$NON-NLS: Do not localize
			}
		}

		// Removes the first service partner row whose partnerName attribute equals the name, then
		// applies the model; with no partners element nothing is applied.
		XiNode partnerNode = XiChild.getChild(resourceWithinFolder.getConfiguration(),
				ExpandedName.makeName("partners"));
		if (partnerNode != null) {
			XiNode row = null;
			Iterator<XiNode> iterator = XiChild.getIterator(partnerNode, ExpandedName.makeName("row"));

			while (iterator.hasNext()) {

				XiNode temp = iterator.next();
				String attrValue = temp.getAttributeStringValue(DefaultServiceConstants.PARTNER_NAME_QN);
				if (partnerName.equals(attrValue)) {
					row = temp;
					break;
				}
			}

			partnerNode.removeChild(row);

			((XiNodeActivityModel) resourceWithinFolder.getModel()).apply();
		}

		if (designerDoc.currentSelection() == resourceWithinFolder) {
			designerDoc.forceInspection(resourceWithinFolder);
		}

		designerDoc.checkForErrors();

		args.add(Boolean.FALSE);
		handler.callbackOperation(11, args);
		args.remove(Boolean.FALSE);
	}

}
