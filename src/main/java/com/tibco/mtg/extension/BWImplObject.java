/*
 * Wraps one service agent resource from an open designer project and turns its "amx" services,
 * "amx" partner references and AMX-exposed global variables into information objects. When that
 * resource is not resolved, it hands back the lists persisted on the object instead.
 * isValidImplementation and setServiceAgentObject find the project through the shared static
 * callback handler, so setCallbackHandler must run first. They look the project up by name, or by
 * path when scripted packaging is on, and in the scripted case they swap the thread context class
 * loader. reInit reconciles edited lists with the current ones through BWImplObjectHelper.
 * pathOfEarToProject builds an enterprise archive and turns the resulting EAR into artifacts.
 */
package com.tibco.mtg.extension;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerGroupResource;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiveResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiver;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.dabs.eclipse.designer.base.IArchiveCreator;
import com.tibco.dabs.eclipse.designer.base.IDesignerMTGExtensionCallbackHandler;
import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.dabs.eclipse.designer.base.IProjectHandle;
import com.tibco.mtg.base.bwse.GVInformationImpl;
import com.tibco.mtg.base.bwse.IBWImplObject;
import com.tibco.mtg.base.bwse.IGlobalVariableInformation;
import com.tibco.mtg.base.bwse.IPartnerInformation;
import com.tibco.mtg.base.bwse.IServiceInformation;
import com.tibco.mtg.base.bwse.OperationsInfoImpl;
import com.tibco.mtg.base.bwse.PartnerInformationImpl;
import com.tibco.mtg.base.bwse.ServiceInformationImpl;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;
import com.tibco.mtg.extension.earToInstance.Ear2DaaCommonUtil;
import com.tibco.objectrepo.object.SubstitutionVariable;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class BWImplObject implements IBWImplObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed counter of holders of this object. It changes only inside the two synchronized
	 * methods, while getReferenceCount reads it without the lock.
	 */
	private Integer refCount = 0;
	/**
	 * The getters return these persisted lists while serviceAgentObject is null.
	 * setServiceAgentObject nulls the service and reference lists once the agent resolves.
	 */
	private List<IServiceInformation> persistedServices = new ArrayList<IServiceInformation>();
	private List<IPartnerInformation> persistedReferences = new ArrayList<IPartnerInformation>();
	/**
	 * setPersistedGlobalVariables ignores null, so this list is never set to null, even after the
	 * agent resolves.
	 */
	private List<IGlobalVariableInformation> persistedGVs = new ArrayList<IGlobalVariableInformation>();
	/**
	 * Project-relative path of the agent resource, for example "Proj/folder/Svc.serviceagent".
	 * Each method that uses it trims it in its own way.
	 */
	private String serviceName = null;

	/**
	 * Transient, so after deserialization it is null and every getter falls back to the persisted
	 * lists until the agent is resolved again.
	 */
	private transient ServiceDefinition serviceAgentObject = null;
	/**
	 * Null until first set. reInit sets it to true at the start and back to false only if it
	 * completes without throwing.
	 */
	private Boolean isDirty;
	private String projectName;
	private String projectPath;
	/**
	 * Static, so all instances share one handler. The project-handle lookups in this class
	 * dereference it.
	 */
	private static IDesignerMTGExtensionCallbackHandler handler;
	
	/**
	 * Selects how the project handle is looked up: by project path (callback 25) with this class's
	 * loader as context loader, or by project name (callback 22).
	 */
	private boolean isScriptedPackaging = false;

	/**
	 * Status codes returned by isValidImplementation.
	 */
	public static int INVALID = 0;
	public static int VALID = 1;
	public static int CLOSED = 2;

	public void setDirty(Boolean dirtyFlag) {
		this.isDirty = dirtyFlag;
	}

	public Boolean isDirty() {
		return isDirty;
	}

	/**
	 * Returns the persisted list when no agent is resolved and null when the implementation is not
	 * VALID. Otherwise it rebuilds partner objects from the maps produced by
	 * getAMXExposeReferences.
	 */
	public List<IPartnerInformation> getReferences() {

		if (serviceAgentObject == null) {
			return getPersistedReferences();
		}

		// The validity check may re-resolve the agent from the project document if it has been
		// detached from its parent.
		if (isValidImplementation() == VALID) {
			if (serviceAgentObject != null) {
				List<IPartnerInformation> pInfos = new ArrayList<IPartnerInformation>();
				PartnerInformationImpl p = null;

				ArrayList<Map<String, Object>> rst = getAMXExposeReferences(serviceAgentObject.getConfiguration());

				for (Map<String, Object> references : rst) {
					// Each map key names one partner property, and the chain below routes it to
					// the matching setter. Keys not listed are ignored.
					Iterator iterator = references.entrySet().iterator();
					p = new PartnerInformationImpl();
					while (iterator.hasNext()) {
						Map.Entry pairs = (Map.Entry) iterator.next();
						if (pairs.getKey().equals("name")) {
							p.setPartnerName(pairs.getValue().toString());
						} else if (pairs.getKey().equals("processName")) {
							p.setProcessPath(pairs.getValue().toString());
						} else if (pairs.getKey().equals("interfaceName")) {
							p.setPortTypeName(pairs.getValue().toString());
						} else if (pairs.getKey().equals("configInformation")) {
							p.setConfigInformation(pairs.getValue().toString());
						} else if (pairs.getKey().equals("interfaceLocation")) {
							p.setWsdlLocation(pairs.getValue().toString());
						} else if (pairs.getKey().equals("portTypeNamespace")) {
							p.setPortTypeNamespace(pairs.getValue().toString());
						} else if (pairs.getKey().equals("targetNamespace")) {
							p.setTargetNamespace(pairs.getValue().toString());
						} else if (pairs.getKey().equals("contextParams")) {
							p.setContextParameter((List<ContextParameter>) pairs.getValue());
						} else if (pairs.getKey().equals("intentsInfo")) {
							p.setIntentInformation((List<Intent>) pairs.getValue());
						}
					}
					// Every freshly built reference starts invalid. reInit marks the matched ones
					// valid and deletes whatever stays invalid.
					p.setIsValid(false);
					pInfos.add(p);
				}
				return pInfos;
			}
			return null;
		}
		return null;
	}

	/**
	 * Walks the "row" children of "partners" in the agent configuration and returns one map per
	 * row that passes two checks. Its config name must point to an "amx" endpoint, and the named
	 * process must declare a partner of the same name. Rows failing either check are skipped.
	 */
	public ArrayList<Map<String, Object>> getAMXExposeReferences(XiNode key) {

		XiNode tmpEntity = null;
		ArrayList<Map<String, Object>> res = new ArrayList<Map<String, Object>>();

		if (key != null) {
			String partnerCfg = null;
			XiNode node = XiChild.getChild(key, ExpandedName.makeName("partners"));
			if (node != null) {
				Iterator iterator = XiChild.getIterator(node, ExpandedName.makeName("row"));
				while (iterator.hasNext()) {
					tmpEntity = (XiNode) iterator.next();
					String endpointName = tmpEntity.getAttributeStringValue(DefaultServiceConstants.PARTNER_CONFIG_NAME_QN);
					// Blank or missing names are skipped first, so isAMXEndpointType only sees
					// non-empty names.
					if (endpointName == null || endpointName.trim().length() == 0 || !isAMXEndpointType(endpointName)) {
						continue;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					String partnerName = tmpEntity.getAttributeStringValue(DefaultServiceConstants.PARTNER_NAME_QN);
					map.put("name", partnerName);
					String partnerProcess = tmpEntity.getAttributeStringValue(DefaultServiceConstants.PARTNER_PROCESS_QN);
					// Fills interfaceName, interfaceLocation and targetNamespace into the map.
					// When the process has no partner with this name, the whole row is dropped.
					if (!this.getAdditionalAttributesForPartner(partnerName, partnerProcess, map)) {
						continue;
					}
					map.put("processName", partnerProcess);
					partnerCfg = tmpEntity.getAttributeStringValue(DefaultServiceConstants.PARTNER_CONFIGURATION_LOCATION_QN);
					map.put("configInformation", partnerCfg);
					// The port type namespace is always set to an empty string for references.
					map.put("portTypeNamespace", "");

					// Context parameters and intents come from the partner node inside the partner
					// configuration resource, not from the agent's row.
					XiNode epRowNode = getEPRowNode(endpointName);
					map.put("contextParams", getContextParameters(epRowNode));
					map.put("intentsInfo", getIntentConfiguration(epRowNode));

					res.add(map);
				}
			}
		}
		return res;
	}

	/**
	 * Splits at the first '#', so "res/Partners#P1" gives resource "res/Partners" and partner
	 * "P1", and returns the first partner node with that name, or null. Callers reach it only
	 * after isAMXEndpointType has found the same resource. A name with no '#' makes substring(0,
	 * -1) throw StringIndexOutOfBoundsException.
	 */
	private XiNode getEPRowNode(String endpointName) {
		int fsIndex = endpointName.indexOf("#");
		String rsrName = endpointName.substring(0, fsIndex);
		String PName = endpointName.substring(fsIndex + 1);
		PartnerConfigurationResource rsr = (PartnerConfigurationResource) serviceAgentObject.getRoot()
				.findResource(rsrName);
		Iterator partnersIter = rsr.getPartners();

		while (partnersIter.hasNext()) {
			XiNode partnerXiNode = (XiNode) partnersIter.next();
			String partnerNameString = partnerXiNode.getAttributeStringValue(ExpandedName.makeName("partnerName"));
			if (partnerNameString.equals(PName)) {
				return partnerXiNode;
			}
		}
		return null;
	}

	/**
	 * Finds the first partner row in the process whose name equals partnerName. It copies that
	 * row's interface name and location, plus the process target namespace, into map and returns
	 * true. It returns false when the process or the partner is missing.
	 */
	private boolean getAdditionalAttributesForPartner(String partnerName, String partnerProcess,
			Map<String, Object> map) {
		ProcessDefinition process = (ProcessDefinition) serviceAgentObject.getRoot().findResource(partnerProcess);
		if (process != null) {
			XiNode partnersNode = process.getPartners();

			Iterator<XiNode> partnerNodeItr = XiChild.getIterator(partnersNode, DefaultServiceConstants.ROW_QN);

			while (partnerNodeItr.hasNext()) {
				XiNode partnerNode = partnerNodeItr.next();
				String partnerNodeName = XiChild.getString(partnerNode, DefaultServiceConstants.PARTNER_NAME_QN);
				if (partnerName.equals(partnerNodeName)) {
					map.put("interfaceName",
							XiChild.getString(partnerNode, DefaultServiceConstants.PARTNER_INTERFACE_NAME_QN));
					map.put("interfaceLocation",
							XiChild.getString(partnerNode, DefaultServiceConstants.PARTNER_INTERFACE_LOCATION_QN));
					map.put("targetNamespace", process.getTargetNamespace());
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Returns true only if the configuration resource named before '#' has a partner with the name
	 * after '#' whose endpointType is exactly "amx". Same-named partners with another type are
	 * passed over and the scan goes on.
	 */
	private boolean isAMXEndpointType(String endpoint) {

		int fsIndex = endpoint.indexOf("#");
		String rsrName = endpoint.substring(0, fsIndex);
		String ePName = endpoint.substring(fsIndex + 1);
		PartnerConfigurationResource rsr = (PartnerConfigurationResource) serviceAgentObject.getRoot()
				.findResource(rsrName);
		if (rsr != null) {
			Iterator partnersIter = rsr.getPartners();
			while (partnersIter.hasNext()) {
				XiNode partnerXiNode = (XiNode) partnersIter.next();
				String partnerNameString = partnerXiNode.getAttributeStringValue(ExpandedName.makeName("partnerName"));
				if (partnerNameString.equals(ePName)) {
					String amxAttributeValue = partnerXiNode
							.getAttributeStringValue(ExpandedName.makeName("endpointType"));
					if ("amx".equals(amxAttributeValue)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unlike getReferences, this performs no validity check: with a resolved agent it always
	 * builds the list from getAMXExposeServices.
	 */
	public List<IServiceInformation> getServices() {

		if (serviceAgentObject == null) {
			return getPersistedServices();
		}

		if (serviceAgentObject != null) {
			List<IServiceInformation> sInfos = new ArrayList<IServiceInformation>();
			ServiceInformationImpl s = null;

			ArrayList<Map<String, Object>> rst = getAMXExposeServices(serviceAgentObject.getConfiguration());

			for (Map<String, Object> services : rst) {
				Iterator iterator = services.entrySet().iterator();
				s = new ServiceInformationImpl();
				while (iterator.hasNext()) {
					Map.Entry pairs = (Map.Entry) iterator.next();
					if (pairs.getKey().equals("portTypeName")) {
						s.setPortTypeName(pairs.getValue().toString());
					} else if (pairs.getKey().equals("portTypeNamespace")) {
						s.setPortTypeNamespace(pairs.getValue().toString());
					} else if (pairs.getKey().equals("wsdlLocation")) {
						s.setWsdlLocation(pairs.getValue().toString());
					} else if (pairs.getKey().equals("serviceNamespace")) {
						s.setServiceResourceNamespace(pairs.getValue().toString());
					} else if (pairs.getKey().equals("interfaceName")) {
						s.setServiceInterfaceName(pairs.getValue().toString());
					} else if (pairs.getKey().equals("operationsImpl")) {
						s.setOperations((ArrayList<IOperationsInfo>) pairs.getValue());
					} else if (pairs.getKey().equals("endpointList")) {
						s.setEpList((ArrayList<String>) pairs.getValue());
					} else if (pairs.getKey().equals("contextParams")) {
						s.setContextParameter((List<ContextParameter>) pairs.getValue());
					} else if (pairs.getKey().equals("intentsInfo")) {
						s.setIntentInformation((List<Intent>) pairs.getValue());
					}
				}
				// Removes every occurrence of the project name plus "/", so
				// "Proj/a/S.serviceagent" with project "Proj" becomes "a/S.serviceagent".
				s.setServiceResourcePath(getServiceName().replace(projectName + "/", ""));
				// Starts invalid for the same mark-and-sweep in reInit as references.
				s.setIsValid(false);
				sInfos.add(s);

			}
			return sInfos;
		}
		return null;
	}

	/**
	 * For each interface tab under "interfaceImpl", it reads the tab name, the tab's operations
	 * and the endpoint-detail element that follows the tab. It emits at most one map per
	 * interface, built from the first "amx" endpoint binding. Interfaces with no "amx" binding
	 * produce nothing.
	 */
	public ArrayList<Map<String, Object>> getAMXExposeServices(XiNode key) {
		ArrayList<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		if (key != null) {
			XiNode interfaceImplementations = XiChild.getChild(key, ExpandedName.makeName("interfaceImpl"));
			if (interfaceImplementations != null) {
				Iterator iterator = XiChild.getIterator(interfaceImplementations, DefaultServiceConstants.TAB_QN);
				while (iterator.hasNext()) {
					XiNode interfaceImplementation = (XiNode) iterator.next();
					String tabName = XiChild.getChild(interfaceImplementation, ExpandedName.makeName("tabName"))
							.getStringValue();
					XiNode config = XiChild.getChild(interfaceImplementation, ExpandedName.makeName("config"));
					XiNode detail = XiChild.getChild(config, ExpandedName.makeName("detail"));
					XiNode tab = XiChild.getChild(detail, ExpandedName.makeName("tab"));
					// The endpoint detail is the element after tab. Only one intervening text node
					// is skipped.
					XiNode epDetail = tab.getNextSibling();
					if (epDetail.getNodeKind() == XmlNodeKind.TEXT) {
						epDetail = epDetail.getNextSibling();
					}
					if (epDetail != null && epDetail.getNodeKind() == XmlNodeKind.ELEMENT) {
						XiNode epConfig = XiChild.getChild(epDetail, ExpandedName.makeName("config"));
						XiNode epBindings = XiChild.getChild(epConfig, DefaultServiceConstants.ENDPOINT_BINDINGS_QN);
						Iterator epIterator = XiChild.getIterator(epBindings,
								DefaultServiceConstants.ENDPOINT_BINDING_QN);
						while (epIterator.hasNext()) {

							XiNode ep = (XiNode) epIterator.next();
							String epTypeName = ep
									.getAttributeStringValue(DefaultServiceConstants.ENDPOINT_BINDING_TYPE_QN);
							if ("amx".equals(epTypeName)) {
								// Port type name, namespace and WSDL location come from the
								// interface's own wsdlDetail, not from the endpoint.
								XiNode wsdlDetail = XiChild.getChild(config, ExpandedName.makeName("wsdlDetail"));
								Map<String, Object> map = new HashMap<String, Object>();
								String inputName = wsdlDetail
										.getAttributeStringValue(DefaultServiceConstants.INTERFACE_NAME_QN);
								map.put("portTypeName", inputName);
								String namespace = wsdlDetail
										.getAttributeStringValue(DefaultServiceConstants.INTERFACE_NS_QN);
								map.put("portTypeNamespace", namespace);
								String location = wsdlDetail
										.getAttributeStringValue(DefaultServiceConstants.INTERFACE_LOCATION_QN);
								map.put("wsdlLocation", location);
								map.put("servicePath", "");
								// The service namespace is read from the top-level service WSDL
								// node, so every interface gets the same value.
								XiNode sw = XiChild.getChild(key, DefaultServiceConstants.SERVICE_WSDL_QN);

								namespace = sw.getAttributeStringValue(DefaultServiceConstants.SERVICE_NAMESPACE_QN);
								map.put("serviceNamespace", namespace);
								map.put("interfaceName", tabName);

								XiNode operations = XiChild.getChild(tab, ExpandedName.makeName("config"));
								operations = XiChild.getChild(operations, ExpandedName.makeName("operations"));
								Iterator operI = XiChild.getIterator(operations, ExpandedName.makeName("row"));
								ArrayList<Object> ops = new ArrayList<Object>();
								while (operI.hasNext()) {
									XiNode o = (XiNode) operI.next();
									String opName = o.getAttributeStringValue(ExpandedName.makeName("opName"));
									String opImpl = o.getAttributeStringValue(ExpandedName.makeName("opImpl"));
									// Only the operation name is passed in. The implementing
									// process path is set separately from "opImpl".
									OperationsInfoImpl oi = new OperationsInfoImpl(opName,null,null,null);
									oi.setProcessName(opImpl);
									ops.add(oi);
								}
								map.put("operationsImpl", ops);
								// The endpoint list holds the names of the other, non-"amx"
								// bindings of the same interface.
								map.put("endpointList", getEPList(epBindings));

								map.put("contextParams", getContextParameters(ep));
								map.put("intentsInfo", getIntentConfiguration(ep));

								res.add(map);
								// Stops after the first "amx" binding, so further "amx" bindings
								// on the same interface are ignored.
								break;
							}
						}

					}
				}
			}
		}
		return res;
	}

	/**
	 * Descends ep/config/epDetail/tab/config through the helper and lets it extract the parameters
	 * from that node.
	 */
	private List<ContextParameter> getContextParameters(XiNode ep) {

		XiNode config = BWImplObjectHelper.getInstance().getChildNode(ep, "config");
		XiNode epDetail = BWImplObjectHelper.getInstance().getChildNode(config, "epDetail");
		XiNode tab = BWImplObjectHelper.getInstance().getChildNode(epDetail, "tab");
		XiNode tabConfig = BWImplObjectHelper.getInstance().getChildNode(tab, "config");

		return BWImplObjectHelper.getInstance().getContextParameters(tabConfig);
	}

	private List<Intent> getIntentConfiguration(XiNode ep) {

		XiNode config = BWImplObjectHelper.getInstance().getChildNode(ep, "config");
		XiNode epDetail = BWImplObjectHelper.getInstance().getChildNode(config, "epDetail");
		XiNode tab = BWImplObjectHelper.getInstance().getChildNode(epDetail, "tab");
		// The intents tab is the element after tab; a whitespace text node in between is skipped.
		XiNode intentsTab = tab == null ? null : tab.getNextSibling();
		if (intentsTab != null && intentsTab.getNodeKind() == XmlNodeKind.TEXT) {
			intentsTab = intentsTab.getNextSibling();
		}
		// As in getContextParameters, the helper receives the config node of the tab that follows
		// the first tab.
		XiNode tabConfig = BWImplObjectHelper.getInstance().getChildNode(intentsTab, "config");

		return BWImplObjectHelper.getInstance().getIntents(tabConfig);
	}

	/**
	 * Collects the ENDPOINT_NAME attribute of every binding whose type is not "amx". A binding
	 * with no type attribute counts as non-"amx".
	 */
	private ArrayList<String> getEPList(XiNode epBindings) {

		ArrayList<String> epList = new ArrayList<String>();
		Iterator epIterator = XiChild.getIterator(epBindings, DefaultServiceConstants.ENDPOINT_BINDING_QN);
		while (epIterator.hasNext()) {
			XiNode endpointBinding = (XiNode) epIterator.next();
			String epName = endpointBinding
					.getAttributeStringValue(DefaultServiceConstants.ENDPOINT_NAME_QN);
			String epTypeName = endpointBinding
					.getAttributeStringValue(DefaultServiceConstants.ENDPOINT_BINDING_TYPE_QN);
			if (!"amx".equals(epTypeName)) {
				epList.add(epName);
			}
		}
		return epList;
	}

	/**
	 * Returns the persisted list when no agent is resolved and an empty list, not null, when the
	 * implementation is not VALID.
	 */
	public List<IGlobalVariableInformation> getGlobalVariables() {
		List<IGlobalVariableInformation> gInfos = new ArrayList<IGlobalVariableInformation>();
		IGlobalVariableInformation gInfo = null;

		if (serviceAgentObject == null) {
			return getPersistedGlobalVariables();
		}

		if (isValidImplementation() == VALID) {
			if (serviceAgentObject != null) {

				Map<String, SubstitutionVariable> rst = getAMXExposeGVs(serviceAgentObject.getConfiguration());

				if (rst != null) {
					// The source is a HashMap, so the order of the returned variables is not
					// stable.
					Iterator iterator = rst.keySet().iterator();
					while (iterator.hasNext()) {
						gInfo = new GVInformationImpl();
						String key = (String) iterator.next();
						gInfo.setKey(key);
						SubstitutionVariable subVar = rst.get(key);
						String type = subVar.getType();
						// Type names are matched case-insensitively. "integer" becomes "int", and
						// "Password" becomes "String" with its value stored encrypted.
						if (type.equalsIgnoreCase("integer"))
							type = "int";
						if (type.equalsIgnoreCase("Password")) {
							type = "String";
							try {
								gInfo.setValue(ObfuscationEngine.encrypt(subVar.getValue().toCharArray()));
							} catch (AXSecurityException e) {
								e.printStackTrace();
							}
						} else
							gInfo.setValue(subVar.getValue());
						gInfo.setType(type);
						gInfo.setDeploymentFlag(subVar.isDeploymentSettable());
						gInfo.setServiceFlag(subVar.isServiceSettable());
						gInfos.add(gInfo);
					}
				}
			}
		}
		return gInfos;
	}

	/**
	 * Keeps rows of "globalVariablesTable" whose exposeToAMX text is exactly "true", then looks
	 * each variable up by gvarName in the resource store. Each "/" in the key is replaced by the
	 * helper's group separator. Two names that become equal after replacement keep only the later
	 * variable.
	 */
	public Map<String, SubstitutionVariable> getAMXExposeGVs(XiNode key) {
		Map<String, SubstitutionVariable> res = new HashMap<String, SubstitutionVariable>();
		if (key != null) {
			XiNode node = XiChild.getChild(key, ExpandedName.makeName("globalVariablesTable"));
			if (node != null) {
				Iterator iterator = XiChild.getIterator(node, ExpandedName.makeName("row"));
				while (iterator.hasNext()) {
					XiNode row = (XiNode) iterator.next();
					if (XiChild.getChild(row, ExpandedName.makeName("exposeToAMX")).getStringValue().equals("true")) {
						String name = XiChild.getChild(row, ExpandedName.makeName("gvarName")).getStringValue();
						SubstitutionVariable var = null;
						try {
							var = serviceAgentObject.getRoot().getResourceStore().getSubstitutionVariable(name);
						} catch (Exception e) {
							// A failed lookup is printed and the row is skipped, because var stays
							// null.
							System.out.println(e);
						}
						if (var != null) {
							res.put(name.replace("/", BWImplObjectHelper.GVAR_GROUP_SEPARATOR), var);
						}
					}
				}
			}
		}
		return res;
	}

	public AEResource getServiceAgentObject() {
		return serviceAgentObject;
	}

	public void setServiceName(String name) {
		this.serviceName = name;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	/**
	 * Both counter methods lock this instance, so concurrent increments and decrements do not lose
	 * updates.
	 */
	synchronized public void incrementReferenceCount() {
		refCount++;
	}

	synchronized public void decrementReferenceCount() {
		refCount--;
	}

	public Integer getReferenceCount() {
		return refCount;
	}

	/**
	 * Reconciles services, then references, then global variables. Each phase first updates or
	 * adds the edited items that match current ones and marks those valid. It then deletes current
	 * items that stay invalid, relying on the getters to build every current item as invalid.
	 */
	public void reInit(List<IServiceInformation> edited_Service_Info, List<IPartnerInformation> edited_Reference_Info,
			List<IGlobalVariableInformation> edited_GV_Info, String resourcePath) {
		setDirty(true);

		List<IServiceInformation> currentServices = getServices();
		Boolean flag = false;

		for (int i = 0; i < edited_Service_Info.size(); i++) {

			String sName = edited_Service_Info.get(i).getServiceInterfaceName();
			String pName = edited_Service_Info.get(i).getPortTypeName();
			String pNameSpace = edited_Service_Info.get(i).getPortTypeNamespace();
			Boolean isMatched = false;

			for (int j = 0; j < currentServices.size(); j++) {
				// A service matches only when interface name, port type name and port type
				// namespace are all equal.
				if (sName.equals(currentServices.get(j).getServiceInterfaceName())
						&& pName.equals(currentServices.get(j).getPortTypeName())
						&& pNameSpace.equals(currentServices.get(j).getPortTypeNamespace())) {

					List<Intent> intentInfos = edited_Service_Info.get(i).getIntentInformation();
					List<ContextParameter> contextParams = edited_Service_Info.get(i).getContextParameters();

					BWImplObjectHelper.getInstance().updateService(currentServices.get(j), contextParams, intentInfos,
							resourcePath);
					currentServices.get(j).setIsValid(true);
					isMatched = true;
					break;
				}
			}

			if (isMatched == false) {
				// With equal list sizes, an unmatched edited service is paired with the current
				// service at the same index. A different interface name means a rename. The same
				// name means the port type changed, so the old service is deleted and the new one
				// added.
				if (currentServices.size() == edited_Service_Info.size()) {
					if (!sName.equals(currentServices.get(i).getServiceInterfaceName())) {
						currentServices.get(i).setIsValid(true);
						BWImplObjectHelper.getInstance().updateServiceInterfaceName(
								edited_Service_Info.get(i).getServiceInterfaceName(), currentServices.get(i),
								resourcePath);
					} else {
						currentServices.get(i).setIsValid(true);
						BWImplObjectHelper.getInstance().deleteOldService(currentServices.get(i), resourcePath);
						BWImplObjectHelper.getInstance().addServices(edited_Service_Info.get(i), resourcePath);
					}
				} else {
					BWImplObjectHelper.getInstance().addServices(edited_Service_Info.get(i), resourcePath);
				}
			}
		}

		for (int i = 0; i < currentServices.size(); i++) {
			if (currentServices.get(i).getIsValid() == false) {
				BWImplObjectHelper.getInstance().deleteService(currentServices.get(i), resourcePath);
			}
		}

		// Synchronizing references with the edited ones
		List<IPartnerInformation> currentReferences = getReferences();
		// getReferences returns null when the implementation is not VALID, so an empty list is
		// used instead, and every edited reference is then added.
		if (currentReferences == null) {
			currentReferences = new ArrayList<IPartnerInformation>();
		}
		flag = false;

		for (int i = 0; i < edited_Reference_Info.size(); i++) {
			Boolean isMatched = false;
			for (int j = 0; j < currentReferences.size(); j++) {
				if (edited_Reference_Info.get(i).getPartnerName().equals(currentReferences.get(j).getPartnerName())
						&& edited_Reference_Info.get(i).getPortTypeName()
								.equals(currentReferences.get(j).getPortTypeName())
						&& edited_Reference_Info.get(i).getPortTypeNamespace()
								.equals(currentReferences.get(j).getPortTypeNamespace())) {
					List<Intent> intentInfos = edited_Reference_Info.get(i).getIntentInformation();
					List<ContextParameter> contextParams = edited_Reference_Info.get(i).getContextParameters();
					BWImplObjectHelper.getInstance().updateReference(currentReferences.get(j), contextParams,
							intentInfos, resourcePath);
					currentReferences.get(j).setIsValid(true);
					isMatched = true;
					break;
				}
			}

			if (isMatched == false) {
				if (edited_Reference_Info.size() == currentReferences.size()) {
					// With equal sizes, references are paired by index. flag records whether the
					// partner names agree, and config information and process path are carried
					// over from the current reference before it is replaced.
					flag = edited_Reference_Info.get(i).getPartnerName()
							.equals(currentReferences.get(i).getPartnerName());
					currentReferences.get(i).setIsValid(true);
					edited_Reference_Info.get(i)
							.setConfigInformation(currentReferences.get(i).getConfigInformation());
					edited_Reference_Info.get(i).setProcessPath(currentReferences.get(i).getProcessPath());
					currentReferences.get(i)
							.setServiceResourcePath(edited_Reference_Info.get(i).getServiceResourcePath());
					BWImplObjectHelper.getInstance().deletePartnerConfiguration(currentReferences.get(i), resourcePath,
							flag);
					BWImplObjectHelper.getInstance().addReferences(edited_Reference_Info.get(i), resourcePath);
				} else {
					BWImplObjectHelper.getInstance().addReferences(edited_Reference_Info.get(i), resourcePath);
				}
			}
		}

		for (int i = 0; i < currentReferences.size(); i++) {
			if (currentReferences.get(i).getIsValid() == false) {
				// The agent's own path is stamped on each leftover reference before the helper
				// deletes it.
				currentReferences.get(i).setServiceResourcePath(serviceAgentObject.getPath());
				BWImplObjectHelper.getInstance().deleteReference(currentReferences.get(i), resourcePath);
			}
		}

		// Synchronizing global variables with the edited ones
		List<IGlobalVariableInformation> currentGV = getGlobalVariables();

		flag = false;
		for (int i = 0; i < edited_GV_Info.size(); i++) {
			Boolean isMatched = false;
			if (currentGV == null) {
				currentGV = new ArrayList<IGlobalVariableInformation>();
			}
			for (int j = 0; j < currentGV.size(); j++) {
				// Variables match by key alone. The same type leaves the variable as it is, and a
				// different type triggers editGlobalVariable. The scan continues after an edit, so
				// each current entry with the same key is also compared.
				if (edited_GV_Info.get(i).getKey().equals(currentGV.get(j).getKey())) {
					currentGV.get(j).setIsValid(true);
					isMatched = true;
					if (edited_GV_Info.get(i).getType().equals(currentGV.get(j).getType())) {
						break;
					}
					currentGV.get(j).setIsValid(true);
					BWImplObjectHelper.getInstance().editGlobalVariable(currentGV.get(j), edited_GV_Info.get(i),
							resourcePath);
				}
			}
			if (isMatched == false) {
				BWImplObjectHelper.getInstance().addGlobalVariable(edited_GV_Info.get(i), resourcePath);
			}
		}

		for (int i = 0; i < currentGV.size(); i++) {
			if (currentGV.get(i).getIsValid() == false) {
				currentGV.get(i).setServiceResourcePath(serviceAgentObject.getPath());
				BWImplObjectHelper.getInstance().deleteGlobalVariable(currentGV.get(i), resourcePath);
			}
		}
		// Reached only if no step above throws. Otherwise the object stays marked dirty.
		setDirty(false);
	}

	/**
	 * Returns CLOSED when no project handle comes back and INVALID when the agent cannot be
	 * resolved, its name does not match serviceName or it is not AMX compliant. Otherwise it
	 * returns VALID.
	 */
	public int isValidImplementation() {
		List<Object> dabsProject = new ArrayList<Object>();
		IProjectHandle phc = null;
		
		if(!isScriptedPackaging()) {
			dabsProject.add(projectName);
			phc = (IProjectHandle) handler
					.callbackOperation(22, dabsProject);
			// The argument list is emptied after the call, leaving nothing in it for later use.
			dabsProject.remove(projectName);
		}
		else {
			ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
			try {
				// In scripted mode, the handler call runs with this class's loader as context
				// loader, and the previous loader is restored in finally.
				Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
				dabsProject.add(this.getProjectPath());
				phc = (IProjectHandle) handler
						.callbackOperation(25, dabsProject);
				dabsProject.remove(this.getProjectPath());
			}finally {
				Thread.currentThread().setContextClassLoader(currentClassLoader);
			}
		}

		if (phc == null) {
			return CLOSED;
		}
		// setServiceAgentObject can return true while leaving the agent null, when the handle has
		// not finished invoking. The null-agent branch is then skipped and the result is VALID.
		boolean check = serviceAgentObject == null ? setServiceAgentObject(serviceName) : true;

		if (!check) {
			return INVALID;
		} else if (this.serviceAgentObject != null) {

			// A parent of null means the cached resource is detached. It is looked up again only
			// if the document still holds serviceName.
			if (this.serviceAgentObject.getParent() == null) {
				DesignerDocument dd = (DesignerDocument) phc.getDABSDocument();

				if (dd == null) {
					return INVALID;
				} else {
					if (dd.getRootFolder().findResource(this.serviceName) == null) {
						return INVALID;
					} else {
						check = setServiceAgentObject(this.serviceName);
					}
				}
			}
			String serviceAgent = null;
			if (this.getServiceName() != null) {
				// Takes the last path segment and cuts it at ".serviceagent", so
				// "Proj/folder/Svc.serviceagent" gives "Svc". The resource name is then compared
				// ignoring case.
				serviceAgent = this.getServiceName().substring(this.serviceName.lastIndexOf("/") + 1);
				if (serviceAgent.contains(".serviceagent")) {
					serviceAgent = serviceAgent.substring(0, serviceAgent.indexOf(".serviceagent"));
				}
			}
			if (!this.serviceAgentObject.getName().equalsIgnoreCase(serviceAgent)) {
				return INVALID;
			}

			if (!this.serviceAgentObject.isAMXCompliant()) {

				return INVALID;
			}
		}
		return VALID;
	}

	public void setPersistedServices(List<IServiceInformation> persistedServices) {
		this.persistedServices = persistedServices;
	}

	public List<IServiceInformation> getPersistedServices() {
		return this.persistedServices;
	}

	public void setPersistedReferences(List<IPartnerInformation> persistedReferences) {
		this.persistedReferences = persistedReferences;
	}

	public void setPersistedGlobalVariables(List<IGlobalVariableInformation> persistedGV) {
		if (persistedGV != null) {
			this.persistedGVs = persistedGV;
		}
	}

	public List<IPartnerInformation> getPersistedReferences() {
		return this.persistedReferences;
	}

	public List<IGlobalVariableInformation> getPersistedGlobalVariables() {
		return this.persistedGVs;
	}

	/**
	 * The parameter shadows the field, so trimming below changes only the local copy. It returns
	 * false when no handle is found, or when the agent is missing and the handle reports its
	 * invoke as done. Otherwise it returns true.
	 */
	public boolean setServiceAgentObject(String serviceName) {

		ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
		boolean check = false;
		try {
			if (isScriptedPackaging())
				Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

			List<Object> dabsProject = new ArrayList<Object>();
			IProjectHandle phc = null;
			if (!isScriptedPackaging()) {
				dabsProject.add(projectName);
				phc = (IProjectHandle) handler.callbackOperation(22,
						dabsProject);
				dabsProject.remove(projectName);
			} else {
				dabsProject.add(this.getProjectPath());
				phc = (IProjectHandle) handler.callbackOperation(25,
						dabsProject);
				dabsProject.remove(this.getProjectPath());
			}
			if (phc != null) {
				DesignerDocument dd = (DesignerDocument) phc.getDABSDocument();
				if (dd != null) {

					if (serviceName.contains("/")) {
						// Keeps the text from the first '/' onward, slash included, so
						// "Proj/a/S.serviceagent" becomes "/a/S.serviceagent" for the root-folder
						// lookup.
						serviceName = serviceName.substring(serviceName.indexOf("/"));
					}

					serviceAgentObject = (ServiceDefinition) dd.getRootFolder().findResource(serviceName);
					if (this.serviceAgentObject != null) {
						// Once the live resource is found, the persisted lists are dropped so the
						// getters use live data. The global-variable list survives because its
						// setter ignores null.
						if (persistedServices != null)
							setPersistedServices(null);
						if (persistedReferences != null)
							setPersistedReferences(null);
						if (persistedGVs != null)
							setPersistedGlobalVariables(null);
					}
				}
				if (this.serviceAgentObject == null && phc.isInvokeDone()) {
					check = false;
				} else {
					check = true;
				}
			}
			return check;
		} finally {
			Thread.currentThread().setContextClassLoader(currentClassLoader);
		}
	}

	/**
	 * Also passes the handler to BWImplObjectHelper, so both classes issue callbacks through the
	 * same handler.
	 */
	public static void setCallbackHandler(IDesignerMTGExtensionCallbackHandler handler) {
		BWImplObject.handler = handler;
		BWImplObjectHelper.setCallbackHandler(handler);
	}

	/**
	 * The callback result maps each capability to resource types. Capabilities are collected from
	 * operation processes, reference processes and the processes in the agent's enterprise
	 * archive. Returns an empty set when the map is empty, the agent is unresolved or the project
	 * is not open.
	 */
	public Set<String> getCapabilityList() {

		Set<String> capabilities = new HashSet<String>();
		List<Object> dabsProject = new ArrayList<Object>();

		DesignerDocument designerDocument = null;
		// The callback's map is copied into a new HashMap, and entries are removed from the copy
		// once their capability is found. Each capability is therefore added once and never
		// searched again.
		Map<String, String[]> capabilityMap = new HashMap<String, String[]>(
				(Map<String, String[]>) handler.callbackOperation(26, dabsProject));
		if (!capabilityMap.isEmpty()) {
			IProjectHandle phc = null;

			if (!isScriptedPackaging()) {
				dabsProject.add(projectName);
				phc = (IProjectHandle) handler
						.callbackOperation(22, dabsProject);
				dabsProject.remove(projectName);
			} else {
				dabsProject.add(this.getProjectPath());
				phc = (IProjectHandle) handler
						.callbackOperation(25, dabsProject);
				dabsProject.remove(this.getProjectPath());
			}

			if (phc != null)
				designerDocument = (DesignerDocument) phc.getDABSDocument();

			if (serviceAgentObject != null && designerDocument != null) {
				List<IServiceInformation> sInfos = getServices();
				Iterator<IServiceInformation> sInfoItr = sInfos.iterator();
				while (sInfoItr.hasNext()) {
					IServiceInformation sInfo = sInfoItr.next();
					List<IOperationsInfo> opsList = (List<IOperationsInfo>) (List) sInfo.getOperations();
					Iterator<IOperationsInfo> opsItr = opsList.iterator();
					while (opsItr.hasNext()) {
						IOperationsInfo opsInfo = opsItr.next();
						String opsImpl = opsInfo.getProcessName();
						// Drops any "#" suffix of the operation's implementation, so
						// "proc/P.process#op" is looked up as "proc/P.process".
						int indx = opsImpl.indexOf("#");
						if (indx != -1)
							opsImpl = opsImpl.substring(0, indx);
						AEResource currentProcess = designerDocument.getRootFolder().findResource(opsImpl);
						if (currentProcess != null) {
							Iterator<Map.Entry<String, String[]>> entries = capabilityMap.entrySet().iterator();
							while (entries.hasNext()) {
								Map.Entry<String, String[]> entry = entries.next();
								String[] resourceTypes = entry.getValue();
								for (int i = 0; i < resourceTypes.length; i++) {
									// Here the found resource is cast straight to
									// ProcessDefinition. The reference branch below first checks
									// for DesignerGroupResource and skips other types.
									AEResource[] resourcesOfReq = ((ProcessDefinition) currentProcess)
											.getResourcesOfType(resourceTypes[i]);
									if (resourcesOfReq != null && resourcesOfReq.length > 0) {
										capabilities.add(entry.getKey());
										entries.remove();
										break;
									}
								}
							}
						}

					}
				}

				List<IPartnerInformation> pInfos = getReferences();
				Iterator<IPartnerInformation> pInfoItr = pInfos.iterator();
				while (pInfoItr.hasNext()) {
					IPartnerInformation pInfo = pInfoItr.next();
					String partnerProcess = pInfo.getProcessPath();
					int index = partnerProcess.indexOf("#");
					if (index != -1)
						partnerProcess = partnerProcess.substring(0, index);
					AEResource currentProcess = designerDocument.getRootFolder().findResource(partnerProcess);
					if (currentProcess != null) {
						Iterator<Map.Entry<String, String[]>> entries = capabilityMap.entrySet().iterator();
						while (entries.hasNext()) {
							Map.Entry<String, String[]> entry = entries.next();
							String[] resourceTypes = entry.getValue();
							for (int i = 0; i < resourceTypes.length; i++) {
								if (currentProcess instanceof DesignerGroupResource) {
									AEResource[] resourcesOfReq = ((DesignerGroupResource) currentProcess)
											.getResourcesOfType(resourceTypes[i]);
									if (resourcesOfReq != null && resourcesOfReq.length > 0) {
										capabilities.add(entry.getKey());
										entries.remove();
										break;
									}
								}
							}
						}
					}

				}

				/** Part to search for capabilities in Ear archive Resources **/
				XiNode configuration = serviceAgentObject.getConfiguration();
				String archiveResourcePath = null;
				ExpandedName qname = ExpandedName.makeName("enterPriseArchive");

				// The archive path is read from the "enterPriseArchive" child of the agent
				// configuration.
				XiNode archiveResourceName = XiChild.getChild(configuration, qname);
				if (archiveResourceName != null) {
					archiveResourcePath = archiveResourceName.getStringValue();
				}

				if (archiveResourcePath != null) {
					AEResource earRes = designerDocument.getRootFolder().findResource(archiveResourcePath);
					if (earRes != null) {
						AEResource[] processArchiveResources = ((EnterpriseArchiveBuilderResource) earRes)
								.getResourcesOfType("process.archive.resource");
						if (processArchiveResources != null && processArchiveResources.length > 0) {
							for (int i = 0; i < processArchiveResources.length; i++) {
								ProcessArchiveResource proArchiveResource = (ProcessArchiveResource) processArchiveResources[i];
								AEResource[] processProperties = proArchiveResource.getProcesses();
								for (int j = 0; j < processProperties.length; j++) {
									AEResource curProcess = processProperties[j];
									// Service definition entries in the archive's process list are
									// skipped, and every other entry is cast to
									// DesignerGroupResource.
									if (!curProcess.getResourceType().equalsIgnoreCase("service.definition")) {
										Iterator<Map.Entry<String, String[]>> entries = capabilityMap.entrySet()
												.iterator();
										while (entries.hasNext()) {
											Map.Entry<String, String[]> entry = entries.next();
											String[] resourceTypes = entry.getValue();
											for (int k = 0; k < resourceTypes.length; k++) {
												AEResource[] resourcesOfReq = ((DesignerGroupResource) curProcess)
														.getResourcesOfType(resourceTypes[k]);
												if (resourcesOfReq != null && resourcesOfReq.length > 0) {
													capabilities.add(entry.getKey());
													entries.remove();
													break;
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
		return capabilities;
	}

	/**
	 * In scripted mode, this class's loader becomes the context loader, and any exception is
	 * swallowed so the result is null. In normal mode, exceptions from the helper reach the
	 * caller.
	 */
	@Override
	public File pathOfEarToProject(String buildNumber, String workspace) throws IOException, Exception {
		File returnValue = null;
		if (isScriptedPackaging()) {
			ClassLoader origTccl = Thread.currentThread().getContextClassLoader();
			final ClassLoader cl = this.getClass().getClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(cl);
				returnValue = this.pathOfEarToProjectHelper(buildNumber, workspace);
			} catch (Exception e) {
				return returnValue;
			} finally {
				Thread.currentThread().setContextClassLoader(origTccl);
			}
		} else {
			returnValue = this.pathOfEarToProjectHelper(buildNumber, workspace);
		}
		return returnValue;
	}

	/**
	 * The archive contents are the agent resource plus each reference's process path. An archive
	 * named in the agent configuration is duplicated with these merged in. Otherwise a new archive
	 * named after buildNumber is created. It returns null when no agent is resolved, no archive
	 * could be made, the archive has no service or any step throws.
	 */
	private File pathOfEarToProjectHelper(String buildNumber, String workspace) throws IOException, Exception {

		if (serviceAgentObject != null) {
			List<String> resources = new ArrayList<String>();
			resources.add(serviceAgentObject.getPath());
			List<IPartnerInformation> refs = this.getReferences();

			for (int i = 0; i < refs.size(); i++) {
				resources.add(refs.get(i).getProcessPath());
			}

			String archiveResourceName = this.getArchiveResourceName();
			EnterpriseArchiveBuilderResource archiveResource = null;
			boolean deleteArchive = false;
			DesignerDocument doc = this.serviceAgentObject.getDesignerDocument();
			if (archiveResourceName != null) {
				archiveResource = duplicateArchive(doc, archiveResourceName, resources);
				// deleteArchive tells deleteResources to remove the temporary folder that
				// duplicateArchive created around the copy.
				deleteArchive = true;
			} else {
				archiveResource = createArchive(doc, resources, buildNumber);
			}
			if (archiveResource != null) {
				try {
					if (this.buildArchive(archiveResource) == true) {

						// Deletion is only queued to the Swing event thread here. The finally
						// block queues it again on every path, including failures, so a successful
						// build queues it twice.
						this.deleteResources(doc, archiveResource, deleteArchive);

						// Artifacts go under the workspace, for example build "42" gives
						// "<workspace>/__tmp_internal_42".
						String location = workspace + "/" + "__tmp_internal_" + buildNumber;

						return Ear2DaaCommonUtil.createBWArtifacts(archiveResource.getEarFilePath(), location);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.deleteResources(doc, archiveResource, deleteArchive);
				}
			}
		}
		return null;
	}

	/**
	 * Runs later on the Swing event thread. For a duplicated archive, the archive's parent folder
	 * is deleted from the grandparent. Otherwise only the archive is removed from its parent,
	 * after which the document rechecks for errors.
	 */
	private void deleteResources(DesignerDocument finalDoc, EnterpriseArchiveBuilderResource finalEar,
			boolean deleteArchive) {

		Runnable doRun = new Runnable() {
			public void run() {

				if (finalEar != null) {
					if (deleteArchive) {
						AEResourceOperations.delete(finalEar.getParent().getParent(),
								new AEResource[] { finalEar.getParent() }, finalDoc, false);
					} else {
						AEResourceOperations.delete(finalEar.getParent(), new AEResource[] { finalEar }, finalDoc,
								false);
					}
					finalDoc.checkForErrors();
				}
			}
		};
		SwingUtilities.invokeLater(doRun);
	}

	private EnterpriseArchiveBuilderResource createArchive(DesignerDocument doc, List<String> archiveResources,
			String archiveName) {

		EnterpriseArchiveBuilderResource archiveResource = null;

		// A free name is found by appending suffixes that accumulate. If "b42.archive" exists it
		// tries "b42_1", then "b42_1_2", then "b42_1_2_3", until none matches.
		String path = archiveName + ".archive";
		path = replaceStringSeparators(path, "/");
		AEResource archiveNameResource = doc.getRootFolder().findResource(path);
		int count = 1;
		while (archiveNameResource != null) {
			archiveName = archiveName + "_" + count;
			count++;
			path = archiveName + ".archive";
			path = replaceStringSeparators(path, "/");
			archiveNameResource = doc.getRootFolder().findResource(path);
		}

		List<Object> argument = new ArrayList<Object>();
		argument.add(doc);
		// Callback 12 receives the document and returns the creator object, or null, in which case
		// no archive is made and null is returned.
		IArchiveCreator archiveCreator = (IArchiveCreator) handler.callbackOperation(12, argument);

		if (archiveCreator != null) {
			// A name containing '/' is split into a folder location and a bare archive name, so
			// "dir/b42" is created as "b42" inside "dir".
			if (archiveName.lastIndexOf("/") == -1) {
				archiveResource = (EnterpriseArchiveBuilderResource) archiveCreator.createArchive(archiveName, null);
			} else {
				String archiveLoc = archiveName.substring(0, archiveName.lastIndexOf("/"));
				archiveName = archiveName.substring(archiveName.lastIndexOf("/") + 1);
				archiveResource = (EnterpriseArchiveBuilderResource) archiveCreator.createArchive(archiveName,
						archiveLoc);
			}

			if (archiveResource != null) {
				// The EAR goes to the user's home directory under the bare archive name, for
				// example "~/b42.ear".
				archiveResource.setEarFilePath(System.getProperty("user.home") + File.separator + archiveName + ".ear");
			}
			// The caller's list is rewritten in place: separators become '/', and each path gets a
			// leading '/'.
			for (int i = 0; i < archiveResources.size(); i++) {
				String temp = archiveResources.get(i);
				temp = replaceStringSeparators(temp, "/");
				if (!temp.startsWith("/")) {
					temp = "/" + temp;
				}
				archiveResources.set(i, temp);
			}

			archiveCreator.doBuild(archiveResource, archiveResources);
		}
		return archiveResource;
	}

	/**
	 * Creates a new designer folder beside the named archive, copies the archive into it and finds
	 * the copy at "<folder>/<name>.archive" with leading slashes stripped. It then merges the
	 * normalized resources into the copy's process list. It returns null if the original, the
	 * folder or the copy is not found.
	 */
	private EnterpriseArchiveBuilderResource duplicateArchive(DesignerDocument doc, String archiveResourceName,
			List<String> resources) {
		EnterpriseArchiveBuilderResource copiedArchiveResource = null;
		AEResource archiveResource = null;
		AEResource copiedArchiveResourceAEResource = null;
		String path = archiveResourceName;
		path = replaceStringSeparators(path, "/");
		archiveResource = doc.getRootFolder().findResource(path);

		AEResource copyLocation;
		if (archiveResource != null) {

			copyLocation = AEResourceUtils.createResourceOfType("ae.designerfolder", archiveResource.getParent());
			if (copyLocation != null) {
				AEResourceOperations.add(archiveResource.getParent(), copyLocation, true, doc, false, false);
				AEResourceOperations.copy(copyLocation, archiveResource, false, true, doc, false);

				String copiedArchivePath = copyLocation.getPath() + "/" + archiveResource.getName() + ".archive";
				copiedArchivePath = replaceStringSeparators(copiedArchivePath, "/");

				while (copiedArchivePath.startsWith("/")) {
					copiedArchivePath = copiedArchivePath.substring(1);
				}

				copiedArchiveResourceAEResource = doc.getRootFolder().findResource(copiedArchivePath);

				if (copiedArchiveResourceAEResource != null) {
					for (int i = 0; i < resources.size(); i++) {
						String temp = resources.get(i);
						temp = replaceStringSeparators(temp, "/");
						if (!temp.startsWith("/")) {
							temp = "/" + temp;
						}
						resources.set(i, temp);
					}
					copiedArchiveResource = (EnterpriseArchiveBuilderResource) copiedArchiveResourceAEResource;
					replaceResourcesInEar(copiedArchiveResource, resources, doc);
				}
			}

		}
		return copiedArchiveResource;
	}

	/**
	 * Returns false without building when the archive holds no service. The EAR name is the last
	 * path segment cut at its first '.', so "dir/b42.archive" becomes "~/b42.ear".
	 */
	private boolean buildArchive(EnterpriseArchiveBuilderResource archiveResource) {

		boolean result = false;
		if (archiveResource.hasAtLeastOneService()) {
			String archiveName = archiveResource.getName();
			archiveName = archiveName.substring(archiveName.lastIndexOf("/") + 1);
			if (archiveName.indexOf(".") > -1) {
				archiveName = archiveName.substring(0, archiveName.indexOf("."));
			}

			if (archiveResource != null) {
				String earFilePath = System.getProperty("user.home") + File.separator + archiveName + ".ear";
				if (!earFilePath.equals(archiveResource.getEarFilePath())) {
					archiveResource.setEarFilePath(earFilePath);
				}

				File earFile = new File(earFilePath);
				// Any EAR left from an earlier build at that path is deleted before building.
				if (earFile.exists()) {
					earFile.delete();
				}
				archiveResource.buildArchive(true);
			}
			result = true;
		}

		return result;
	}

	/**
	 * If the archive already has a process archive resource, its "processProperty" list is kept
	 * first, and only new paths not already in it are appended. For example, ["/a","/b"] plus
	 * ["/b","/c"] gives ["/a","/b","/c"]. The old resource is then replaced by a fresh one holding
	 * the merged list.
	 */
	private void replaceResourcesInEar(EnterpriseArchiveBuilderResource copiedArchiveResource,
			List<String> archiveResources, DesignerDocument aeDD) {

		String newResources[];

		boolean processArchiverResExist = false;
		if (copiedArchiveResource.getResourcesOfType("process.archive.resource").length > 0) {
			processArchiverResExist = true;
		}

		ProcessArchiveResource earProcessArchiver = null;
		if (processArchiverResExist) {
			earProcessArchiver = (ProcessArchiveResource) copiedArchiveResource
					.getResourcesOfType("process.archive.resource")[0];
			String cpyResources[] = earProcessArchiver.getListProperty("processProperty");
			for (int i = 0; i < cpyResources.length; i++) {
				// Removes from the caller's list, one occurrence per matching existing entry.
				if (archiveResources.contains(cpyResources[i])) {
					archiveResources.remove(cpyResources[i]);
				}
			}
			newResources = arrayConcat(cpyResources, archiveResources);

		} else {
			newResources = new String[archiveResources.size()];
			for (int i = 0; i < archiveResources.size(); i++) {
				newResources[i] = archiveResources.get(i);
			}
		}

		ProcessArchiver processArchiver = (ProcessArchiver) AEResourceUtils
				.createResourceOfType("process.archive.resource");
		if (processArchiver != null) {
			processArchiver.setListProperty("processProperty", newResources);
			if (processArchiverResExist) {
				copiedArchiveResource.removeResource(earProcessArchiver);
			}

			AEResourceOperations.add(copiedArchiveResource, processArchiver, true, aeDD, false, false);
			try {
				// The new resource gets the default name for its type. A name conflict is only
				// printed, leaving the resource under whatever name it already had.
				processArchiver.setName(AEResourceUtils.getDefaultNameForType("process.archive.resource"));
			} catch (NameConflictException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The result holds the array entries first, then the list entries in order, with a length
	 * equal to both sizes combined.
	 */
	private String[] arrayConcat(String[] cpyResources, List<String> archiveResources) {
		String[] dst = new String[cpyResources.length + archiveResources.size()];

		int currentIndex = 0;
		for (int i = 0; i < cpyResources.length; i++) {
			dst[currentIndex++] = cpyResources[i];
		}

		for (int i = 0; i < archiveResources.size(); i++) {
			dst[currentIndex++] = archiveResources.get(i);
		}
		return dst;
	}

	/**
	 * With "/" as replacement, backslashes become '/', and each non-overlapping "//" pair
	 * collapses once, scanning left to right. So "a\\b" becomes "a/b" and "a///b" becomes "a//b".
	 */
	private String replaceStringSeparators(String str, String replaceStr) {
		if (str.contains("\\") || str.contains("/") || str.contains("//")) {
			str = str.replace("\\", replaceStr).replace("/", replaceStr).replace("//", replaceStr);
		}
		return str;
	}

	/**
	 * Reads "enterPriseArchive" from the agent's activity model and returns null when the model
	 * has no such entry. It dereferences serviceAgentObject, so the agent must already be
	 * resolved.
	 */
	public String getArchiveResourceName() {
		String archiveResourcePath = null;

		XiNodeActivityModel model = (XiNodeActivityModel) this.serviceAgentObject.getActivityModel();

		Object effectiveNode = model.getObject("enterPriseArchive");
		if (effectiveNode != null) {
			archiveResourcePath = ((XiNode) effectiveNode).getStringValue();
		}
		return archiveResourcePath;
	}

	/**
	 * Returns false when no agent is resolved or the configuration resource is missing. Otherwise
	 * it reports whether any partner node has exactly this partnerName attribute.
	 */
	public boolean existsInPartnerResource(String partnerResourceName, String partnerName) {
		if (this.serviceAgentObject != null) {
			PartnerConfigurationResource configurationResource = (PartnerConfigurationResource) this.serviceAgentObject
					.getRoot().findResource(partnerResourceName);
			if (configurationResource == null)
				return false;
			Iterator partners = configurationResource.getPartners();
			while (partners.hasNext()) {
				XiNode partnerXiNode = (XiNode) partners.next();
				String partnerNameString = partnerXiNode.getAttributeStringValue(ExpandedName.makeName("partnerName"));
				if (partnerNameString.equals(partnerName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false when no agent is resolved, or the process or its partners node is missing.
	 * Otherwise it reports whether any partner row carries this name.
	 */
	public boolean existsInProcess(String processName, String partnerName) {
		if (this.serviceAgentObject != null) {
			ProcessDefinition process = (ProcessDefinition) this.serviceAgentObject.getRoot()
					.findResource(processName);
			if (process == null)
				return false;
			XiNode partnersNode = process.getPartners();
			if (partnersNode == null)
				return false;

			Iterator<XiNode> partnerNodeItr = XiChild.getIterator(partnersNode, DefaultServiceConstants.ROW_QN);

			while (partnerNodeItr.hasNext()) {
				XiNode partnerNode = partnerNodeItr.next();
				String partnerNodeName = XiChild.getString(partnerNode, DefaultServiceConstants.PARTNER_NAME_QN);
				if (partnerName.equals(partnerNodeName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isScriptedPackaging() {
		return isScriptedPackaging;
	}

	public void setScriptedPackaging(boolean isScriptedPackaging) {
		this.isScriptedPackaging = isScriptedPackaging;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public void migrateBwProject(List<IServiceInformation> serviceInfos,
			List<IPartnerInformation> referenceInfos, String zipLocation) {
		
		/** get project handle */
		List<Object> dabsProject = new ArrayList<Object>();
		IProjectHandle phc = null;
		// Unlike the other lookups, this always looks the project up by name through callback 22,
		// whatever the packaging mode. A throwing callback is printed and leaves phc null.
		dabsProject.add(projectName);
		try {
			phc = (IProjectHandle) handler
					.callbackOperation(22, dabsProject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dabsProject.remove(projectName);

		if (phc != null) {
			DesignerDocument dd = (DesignerDocument) phc.getDABSDocument();
			if (dd != null) {
				AEResource resource = dd.getRootFolder().findResource(serviceName);
				if (resource != null) {
					XiNode node = ((ServiceDefinition) resource).getConfiguration();
					if (node != null) {
						// Each service interface and each reference interface is copied into the
						// agent's configuration node in list order.
						BWMigrationCopier nodeCopier = new BWMigrationCopier();
						
						for (IServiceInformation serviceInfo : serviceInfos) {
							nodeCopier.copyServiceInterface(node, serviceInfo, dd);
						}
						
						for (IPartnerInformation referenceInfo : referenceInfos) {
							nodeCopier.copyReferenceInterface(node, serviceName, referenceInfo, dd);
						}
						
						// The archive path is copied only when zipLocation is non-empty and names
						// an existing resource.
						if(!zipLocation.isEmpty() && dd != null) {
							if(dd.getRootFolder().findResource(zipLocation) != null)
								nodeCopier.copyArchivePath(node, zipLocation);
						}
						
						try {
							((ServiceDefinition) resource).setConfiguration(node);
							XiNodeActivityModel model = (XiNodeActivityModel) ((ServiceDefinition) resource).getModel();
							model.apply();
							dd.touchResource(resource);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Validates the whole project for deployment. It returns null when there are no errors or
	 * validation throws. Otherwise each message is followed by a blank line, so errors "A" and "B"
	 * give "A\n\nB\n\n".
	 */
	public String validateProject(String string) {

		String errorMessage = null;
		try
		{
			DesignerError errors[] = serviceAgentObject.getResourceStore().getRootResource().validateForDeployment();
			
			if (errors != null && errors.length > 0)
			{
				errorMessage = "";
				for(DesignerError error : errors)
					errorMessage=errorMessage.concat(error.getMessage() + "\n\n");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return errorMessage;
	}
}
