/* Stand-in for the designer host's API, which cannot be had: only the members this project calls. */
package com.tibco.ae.tools.palettes.processpalette.activities;

/**
 * The designer's view of a process's variables. No views are open in the stand-in host (see
 * DesignerDocument.getReusableView), so ok() has nothing to commit.
 */
public class MultipleSchemaEditor {

	public void ok() {
	}
}
