/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse;

import com.tibco.mtg.base.bwse.context.ContextParameter;
import com.tibco.mtg.base.bwse.intents.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean holding one reference. The lists start empty; the validity flag starts false.
 */
public class PartnerInformationImpl implements IPartnerInformation {

	private static final long serialVersionUID = 1L;
	private String partnerName;
	private String portTypeName;
	private String portTypeNamespace;
	private String wsdlLocation;
	private String targetNamespace;
	private String processPath;
	private String configInformation;
	private String serviceResourcePath;
	private List<ContextParameter> contextParameters = new ArrayList<ContextParameter>();
	private List<Intent> intentInformation = new ArrayList<Intent>();
	private boolean isValid;

	public PartnerInformationImpl() {
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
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

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public String getProcessPath() {
		return processPath;
	}

	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}

	public String getConfigInformation() {
		return configInformation;
	}

	public void setConfigInformation(String configInformation) {
		this.configInformation = configInformation;
	}

	public String getServiceResourcePath() {
		return serviceResourcePath;
	}

	public void setServiceResourcePath(String serviceResourcePath) {
		this.serviceResourcePath = serviceResourcePath;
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
