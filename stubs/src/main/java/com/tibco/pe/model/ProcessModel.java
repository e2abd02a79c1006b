/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.pe.model;

import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.xml.datamodel.XiNode;

public class ProcessModel extends XiNodeActivityModel {

	private final ProcessDefinition process;

	public ProcessModel(ProcessDefinition process) {
		super(process);
		this.process = process;
	}

	public void setPartners(XiNode partners) {
		process.setPartners(partners);
	}
}
