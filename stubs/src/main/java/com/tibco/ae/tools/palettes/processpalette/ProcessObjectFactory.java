/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;

import java.io.InputStream;

import org.xml.sax.InputSource;

public class ProcessObjectFactory {

	/** Reads a process; its name is the last part of its name element, without ".process". */
	public AEResource readFromStream(InputStream in) {
		try {
			XiNode root = XiParserFactory.newInstance().parse(new InputSource(in)).getFirstChild();
			ProcessDefinition process = new ProcessDefinition();
			process.setConfiguration(root);
			XiNode name = (XiNode) process.getObject("name");
			String processName = name.getStringValue().trim();
			process.setName(processName.substring(processName.lastIndexOf('/') + 1));
			return process;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the process: " + e.getMessage(), e);
		}
	}
}
