/*
 * Implements a designer extension that a base plugin drives by operation name through
 * customOperation, which unpacks a positional argument list and dispatches to the archive add and
 * delete, implementation object, empty service interface, archive process replacement and artifact
 * creation methods. Archive edits run on the Swing event thread, and the callback handler hears
 * operation 11 with TRUE before each edit and FALSE after it. A synchronous add also blocks the
 * calling thread on a sync object until the queued work finishes. setCallbackHandler must come
 * before any operation, and getBWImplObject before generateEmptySA, because both fields start null
 * and are dereferenced without checks.
 */
package com.tibco.mtg.extension;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ArchiveTableModel;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ComponentsView;
import com.tibco.ae.tools.palettes.archivebuilderpalette.EnterpriseArchiveBuilderResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiveResource;
import com.tibco.ae.tools.palettes.archivebuilderpalette.ProcessArchiver;
import com.tibco.ae.tools.palettes.archivebuilderpalette.TableRowData;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.dabs.eclipse.designer.base.IArchiveCreator;
import com.tibco.dabs.eclipse.designer.base.IDABSDocument;
import com.tibco.dabs.eclipse.designer.base.IDesignerMTGExtension;
import com.tibco.dabs.eclipse.designer.base.IDesignerMTGExtensionCallbackHandler;
import com.tibco.dabs.eclipse.designer.base.IProjectHandle;
import com.tibco.dabs.eclipse.designer.base.ISyncObject;
import com.tibco.mtg.base.bwse.IBWImplObject;
import com.tibco.mtg.base.plugin.DABSBaseSyncObject;
import com.tibco.mtg.extension.earToInstance.Ear2DaaCommonUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * BW Extension implementation of AMX extension framework. BW extension 
 * implements callable (synchronously or asynchronously through a callback handler)
 * operations or callback operations for AMX base plugin.
 */
public class BWMTGExtension implements IDesignerMTGExtension {

	/**
	 * Set only by setCallbackHandler and used by every operation to report progress or request
	 * objects; the same handler is also given to BWImplObject through its static setter.
	 */
	private IDesignerMTGExtensionCallbackHandler handler = null;

	/**
	 * Created by getBWImplObject and later given the service agent name by generateEmptySA.
	 */
	private BWImplObject bwObj = null;

	public void addToArchive(final String aser, final String bwProcessResPath,
			final IDABSDocument doc, final IProjectHandle pHandle, Object obj)
			throws InterruptedException, InvocationTargetException {
		// Only Boolean.TRUE makes the call blocking; null or any other value leaves it
		// asynchronous.
		boolean synchronous = false;
		if (Boolean.TRUE.equals(obj))
			synchronous = true;
		// On the event thread the work runs inline without a sync object, since waiting here for a
		// queued task would stop the thread that has to run it.
		if (SwingUtilities.isEventDispatchThread()) {
			addToArchiveHelper(aser, bwProcessResPath, doc, pHandle, null);
		} else {
			if (!synchronous) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						addToArchiveHelper(aser, bwProcessResPath, doc, pHandle,
								null);
					}
				});
			} else {
				// Callback 21 is sent with FALSE before the wait and TRUE after it; FALSE is
				// removed so the same list carries only TRUE at the second call.
				List<Object> argList = new ArrayList<Object>();
				argList.add(Boolean.FALSE);
				handler.callbackOperation(21, argList);
				argList.remove(Boolean.FALSE);

				// Starts not free; the helper frees it in its finally block, so the waiting thread
				// is released even when the archive work throws.
				final ISyncObject sobj = new DABSBaseSyncObject();
				sobj.setFree(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						addToArchiveHelper(aser, bwProcessResPath, doc, pHandle,
								sobj);
					}
				});
				// Waits under the object's lock until the helper marks it free. The isFree loop
				// covers a helper that finished before this thread took the lock, so its notify is
				// not missed, and a wakeup that comes before the helper is done.
				synchronized (sobj) {
					while (sobj.isFree() == false) {
						sobj.wait();
					}
				}
				argList.add(Boolean.TRUE);
				handler.callbackOperation(21, argList);
			}
		}

	}

	/**
	 * Resolves the enterprise archive and the process resource from the document's root folder; if
	 * either is missing or the archive path is not an enterprise archive, nothing is edited but
	 * the callbacks and the release of sobj still happen.
	 */
	private void addToArchiveHelper(final String aser,
			final String bwProcessResPath, final IDABSDocument doc,
			final IProjectHandle pHandle, final ISyncObject sobj) {
		List<Object> argList = new ArrayList<Object>();
		try {
			argList.add(Boolean.TRUE);
			handler.callbackOperation(11, argList);
			// Emptied so the finally block can reuse the list and send exactly one FALSE.
			argList.remove(Boolean.TRUE);

			// Get the archive pointer
			AEResource[] resources = null;
			EnterpriseArchiveBuilderResource archive = null;
			AEResource aerr = ((DesignerDocument) doc).getRootFolder()
					.findResource(aser);
			if (aerr instanceof EnterpriseArchiveBuilderResource)
				archive = (EnterpriseArchiveBuilderResource) aerr;
			if (archive != null) {
				AEResource bwProcessRes = ((DesignerDocument) doc)
						.getRootFolder().findResource(bwProcessResPath);
				if (bwProcessRes != null) {
					/**
					 * Build the process archive first if the enterprise
					 * archive does not contain one yet.
					 */
					resources = archive.getResourcesOfType("process.archive.resource");
					// With no process archive yet, the handler returns an IArchiveCreator for
					// operation 12 given the document, and it builds one into this archive.
					if (resources.length <= 0) {
						List<IDABSDocument> block = new ArrayList<IDABSDocument>();
						block.add(doc);
						IArchiveCreator pca = (IArchiveCreator) handler
								.callbackOperation(12, block);
						pca.doBuild(archive, null);
					}
					// Queried again so that an archive built just above is the one used.
					resources = archive.getResourcesOfType("process.archive.resource");
					ProcessArchiveResource pare = (ProcessArchiveResource) resources[0];
					/**
					 * Got the component view. Add selected BW process XML into
					 * archive.
					 */
					if (pare != null) {
						// The process is added through the archive's components view as a
						// one-element list, after which ok() is called on the view.
						ComponentsView aw = pare
								.getComponentsView((DesignerDocument) doc);
						List<AEResource> aeList = new ArrayList<AEResource>();
						aeList.add(bwProcessRes);
						aw.addProcesses(aeList);
						aw.ok();
					}
				}
			}
		} catch (Exception ex) {
			// Errors are only printed; the caller gets no exception, and the finally block still
			// notifies the handler.
			ex.printStackTrace();
		} finally {
			argList.add(Boolean.FALSE);
			handler.callbackOperation(11, argList);
			// Only the synchronous path passes a sync object; the flag is set before notifyAll
			// under the lock so the loop in addToArchive sees it after waking.
			if (sobj != null) {
				synchronized (sobj) {
					sobj.setFree(true);
					sobj.notifyAll();
				}
			}
		}
	}

	/**
	 * Unlike addToArchive there is no blocking mode: off the event thread the delete is queued and
	 * this method returns at once.
	 */
	public void deleteFromArchive(final String aser,
			final String bwProcessResPath, final IDABSDocument doc,
			final IProjectHandle pHandle) {
		if (SwingUtilities.isEventDispatchThread()) {
			deleteFromArchiveHelper(aser, bwProcessResPath, doc, pHandle);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					deleteFromArchiveHelper(aser, bwProcessResPath, doc, pHandle);
				}
			});
		}

	}

	private void deleteFromArchiveHelper(final String aser,
			final String bwProcessResPath, final IDABSDocument doc,
			final IProjectHandle pHandle) {
		List<Object> argList = new ArrayList<Object>();
		argList.add(Boolean.TRUE);
		handler.callbackOperation(11, argList);
		argList.remove(Boolean.TRUE);

		// FALSE is added up front so the list sent at the end is the closing notification.
		argList.add(Boolean.FALSE);
		// Get the archive pointer
		AEResource[] resources = null;
		EnterpriseArchiveBuilderResource archive = null;
		AEResource aerr = ((DesignerDocument) doc).getRootFolder().findResource(
				aser);
		if (aerr instanceof EnterpriseArchiveBuilderResource)
			archive = (EnterpriseArchiveBuilderResource) aerr;
		if (archive != null) {
			AEResource bwProcessRes = ((DesignerDocument) doc).getRootFolder()
					.findResource(bwProcessResPath);
			// Acts only when a process archive already exists; this path never builds one.
			if (bwProcessRes != null
					&& archive.getResourcesOfType(
							"process.archive.resource").length > 0) {

				resources = archive
						.getResourcesOfType("process.archive.resource");

				ProcessArchiveResource pare = (ProcessArchiveResource) resources[0];
				// Got the component view.

				if (pare != null) {
					ComponentsView aw = pare
							.getComponentsView((DesignerDocument) doc);
					ArchiveTableModel ltm = aw.getModel();
					boolean isFound = false;
					// Rows are matched by identity with the resolved resource, and isFound ends
					// the loop after the first hit, so at most one row is deleted; for rows [A, B,
					// C] and target B, row 1 is deleted and the loop stops.
					for (int i = 0; i < ltm.getRowCount() && !isFound; i++) {
						if (((TableRowData) ltm.getRow(i)).data == bwProcessRes) {
							isFound = true;
							ltm.deleteRow(i);
							// After the row is gone the view is marked dirty and its dependencies
							// are recomputed before ok() is called.
							aw.setDirty(true);
							aw.updateDependencies();
							aw.ok();
						}
					}
				}
			}
		}
		handler.callbackOperation(11, argList);
	}

	public void setCallbackHandler(IDesignerMTGExtensionCallbackHandler arg) {
		handler = arg;
		BWImplObject.setCallbackHandler(arg);

	}

	private void getBWImplObject() {
		List<Object> argList = new ArrayList<Object>();
		// Each call replaces any earlier object, and the new one is handed to the handler through
		// operation 14.
		bwObj = new BWImplObject();
		argList.add(bwObj);
		handler.callbackOperation(14, argList);
	}

	/**
	 * Reads the serialized BW implementation objects and passes them to the
	 * callback handler.
	 */
	private void loadBWImplObjects(ObjectInputStream in) {
		List<Object> argList = new ArrayList<Object>();
		List<IBWImplObject> list = new ArrayList<IBWImplObject>();
		try {
			// Expects one serialized List; on IOException or ClassNotFoundException the handler
			// still receives an empty list through operation 24.
			Object obj = in.readObject();
			List<IBWImplObject> objList = (List<IBWImplObject>) obj;
			for (IBWImplObject opObject : objList) {
				list.add(opObject);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		argList.add(list);
		handler.callbackOperation(24, argList);
	}

	/**
	 * Create an empty AMX service interface.
	 */
	private void generateEmptySA(String bwproj, String saName,
			IDABSDocument doc, Boolean isMigratingFromNsAlias) {
		AEResource parentResource = ((DesignerDocument) doc).getRootFolder()
				.findResource(bwproj);
		// When bwproj does not exist, one folder per "/" segment is created, each inside the
		// previous; "proj/sub" gives root/proj/sub. A segment that fails is skipped and the next
		// one nests under the last folder that succeeded.
		if (parentResource == null) {
			parentResource = ((DesignerDocument) doc).getRootFolder();
			if (bwproj != null) {
				String[] subResources = bwproj.split("/");
				for (int i = 0; i < subResources.length; i++) {
					try {
						AEResource temp = AEResourceUtils
								.createResourceOfType("ae.designerfolder");
						temp.setName(subResources[i]);
						AEResourceOperations.add(parentResource, temp, true,
								(DesignerDocument) doc, false);
						parentResource = temp;
					} catch (Exception ex) {
					}
				}
			}
		}

		ServiceDefinition sd;
		try {
			sd = new ServiceDefinition();
			// Keeps the text before the first dot: "Orders.serviceagent" becomes "Orders". A name
			// without a dot makes substring throw, which the catch below prints.
			sd.setName(saName.substring(0, saName.indexOf(".")));
			// Mark the new service agent as AMX compliant
			sd.setAMXComlianceDabs(true);
			XiNode infocont = sd.getConfiguration();
			// The implType child of the configuration is set to "bw" and the configuration is
			// written back before the definition is added to the folder.
			XiChild.getChild(infocont, ExpandedName.makeName("implType"))
					.setStringValue("bw");
			sd.setConfiguration(infocont);
			AEResourceOperations.add(parentResource, sd, true,
					(DesignerDocument) doc, false);
			if (isMigratingFromNsAlias == false) {
				// service interface is not being created by
				// NSAliasAgent migration
				// hence we need to save the service agent
				IProjectHandle proj = doc.getProjectHandle();
				// Skipped during NS alias migration; otherwise the project is saved.
				proj.saveOnExit();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		// Runs even when creation above failed, and stores the full saName including any
		// extension.
		bwObj.setServiceAgentObject(saName);
	}

	/**
	 * Arguments are read by position and cast; an unknown operation name is ignored without any
	 * error. For addToArchive the fifth element is the synchronous flag.
	 */
	public void customOperation(String opname, List<Object> pargList) {
		if (opname.equals("addToArchive")) {
			try {
				addToArchive((String) pargList.get(0),
						(String) pargList.get(1), (IDABSDocument) pargList
								.get(2), (IProjectHandle) pargList.get(3),
						pargList.get(4));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else if (opname
				.equals("deleteFromArchive")) {
			deleteFromArchive((String) pargList.get(0),
					(String) pargList.get(1), (IDABSDocument) pargList.get(2),
					(IProjectHandle) pargList.get(3));
		} else if (opname.equals("getBWImplObject")) {
			getBWImplObject();
		} else if (opname.equals("generateEmptySA")) {
			generateEmptySA((String) pargList.get(0), (String) pargList.get(1),
					(IDABSDocument) pargList.get(2),
					(Boolean) pargList.get(3));
		} else if (opname.equals("loadBWImplObjects")) {
			loadBWImplObjects((ObjectInputStream) pargList.get(0));
		} else if (opname.equals("replaceResourcesInEar")) {
			replaceResourcesInEar((EnterpriseArchiveBuilderResource) pargList
					.get(0), (List<String>) pargList.get(1),
					(IDABSDocument) pargList.get(2));

		} else if (opname.equals("earToDaaGetRequiredResources")) {
			earToDaaGetRequiredResources((String) pargList.get(0),
					(String) pargList.get(1), (File) pargList.get(2));
		}
	}

	public void replaceResourcesInEar(
			EnterpriseArchiveBuilderResource newAERes,
			List<String> processFileResources, IDABSDocument doc) {
		AEResource[] resources = null;
		ProcessArchiveResource oldAERes = null;
		resources = newAERes
				.getResourcesOfType("process.archive.resource");
		// Removes from the caller's list every process the old archive already holds, then builds
		// a new process archive listing old processes followed by the rest; old [p1, p2] and
		// incoming [p2, p3] give [p1, p2, p3], and the caller's list is left as [p3].
		oldAERes = (ProcessArchiveResource) resources[0];
		if (oldAERes != null) {
			String[] oldProcesses = oldAERes.getListProperty("processProperty");
			for (int k = 0; k < oldProcesses.length; k++) {
				if (processFileResources.contains(oldProcesses[k])) {
					processFileResources.remove(oldProcesses[k]);
				}
			}
			String[] newProcesses = arrayConcat(oldProcesses, processFileResources);
			ProcessArchiver pa = (ProcessArchiver) AEResourceUtils
					.createResourceOfType("process.archive.resource");
			if (pa != null) {
				pa.setListProperty("processProperty", newProcesses);
				// The old process archive is removed before the new one is added, and only then is
				// the new one given the default name for its type; a name conflict is printed and
				// the resource keeps whatever name it had.
				newAERes.removeResource(oldAERes);
				AEResourceOperations.add(newAERes, pa, true,
						(DesignerDocument) doc, false, false);
				try {
					pa.setName(AEResourceUtils
							.getDefaultNameForType("process.archive.resource"));
				} catch (NameConflictException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns first followed by second in order; the length is the sum of both.
	 */
	private String[] arrayConcat(String[] first, List<String> second) {
		// For ["a"] and ["b", "c"] the result is ["a", "b", "c"].
		String[] result = new String[first.length + second.size()];
		int counter = 0;
		for (int i = 0; i < first.length; i++) {
			result[counter++] = first[i];
		}
		for (int i = 0; i < second.size(); i++) {
			result[counter++] = second.get(i);
		}

		return result;
	}

	private void earToDaaGetRequiredResources(String earPath,
			String outputPath, File stdLibPath) {
		try {
			// Creation is delegated with the ear and output paths; any failure is printed, not
			// thrown.
			Ear2DaaCommonUtil.createBWArtifacts(earPath, outputPath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
