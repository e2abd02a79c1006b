/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.bw.service.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * The names of the service agent's XML that this project reads and writes.
 */
public class DefaultServiceConstants {

	public static final ExpandedName TAB_QN = ExpandedName.makeName("tab");
	public static final ExpandedName ENDPOINT_BINDINGS_QN = ExpandedName.makeName("epBindings");
	public static final ExpandedName ENDPOINT_BINDING_QN = ExpandedName.makeName("row");
	public static final ExpandedName ROW_QN = ExpandedName.makeName("row");
	public static final ExpandedName ENDPOINT_BINDING_TYPE_QN = ExpandedName.makeName("epType");
	public static final ExpandedName ENDPOINT_NAME_QN = ExpandedName.makeName("epName");
	public static final ExpandedName INTERFACE_NAME_QN = ExpandedName.makeName("portType");
	public static final ExpandedName INTERFACE_NS_QN = ExpandedName.makeName("ns");
	public static final ExpandedName INTERFACE_LOCATION_QN = ExpandedName.makeName("location");
	public static final ExpandedName PARTNER_NAME_QN = ExpandedName.makeName("partnerName");
	public static final ExpandedName PARTNER_PROCESS_QN = ExpandedName.makeName("process");
	public static final ExpandedName PARTNER_CONFIG_NAME_QN = ExpandedName.makeName("partnerConfig");
	public static final ExpandedName PARTNER_CONFIGURATION_LOCATION_QN = ExpandedName.makeName("partnerConfig");
	public static final ExpandedName PARTNER_INTERFACE_NAME_QN = ExpandedName.makeName("partnerInterfaceName");
	public static final ExpandedName PARTNER_INTERFACE_LOCATION_QN = ExpandedName.makeName("partnerInterfaceLocation");
	public static final ExpandedName SERVICE_WSDL_QN = ExpandedName.makeName("serviceWsdl");
	public static final ExpandedName SERVICE_NAMESPACE_QN = ExpandedName.makeName("namespace");
}
