/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import com.tibco.dabs.eclipse.designer.base.IOperationsInfo;
import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean holding one service. The lists start empty; the validity flag starts false.
 */
public class ServiceInformationImpl implements IServiceInformation {

	private static final long serialVersionUID = 1L;
	private String serviceInterfaceName;
	private String portTypeName;
	private String portTypeNamespace;
	private String wsdlLocation;
	private String serviceResourceNamespace;
	private String serviceResourcePath;
	private List<IOperationsInfo> operations = new ArrayList<IOperationsInfo>();
	private ArrayList<String> epList = new ArrayList<String>();
	private List<ContextParameter> contextParameters = new ArrayList<ContextParameter>();
	private List<Intent> intentInformation = new ArrayList<Intent>();
	private boolean isValid;

	public ServiceInformationImpl() {
	}

	public String getServiceInterfaceName() {
		return serviceInterfaceName;
	}

	public void setServiceInterfaceName(String serviceInterfaceName) {
		this.serviceInterfaceName = serviceInterfaceName;
	}

	public String getPortTypeName() {
		return portTypeName;
	}

	public void setPortTypeName(String portTypeName) {
		this.portTypeName = portTypeName;
	}

	public String getPortTypeNamespace() {
		return portTypeNamespace;
	}

	public void setPortTypeNamespace(String portTypeNamespace) {
		this.portTypeNamespace = portTypeNamespace;
	}

	public String getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(String wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public void setServiceResourceNamespace(String serviceResourceNamespace) {
		this.serviceResourceNamespace = serviceResourceNamespace;
	}

	public String getServiceResourcePath() {
		return serviceResourcePath;
	}

	public void setServiceResourcePath(String serviceResourcePath) {
		this.serviceResourcePath = serviceResourcePath;
	}

	public List<IOperationsInfo> getOperations() {
		return operations;
	}

	public void setOperations(ArrayList<IOperationsInfo> operations) {
		this.operations = operations;
	}

	public void setEpList(ArrayList<String> epList) {
		this.epList = epList;
	}

	public List<ContextParameter> getContextParameters() {
		return contextParameters;
	}

	public void setContextParameter(List<ContextParameter> contextParameters) {
		this.contextParameters = contextParameters;
	}

	public List<Intent> getIntentInformation() {
		return intentInformation;
	}

	public void setIntentInformation(List<Intent> intentInformation) {
		this.intentInformation = intentInformation;
	}

	public boolean getIsValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
