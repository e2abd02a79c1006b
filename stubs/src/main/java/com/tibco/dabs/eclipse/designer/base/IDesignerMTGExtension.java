/* Stand-in for the migration host's API, which cannot be had: only the members this project calls. */
package com.tibco.dabs.eclipse.designer.base;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface IDesignerMTGExtension {
	void addToArchive(String archivePath, String processPath, IDABSDocument doc, IProjectHandle project,
			Object synchronous) throws InterruptedException, InvocationTargetException;

	void deleteFromArchive(String archivePath, String processPath, IDABSDocument doc, IProjectHandle project);

	void setCallbackHandler(IDesignerMTGExtensionCallbackHandler handler);

	void customOperation(String operationName, List<Object> arguments);
}
