package com.tibco.mtg.extension;

import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.mtg.base.bwse.OperationsInfoImpl;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XML support for migrating an old service agent into a new one. It reuses the node builders of
 * BWImplObjectHelper.
 */
public class BWMigrationXiHelper {

	public static XiNode getOrCreateChildNode(XiNode parentNode, String nodeName) {
		return BWImplObjectHelper.getInstance().getOrCreateChildNode(parentNode, nodeName);
	}

	/**
	 * Adds the context and intents tabs, with the operation names and no context parameters or
	 * intents.
	 */
	public static void addContextAndIntents(XiNode epDetail, String contextTab, String intentsTab,
			List<String> operationNames) {
		BWImplObjectHelper.getInstance().addContextAndIntents(epDetail, contextTab, intentsTab, operationNames,
				new ArrayList<ContextParameter>(), new ArrayList<Intent>());
	}

	/**
	 * Returns the old agent's interface tab for the new agent: the same tab with its endpoints
	 * kept and an amx endpoint added for its port type and operations. A tab whose detail has no
	 * endpoint tab after the implementation tab gets one.
	 */
	public static XiNode migratePortType(XiNode portTypeTab) {
		XiNode config = getOrCreateChildNode(portTypeTab, "config");
		String portTypeName = XiChild.getChild(config, ExpandedName.makeName("wsdlDetail"))
				.getAttributeStringValue(DefaultServiceConstants.INTERFACE_NAME_QN);
		XiNode detail = getOrCreateChildNode(config, "detail");
		XiNode implTab = XiChild.getChild(detail, DefaultServiceConstants.TAB_QN);

		List<IOperationsInfo> operations = new ArrayList<IOperationsInfo>();
		BWImplObjectHelper helper = BWImplObjectHelper.getInstance();
		XiNode operationsNode = helper.getChildNode(helper.getChildNode(implTab, "config"), "operations");
		for (Iterator<XiNode> rows = XiChild.getIterator(operationsNode, ExpandedName.makeName("row")); rows.hasNext();) {
			operations.add(new OperationsInfoImpl(rows.next().getAttributeStringValue(ExpandedName.makeName("opName")),
					null, null, null));
		}

		XiNode epTab = implTab.getNextSibling();
		if (epTab == null) {
			epTab = detail.appendElement(DefaultServiceConstants.TAB_QN);
			epTab.appendElement(ExpandedName.makeName("tabName"), "service.definition.ep.tab.label");
			epTab.appendElement(ExpandedName.makeName("tabType"), "ep");
		}
		XiNode epBindings = getOrCreateChildNode(getOrCreateChildNode(epTab, "config"), "epBindings");
		epBindings.appendChild(helper.addAMXEndPoint(portTypeName, operations,
				new ArrayList<ContextParameter>(), new ArrayList<Intent>()));
		return portTypeTab;
	}
}
