/* Stand-in for the migration host's API, which cannot be had: only the members this project calls. */
package com.tibco.dabs.eclipse.designer.base;

import java.util.List;

public interface IDesignerMTGExtensionCallbackHandler {
	Object callbackOperation(int operation, List<?> arguments);
}
