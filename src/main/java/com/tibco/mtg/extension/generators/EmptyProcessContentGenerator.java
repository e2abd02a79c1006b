/*
 * Builds an empty process document from a template by filling in the process name and a target
 * namespace.
 */
package com.tibco.mtg.extension.generators;

import java.util.ArrayList;
import java.util.List;

public class EmptyProcessContentGenerator extends SimpleContentGenerator {

	private static String PROCESS_TEMPLATE = "EmptyProcess.template";
	
	public String generateEmptyProcess(String processName) {
		
		List<String[]> replacements = new ArrayList<String[]>(); 
		replacements.add(new String[]{"<<PROCESS-NAME>>",processName});		
		// The namespace is the current time in milliseconds, so two calls made in different
		// milliseconds get different namespaces.
		replacements.add(new String[]{"<<TARGETNAMESPACE>>", String.valueOf(System.currentTimeMillis())});
		return generate(PROCESS_TEMPLATE, replacements.iterator());
	}

}
